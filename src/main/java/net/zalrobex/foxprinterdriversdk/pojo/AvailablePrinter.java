/*
 * Describes one printer found on the network: two IP strings and three bytes for link mode, status
 * and battery. Setters and public fields write the same storage. It implements Serializable so
 * instances, including those held in a PrinterSearchResult list, can go through Java
 * serialization.
 */
package net.zalrobex.foxprinterdriversdk.pojo;

import java.io.Serializable;

public class AvailablePrinter implements Serializable {
    public String sapIp; //sap ip
    public String staIp; //sta ip
    /**
     * Stored as a raw byte with no codes defined or checked here, so any value from -128 to 127 is
     * kept as given.
     */
    public byte linkMode; //打印机连接模式
    public byte printerStatus; //打印机当前state
    public byte remainBattery; //剩余电量

    public byte getLinkMode() {
        return linkMode;
    }

    public byte getPrinterStatus() {
        return printerStatus;
    }

    public byte getRemainBattery() {
        return remainBattery;
    }

    public String getSapIp() {
        return sapIp;
    }

    public String getStaIp() {
        return staIp;
    }

    public void setLinkMode(byte linkMode) {
        this.linkMode = linkMode;
    }

    public void setPrinterStatus(byte printerStatus) {
        this.printerStatus = printerStatus;
    }

    public void setRemainBattery(byte remainBattery) {
        this.remainBattery = remainBattery;
    }

    public void setSapIp(String sapIp) {
        this.sapIp = sapIp;
    }

    public void setStaIp(String staIp) {
        this.staIp = staIp;
    }
}
