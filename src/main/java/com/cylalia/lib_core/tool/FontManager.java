/*
 * Lazily created process-wide holder for one asset font, built on the application context so no
 * activity is kept alive.
 */
package com.cylalia.lib_core.tool;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {
    private static FontManager instance;
    private final Context appContext;
    private Typeface typeface;

    private FontManager(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * After the first call the context argument is ignored.
     */
    public static FontManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public Typeface getTypeface() {
        // The font is loaded from assets on first use and the same Typeface is returned
        // afterwards.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/HuiZhangShuZi1.ttf");
        }
        return typeface;
    }
}
