// Stand-in for h4.f_2 (not served)
package h4;

public class f_2 {
}
