/*
 * Envelope for the answer to a printer query: an int result code plus one slot for each kind of
 * data a query can return, from print, tone, power and ink settings to device, Wi-Fi, firmware and
 * ink-box details. Any number of slots can be filled at once. Slots left unset stay null, so a
 * reader must check the slot it expects before using it.
 */
package net.zalrobex.foxprinterdriversdk.pojo;

import java.io.Serializable;

public class QueryResult implements Serializable {
    /**
     * Code for the query as a whole. Nothing in this class ties it to the slots, so a slot may be
     * null or filled whatever this value holds.
     */
    public int result;
    /**
     * Full print-job settings. PrintNeededInfo and StatusAndPrintRepeat below carry overlapping
     * subsets of these fields as separate objects, so the same value can appear in several slots.
     */
    public PrintParam printParam;
    public PromptTone promptTone;
    public PowerParam powerParam;
    public InkParam inkParam;
    public PrinterInfo printerInfo;
    public DeviceInfo deviceInfo;
    /**
     * Includes password strings for both network roles, returned unchanged by getWifiInfo.
     */
    public WifiInfo wifiInfo;
    public PrintNeededInfo printNeededInfo;
    public UpgradeNeededInfo upgradeNeededInfo;
    public StatusAndPrintRepeat statusAndPrintRepeat;
    public HomePageNeededInfo homePageNeededInfo;
    public InkboxStatus inkboxStatus;
    /**
     * Typed as the FwVersion wrapper rather than a String. Reaching the version text therefore
     * takes one more getFwVersion call on the returned object, and that object may be null.
     */
    public FwVersion fwVersion;

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Returns the wrapper object, not the text. Calling getFwVersion() again on a non-null result
     * gives the version string.
     */
    public FwVersion getFwVersion() {
        return fwVersion;
    }

    public HomePageNeededInfo getHomePageNeededInfo() {
        return homePageNeededInfo;
    }

    public InkParam getInkParam() {
        return inkParam;
    }

    public InkboxStatus getInkboxStatus() {
        return inkboxStatus;
    }

    public PowerParam getPowerParam() {
        return powerParam;
    }

    public PrintNeededInfo getPrintNeededInfo() {
        return printNeededInfo;
    }

    public PrintParam getPrintParam() {
        return printParam;
    }

    public PrinterInfo getPrinterInfo() {
        return printerInfo;
    }

    public PromptTone getPromptTone() {
        return promptTone;
    }

    public int getResult() {
        return result;
    }

    public StatusAndPrintRepeat getStatusAndPrintRepeat() {
        return statusAndPrintRepeat;
    }

    public UpgradeNeededInfo getUpgradeNeededInfo() {
        return upgradeNeededInfo;
    }

    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }

    /**
     * Each setter replaces the slot reference and does not copy the object, so later changes to
     * the passed object show through this result.
     */
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setFwVersion(FwVersion fwVersion) {
        this.fwVersion = fwVersion;
    }

    public void setHomePageNeededInfo(HomePageNeededInfo homePageNeededInfo) {
        this.homePageNeededInfo = homePageNeededInfo;
    }

    public void setInkParam(InkParam inkParam) {
        this.inkParam = inkParam;
    }

    public void setInkboxStatus(InkboxStatus inkboxStatus) {
        this.inkboxStatus = inkboxStatus;
    }

    public void setPowerParam(PowerParam powerParam) {
        this.powerParam = powerParam;
    }

    public void setPrintNeededInfo(PrintNeededInfo printNeededInfo) {
        this.printNeededInfo = printNeededInfo;
    }

    public void setPrintParam(PrintParam printParam) {
        this.printParam = printParam;
    }

    public void setPrinterInfo(PrinterInfo printerInfo) {
        this.printerInfo = printerInfo;
    }

    public void setPromptTone(PromptTone promptTone) {
        this.promptTone = promptTone;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setStatusAndPrintRepeat(StatusAndPrintRepeat statusAndPrintRepeat) {
        this.statusAndPrintRepeat = statusAndPrintRepeat;
    }

    public void setUpgradeNeededInfo(UpgradeNeededInfo upgradeNeededInfo) {
        this.upgradeNeededInfo = upgradeNeededInfo;
    }

    public void setWifiInfo(WifiInfo wifiInfo) {
        this.wifiInfo = wifiInfo;
    }
}
