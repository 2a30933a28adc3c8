// Stand-in for com.kathline.barcode.GraphicOverlay (not served)
package com.kathline.barcode;

public class GraphicOverlay {
}
