package net.zalrobex.foxprinterdriversdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;

import app.raster.BitmapConverter;
import app.raster.RasterBitmap;
import firmware.update.HttpUtils;
import net.zalrobex.foxprinterdriversdk.pojo.PrintParam;
import net.zalrobex.foxprinterdriversdk.pojo.PrinterSearchResult;
import net.zalrobex.foxprinterdriversdk.pojo.WifiInfo;
import standin.StandInFirmwareServer;
import standin.StandInPrinter;

@RunWith(RobolectricTestRunner.class)
public class PrinterDriverTest {
    private static final String IP = "127.0.0.1";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInPrinter printer;

    @Before
    public void setUp() throws Exception {
        printer = new StandInPrinter(IP, tmp.newFolder("jobs"));
        printer.start();
    }

    @After
    public void tearDown() {
        printer.stop();
    }

    @Test
    public void searchPrinterFindsThePrinterOnTheWifiNetwork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        android.net.wifi.WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName(IP));
        // Robolectric's WifiManager is given a connection whose address is the loopback IP, so the
        // search runs on the network the printer listens on.
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        PrinterSearchResult result = PrinterDriver.searchPrinter(context);

        assertEquals(0, result.getResult());
        assertEquals(IP, result.getAvailablePrinters().get(0).getStaIp());
        assertEquals(1, result.getAvailablePrinters().get(0).getLinkMode());
    }

    @Test
    public void printParamReadsBackWhatWasSet() {
        // The arguments after the first line up in order with the nine getters below, for example
        // gray 5, interval 250 and times 7. The leading 0 is not read back.
        assertEquals(0, PrinterDriver.setPrintParam((byte) 0, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1,
                (byte) 5, 250, 7, (byte) 1, IP));

        PrintParam p = PrinterDriver.queryPrintParam(IP).getPrintParam();
        assertArrayEquals(new int[]{1, 1, 1, 1, 1, 5, 250, 7, 1}, new int[]{p.getImageMode(), p.getPrintRepeat(),
                p.getMode(), p.getDir(), p.getNozzle(), p.getGray(), p.getInterval(), p.getTimes(), p.getFirstKey()});
    }

    @Test
    public void wifiInfoReadsBackAnOrdinaryLengthNetwork() {
        // A long SSID and a password with spaces must come back whole. The SAP MAC is the
        // printer's own and is not set here.
        assertEquals(0, PrinterDriver.configWifiSta(IP, "Warehouse Floor 2 Office Network", "correct horse battery staple on the door"));

        WifiInfo wifi = PrinterDriver.queryWifiInfo(IP).getWifiInfo();
        assertEquals("Warehouse Floor 2 Office Network", wifi.getStaSsid());
        assertEquals("correct horse battery staple on the door", wifi.getStaPwd());
        assertEquals("02:00:00:00:00:01", wifi.getSapMac());
    }

    @Test
    public void printJobSendsTheRasterWithItsDotCount() throws Exception {
        int w = 20, h = 150;
        byte[] rgb = new byte[w * h * 3];
        // Half the bytes are 0xFF and half 0, so the image is not uniform. The expected raster is
        // converted from a copy, so the array the driver receives is not the one converted here,
        // and it uses the printer's current gray.
        Arrays.fill(rgb, 0, rgb.length / 2, (byte) 0xFF);
        RasterBitmap expected = BitmapConverter.toRasterBitmap(rgb.clone(), w, h, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, Byte.parseByte(printer.get("PRINT_GRAY")));

        assertEquals(0, PrinterDriver.printJob(rgb, w, h, IP));

        // Job 0 is the one job this test sent. It must carry the converted raster byte for byte,
        // with IMAGE_DOTS equal to its black count.
        StandInPrinter.Job job = printer.jobs().get(0);
        assertEquals(String.valueOf(expected.getBlackCount()), job.values.get("IMAGE_DOTS"));
        assertArrayEquals(expected.getData(), Files.readAllBytes(job.data.toPath()));
    }

    @Test
    public void firmwareCheckDownloadUpgradeLeavesPrinterOnNewVersion() throws Exception {
        File served = tmp.newFolder("served");
        StandInFirmwareServer server = new StandInFirmwareServer(IP, 0, served);
        StandInFirmwareServer.publish(served, "FX1", "1.0.4", "firmware image 1.0.4".getBytes());
        server.start();
        // The driver reads the firmware info address from this system property; the finally block
        // clears it and stops the server so later tests are unaffected.
        System.setProperty(PrinterDriver.FW_INFO_URL, server.infoUrl());
        String fwDir = tmp.newFolder("firmware").getPath();
        try {
            assertEquals(0, PrinterDriver.checkFirmware(fwDir));
            assertEquals(0, PrinterDriver.downloadFirmware(fwDir));
            assertEquals(0, PrinterDriver.upgradeFirmware(IP, fwDir));
            assertEquals("1.0.4", PrinterDriver.queryPrinterInfo(IP).getPrinterInfo().getFwVersion());
            // Upgrading again from the same folder, with the printer already on 1.0.4, must return
            // -11.
            assertEquals(-11, PrinterDriver.upgradeFirmware(IP, fwDir));
        } finally {
            System.clearProperty(PrinterDriver.FW_INFO_URL);
            server.stop();
        }
    }

    @Test
    public void firmwareFileMissingOnTheServerIsNotFetched() throws Exception {
        StandInFirmwareServer server = new StandInFirmwareServer(IP, 0, tmp.newFolder("empty"));
        server.start();
        try {
            // The served folder is empty, so fetching the firmware file by its model and version
            // name must give status -1.
            assertEquals(-1, HttpUtils.fetchBytes(server.infoUrl().replace("info.txt", "FX1_1.0.4.bin")).getStatus());
        } finally {
            server.stop();
        }
    }

    @Test
    public void badAddressGivesMinus9AndSilentPrinterMinus1() {
        // The test expects a host name given as the address to give -9, and an IP where nothing
        // answers to give -1.
        assertEquals(-9, PrinterDriver.queryStatus("printer.local"));
        assertEquals(-1, PrinterDriver.queryStatus("127.0.0.254"));
    }
}
