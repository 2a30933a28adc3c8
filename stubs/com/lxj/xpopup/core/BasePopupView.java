// Stand-in for com.lxj.xpopup.core.BasePopupView (not served)
package com.lxj.xpopup.core;

public class BasePopupView {
}
