/*
 * One state map and job list are shared by a daemon accept thread, a thread per TCP connection and
 * a daemon UDP thread. handle, get, jobs and the discovery reply all lock on the instance, so each
 * frame is applied whole before another is handled. serve reads until complete finds END past any
 * raw data, then answers and drains until the client closes. start must run before stop, since
 * stop closes the sockets that start opens, and closing them ends both loops.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the handheld inkjet printer (a device that is not here), written from what the
 * app's PrinterDriver sends and what PrinterClient/PrinterDiscovery parse.
 * <ul>
 * <li>TCP host:9100: one PJL frame per connection (XQUERY, XSET or XJOB). Queries are answered from
 * its state, sets are kept, RESTORE_FACTORY returns the settings to the factory defaults,
 * PRINT_CANCEL makes it ready, an image job is saved to the job folder (job-N.txt with its header
 * values, job-N.bin with the raster bytes), and a firmware transfer (FW_VERSION, FW_SIZE, FW_DATA)
 * becomes its firmware version.</li>
 * <li>UDP 9200 on the wildcard address: answers an "SLP:" request with
 * "SLP:local sap ipv4=..,sta ipv4=host,battery=..,status=..".</li>
 * </ul>
 * Run by hand: {@code java standin.StandInPrinter [host, default 127.0.0.1] [job folder]}.
 * Tests: {@code new StandInPrinter(host, dir).start()}, then {@link #get}, {@link #jobs()},
 * {@link #stop()}.
 */
public class StandInPrinter {

    public static final String UEL = "\u001b%-12345X";
    private static final String END = "END\r\n" + UEL;

    /** One received image job: its header values and the file holding its raster bytes. */
    public static class Job {
        public final Map<String, String> values;
        public final File data;

        Job(Map<String, String> values, File data) {
            this.values = values;
            this.data = data;
        }
    }

    private final String host;
    private final File jobDir;
    private final Map<String, String> state = new LinkedHashMap<>();
    private final List<Job> jobs = new ArrayList<>();
    private ServerSocket tcp;
    private DatagramSocket udp;

    public StandInPrinter(String host, File jobDir) {
        this.host = host;
        this.jobDir = jobDir;
        state.putAll(factorySettings());
        state.put("DEVICE_STATUS", "1");
        state.put("BATTERY_REMAIN", "80");
        state.put("TOP_COVER_STATUS", "0");
        state.put("BOTTOM_COVER_STATUS", "0");
        state.put("PRODUCT_MODEL", "FX1");
        state.put("SERIAL_NUMBER", "SN000001");
        state.put("FW_VERSION", "1.0.0");
        state.put("INKBOX_TYPE", "0");
        state.put("INKBOX_STATUS", "0,CODE=0,PER=100,DOT=0");
        state.put("PRINTER_PRINTED_TIMES", "0");
        state.put("BATTERY_STATUS", "0");
        state.put("BATTERY_CHARGE_TIMES", "0");
        state.put("WIFI_STA_STATUS", "0");
        state.put("WIFI_STA_IPV4", host);
        state.put("WIFI_STA_MAC", "02:00:00:00:00:02");
        state.put("WIFI_SAP_IPV4", host);
        state.put("WIFI_SAP_MAC", "02:00:00:00:00:01");
    }

