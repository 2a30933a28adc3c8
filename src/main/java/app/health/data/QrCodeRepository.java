/*
 * Parses a scanned QR string into a QRCodeResp without any network or database access, reading a
 * device number, a connect flag and a MAC from the text after "m=".
 */
package app.health.data;

import android.content.Context;
import android.text.TextUtils;

import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.tool.NumberUtils;

import contract2.QrCodeApi;

import base.BaseApiRepository;

public class QrCodeRepository extends BaseApiRepository implements QrCodeApi {
    public QrCodeRepository(Context context) {
        super(context);
    }

    @Override
    public QRCodeResp parseQrCode(String content) {
        QRCodeResp qrCodeResp = new QRCodeResp(true);
        // expected content after "m=": <number>:<connect flag>:<mac>
        if (!TextUtils.isEmpty(content) && content.contains("?m=")) {
            // Takes the text after the first "m=" and splits it on ':', so "x?m=12:1:A1B2C3D4E5F6"
            // gives "12", "1" and "A1B2C3D4E5F6".
            String[] split = content.split("m=", -1)[1].split(":");
            // Any other part count, including a MAC that already has colons, returns the response
            // as first built with new QRCodeResp(true).
            if (split.length == 3) {
                String mac = split[2];
                // Only an exact "1" counts as connected; any other flag gives false.
                boolean isConnectSuccess = "1".equals(split[1]);
                try {
                    // A non-numeric first part leaves the number unset, and parsing still goes on.
                    int deviceFun = Integer.parseInt(split[0]);
                    qrCodeResp.setNumber(deviceFun);
                } catch (Exception exception) {

                }
                // Each three-part payload sets valid to false, whether or not the number parsed.
                qrCodeResp.setValid(false);
                qrCodeResp.setConnect(isConnectSuccess);
                // addSeparator is given the raw MAC and ":" to build the separated form.
                qrCodeResp.setMacAddress(NumberUtils.addSeparator(mac, ":"));
            }
        }
        return qrCodeResp;
    }
}
