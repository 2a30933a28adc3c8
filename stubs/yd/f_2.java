// Stand-in for yd.f_2 (not served)
package yd;

public class f_2 {
}
