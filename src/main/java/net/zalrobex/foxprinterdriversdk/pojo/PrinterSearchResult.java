/*
 * Result of a printer search on the network: an int result code, the local Wi-Fi IPv4 string and
 * the list of printers found. For the whole object to serialize, the List implementation passed to
 * the setter must itself be serializable, as well as its AvailablePrinter elements.
 */
package net.zalrobex.foxprinterdriversdk.pojo;

import java.io.Serializable;
import java.util.List;

public class PrinterSearchResult implements Serializable {
    public int result; //api请求的结果码
    public String localWifiIpv4; //局域网内的ip
    public List<AvailablePrinter> availablePrinters; //可用打印机列表

    /**
     * Returns the stored list reference itself, so changes made through it are seen by every
     * holder of this result.
     */
    public List<AvailablePrinter> getAvailablePrinters() {
        return availablePrinters;
    }

    public String getLocalWifiIpv4() {
        return localWifiIpv4;
    }

    public int getResult() {
        return result;
    }

    public void setAvailablePrinters(List<AvailablePrinter> availablePrinters) {
        this.availablePrinters = availablePrinters;
    }

    public void setLocalWifiIpv4(String localWifiIpv4) {
        this.localWifiIpv4 = localWifiIpv4;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
