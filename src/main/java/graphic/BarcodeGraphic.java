package graphic;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.kathline.barcode.GraphicOverlay;

/**
 * Marks one of several barcodes found in a frame: its outline with an icon in the middle. A tap
 * inside the outline tells the listener which barcode was chosen.
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {

    public interface OnBarcodeClickListener {
        void onBarcodeClick(Barcode barcode);
    }

    private final Barcode barcode;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap icon;
    private OnBarcodeClickListener listener;

    @SuppressLint("ClickableViewAccessibility")
    public BarcodeGraphic(GraphicOverlay overlay, Barcode barcode) {
        super(overlay);
        this.barcode = barcode;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(Color.WHITE);
        overlay.setOnTouchListener((view, event) -> {
            Rect box = barcode.getBoundingBox();
            if (event.getAction() == MotionEvent.ACTION_UP && box != null && listener != null
                    && box.contains((int) event.getX(), (int) event.getY())) {
                listener.onBarcodeClick(barcode);
            }
            return false;
        });
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setOnClickListener(OnBarcodeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect box = barcode.getBoundingBox();
        if (box == null) {
            return;
        }
        canvas.drawRect(box, paint);
        if (icon != null) {
            canvas.drawBitmap(icon, box.centerX() - icon.getWidth() / 2f, box.centerY() - icon.getHeight() / 2f, null);
        }
    }
}
