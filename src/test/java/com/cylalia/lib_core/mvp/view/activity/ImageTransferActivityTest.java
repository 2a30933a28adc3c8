package com.cylalia.lib_core.mvp.view.activity;

import static com.cylalia.lib_core.ShownControls.shown;
import static com.cylalia.lib_core.ShownControls.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** A picture picked from the gallery is cropped to the watch and then can be sent. */
@RunWith(RobolectricTestRunner.class)
public class ImageTransferActivityTest {

    /** FileProvider keeps each authority's roots in a static map; each test's app has its own folders. */
    static void forgetFileProviderRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static Uri picture(MyApp app, String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void aPickedPictureIsCroppedAndThenCanBeSent() throws Exception {
        forgetFileProviderRoots();
        MyApp app = MyApp.getInstance();
        ImageTransferActivity.open(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        Activity screen = Robolectric.buildActivity(ImageTransferActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.findViewById(R.id.btn_sync).isEnabled());

        tap(screen.findViewById(R.id.layout_select));
        shadowOf(Looper.getMainLooper()).idle();
        shown(ShadowDialog.getLatestDialog().findViewById(R.id.v_bg2)).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picture(app, "picked.png")));

        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        Uri cropped = picture(app, "cropped.png");
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));

        assertTrue(screen.findViewById(R.id.btn_sync).isEnabled());
    }
}
