/*
 * Holds the printer's Wi-Fi details for two roles named sta and sap. Each role has an SSID,
 * password, IPv4 address and MAC address as strings, and sta alone also has a status byte. No
 * format checks are made, so every address and name is stored exactly as received.
 */
package net.zalrobex.foxprinterdriversdk.pojo;

public class WifiInfo {
    /**
     * This is the only non-String field. The sap side has no matching status value.
     */
    public byte staStatus;
    public String staSsid;
    /**
     * The passwords are ordinary String fields, and their getters return them unchanged.
     */
    public String staPwd;
    public String staIpv4;
    public String staMac;
    public String sapSsid;
    public String sapPwd;
    public String sapIpv4;
    public String sapMac;

    public String getSapIpv4() {
        return sapIpv4;
    }

    public String getSapMac() {
        return sapMac;
    }

    public String getSapPwd() {
        return sapPwd;
    }

    public String getSapSsid() {
        return sapSsid;
    }

    public String getStaIpv4() {
        return staIpv4;
    }

    public String getStaMac() {
        return staMac;
    }

    public String getStaPwd() {
        return staPwd;
    }

    public String getStaSsid() {
        return staSsid;
    }

    public byte getStaStatus() {
        return staStatus;
    }

    public void setSapIpv4(String sapIpv4) {
        this.sapIpv4 = sapIpv4;
    }

    public void setSapMac(String sapMac) {
        this.sapMac = sapMac;
    }

    public void setSapPwd(String sapPwd) {
        this.sapPwd = sapPwd;
    }

    public void setSapSsid(String sapSsid) {
        this.sapSsid = sapSsid;
    }

    public void setStaIpv4(String staIpv4) {
        this.staIpv4 = staIpv4;
    }

    public void setStaMac(String staMac) {
        this.staMac = staMac;
    }

    public void setStaPwd(String staPwd) {
        this.staPwd = staPwd;
    }

    public void setStaSsid(String staSsid) {
        this.staSsid = staSsid;
    }

    public void setStaStatus(byte staStatus) {
        this.staStatus = staStatus;
    }
}
