// Stand-in for the barcode library's obfuscated camera-frame graphic, com.kathline.barcode.a_2 (com.kathline barcode scanner library, not served): draws a bitmap over the overlay
package com.kathline.barcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class a_2 extends GraphicOverlay.Graphic {

    private final Bitmap bitmap;

    public a_2(GraphicOverlay overlay, Bitmap bitmap) {
        super(overlay);
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
    }
}
