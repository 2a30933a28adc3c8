// Stand-in for e8.a_2 (not served)
package e8;

public class a_2 {
}
