// Stand-in for j8.a_2 (not served)
package j8;

public class a_2 {
}
