package floatingmagnet;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cylalia.lib_core.widgets.floatingview.FloatingMagnetView;

import res.ColorRes;

/**
 * Keeps the one floating help magnet of the app and moves it between the screens that show it:
 * attach puts it into an activity's content frame, detach takes it out again. show creates it
 * once, reset puts it back at its start corner, remove drops it until the next show.
 */
public class FloatingMagnetManager {

    private static final FloatingMagnetManager INSTANCE = new FloatingMagnetManager();

    private FloatingMagnetView magnetView;
    private FloatingMagnetListener listener;
    private FrameLayout container;

    public static FloatingMagnetManager getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        container = activity.findViewById(android.R.id.content);
        addToContainer();
    }

    public void detach(Activity activity) {
        if (magnetView != null && container != null && magnetView.getParent() == container) {
            container.removeView(magnetView);
        }
        if (container == activity.findViewById(android.R.id.content)) {
            container = null;
        }
    }

    public void show() {
        if (magnetView == null && container != null) {
            magnetView = new FloatingMagnetView(container.getContext());
            magnetView.setBackgroundResource(ColorRes.color_primary);
            magnetView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(magnetView);
                }
            });
        }
        addToContainer();
    }

    public void reset() {
        if (magnetView != null) {
            magnetView.setTranslationX(0);
            magnetView.setTranslationY(0);
            magnetView.setX(magnetView.getLeft());
            magnetView.setY(magnetView.getTop());
        }
    }

    public void remove() {
        if (magnetView != null && magnetView.getParent() instanceof ViewGroup) {
            ((ViewGroup) magnetView.getParent()).removeView(magnetView);
        }
        magnetView = null;
    }

    public void setListener(FloatingMagnetListener listener) {
        this.listener = listener;
    }

    private void addToContainer() {
        if (magnetView == null || container == null || magnetView.getParent() == container) {
            return;
        }
        if (magnetView.getParent() instanceof ViewGroup) {
            ((ViewGroup) magnetView.getParent()).removeView(magnetView);
        }
        int size = (int) (48 * container.getResources().getDisplayMetrics().density);
        container.addView(magnetView, new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
    }
}
