// Stand-in for k4.c_2 (not served)
package k4;

public class c_2 {
}
