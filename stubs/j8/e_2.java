// Stand-in for j8.e_2 (not served)
package j8;

public class e_2 {
}
