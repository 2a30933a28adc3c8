/*
 * Turns a breathing-training description into one frame for opcode -71, or into null when there is
 * nothing to send.
 */
package com.caltenex.command;

import com.caltenex.ble.conn.bean.CRPBreathingTrainingInfo;
import com.caltenex.ble.conn.bean.CRPBreathingTrainingInfo.BreathingBean;

import java.util.List;

public class BreathingCommand {
    private static final byte TYPE_BREATHING = (byte) 3;

    private BreathingCommand() {
    }

    public static byte[] buildBreathing(CRPBreathingTrainingInfo breathingInfo) {
        if (breathingInfo == null) {
            return null;
        }

        List<BreathingBean> breathingList = breathingInfo.getBreathingList();
        if (breathingList != null && !breathingList.isEmpty()) {
            // The payload holds marker 3, the training type, the repeat count, then one byte per
            // list entry. Three entries give a six-byte payload.
            byte[] bytes = new byte[(breathingList.size() + 3)];
            bytes[0] = TYPE_BREATHING;
            bytes[1] = (byte) breathingInfo.getType().getValue();
            bytes[2] = (byte) breathingInfo.getTimes();
            for (int i = 0; i < breathingList.size(); i++) {
                BreathingBean breathingBean = breathingList.get(i);
                // Each step byte is the step type value plus its seconds, cut to 8 bits. A type
                // value of 1 with 4 seconds gives 5.
                bytes[i + 3] = (byte) (breathingBean.getType().getValue() + breathingBean.getSeconds());
            }

            return (CommandCodec.encode(-71, bytes));
        } else {
            // A null or empty step list gives null, as a null info object does.
            return null;
        }
    }

}
