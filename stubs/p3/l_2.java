// Stand-in for the watch SDK's obfuscated health settings, p3.l_2 (a vendor watch SDK, not served)
package p3;

public class l_2 {

    private boolean enabled;
    private int startMinute;
    private int endMinute;

    public void j(boolean enabled) {
        this.enabled = enabled;
    }

    /** End, in minutes of the day. */
    public void k(int minute) {
        endMinute = minute;
    }

    /** Start, in minutes of the day. */
    public void l(int minute) {
        startMinute = minute;
    }
}
