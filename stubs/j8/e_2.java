// Stand-in for Android-PickerView's obfuscated OnOptionsSelectListener, j8.e_2 (Android-PickerView, com.contrarywind:Android-PickerView, not served)
package j8;

import android.view.View;

public interface e_2 {
    void a(int options1, int options2, int options3, View v);
}
