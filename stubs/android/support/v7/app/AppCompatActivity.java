// Stand-in for the support library's AppCompatActivity (com.android.support:appcompat-v7, not served next to AndroidX): the served uCrop 2.2.0 is built on it; as Jetifier would, it is the AndroidX one.
package android.support.v7.app;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
}
