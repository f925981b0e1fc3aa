/*
 * Groups the values needed together for one home-page view: the product model string and four
 * status bytes for the printer, the battery and the two covers. It has no logic. Setters and
 * public fields write the same storage, so a new instance holds null for the model and 0 for every
 * byte until filled.
 */
package net.zalrobex.foxprinterdriversdk.pojo;

public class HomePageNeededInfo {
    public String productModel; //产品型号
    public byte printerStatus; //打印机状态
    public byte remainBattery; //打印机剩余电量
    public byte topCoverStatus; //打印机上盖状态
    public byte bottomCoverStatus; //打印机下盖状态

    public byte getBottomCoverStatus() {
        return bottomCoverStatus;
    }

    public byte getPrinterStatus() {
        return printerStatus;
    }

    public String getProductModel() {
        return productModel;
    }

    public byte getRemainBattery() {
        return remainBattery;
    }

    public byte getTopCoverStatus() {
        return topCoverStatus;
    }

    public void setBottomCoverStatus(byte bottomCoverStatus) {
        this.bottomCoverStatus = bottomCoverStatus;
    }

    public void setPrinterStatus(byte printerStatus) {
        this.printerStatus = printerStatus;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public void setRemainBattery(byte remainBattery) {
        this.remainBattery = remainBattery;
    }

    public void setTopCoverStatus(byte topCoverStatus) {
        this.topCoverStatus = topCoverStatus;
    }
}
