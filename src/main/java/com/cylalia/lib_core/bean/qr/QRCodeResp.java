/*
 * Holds four values: an isConnect flag, an int number, a macAddress string and an isValid flag.
 * The three constructors each set a different subset. Fields a constructor does not set keep Java
 * defaults (false, 0, null) until a setter changes them.
 */
package com.cylalia.lib_core.bean.qr;

public class QRCodeResp {
    private boolean isConnect;
    private int number;
    private String macAddress;
    private boolean isValid;

    public String getMacAddress() {
        return macAddress;
    }

    public int getNumber() {
        return number;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public boolean isValid() {
        return isValid;
    }

    /**
     * The field is named isConnect, but the accessor pair is isConnect/setConnect, so bean-style
     * tools see a property called connect.
     */
    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public QRCodeResp() {
    }

    /**
     * Sets only isValid. For example, new QRCodeResp(true) leaves isConnect false, number 0 and
     * macAddress null.
     */
    public QRCodeResp(boolean valid) {
        isValid = valid;
    }

    /**
     * Sets isConnect and macAddress only, so isValid stays false and number stays 0.
     */
    public QRCodeResp(boolean connect, String macAddress) {
        isConnect = connect;
        this.macAddress = macAddress;
    }

    @Override
    public String toString() {
        return "QRCodeResp{" +
                "isConnect=" + isConnect +
                ", number=" + number +
                ", macAddress='" + macAddress + '\'' +
                ", isValid=" + isValid +
                '}';
    }
}
