// Stand-in for the watch SDK's obfuscated notification settings, p3.g_2 (a vendor watch SDK, not served)
package p3;

public class g_2 {

    private long flags;

    /** Turns notifications of the app in slot on or off. */
    public void f(int slot, boolean enabled) {
        flags = enabled ? flags | (1L << slot) : flags & ~(1L << slot);
    }
}
