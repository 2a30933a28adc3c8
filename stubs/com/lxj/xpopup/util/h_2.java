// Stand-in for com.lxj.xpopup.util.h_2 (not served)
package com.lxj.xpopup.util;

public class h_2 {
}
