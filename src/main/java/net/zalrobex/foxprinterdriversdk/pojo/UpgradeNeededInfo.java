/*
 * Pairs the current firmware version string with the printer status byte in one mutable object. A
 * new instance holds null and 0 until set.
 */
package net.zalrobex.foxprinterdriversdk.pojo;

public class UpgradeNeededInfo {
    public String fwVersion; //打印机当前固件版本
    public byte printerStatus; //打印机状态

    public String getFwVersion() {
        return fwVersion;
    }

    public byte getPrinterStatus() {
        return printerStatus;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public void setPrinterStatus(byte printerStatus) {
        this.printerStatus = printerStatus;
    }
}
