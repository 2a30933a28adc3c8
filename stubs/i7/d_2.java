// Stand-in for an obfuscated SDK initialiser, i7.d_2 (vendor watch SDK, not served)
package i7;

import android.content.Context;

public final class d_2 {

    private static Context appContext;

    public static void g(Context context) {
        appContext = context.getApplicationContext();
    }
}
