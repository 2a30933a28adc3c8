// Stand-in for k4.d_2 (not served)
package k4;

public class d_2 {
}
