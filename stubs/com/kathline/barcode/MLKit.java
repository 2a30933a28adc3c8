// Stand-in for com.kathline.barcode.MLKit (not served)
package com.kathline.barcode;

public class MLKit {
}
