// Stand-in for l8.c_2 (not served)
package l8;

public class c_2 {
}
