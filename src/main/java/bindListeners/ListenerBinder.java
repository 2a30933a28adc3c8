package bindListeners;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;

/**
 * Binds the theme skin to an activity's views: must run before the activity's onCreate, so that
 * every ImageView it inflates shows the skin's image for its drawable (SkinManager.loadIcon).
 */
public class ListenerBinder {

    public static void bind(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (inflater.getFactory2() != null || !(activity instanceof AppCompatActivity)) {
            return;
        }
        AppCompatActivity compatActivity = (AppCompatActivity) activity;
        LayoutInflaterCompat.setFactory2(inflater, new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                View view = compatActivity.getDelegate().createView(parent, name, context, attrs);
                if (view instanceof ImageView) {
                    TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
                    int drawable = array.getResourceId(0, 0);
                    array.recycle();
                    if (drawable != 0) {
                        SkinManager.getInstance().loadIcon((ImageView) view, drawable);
                    }
                }
                return view;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
    }
}
