/*
 * Pairs the printer status byte with the print-repeat flag byte. It is a two-field holder,
 * separate from PrintParam, whose printRepeat field has the same name and type.
 */
package net.zalrobex.foxprinterdriversdk.pojo;

public class StatusAndPrintRepeat {
    public byte printerStatus; //打印机状态
    public byte printRepeat; //是否打印重复区域

    public byte getPrintRepeat() {
        return printRepeat;
    }

    public byte getPrinterStatus() {
        return printerStatus;
    }

    public void setPrintRepeat(byte printRepeat) {
        this.printRepeat = printRepeat;
    }

    public void setPrinterStatus(byte printerStatus) {
        this.printerStatus = printerStatus;
    }
}
