/*
 * Stand-in for the app's HTTP backend, which cannot be had here. A small server on 127.0.0.1 that
 * the app reaches through the JVM proxy setting (http.proxyHost/http.proxyPort): every request
 * arrives with its absolute URL and is answered by path, whatever the host. State lives in memory
 * (Backend), seeded from stub/seed.json. A plain socket server, because the app sends raw spaces
 * in some request targets and a bare host with no path, which com.sun.net.httpserver cuts short.
 */
package stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {
    private final ServerSocket socket;
    public final Backend backend = new Backend();

    public StubServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "stub-server");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** Points this JVM's HTTP connections at the server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread thread = new Thread(() -> handle(client), "stub-request");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket client) {
        try (Socket s = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            if (line == null) return;
            // "GET <target> HTTP/1.1": the target may hold raw spaces, so it runs to the last space.
            String method = line.substring(0, line.indexOf(' '));
            String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
            Map<String, String> headers = new LinkedHashMap<>();
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            String host = headers.getOrDefault("host", "");
            if (target.startsWith("http://")) {
                String rest = target.substring(7);
                int slash = rest.indexOf('/');
                target = slash < 0 ? "/" : rest.substring(slash);
            }
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> params = parse(q < 0 ? "" : target.substring(q + 1));
            Backend.Reply reply = backend.answer(method, host.replaceAll(":\\d+$", ""), path, params,
                    sid(headers.get("cookie")));
            write(s.getOutputStream(), reply);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                // a raw value that is no valid encoding stays as it came
            }
            params.put(key, value);
        }
        return params;
    }

    /** The session id from a Cookie header such as "sid=abc; Path=/". */
    private static String sid(String cookie) {
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            String p = part.trim();
            if (p.startsWith("sid=")) return p.substring(4);
        }
        return null;
    }

    private static void write(OutputStream out, Backend.Reply reply) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 " + reply.status + " " + (reply.status == 200 ? "OK" : "Error") + "\r\n");
        head.append("Content-Type: ").append(reply.type).append("\r\n");
        head.append("Content-Length: ").append(reply.body.length).append("\r\n");
        if (reply.cookie != null) head.append("Set-Cookie: ").append(reply.cookie).append("\r\n");
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(reply.body);
        out.flush();
    }

    /** Starts the server on the given port (0: any free one) and prints the port. */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }
}
