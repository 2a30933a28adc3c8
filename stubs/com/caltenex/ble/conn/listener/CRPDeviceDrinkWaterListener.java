// Stand-in for the watch SDK's listener com.caltenex.ble.conn.listener.CRPDeviceDrinkWaterListener (not served)
package com.caltenex.ble.conn.listener;

import com.caltenex.ble.conn.bean.CRPDrinkWaterPeriodInfo;
import com.caltenex.ble.conn.bean.CRPNewDrinkWaterPeriodInfo;
import com.caltenex.ble.conn.bean.CRPWaterIntakeInfo;

import java.util.List;

public interface CRPDeviceDrinkWaterListener {
    void onDeleteWaterIntake(CRPWaterIntakeInfo.WaterIntakeType waterIntakeType, int i);

    void onDrinkWaterGoals(int i);

    void onDrinkWaterPeriod(CRPDrinkWaterPeriodInfo crpDrinkWaterPeriodInfo);

    void onNewDrinkWaterPeriod(CRPNewDrinkWaterPeriodInfo crpNewDrinkWaterPeriodInfo);

    void onTodayWaterIntake(int i);

    void onTodayWaterIntakeHistoryChange(List list);

    void onWaterIntakeChange(CRPWaterIntakeInfo crpWaterIntakeInfo);

    void requestWaterIntakeHistory();
}
