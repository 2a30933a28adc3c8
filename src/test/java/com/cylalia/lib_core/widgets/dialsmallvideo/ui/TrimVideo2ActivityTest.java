package com.cylalia.lib_core.widgets.dialsmallvideo.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cylalia.lib_core.tool.FileUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A trimmed video exported as JPG frames: the GIF is then cut from the same source copy. */
@RunWith(RobolectricTestRunner.class)
public class TrimVideo2ActivityTest {

    @Test
    public void theGifPassStillFindsTheSourceCopyOfTheJpgPass() throws Exception {
        TrimVideo2Activity trim = Robolectric.buildActivity(TrimVideo2Activity.class).setup().get();
        File temp = new File(FileUtils.getStorageDir(trim), "temp");
        File src = new File(temp, "src.mp4");
        temp.mkdirs();
        Files.write(src.toPath(), new byte[]{1, 2, 3});
        String images = FileUtils.getStorageDir(trim) + File.separator + "images";

        // The JPG pass is done; the GIF pass starts, and ends in "crop error" as no FFmpeg runs here.
        new TrimVideo2Activity$CropCallback(trim, temp.getPath(), src.getPath(), 0, 0, 10, 10, temp, images).onComplete();
        for (int i = 0; i < 200 && !ShadowToast.showedToast("crop error"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowToast.showedToast("crop error") && src.exists());
    }
}
