/*
 * Serves fixed JSON replies to the code under test over HTTP on a free loopback port. One daemon
 * thread accepts connections one at a time, reads the request line, headers and body, picks the
 * reply by path and writes it with a Date header taken from now. Tests change now, holidays and
 * people while the server runs, and close() ends the accept loop. Each connection carries exactly
 * one request and is closed after the reply.
 */
package com.draletro.paper.policy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The policy's servers on 127.0.0.1, reached through the debug.eyewind.host setting: the clock
 * ("/", its Date header), the holiday calendar ("/holiday/yyyy/MM.json"), the auth token ("/token")
 * and the ID check ("/idcard/verify"). Plain sockets, as the JDK's server writes its own Date.
 */
final class PolicyServer implements AutoCloseable {
    /**
     * Epoch milliseconds sent as every reply's Date; volatile because the test thread writes it
     * and the accept thread reads it.
     */
    volatile long now;
    final Set<String> holidays = new HashSet<>();      // "yyyy-MM-dd"
    final Map<String, String> people = new HashMap<>(); // ID card number -> name
    private final ServerSocket socket;

    PolicyServer(long now) throws IOException {
        this.now = now;
        // Port 0 lets the system pick a free port, which is read back for the host setting.
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            // The loop ends once close() closes the socket: the blocked accept throws, the
            // exception is swallowed and isClosed() is then true. A request that fails to parse
            // only drops its own connection.
            while (!socket.isClosed()) {
                try (Socket s = socket.accept()) {
                    handle(s);
                } catch (Exception ignored) {
                }
            }
        });
        // A daemon thread does not keep the test JVM running if close() is never called.
        accept.setDaemon(true);
        accept.start();
        ShadowSystemProperties.override("debug.eyewind.host", "http://127.0.0.1:" + socket.getLocalPort());
    }

    private void handle(Socket s) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        // A request line such as GET /holiday/2024/05.json HTTP/1.1; element 1 is the target with
        // its query.
        String[] request = in.readLine().split(" ");
        Map<String, String> headers = new HashMap<>();
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            // Names are lower-cased so the lookups of content-length and authorization match
            // whatever case the client sends; the value is the text after the first colon,
            // trimmed.
            headers.put(line.substring(0, line.indexOf(':')).toLowerCase(), line.substring(line.indexOf(':') + 1).trim());
        }
        char[] body = new char[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
        // read may return fewer characters than asked, so it loops until the declared length is
        // in.
        for (int n = 0; n < body.length; ) n += in.read(body, n, body.length - n);
        String path = request[1].split("\\?")[0];
        Map<String, String> query = new HashMap<>();
        if (request[1].contains("?")) {
            for (String kv : request[1].substring(request[1].indexOf('?') + 1).split("&")) {
                // Each key=value pair is URL-decoded, so realName arrives as the plain name.
                query.put(kv.split("=")[0], URLDecoder.decode(kv.split("=")[1], "UTF-8"));
            }
        }
        int code = 200;
        JSONObject reply = new JSONObject();
        if (path.startsWith("/holiday/")) {
            // /holiday/2024/05.json gives 2024/05, then [2024, 05]; a stored day 2024-05-01 is
            // then replied as "05-01": "holiday".
            String[] ym = path.substring(9).replace(".json", "").split("/");
            for (String day : holidays) {
                if (day.startsWith(ym[0] + "-" + ym[1])) reply.put(day.substring(5), "holiday");
            }
        } else if (path.equals("/token")) {
            // The token echoes the posted app_secret, so /idcard/verify accepts only a client
            // whose secret was paper-album.
            String secret = new JSONObject(new String(body)).getString("app_secret");
            reply.put("data", new JSONObject().put("access_token", "token-" + secret));
        } else if (path.equals("/idcard/verify")) {
            if (!"Bearer token-paper-album".equals(headers.get("authorization"))) {
                code = 401;
            } else {
                // An unknown card number maps to null, so the match comes out false.
                boolean match = query.get("realName").equals(people.get(query.get("cardNo")));
                reply.put("data", new JSONObject().put("match", match));
            }
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        OutputStream out = s.getOutputStream();
        // Every status carries the reason X; Connection: close tells the client not to reuse the
        // socket, which this server closes after one reply.
        out.write(("HTTP/1.1 " + code + " X\r\nDate: "
                + DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(now).atZone(ZoneOffset.UTC))
                + "\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
