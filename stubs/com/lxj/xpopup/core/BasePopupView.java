// Stand-in for com.lxj.xpopup.core.BasePopupView (com.lxj:xpopup, not served): a full-screen layer over the activity's content;
// H is the obfuscated show, p the task run once it is dismissed
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {

    private Runnable afterDismiss;

    public BasePopupView(Context context) {
        super(context);
        setClickable(true);
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    public ViewGroup getActivityContentView() {
        return activity().findViewById(android.R.id.content);
    }

    /** show */
    public BasePopupView H() {
        if (getParent() == null) {
            ((ViewGroup) activity().getWindow().getDecorView()).addView(this,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    /** Runs task once the popup is dismissed. */
    public void p(Runnable task) {
        afterDismiss = task;
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        Runnable task = afterDismiss;
        afterDismiss = null;
        if (task != null) {
            task.run();
        }
    }
}
