/*
 * Unlike a usual HTTP/1.1 server, it answers a single request per connection, each on a thread of
 * its own, and then closes the connection. It also rereads apps.txt on every request, so a change
 * to the table shows in the next reply.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for the app's servers (api.example, appstore.example, update.example), which can't
 * be had here. It serves the catalogue in stubs/server/catalogue: apps.txt (one app a line: pid,
 * name, package, version, download count, rating, icon file, APK file, description, tab
 * separated) and updates.txt (package, latest version code, APK file). It listens on loopback; the
 * JVM settings http.proxyHost and http.proxyPort send the app's requests here, so each request
 * line carries the full URL. The request lines are read by hand because the update check puts raw
 * JSON in its query, which com.sun.net.httpserver does not answer.
 */
public class ReplacementServer implements Runnable {
    /** Downloads go at a phone link's pace, so that their progress can be seen. */
    private static final int BYTES_PER_SECOND = 256 * 1024;

    private final File catalogue;
    private final ServerSocket socket;
    /** Per device id, the catalogue that device was last told of. */
    private final Map<String, String> told = new ConcurrentHashMap<>();

    public ReplacementServer(File catalogue) throws IOException {
        this.catalogue = catalogue;
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this, "replacement-server");
        t.setDaemon(true);
        t.start();
    }

    /** Starts a server on stubs/server/catalogue and points the JVM's http proxy at it. */
    public static ReplacementServer startAsProxy() throws IOException {
        ReplacementServer server = new ReplacementServer(new File("stubs/server/catalogue"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.socket.getLocalPort()));
        return server;
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                new Thread(() -> serve(client)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String requestLine = readLine(in);
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            in.skip(Long.parseLong(headers.getOrDefault("content-length", "0")));
            // The request line is METHOD URL VERSION; the URL itself may hold raw JSON.
            String url = requestLine.substring(requestLine.indexOf(' ') + 1, requestLine.lastIndexOf(' '));
            url = url.replaceFirst("^http://[^/]*", "");
            int q = url.indexOf('?');
            String path = q < 0 ? url : url.substring(0, q);
            Map<String, String> query = parseQuery(q < 0 ? "" : url.substring(q + 1));
            answer(c.getOutputStream(), path, query, headers.get("range"));
        } catch (Exception e) {
            // the client went away, e.g. after reading only the headers
        }
    }

    private void answer(OutputStream out, String path, Map<String, String> query, String range) throws IOException, InterruptedException {
        List<String[]> apps = readTable("apps.txt");
        switch (path) {
            case "/API/get/mcasechange.ashx": {
                String stamp = String.valueOf(apps.stream().map(a -> String.join("\t", a)).toList().hashCode());
                String last = told.put(query.getOrDefault("imei", ""), stamp);
                sendText(out, stamp.equals(last) ? "0" : "1");
                return;
            }
            case "/api/get/ModelCase.aspx": {
                int page = Integer.parseInt(query.getOrDefault("pi", "1"));
                int rows = Integer.parseInt(query.getOrDefault("pr", "20"));
                StringBuilder json = new StringBuilder("[");
                for (int i = (page - 1) * rows; i < Math.min(page * rows, apps.size()); i++) {
                    String[] a = apps.get(i);
                    if (json.length() > 1) {
                        json.append(',');
                    }
                    json.append(String.format("{\"Pid\":\"%s\",\"PName\":\"%s\",\"PackageName\":\"%s\",\"Version\":\"%s\","
                            + "\"Downcount\":\"%s\",\"Xingji\":%s,\"Img\":\"http://appstore.example/icons/%s\","
                            + "\"FileSize\":\"%.2f\",\"Description\":\"%s\"}", a[0], a[1], a[2], a[3], a[4], a[5], a[6],
                            file("apks", a[7]).length() / (1024.0 * 1024.0), a[8]));
                }
                sendText(out, json.append(']').toString());
                return;
            }
            case "/api/get/down.ashx":
                for (String[] a : apps) {
                    if (a[0].equals(query.get("pid"))) {
                        sendFile(out, file("apks", a[7]), range);
                        return;
                    }
                }
                break;
            case "/UpdateInterface.ashx": {
                String json = query.getOrDefault("json", "");
                String pkg = jsonValue(json, "packagename");
                for (String[] u : readTable("updates.txt")) {
                    if (u[0].equals(pkg)) {
                        boolean newer = Integer.parseInt(u[1]) > Integer.parseInt(jsonValue(json, "versioncode"));
                        sendText(out, "{\"cstate\":\"" + (newer ? 1 : 2)
                                + "\",\"url\":\"http://update.example/download.ashx?package=" + pkg + "\"}");
                        return;
                    }
                }
                sendText(out, "0");
                return;
            }
            case "/download.ashx":
                // "&do=getfilesize" asks only for the length, which the headers of the file give.
                for (String[] u : readTable("updates.txt")) {
                    if (u[0].equals(query.get("package"))) {
                        sendFile(out, file("apks", u[2]), range);
                        return;
                    }
                }
                break;
            default:
                if (path.startsWith("/icons/") && file("icons", path.substring(7)).isFile()) {
                    sendFile(out, file("icons", path.substring(7)), null);
                    return;
                }
        }
        out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
    }

    private File file(String folder, String name) {
        return new File(new File(catalogue, folder), new File(name).getName());
    }

    private List<String[]> readTable(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(catalogue, name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    private static void sendText(OutputStream out, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    /** Sends a file, or from the first byte a "Range: bytes=N-" header asks for. */
    private static void sendFile(OutputStream out, File f, String range) throws IOException, InterruptedException {
        // Of the Range forms HTTP allows, only the open-ended bytes=N- form is honoured; any other
        // value gets the whole file with 200, which HTTP permits.
        long start = range != null && range.matches("bytes=\\d+-") ? Long.parseLong(range.replaceAll("\\D", "")) : 0;
        long length = f.length();
        String status = start > 0 ? "206 Partial Content" : "200 OK";
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/octet-stream\r\nContent-Length: " + (length - start)
                + (start > 0 ? "\r\nContent-Range: bytes " + start + "-" + (length - 1) + "/" + length : "")
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        try (RandomAccessFile file = new RandomAccessFile(f, "r")) {
            file.seek(start);
            byte[] buf = new byte[BYTES_PER_SECOND / 10];
            int n;
            while ((n = file.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
                Thread.sleep(100);
            }
        }
    }

    private static String jsonValue(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(key, value.startsWith("{") ? value : URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b == -1) {
                throw new IOException("connection closed");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }
}
