package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * STAND-IN for the printer maker's firmware server (outside, not here): a small HTTP server on a
 * loopback address that serves the files of one folder by name, GET /NAME. The folder holds the info
 * file (INFO, LF line ends, the format firmware.update.InfoCallback parses) and the firmware file it
 * names; {@link #publish} writes both for a firmware image.
 * Run by hand: {@code java standin.StandInFirmwareServer FOLDER [port, default 8099] [host, default
 * 127.0.0.1]}; it prints the info file's URL, to give the app as -Dfw.info.url=URL.
 * Tests: {@code new StandInFirmwareServer(host, 0, dir).start()}, {@link #infoUrl()}, {@link #stop()}.
 */
public class StandInFirmwareServer {

    public static final String INFO = "info.txt";

    private final HttpServer server;

    public StandInFirmwareServer(String host, int port, File dir) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            File f = new File(dir, name);
            if (name.contains("/") || !f.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Files.readAllBytes(f.toPath());
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".txt") ? "text/plain" : "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** Writes MODEL_VERSION.bin and the info file naming it, with its size and MD5. */
    public static void publish(File dir, String model, String version, byte[] firmware) throws IOException {
        String file = model + "_" + version + ".bin";
        Files.write(new File(dir, file).toPath(), firmware);
        String info = "[begin]\n"
                + "product model=" + model + "\n"
                + "firmware version=" + version + "\n"
                + "firmware size=" + firmware.length + "\n"
                + "firmware file=/" + file + "\n"
                + "firmware md5sum=" + md5(firmware) + "\n"
                + "build time=" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + "\n"
                + "[end]\n";
        Files.write(new File(dir, INFO).toPath(), info.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String infoUrl() {
        InetSocketAddress a = server.getAddress();
        return "http://" + a.getHostString() + ":" + a.getPort() + "/" + INFO;
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        File dir = new File(args[0]);
        StandInFirmwareServer s = new StandInFirmwareServer(args.length > 2 ? args[2] : "127.0.0.1",
                args.length > 1 ? Integer.parseInt(args[1]) : 8099, dir);
        s.start();
        System.out.println("firmware server for " + dir.getAbsolutePath() + ", info file at " + s.infoUrl());
    }
}
