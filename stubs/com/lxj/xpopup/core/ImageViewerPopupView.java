// Stand-in for com.lxj.xpopup.core.ImageViewerPopupView (not served)
package com.lxj.xpopup.core;

public class ImageViewerPopupView {
}
