/*
 * Snapshot of the values needed before printing: the current printer status plus image mode,
 * nozzle, dpi, gray and direction bytes. Five of these share names and types with PrintParam
 * fields, but nothing here links the two classes, so values must be copied across by hand.
 */
package net.zalrobex.foxprinterdriversdk.pojo;

public class PrintNeededInfo {
    public byte printerStatus; //当前打印机状态
    public byte imageMode; //当前发送图片指令尺寸
    public byte nozzle; //喷头类型
    /**
     * Because this is a byte, a dpi figure such as 300 cannot be held literally: (byte) 300
     * becomes 44.
     */
    public byte dpi; //dpi
    public byte gray;  //图像处理预设mode
    public byte dir;   //打印方向

    public byte getDir() {
        return dir;
    }

    public byte getDpi() {
        return dpi;
    }

    public byte getGray() {
        return gray;
    }

    public byte getImageMode() {
        return imageMode;
    }

    public byte getNozzle() {
        return nozzle;
    }

    public byte getPrinterStatus() {
        return printerStatus;
    }

    public void setDir(byte dir) {
        this.dir = dir;
    }

    public void setDpi(byte dpi) {
        this.dpi = dpi;
    }

    public void setGray(byte gray) {
        this.gray = gray;
    }

    public void setImageMode(byte imageMode) {
        this.imageMode = imageMode;
    }

    public void setNozzle(byte nozzle) {
        this.nozzle = nozzle;
    }

    public void setPrinterStatus(byte printerStatus) {
        this.printerStatus = printerStatus;
    }
}
