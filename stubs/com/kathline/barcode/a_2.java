// Stand-in for com.kathline.barcode.a_2 (not served)
package com.kathline.barcode;

public class a_2 {
}
