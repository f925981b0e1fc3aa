/*
 * Holds three identity strings for a printer: model, serial number and firmware version. The
 * firmware string is a separate field from those in FwVersion and UpgradeNeededInfo, so filling
 * one holder does not update the others.
 */
package net.zalrobex.foxprinterdriversdk.pojo;

public class PrinterInfo {
    public String productModel; //产品型号
    public String serialNumber; //产品序列号
    public String fwVersion; //打印机当前固件版本

    public String getFwVersion() {
        return fwVersion;
    }

    public String getProductModel() {
        return productModel;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
