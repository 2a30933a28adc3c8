// Stand-in for com.lxj.xpopup.util.SmartGlideImageLoader (not served)
package com.lxj.xpopup.util;

public class SmartGlideImageLoader {
}
