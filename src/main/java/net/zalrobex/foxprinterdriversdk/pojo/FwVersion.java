/*
 * Wraps a single firmware version string and does not parse or check it.
 */
package net.zalrobex.foxprinterdriversdk.pojo;

public class FwVersion {
    public String fwVersion; //打印机当前固件版本

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }
}
