// Stand-in for XPopup's obfuscated OnSrcViewUpdateListener, k4.e_2 (com.lxj:xpopup, not served)
package k4;

import com.lxj.xpopup.core.ImageViewerPopupView;

public interface e_2 {
    void updateSourceView(ImageViewerPopupView popupView, int position);
}
