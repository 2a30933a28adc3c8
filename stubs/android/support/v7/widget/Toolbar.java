// Stand-in for the support library's Toolbar (com.android.support:appcompat-v7, not served next to AndroidX), which uCrop 2.2.0's layout names: it is the AndroidX Toolbar.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends androidx.appcompat.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
