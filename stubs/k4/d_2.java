// Stand-in for XPopup's obfuscated OnSelectListener, k4.d_2 (com.lxj:xpopup, not served)
package k4;

public interface d_2 {
    void a(int position, String text);
}
