package com.cylalia.lib_core.mvp.view.activity;

import static com.cylalia.lib_core.ShownControls.shown;
import static com.cylalia.lib_core.ShownControls.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.MusicData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.view.fragment.MusicDownloadFragment;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.VerifyEditText;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The device tab's simpler screens, each opened with its own starter from the tab's host. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTabScreensTest {

    private MyApp app;
    private AppCompatActivity host;

    @Before
    public void host() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        app = MyApp.getInstance();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void forget() {
        UserOperationManager.get().setDeviceAdapterData(null);
        AppDatabase.getInstance(app).qRCodeDao().deleteAll();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString();
    }

    private static View row(Activity screen, int list, int position) {
        RecyclerView rows = screen.findViewById(list);
        // Lay every row out, whatever height the screen leaves the list.
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getTop() + rows.getMeasuredHeight());
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The Bluetooth call guide is a titled page. */
    @Test
    public void bluetoothCallGuideIsTitled() {
        BluetoothCallActivity.start(host);

        assertEquals(app.getString(R.string.string_bluetooth_call), title(next(BluetoothCallActivity.class)));
    }

    /** Choosing e-mail opens the tag writer in e-mail mode; a phone without NFC is told so. */
    @Test
    public void emailChoiceOpensTheTagWriterInEmailMode() {
        NFCSelectActivity.start(host);
        Activity select = next(NFCSelectActivity.class);
        assertEquals(2, ((RecyclerView) select.findViewById(R.id.nfc_recyclerView)).getAdapter().getItemCount());
        tap(row(select, R.id.nfc_recyclerView, 1));

        Activity writer = next(NFCActivity.class);
        assertEquals(View.VISIBLE, writer.findViewById(R.id.layout_nfc_email).getVisibility());
        assertEquals(View.GONE, writer.findViewById(R.id.layout_nfc_card).getVisibility());
        assertEquals(app.getString(R.string.string_nfc_not_supported), ShadowToast.getTextOfLatestToast());
    }

    /** A stored wallet code lights its entry, and the entry opens its detail page. */
    @Test
    public void storedWalletCodeLightsItsEntryWhichOpensItsDetail() {
        QRCodeData alipay = new QRCodeData();
        alipay.setMid(UserOperationManager.get().getUid());
        alipay.setCategory(0);
        alipay.setType(1);
        alipay.setQrCodeText("pay-code");
        AppDatabase.getInstance(app).qRCodeDao().insert2(alipay);

        QRCodeSelectLocalActivity.launch(host, 0);
        Activity wallet = next(QRCodeSelectLocalActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.app_wallet), title(wallet));
        assertEquals(0.5f, row(wallet, R.id.qr_code_recyclerView, 0).findViewById(R.id.adapter_item_select_qrcode_iv).getAlpha(), 0f);
        assertEquals(1f, row(wallet, R.id.qr_code_recyclerView, 1).findViewById(R.id.adapter_item_select_qrcode_iv).getAlpha(), 0f);
        tap(row(wallet, R.id.qr_code_recyclerView, 1));

        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(QRCodeLocalDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(0, detail.getIntExtra("category", -1));
        assertEquals(1, detail.getIntExtra("type", -1));
    }

    /** A tap on clear with no code yet offers nothing, and leaves clear offered once a code is scanned, also after a cancel. */
    @Test
    public void clearIsOfferedOnceACodeIsScannedAndAgainAfterACancel() {
        QRCodeLocalDetailActivity.launch(host, 0, 1);
        QRCodeLocalDetailActivity detail = next(QRCodeLocalDetailActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        View clear = detail.findViewById(R.id.toolbar_right);
        tap(clear);
        Dialog before = ShadowDialog.getLatestDialog();

        detail.onActivityResult(101, Activity.RESULT_OK,
                new Intent().putExtra("RESULT_TYPE", 1).putExtra("RESULT_STRING", "pay-code"));
        tap(clear);
        Dialog offered = ShadowDialog.getLatestDialog();
        assertTrue(offered != before && offered.isShowing());
        offered.findViewById(R.id.tv_cancel).performClick();
        tap(clear);
        assertTrue(ShadowDialog.getLatestDialog() != offered && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The watch's code slots are listed under their stored names, and a slot opens its card. */
    @Test
    public void watchCodeSlotsShowTheirStoredNamesAndOpenTheirCard() {
        DeviceAdapterData watch = new DeviceAdapterData();
        watch.setExt("{\"qrCode\":{\"list\":[1,3],\"width\":100,\"height\":100,\"maxPacketSize\":165}}");
        UserOperationManager.get().setDeviceAdapterData(watch);
        QRCodeData bus = new QRCodeData();
        bus.setMid(UserOperationManager.get().getUid());
        bus.setType(3);
        bus.setRemark("Bus card");
        AppDatabase.getInstance(app).qRCodeDao().insert2(bus);

        QRCodeSelectActivity.launch(host);
        Activity codes = next(QRCodeSelectActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.string_qr_code_alipay),
                ((TextView) row(codes, R.id.qr_code_recyclerView, 0).findViewById(R.id.adapter_item_select_qrcode_tv)).getText().toString());
        assertEquals("Bus card",
                ((TextView) row(codes, R.id.qr_code_recyclerView, 1).findViewById(R.id.adapter_item_select_qrcode_tv)).getText().toString());
        tap(row(codes, R.id.qr_code_recyclerView, 1));

        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(QRCodeDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(3, card.getIntExtra("type", -1));
    }

    /** A watch with a music list offers the online list and the phone's own files, under synced and downloaded tabs. */
    @Test
    public void musicOffersTheOnlineListUnderTwoTabs() {
        DeviceAdapterData watch = new DeviceAdapterData();
        watch.setWatchMusic(2);
        UserOperationManager.get().setDeviceAdapterData(watch);

        MusicActivity.start(host);
        Activity music = next(MusicActivity.class);
        TabLayout tabs = music.findViewById(R.id.tl_type);
        assertEquals(2, tabs.getTabCount());
        assertEquals(app.getString(R.string.app_has_sync), tabs.getTabAt(0).getText().toString());
        assertEquals(View.GONE, music.findViewById(R.id.tv_add).getVisibility());
        assertEquals(View.VISIBLE, music.findViewById(R.id.ll_add).getVisibility());
        tap(music.findViewById(R.id.tv_add2));

        assertEquals(MusicListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A downloaded track deleted from the downloaded tab is gone from the phone's list. */
    @Test
    public void deletingADownloadedTrackRemovesItFromRoom() {
        MusicData track = new MusicData();
        track.setName("Morning run");
        track.setPath("/music/morning-run.mp3");
        AppDatabase.getInstance(app).musicDao().insert(track);

        MusicActivity.start(host);
        AppCompatActivity music = (AppCompatActivity) next(MusicActivity.class);
        ((TabLayout) music.findViewById(R.id.tl_type)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : music.getSupportFragmentManager().getFragments()) {
            if (page instanceof MusicDownloadFragment) {
                RecyclerView rows = page.getView().findViewById(R.id.rcy_music);
                rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                rows.layout(0, 0, 720, rows.getMeasuredHeight());
                rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_status).performClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();

        assertEquals(0, AppDatabase.getInstance(app).musicDao().getAll().size());
    }

    /** Without a wx id nothing opens; with id and token the code page opens and takes six digits. */
    @Test
    public void wxVerificationNeedsTheStoredIdAndTakesASixDigitCode() {
        WXVerifyActivity.startWXVerify(host);
        Activity list = next(WXVerifyActivity.class);
        tap(row(list, R.id.rv_list, 0).findViewById(R.id.layout_item));
        assertEquals(app.getString(R.string.app_wx_tip1), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        SPUtils.put(app, SPUtils.keyWxId, "wx-id");
        SPUtils.put(app, SPUtils.keyWxToken, "wx-token");
        tap(row(list, R.id.rv_list, 0).findViewById(R.id.layout_item));
        Activity code = next(WXVerifyCodeActivity.class);
        VerifyEditText input = code.findViewById(R.id.vet1);
        View confirm = code.findViewById(R.id.btn_confirm);
        input.setText("12345");
        assertFalse(confirm.isEnabled());
        input.setText("123456");
        assertTrue(confirm.isEnabled());
    }
}
