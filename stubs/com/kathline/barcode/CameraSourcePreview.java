// Stand-in for com.kathline.barcode.CameraSourcePreview (not served)
package com.kathline.barcode;

public class CameraSourcePreview {
}
