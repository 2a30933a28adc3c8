package com.cylalia.lib_core.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qrcode.QrCodeEncoder;

/** The QR code screens (job: saving a payment or contact code): the picture drawn reads back as its text. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeUtilsTest {

    @Test
    public void drawnCodeDecodesToItsTextAndAPlainPictureToNothing() {
        String text = "wxp://f2f0aBcD-12_34?name=Zoë";
        Bitmap code = QrCodeUtils.createBitmap(QrCodeEncoder.encode(text, 400));
        assertEquals(400, code.getWidth());
        assertEquals(text, QrCodeUtils.decode(code));

        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(QrCodeUtils.decode(blank));
        // An empty text has no code, so no picture.
        assertNull(QrCodeUtils.toBitmap(QrCodeEncoder.encode("", 400)));
    }
}
