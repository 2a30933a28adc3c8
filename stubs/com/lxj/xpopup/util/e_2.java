// Stand-in for com.lxj.xpopup.util.e_2 (not served)
package com.lxj.xpopup.util;

public class e_2 {
}
