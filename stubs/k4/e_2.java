// Stand-in for k4.e_2 (not served)
package k4;

public class e_2 {
}
