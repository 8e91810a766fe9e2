// Stand-in for the app's own backend (device info, stay time, use time, purchase upload, order
// query), which is not reachable from tests or runs. Test/dev only: a small HTTP server on
// 127.0.0.1 at a free port that keeps every form post it is sent and answers in the form the
// callers parse (UploadResult, GoogleOderInfo). The order query always answers "not paid".
// Point the app at it through its one setting: app.util.HttpPoster.baseUrl = server.getBaseUrl()
// (or the system property "backend.url").
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class BackendStandIn {

    /**
     * One post as it arrived: its path (e.g. "/api/index/remain") and its form fields.
     */
    public static final class Post {
        public final String path;
        public final Map<String, String> fields;

        Post(String path, Map<String, String> fields) {
            this.path = path;
            this.fields = fields;
        }

        @Override
        public String toString() {
            return path + " " + fields;
        }
    }

    /**
     * The order query's path (OrderQueryHelper); every other path is an upload.
     */
    public static final String ORDER_QUERY_PATH = "/api/index/demand";

    private final ServerSocket server;
    private final List<Post> posts = new ArrayList<>();
    private int failNext;

    private BackendStandIn(ServerSocket server) {
        this.server = server;
    }

    /**
     * Starts on 127.0.0.1 at a free port; one daemon thread answers the posts one by one.
     */
    public static BackendStandIn start() throws IOException {
        final BackendStandIn standIn = new BackendStandIn(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                standIn.serve();
            }
        }, "backend-stand-in");
        thread.setDaemon(true);
        thread.start();
        return standIn;
    }

    /**
     * Dev entry: runs the stand-in until stopped and prints the base URL to give the app as
     * -Dbackend.url=...
     */
    public static void main(String[] args) throws Exception {
        System.out.println(start().getBaseUrl());
        Thread.currentThread().join();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * The next count posts break off in the middle of the answer (the caller's read throws) and
     * are not kept.
     */
    public synchronized void failNext(int count) {
        failNext = count;
    }

    /**
     * The posts kept so far, in order of arrival.
     */
    public synchronized List<Post> getPosts() {
        return new ArrayList<>(posts);
    }

    public List<Post> getPosts(String path) {
        List<Post> found = new ArrayList<>();
        for (Post post : getPosts()) {
            if (post.path.equals(path)) {
                found.add(post);
            }
        }
        return found;
    }

    /**
     * Waits up to timeoutMs until at least count posts to path arrived; returns them.
     */
    public List<Post> awaitPosts(String path, int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        List<Post> found = getPosts(path);
        while (found.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            found = getPosts(path);
        }
        return found;
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                handle(socket);
            } catch (IOException ignored) {
                // closed, or the caller went away
            }
        }
    }

    private void handle(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String requestLine = readLine(in);
        int length = 0;
        for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
            if (header.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        byte[] body = new byte[length];
        for (int read = 0; read < length; ) {
            int n = in.read(body, read, length - read);
            if (n < 0) break;
            read += n;
        }
        String[] parts = requestLine.split(" ");
        String path = parts.length > 1 ? parts[1].split("\\?")[0] : "/";
        boolean fail;
        synchronized (this) {
            fail = failNext > 0;
            if (fail) {
                failNext--;
            } else {
                posts.add(new Post(path, parseForm(new String(body, StandardCharsets.UTF_8))));
            }
        }
        OutputStream out = socket.getOutputStream();
        if (fail) {
            // A broken chunked answer: the caller's read throws an IOException.
            out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\nConnection: close\r\n\r\nzz\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            return;
        }
        String answer;
        if (ORDER_QUERY_PATH.equals(path)) {
            // Never paid: paymentState "0", not renewing.
            answer = "{\"code\":1,\"msg\":\"ok\",\"data\":{\"subscriptionId\":\"\",\"paymentState\":\"0\",\"autoRenewing\":\"false\"}}";
        } else {
            answer = "{\"code\":1,\"msg\":\"ok\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') line.write(c);
        }
        return line.toString("UTF-8");
    }

    /**
     * The app sends URL-encoded key=value pairs joined by "&"; they are decoded as a form server
     * does.
     */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (body.isEmpty()) {
            return fields;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                fields.put(URLDecoder.decode(pair, StandardCharsets.UTF_8), "");
            } else {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
