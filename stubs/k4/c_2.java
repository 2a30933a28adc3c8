// Stand-in for XPopup's obfuscated OnImageViewerLongPressListener, k4.c_2 (com.lxj:xpopup, not served)
package k4;

import com.lxj.xpopup.core.BasePopupView;

public interface c_2 {
    void a(BasePopupView popupView, int position);
}
