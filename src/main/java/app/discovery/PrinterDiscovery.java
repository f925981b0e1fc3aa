package app.discovery;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import net.zalrobex.foxprinterdriversdk.pojo.AvailablePrinter;
import net.zalrobex.foxprinterdriversdk.pojo.PrinterSearchResult;
import net.zalrobex.foxprinterdriversdk.pojo.ResultEnum;

/**
 * This class allows you to search for available printers locally.
 */

public class PrinterDiscovery {
    /**
     * Shared by all calls. sendDiscovery appends matching replies, and only the success path of
     * searchPrinters clears the list.
     */
    static public List<String> responses = new ArrayList<>();

    /**
     * Returns a ResultEnum value, and the socket is closed on every path after it opens.
     */
    static public int sendDiscovery(String deviceIpv4, byte[] packet, File file) {
        DatagramSocket udpSocket;
        DatagramPacket udpPacket;
        List<DatagramPacket> srvrMsgs;

        try {
            srvrMsgs = new ArrayList<>();
            // Binds local port 9300, so this fails with SOCKET_CREATE_FAIL while another socket
            // holds that port.
            udpSocket = new DatagramSocket(9300);       //create a UDP socket
            udpSocket.setSoTimeout(5000);       //wait to receive a response for 5 seconds
        } catch (Exception e) {
            return ResultEnum.SOCKET_CREATE_FAIL.getValue();
        }

        try {
            InetAddress serverAddr = InetAddress.getByName(deviceIpv4);
            udpPacket = new DatagramPacket(packet, packet.length, serverAddr, 9200);
        } catch (Exception e) {
            udpSocket.close();
            return ResultEnum.REMOTE_HOST_NOT_FOUND.getValue();
        }

        try {
            udpSocket.send(udpPacket);
        } catch (IOException e) {
            udpSocket.close();
            return ResultEnum.DATA_SEND_FAIL.getValue();
        }

        try {
            byte[] rcvBuffer;

                // Leaves only by exception. The receive timeout, a SocketTimeoutException and so
                // an IOException, is the normal end, and each reply restarts the 5-second wait.
                while (true) {
                    // A fresh buffer is needed each time because every stored packet keeps its own
                    // array. Replies longer than 100 bytes are cut off.
                    rcvBuffer = new byte[100];
                    udpPacket = new DatagramPacket(rcvBuffer, rcvBuffer.length);
                    udpSocket.receive(udpPacket);        //wait for and receive response
                    srvrMsgs.add(udpPacket);
                }

        } catch (IOException e) {
            udpSocket.close();

            if (srvrMsgs.size() > 0) {
                for (DatagramPacket srsp : srvrMsgs) {
                    byte[] data = srsp.getData();
                    String printerInfo = new String(data, 0, srsp.getLength());

                    // A reply counts only if it holds all four fields and a CRLF.
                    if (printerInfo.contains("SLP:local sap ipv4=") && printerInfo.contains(",sta ipv4=")
                            && printerInfo.contains(",battery=") && printerInfo.contains(",status=") && printerInfo.contains("\r\n")) {
                        responses.add(printerInfo);
                    }
                }

                if (responses.size() == 0) {
                    return ResultEnum.SERVER_PARSING_DATA_FAIL.getValue();
                } else {
                    return ResultEnum.SERVER_PARSING_DATA_SUCCESS.getValue();
                }
            } else {
                // The stack trace is logged only when no reply arrived at all.
                logStackTrace(e, file);
                return ResultEnum.SERVER_RESPONSE_FAIL.getValue();
            }
        }
    }

    /**
     * search for available printers
     * @param localWifiIpv4             the device IPV4 address which send packet
     * @param remoteHostIpv4            the remote host ipv4 the packet is sent to
     * @param packet                    UDP packet
     * @param file                      the file to save the exception stack trace information
     * @return the search result
     */
    static public PrinterSearchResult searchPrinters(String localWifiIpv4, String remoteHostIpv4,
                                                     byte[] packet, File file) {
        PrinterSearchResult searchResult = new PrinterSearchResult();
        int result = sendDiscovery(remoteHostIpv4, packet, file);
        searchResult.setResult(result);

        // On success the list can still be empty if no reply parses.
        if (ResultEnum.SERVER_PARSING_DATA_SUCCESS.getValue() == result) {
            List<AvailablePrinter> availablePrinters = new ArrayList<>();

            for (String response : responses) {
                AvailablePrinter availablePrinter = new AvailablePrinter();
                // Link mode is 0 when the local address is on the 192.168.4.x network, and 1
                // otherwise.
                availablePrinter.setLinkMode(localWifiIpv4.startsWith("192.168.4.") ? (byte)0x00 : (byte)0x01);

                try {
                    // Fields must come in the order sap, sta, battery, status, then CRLF. Battery
                    // and status must fit a byte, from -128 to 127.
                    availablePrinter.setSapIp(response.substring(response.indexOf("sap ipv4=") +
                            "sap ipv4=".length(), response.indexOf(",sta ipv4")));
                    availablePrinter.setStaIp(response.substring(response.indexOf("sta ipv4=") +
                            "sta ipv4=".length(), response.indexOf(",battery")));
                    availablePrinter.setRemainBattery(Byte.parseByte(response.substring(
                            response.indexOf("battery=") + "battery=".length(), response.indexOf(",status"))));
                    availablePrinter.setPrinterStatus(Byte.parseByte(response.substring(
                            response.indexOf("status=") + "status=".length(), response.indexOf("\r\n"))));
                } catch (IndexOutOfBoundsException | NumberFormatException e) {
                    // skip responses whose fields are out of order or not numeric
                    continue;
                }

                availablePrinters.add(availablePrinter);
            }

            searchResult.setAvailablePrinters(availablePrinters);
            responses.clear();
            return searchResult;
        } else {
            // On failure no printer list is set, only the local address.
            searchResult.setLocalWifiIpv4(localWifiIpv4);
            return searchResult;
        }
    }

    static public void logStackTrace(Throwable e, File file) {
        // create a StringWriter to hold the stack trace
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        // print the stack trace to the PrintWriter
        e.printStackTrace(pw);

        // retrieve the stack trace as a String
        String trace = sw.toString();

        // close the PrintWriter and StringWriter
        pw.close();

        // write the stack trace to the file
        try {
            // Overwrites the file on each call. Write failures are only printed.
            // The file is closed even when the write fails.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                bufferedOutputStream.write(trace.getBytes());
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