    /** The values a set can change, as they leave the factory. */
    private static Map<String, String> factorySettings() {
        Map<String, String> m = new LinkedHashMap<>();
        String[] kv = {"PRINT_DPI", "0", "PRINT_IMAGE", "0", "PRINT_REPEAT", "0", "PRINT_MODE", "0",
                "PRINT_DIR", "0", "PRINT_NOZZLE", "0", "PRINT_GRAY", "3", "PRINT_INTERVAL", "100",
                "PRINT_TIMES", "1", "PRINT_FIRST_KEY", "0", "TONE_ENABLE", "1", "TONE_POWER_SWITCH", "1",
                "TONE_PRINT", "1", "TONE_ERROR", "1", "TONE_BATTERY_LOW", "1", "TONE_NOZZLE_UNPROTECT", "1",
                "POWER_SAVE", "0", "SLEEP_TIME", "0", "SHUTDOWN_TIME", "0", "INKBOX_PULSE_WIDTH", "12",
                "INKBOX_VOLTAGE", "3", "WIFI_STA_SSID", "", "WIFI_STA_PWD", "", "WIFI_SAP_SSID", "FX1-0001",
                "WIFI_SAP_PWD", "12345678"};
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    public synchronized String get(String key) {
        return state.get(key);
    }

    public synchronized List<Job> jobs() {
        return new ArrayList<>(jobs);
    }

    public void start() throws IOException {
        jobDir.mkdirs();
        tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        tcp.bind(new InetSocketAddress(host, 9100));
        udp = new DatagramSocket(9200);
        Thread accept = new Thread(() -> {
            while (!tcp.isClosed()) {
                try {
                    Socket s = tcp.accept();
                    new Thread(() -> serve(s)).start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        Thread discovery = new Thread(this::answerDiscovery);
        accept.setDaemon(true);
        discovery.setDaemon(true);
        accept.start();
        discovery.start();
    }

    public void stop() {
        try {
            tcp.close();
        } catch (IOException e) {
            // already closed
        }
        udp.close();
    }

    private void answerDiscovery() {
        byte[] buf = new byte[512];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                if (!new String(buf, 0, p.getLength(), StandardCharsets.ISO_8859_1).startsWith("SLP:")) {
                    continue;
                }
                String reply;
                synchronized (this) {
                    reply = "SLP:local sap ipv4=" + state.get("WIFI_SAP_IPV4") + ",sta ipv4=" + host
                            + ",battery=" + state.get("BATTERY_REMAIN") + ",status=" + state.get("DEVICE_STATUS") + "\r\n";
                }
                byte[] r = reply.getBytes(StandardCharsets.ISO_8859_1);
                udp.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            socket.setSoTimeout(30000);
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream req = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while (!complete(req.toByteArray())) {
                if ((n = in.read(buf)) < 0) {
                    return;
                }
                req.write(buf, 0, n);
            }
            socket.getOutputStream().write(handle(req.toByteArray()).getBytes(StandardCharsets.ISO_8859_1));
            socket.getOutputStream().flush();
            // the reply ends here; the client then closes
            socket.shutdownOutput();
            while (in.read(buf) >= 0) {
                // drain
            }
        } catch (IOException e) {
            // client gone
        }
    }

    /** Where the raw bytes of a "*_DATA=" frame start, or -1. */
    private static int dataStart(String s) {
        int i = s.indexOf("_DATA=");
        return i < 0 ? -1 : i + "_DATA=".length();
    }

    private static int dataSize(String s) {
        int i = s.indexOf("_SIZE=") + "_SIZE=".length();
        return Integer.parseInt(s.substring(i, s.indexOf("\r\n", i)));
    }

    /** A frame ends with END and the UEL, after the raw data if it carries any. */
    private static boolean complete(byte[] b) {
        String s = new String(b, StandardCharsets.ISO_8859_1);
        int from = dataStart(s);
        if (from >= 0) {
            from += dataSize(s);
            if (b.length < from) {
                return false;
            }
        }
        return s.indexOf(END, Math.max(from, 0)) >= 0;
    }

    private synchronized String handle(byte[] b) throws IOException {
        String s = new String(b, StandardCharsets.ISO_8859_1);
        int data = dataStart(s);
        String head = data < 0 ? s : s.substring(0, data);
        Map<String, String> values = new LinkedHashMap<>();
        StringBuilder answer = new StringBuilder();
        for (String line : head.split("\r\n")) {
            int at = line.indexOf("@PJL ");
            if (at < 0) {
                continue;
            }
            line = line.substring(at + 5);
            if (line.endsWith("?")) {
                String key = line.substring(0, line.length() - 1);
                if (state.containsKey(key)) {
                    answer.append("@PJL ").append(key).append('=').append(state.get(key)).append("\r\n");
                }
            } else if (line.indexOf('=') > 0) {
                values.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
            }
        }
        if (head.contains("@PJL XQUERY START")) {
            return UEL + "@PJL XQUERY OK\r\n" + answer;
        }
        if (head.contains("@PJL XJOB START")) {
            saveJob(values, b, data);
            return UEL + "@PJL XJOB OK\r\n";
        }
        if (values.containsKey("RESTORE_FACTORY")) {
            state.putAll(factorySettings());
        }
        if (values.containsKey("PRINT_CANCEL")) {
            state.put("DEVICE_STATUS", "1");
        }
        if (values.containsKey("FW_DATA")) {
            state.put("FW_VERSION", values.get("FW_VERSION"));
        }
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (factorySettings().containsKey(e.getKey())) {
                state.put(e.getKey(), e.getValue());
            }
        }
        state.put("WIFI_STA_STATUS", state.get("WIFI_STA_SSID").isEmpty() ? "0" : "1");
        return UEL + "@PJL XSET OK\r\n";
    }

    private void saveJob(Map<String, String> values, byte[] b, int data) throws IOException {
        values.remove("IMAGE_DATA");
        int n = jobs.size() + 1;
        File raster = new File(jobDir, "job-" + n + ".bin");
        try (FileOutputStream out = new FileOutputStream(raster)) {
            out.write(b, data, Integer.parseInt(values.get("IMAGE_SIZE")));
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        try (FileOutputStream out = new FileOutputStream(new File(jobDir, "job-" + n + ".txt"))) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        }
        jobs.add(new Job(values, raster));
        state.put("PRINTER_PRINTED_TIMES", String.valueOf(Integer.parseInt(state.get("PRINTER_PRINTED_TIMES")) + 1));
    }

    public static void main(String[] args) throws IOException {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        File dir = new File(args.length > 1 ? args[1] : "standin-jobs");
        new StandInPrinter(host, dir).start();
        System.out.println("stand-in printer on " + InetAddress.getByName(host) + ":9100, UDP *:9200, jobs in "
                + dir.getAbsolutePath());
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
