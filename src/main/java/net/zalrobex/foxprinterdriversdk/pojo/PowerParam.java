/*
 * Carries three power-management bytes: a save-power option and the sleep and shutdown times. The
 * class only stores them. Raw bytes above 0x7F read back negative and need & 0xFF to be seen as
 * unsigned.
 */
package net.zalrobex.foxprinterdriversdk.pojo;

public class PowerParam {
    public byte savePower; //省电选项
    public byte sleepTime; //休眠时间
    public byte shutdownTime; //关机时间

    public byte getSavePower() {
        return savePower;
    }

    public byte getShutdownTime() {
        return shutdownTime;
    }

    public byte getSleepTime() {
        return sleepTime;
    }

    public void setSavePower(byte savePower) {
        this.savePower = savePower;
    }

    public void setShutdownTime(byte shutdownTime) {
        this.shutdownTime = shutdownTime;
    }

    public void setSleepTime(byte sleepTime) {
        this.sleepTime = sleepTime;
    }
}
