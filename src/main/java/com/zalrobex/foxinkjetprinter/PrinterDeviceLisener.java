/*
 * Callback for the status notifications sent by PrinterDevice.GetDeviceInfo.
 */
package com.zalrobex.foxinkjetprinter;

interface PrinterDeviceLisener {
    //设备状态变更回调
    void DeviceStatusUpdated(PrinterDevice device);
}
