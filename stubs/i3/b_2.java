// Stand-in for the watch SDK's obfuscated application entry, i3.b_2 (a vendor watch SDK, not served)
package i3;

public final class b_2 {

    private static final c_2 MANAGER = new c_2();

    /** The SDK's manager. */
    public static c_2 d() {
        return MANAGER;
    }
}
