// Stand-in for the mini-game SDK's com.brinotor.smlibrary.widget.SMRoundedImageView (not served): a plain image view
package com.brinotor.smlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SMRoundedImageView extends ImageView {

    public SMRoundedImageView(Context context) {
        super(context);
    }

    public SMRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
