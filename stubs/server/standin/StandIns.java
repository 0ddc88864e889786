// Stand-in for the three servers the app talks to, run on this machine and listening on 127.0.0.1 only:
//   TCP  2129                           the tracking server: one pipe-separated command per connection (read to EOF,
//                                       reply in UTF-8, close); replies computed by Tracking over Data
//   HTTP 81 /WebService.asmx            the configurator's SOAP 1.1 web service (SubmitConfigurationCommand), which
//                                       applies the command to the device's configurator values
//   HTTP 81 /jsp/android_activation.jsp the activation (licence) server: it ALWAYS refuses, {"RESULT":"INVALID"}
// The data comes from stubs/server/standin/data.json; writes change it in memory only.
// Tests: StandIns.start() (once per JVM; later calls do nothing), StandIns.reset() between tests. The activation URL
// names another host, so tests set http.proxyHost=127.0.0.1 and http.proxyPort=81. Test-only: requests(command) lists
// the requests of a command received since the reset; setUser changes a field of a user's row.
// Standalone: mvn -q test-compile exec:java -Dexec.mainClass=standin.StandIns -Dexec.classpathScope=test
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandIns {

    /** 127.0.0.1; another loopback address (-Dstandin.host=127.0.0.N) lets test JVMs run side by side. */
    public static final String HOST = System.getProperty("standin.host", "127.0.0.1");
    public static final int TRACKING_PORT = 2129;
    public static final int HTTP_PORT = 81;
    /** Reloads the data file; sent over the socket so that it reaches whichever copy of this class serves. */
    private static final String RESET = "STANDINRESET|";
    private static final String REQUESTS = "STANDINREQUESTS|", USER = "STANDINUSER|";
    private static final int TIMEOUT = 30000;

    private static final Object LOCK = new Object();
    private static boolean started;
    /** Set in the copy of this class that serves (each Robolectric sandbox loads its own copy). */
    private static Tracking tracking;
    private static ExecutorService pool;
    private static final List<String> received = new ArrayList<>();

    private StandIns() {
    }

    /** Starts both servers on daemon threads, once per JVM: when the port is taken, they run already. */
    public static synchronized void start() {
        if (started) return;
        ServerSocket server;
        try {
            server = new ServerSocket();
            server.bind(new InetSocketAddress(HOST, TRACKING_PORT));
        } catch (BindException e) {
            started = true;
            return;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            tracking = new Tracking(new Data());
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin");
                t.setDaemon(true);
                return t;
            });
            startHttp();
        } catch (Exception e) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
            throw new IllegalStateException("stand-in servers did not start", e);
        }
        Thread accept = new Thread(() -> accept(server), "standin-tracking");
        accept.setDaemon(true);
        accept.start();
        started = true;
    }

    /** Back to the data file's data. */
    public static void reset() {
        start();
        String reply = send(RESET);
        if (!"1".equals(reply)) throw new IllegalStateException("stand-in reset failed: " + reply);
    }

    /** Test-only: the requests of this command (e.g. "Login") received since the reset, oldest first. */
    public static List<String> requests(String command) {
        String reply = send(REQUESTS + command + "|");
        return reply == null || reply.isEmpty() ? new ArrayList<String>() : Arrays.asList(reply.split("\n"));
    }

    /** Test-only: sets one field of a user's row, e.g. setUser("demo", "status", "expired"). */
    public static void setUser(String name, String key, String value) {
        String reply = send(USER + name + "|" + key + "|" + value + "|");
        if (!"1".equals(reply)) throw new IllegalStateException("stand-in: no user " + name);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println(tracking == null
                ? "Stand-in ports are taken: the stand-ins run already."
                : "Stand-ins on " + HOST + ": tracking server port " + TRACKING_PORT + ", HTTP port " + HTTP_PORT
                + " (/WebService.asmx, /jsp/android_activation.jsp). Ctrl-C stops them.");
        Thread.sleep(Long.MAX_VALUE);
    }

    // ---- tracking server ----

    private static void accept(ServerSocket server) {
        while (true) {
            try {
                final Socket socket = server.accept();
                pool.execute(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket socket) {
        try {
            socket.setSoTimeout(TIMEOUT);
            String request = new String(readAll(socket.getInputStream()), StandardCharsets.UTF_8);
            String reply;
            synchronized (LOCK) {
                if (request.equals(RESET)) {
                    tracking = new Tracking(new Data());
                    received.clear();
                    reply = "1";
                } else if (request.startsWith(REQUESTS)) {
                    List<String> found = new ArrayList<>();
                    for (String r : received) if (r.startsWith(request.substring(REQUESTS.length()))) found.add(r);
                    reply = String.join("\n", found);
                } else if (request.startsWith(USER)) {
                    reply = tracking.setUser(request.split("\\|", -1));
                } else {
                    received.add(request);
                    reply = tracking.answer(request);
                }
            }
            OutputStream out = socket.getOutputStream();
            out.write(reply.getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (Exception e) {
            System.err.println("stand-in: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** One command to the running tracking server, framed as the app's client does; null on failure. */
    static String send(String command) {
        try (Socket socket = new Socket(HOST, TRACKING_PORT)) {
            socket.setSoTimeout(TIMEOUT);
            socket.getOutputStream().write(command.getBytes(StandardCharsets.UTF_8));
            socket.shutdownOutput();
            return new String(readAll(socket.getInputStream()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- HTTP: SOAP web service and activation server ----

    private static void startHttp() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 0);
        http.createContext("/WebService.asmx", StandIns::soap);
        // A request through the proxy names the activation host; the server matches on the path alone.
        http.createContext("/jsp/android_activation.jsp",
                e -> reply(e, 200, "application/json", "{\"RESULT\":\"INVALID\"}"));
        http.createContext("/", e -> reply(e, 404, "text/plain", "Not found"));
        http.setExecutor(pool);
        // Started from a daemon thread, so that the server's own dispatcher thread is a daemon too.
        Thread starter = new Thread(http::start, "standin-http");
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    private static void soap(HttpExchange e) throws IOException {
        String body = new String(readAll(e.getRequestBody()), StandardCharsets.UTF_8);
        if (!body.contains("SubmitConfigurationCommand")) {
            reply(e, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode>"
                    + "<faultstring>Unknown method</faultstring></soap:Fault>"));
            return;
        }
        String result;
        synchronized (LOCK) {
            try {
                result = tracking.configure(element(body, "imeino"), element(body, "commandparameter"));
            } catch (Exception x) {
                result = "Error: " + x.getMessage();
            }
        }
        reply(e, 200, "text/xml; charset=utf-8", envelope(
                "<SubmitConfigurationCommandResponse xmlns=\"http://tempuri.org/\"><SubmitConfigurationCommandResult>"
                        + escape(result) + "</SubmitConfigurationCommandResult></SubmitConfigurationCommandResponse>"));
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
                + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    /** The text of the first element of this name (any prefix or attributes), or "". */
    private static String element(String xml, String name) {
        Matcher m = Pattern.compile("<(?:[\\w.-]+:)?" + name + "(?:\\s[^>]*)?>(.*?)</(?:[\\w.-]+:)?" + name + ">",
                Pattern.DOTALL).matcher(xml);
        if (!m.find()) return "";
        return m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void reply(HttpExchange e, int code, String type, String text) throws IOException {
        readAll(e.getRequestBody());
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        e.getResponseHeaders().set("Content-Type", type);
        e.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(bytes);
        }
    }
}
