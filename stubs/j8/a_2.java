// Stand-in for Android-PickerView's obfuscated CustomListener, j8.a_2 (Android-PickerView, com.contrarywind:Android-PickerView, not served)
package j8;

import android.view.View;

public interface a_2 {
    void a(View v);
}
