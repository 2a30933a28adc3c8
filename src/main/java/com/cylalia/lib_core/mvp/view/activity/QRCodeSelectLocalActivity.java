/*
 * Shows the fixed set of QR code types for one category, the wallet entries when category is 0 and
 * the contact entries otherwise, and labels each type with the text of its stored code.
 * handleIntent takes category from the launch intent, and initData2 builds the entries and asks
 * the presenter for the stored records. onResume asks again, so returning from the detail screen
 * refreshes the labels. Tapping an entry opens QRCodeLocalDetailActivity for this category and the
 * tapped type.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.QRCodeSelectLocalAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.DataEntity;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.BluetoothStatusPresenter;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import contract2.ConfigView;
import contract2.QrCodeListView;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 类型选择页面-本地
 */
public class QRCodeSelectLocalActivity extends BaseBluetoothDataActivity<ConfigView> implements QrCodeListView {

    private static final String TAG = "QRCodeSelectLocalActivity";

    /**
     * 0, also the default, selects the wallet entries, and any other value selects the contact
     * entries.
     */
    private int category;

    private QRCodeSelectLocalAdapter adapter = new QRCodeSelectLocalAdapter();

    private List<DataEntity> entities = new ArrayList<>();

    private List<QRCodeData> qrCodeDataList = new ArrayList<>();

    @Override
    protected ConfigView createPresenter() {
        return new BluetoothStatusPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_select_qr_code;
    }

    @Override
    protected void initEvents() {


        RecyclerView recyclerView = findViewById(IdRes.qr_code_recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    public static void launch(Context context, int category) {
        context.startActivity(new Intent(context, QRCodeSelectLocalActivity.class).putExtra("category", category));
    }

    @Override
    protected void handleIntent(Intent intent) {
        // initData2 builds its list from this value, so it relies on this method having run first.
        category = intent.getIntExtra("category", 0);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

        // Cleared first so that running initData2 again does not append a second copy of the
        // entries.
        entities.clear();
        if (category == 0) {
            setToolbarTitle(getString(StringRes.app_wallet));
            entities.add(new DataEntity(0, DrawableRes2.weixin_skm_icon, getString(StringRes.app_qr_wallet_wx)));
            entities.add(new DataEntity(1, DrawableRes2.zhifubao_skm_icon, getString(StringRes.app_qr_wallet_alipay)));
            entities.add(new DataEntity(2, DrawableRes2.qq_skm_icon, getString(StringRes.app_qr_wallet_qq)));
            entities.add(new DataEntity(3, DrawableRes2.yinlian_skm_icon, getString(StringRes.app_qr_wallet_unionpay)));

        } else {
            // 联系人
            DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
            // A contact switch of 1 changes only the title; the entries below are the same either
            // way.
            if (adapterData != null && adapterData.getContactSwitch() == 1) {
                //名片
                setToolbarTitle(getString(StringRes.app_my_card));
            } else {
                setToolbarTitle(getString(StringRes.app_contact_find));
            }
            // The first DataEntity values here skip 1 and 3, which the wallet list uses, and the
            // QQ entry has 2 in both lists.
            entities.add(new DataEntity(0, DrawableRes2.weixin_icon, getString(StringRes.app_qr_contact_wx)));
            entities.add(new DataEntity(2, DrawableRes2.qq_skm_icon, getString(StringRes.app_qr_contact_qq)));
            entities.add(new DataEntity(4, DrawableRes2.facebook2_icon, getString(StringRes.app_qr_contact_facebook)));
            entities.add(new DataEntity(5, DrawableRes2.twitter2_icon, getString(StringRes.app_qr_contact_twitter)));
            entities.add(new DataEntity(6, DrawableRes2.whats_app_icon, getString(StringRes.app_qr_contact_whatsapp)));
            entities.add(new DataEntity(7, DrawableRes2.instagram_icon, getString(StringRes.app_qr_contact_instagram)));
        }


        adapter.setData(entities);
        adapter.setOnItemClickListener(new QRCodeSelectLocalAdapter.LocalQRCodeItemClickListener() {
            @Override
            public void onItemClick(int type, int index) {
                // The click's type is passed on, not its list index, so the detail screen queries
                // by category and type.
                QRCodeLocalDetailActivity.launch(QRCodeSelectLocalActivity.this.context, category, type);
            }
        });

        // The answer arrives in onResponseQRCodeData or onResponseQRCodeEmptyData.
        presenter.loadRecords(category, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadRecords(category, null);
    }

    @Override
    public void onResponseQRCodeData(List<QRCodeData> qrCodeDataList) {
        this.qrCodeDataList.clear();
        this.qrCodeDataList.addAll(Collections.unmodifiableList(qrCodeDataList));
        Map<Integer, String> labels = adapter.getLabels();
        labels.clear();
        for (QRCodeData data : this.qrCodeDataList) {
            // Labels show the code text itself, where the other list screen shows the remark; a
            // null text becomes an empty label, and a repeated type overwrites the earlier label.
            labels.put(data.getType(), data.getQrCodeText() != null ? data.getQrCodeText() : "");
        }
        adapter.setLabels(labels);
    }

    @Override
    public void onResponseQRCodeEmptyData() {
        LogUtils.d(TAG, "onResponseQRCodeEmptyData");
        Map<Integer, String> labels = adapter.getLabels();
        // Emptying the adapter's map and setting it back removes labels left from an earlier load,
        // for example after the last code of this category was cleared.
        labels.clear();
        adapter.setLabels(labels);
    }
}
