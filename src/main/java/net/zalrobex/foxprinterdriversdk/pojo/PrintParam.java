/*
 * Collects the settings for a print job: eight byte options (mode, gray, dpi, nozzle, dir,
 * firstKey, imageMode, printRepeat) and two ints, times and interval. It is a plain mutable holder
 * with no validation. A fresh instance has every field at Java's default of 0 until a setter or a
 * direct field write changes it.
 */
package net.zalrobex.foxprinterdriversdk.pojo;

public class PrintParam {
    public byte mode;
    public  byte gray; //图像处理预设mode
    public byte dpi;
    public byte nozzle; //喷头类型
    public byte dir; //打印方向
    public byte firstKey; //打印按键状态
    public byte imageMode; // 发送的图片坐标体系
    public byte printRepeat; //是否打印重复区域
    /**
     * Unlike the byte options, times and interval are int, so a value such as 500 is kept whole.
     * As a byte, 500 would wrap to -12.
     */
    public int times; //打印次数
    public int interval;


    public byte getDir() {
        return dir;
    }

    public byte getDpi() {
        return dpi;
    }

    public byte getFirstKey() {
        return firstKey;
    }

    public byte getGray() {
        return gray;
    }

    public byte getImageMode() {
        return imageMode;
    }

    public int getInterval() {
        return interval;
    }

    public byte getMode() {
        return mode;
    }

    public byte getNozzle() {
        return nozzle;
    }

    public byte getPrintRepeat() {
        return printRepeat;
    }

    public int getTimes() {
        return times;
    }

    public void setDir(byte dir) {
        this.dir = dir;
    }

    public void setDpi(byte dpi) {
        this.dpi = dpi;
    }

    public void setFirstKey(byte firstKey) {
        this.firstKey = firstKey;
    }

    public void setGray(byte gray) {
        this.gray = gray;
    }

    public void setImageMode(byte imageMode) {
        this.imageMode = imageMode;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setNozzle(byte nozzle) {
        this.nozzle = nozzle;
    }

    public void setPrintRepeat(byte printRepeat) {
        this.printRepeat = printRepeat;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
