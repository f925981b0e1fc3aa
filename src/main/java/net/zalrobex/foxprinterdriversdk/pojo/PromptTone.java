/*
 * Holds six prompt-tone bytes: a global switch and separate ones for power on/off, printing,
 * errors, low battery and an unprotected nozzle. No logic here ties the global switch to the other
 * five. Each byte is stored on its own, and a new instance has all six at 0.
 */
package net.zalrobex.foxprinterdriversdk.pojo;

public class PromptTone {
    public byte globalSwitch; //全局提示音开关
    public byte powerSwitch; //开关机提示音开关
    public byte print; //打印提示音
    public byte error; //错误提示音
    public byte lowBattery; //低电量提示音
    public byte unprotectNozzle; //未保护喷头提示音

    public byte getError() {
        return error;
    }

    public byte getGlobalSwitch() {
        return globalSwitch;
    }

    public byte getLowBattery() {
        return lowBattery;
    }

    public byte getPowerSwitch() {
        return powerSwitch;
    }

    public byte getPrint() {
        return print;
    }

    public byte getUnprotectNozzle() {
        return unprotectNozzle;
    }

    public void setError(byte error) {
        this.error = error;
    }

    public void setGlobalSwitch(byte globalSwitch) {
        this.globalSwitch = globalSwitch;
    }

    public void setLowBattery(byte lowBattery) {
        this.lowBattery = lowBattery;
    }

    public void setPowerSwitch(byte powerSwitch) {
        this.powerSwitch = powerSwitch;
    }

    public void setPrint(byte print) {
        this.print = print;
    }

    public void setUnprotectNozzle(byte unprotectNozzle) {
        this.unprotectNozzle = unprotectNozzle;
    }
}
