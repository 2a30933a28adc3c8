/*
 * Turns a new-firmware report from the BLE SDK into a FirmwareUpdateBean, stores it as JSON
 * through SPUtils, then posts it on EventBus. Storing comes before posting, so a subscriber that
 * reads the stored entry finds this version. A report that the device is already on the latest
 * version does nothing.
 */
package com.cylalia.lib_core.mvp.view.service;

import com.caltenex.ble.conn.bean.CRPFirmwareVersionInfo;
import com.caltenex.ble.conn.callback.CRPDeviceNewFirmwareVersionCallback;
import com.google.gson.Gson;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.http.bean.FirmwareUpdateBean;
import com.cylalia.lib_core.tool.SPUtils;

import org.greenrobot.eventbus.EventBus;

class FirmwareVersionCallback implements CRPDeviceNewFirmwareVersionCallback {
    final DataService service;

    FirmwareVersionCallback(DataService service) {
        this.service = service;
    }

    @Override
    public void onNewFirmwareVersion(CRPFirmwareVersionInfo crpFirmwareVersionInfo) {
        FirmwareUpdateBean infoBean = new FirmwareUpdateBean();
        String version = crpFirmwareVersionInfo.getVersion();
        infoBean.setVersion(version);
        // The version string serves as both version and name, and the English change notes become
        // the description.
        infoBean.setName(version);
        infoBean.setDescription(crpFirmwareVersionInfo.getChangeNotesEn());
        infoBean.setDevicePlan(8);
        infoBean.setNumber(100);
        // The context comes from the owning DataService. The JSON is written under FIRMWARE_INFO
        // and FIRMWARE_INFO_SERVICE.
        SPUtils.putString(DataService.getContext(this.service), "FIRMWARE_INFO",
                "FIRMWARE_INFO_SERVICE", new Gson().toJson(infoBean));
        EventBus.getDefault().post(new KeyValuePair("receive_firmware_update_info_success", infoBean));
    }

    @Override
    public void onLatestVersion() {
    }
}
