/*
 * Plain mutable holder for a printer's usage counters and battery readings. The two counters are
 * int and the battery values are single bytes. A device byte of 0xC8 therefore reads back as -56
 * unless it is masked with & 0xFF.
 */
package net.zalrobex.foxprinterdriversdk.pojo;

public class DeviceInfo {
    public int printedTimes; //已打印次数
    public int batteryChargeTimes; //电池充电次数
    public byte remainBattery; //剩余电量
    public byte batteryStatus; //电池状态

    public int getBatteryChargeTimes() {
        return batteryChargeTimes;
    }

    public byte getBatteryStatus() {
        return batteryStatus;
    }

    public int getPrintedTimes() {
        return printedTimes;
    }

    public byte getRemainBattery() {
        return remainBattery;
    }

    public void setBatteryChargeTimes(int batteryChargeTimes) {
        this.batteryChargeTimes = batteryChargeTimes;
    }

    public void setBatteryStatus(byte batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public void setPrintedTimes(int printedTimes) {
        this.printedTimes = printedTimes;
    }

    public void setRemainBattery(byte remainBattery) {
        this.remainBattery = remainBattery;
    }
}
