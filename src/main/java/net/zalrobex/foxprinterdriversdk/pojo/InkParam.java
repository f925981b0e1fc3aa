/*
 * Holds three ink-drive byte settings: type, voltage and pulse. There are no range checks, so any
 * byte from -128 to 127 is stored exactly as set.
 */
package net.zalrobex.foxprinterdriversdk.pojo;

public class InkParam {
    public byte inkType; //墨水type
    public byte voltage; //电压值
    public byte pulse; //脉冲值

    public byte getInkType() {
        return inkType;
    }

    public byte getPulse() {
        return pulse;
    }

    public byte getVoltage() {
        return voltage;
    }

    public void setInkType(byte inkType) {
        this.inkType = inkType;
    }

    public void setPulse(byte pulse) {
        this.pulse = pulse;
    }

    public void setVoltage(byte voltage) {
        this.voltage = voltage;
    }
}
