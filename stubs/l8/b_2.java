// Stand-in for l8.b_2 (not served)
package l8;

public class b_2 {
}
