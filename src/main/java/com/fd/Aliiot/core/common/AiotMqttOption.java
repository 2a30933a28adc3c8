/*
 * Builds MQTT login credentials for a device. getMqttOption fills the client id, username and
 * password from a product key, device name and device secret, and the getters read them
 * afterwards. The password is an HMAC-SHA1 signature keyed by the secret and tied to the current
 * time, so each call yields new values.
 */
package com.fd.Aliiot.core.common;

import java.math.BigInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AiotMqttOption {

    private String username = "";
    private String password = "";
    private String clientId = "";

    public String getClientId() {
        return clientId;
    }

    public AiotMqttOption getMqttOption(String productKey, String deviceName, String deviceSecret){
        // Returns null if any argument is null or signing throws. On success it returns this same
        // object with all three fields replaced.
        if (null != productKey && null != deviceName && null != deviceSecret) {
            try {
                String timestamp = Long.toString(System.currentTimeMillis());
                String clientId = productKey + "&" + deviceName + "|"
                        + "timestamp=" + timestamp + ","
                        + "securemode=2,signmethod=hmacsha1|";
                this.clientId = clientId;
                this.username = deviceName + "&" + productKey;
                // The signed text pairs each parameter name with its value. It reuses the same
                // timestamp as the client id, so the two stay consistent.
                String macText = "clientId" + productKey + "&" + deviceName + "deviceName" + deviceName + "productKey" + productKey + "timestamp" + timestamp;

                Mac mac = Mac.getInstance("HmacSHA1");
                SecretKeySpec key = new SecretKeySpec(deviceSecret.getBytes(), "HmacSHA1");
                mac.init(key);
                byte[] rawHmac = mac.doFinal(macText.getBytes());
                // Hex-encodes the 20-byte digest, zero-padded to 40 characters so that leading
                // zero bytes are kept.
                this.password = String.format("%040x", new BigInteger(1, rawHmac));
                StringBuilder stringBuilder = new StringBuilder().append("macStr = ").append(macText).append(",mac length = ").append(rawHmac.length).append(", passwd = ").append(this.password);

                return this;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }
}
