// Stand-in for com.kathline.barcode.ViewfinderView (not served)
package com.kathline.barcode;

public class ViewfinderView {
}
