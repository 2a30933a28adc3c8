// Stand-in for the watch SDK's obfuscated unit-change request, p3.c_2 (a vendor watch SDK, not served)
package p3;

public class c_2 {

    private int flags;

    /** Sets or clears the unit flag at bit. */
    public void g(int bit, boolean enabled) {
        flags = enabled ? flags | (1 << bit) : flags & ~(1 << bit);
    }
}
