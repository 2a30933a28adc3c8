// Stand-in for e8.b_2 (not served)
package e8;

public class b_2 {
}
