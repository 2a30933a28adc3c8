// Stand-in for com.kathline.barcode.c_2 (not served)
package com.kathline.barcode;

public class c_2 {
}
