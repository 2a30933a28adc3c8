package graphic;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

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
        // The overlay holds one touch listener (kept as its tag too): a touch outside this outline
        // goes on to the listener of the graphic added before, so every barcode can be tapped.
        View.OnTouchListener previous = overlay.getTag() instanceof View.OnTouchListener
                ? (View.OnTouchListener) overlay.getTag() : null;
        View.OnTouchListener touch = (view, event) -> {
            Rect box = barcode.getBoundingBox();
            if (box == null || !box.contains((int) event.getX(), (int) event.getY())) {
                return previous != null && previous.onTouch(view, event);
            }
            if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                listener.onBarcodeClick(barcode);
            }
            // Taking the touch that lands on a barcode is what brings its ACTION_UP here: the
            // overlay is not clickable, so a press nothing takes ends its gesture there.
            return true;
        };
        overlay.setTag(touch);
        overlay.setOnTouchListener(touch);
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
