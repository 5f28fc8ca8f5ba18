/*
 * Stand-in for the app's backend (test/development stub, not the real dealer server).
 * Small HTTP/1.1 server on java.net.ServerSocket: one request per connection ("Connection: close").
 * It is not built on com.sun.net.httpserver because that server rewrites response header names
 * ("Last-Modified" goes out as "Last-modified"), while the app's GetAllDataTask looks for the exact
 * name "Last-Modified". All behaviour lives in Backend.
 *
 * Start: java -cp target/stub-server stub.server.StubServer [port]
 * System properties: stub.port (8080), stub.data (src/main/assets/data/all_data.json),
 * stub.documents (stubs/server/documents), stub.assets (src/main/assets).
 */
package stub.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    private final ServerSocket serverSocket;
    private final Backend backend;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "stub-server");
        thread.setDaemon(true);
        return thread;
    });

    private StubServer(ServerSocket serverSocket, Backend backend) {
        this.serverSocket = serverSocket;
        this.backend = backend;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8080);
        StubServer server = start(port);
        System.out.println("Stub server listening on http://localhost:" + server.getPort() + "/");
        // The server threads are daemons (so tests that start it in-process can end); keep main alive.
        Thread.currentThread().join();
    }

    /**
     * Starts with the files named by the system properties (or their defaults, relative to the
     * working directory). Port 0 picks a free port.
     */
    public static StubServer start(int port) throws IOException {
        return start(port,
                new File(System.getProperty("stub.data", "src/main/assets/data/all_data.json")),
                new File(System.getProperty("stub.documents", "stubs/server/documents")),
                new File(System.getProperty("stub.assets", "src/main/assets")));
    }

    public static StubServer start(int port, File dataFile, File documentsDir, File assetsDir) throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("localhost"), port));
        StubServer server = new StubServer(socket, new Backend(dataFile, documentsDir, assetsDir, socket.getLocalPort()));
        Thread acceptor = new Thread(server::acceptLoop, "stub-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        executor.shutdownNow();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                executor.execute(() -> serve(socket));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            Request request = readRequest(in, out);
            if (request == null) {
                return;
            }
            Response response;
            try {
                response = backend.handle(request);
            } catch (RuntimeException e) {
                e.printStackTrace();
                response = Response.json(500, Backend.message("Internal error: " + e));
            }
            System.out.println(request.method + " " + request.path + " -> " + response.status);
            writeResponse(out, request, response);
        } catch (IOException e) {
            System.out.println("Connection failed: " + e);
        }
    }

    private static Request readRequest(InputStream in, OutputStream out) throws IOException {
        String requestLine = readLine(in);
        if (requestLine == null || requestLine.isEmpty()) {
            return null;
        }
        String[] parts = requestLine.split(" ");
        if (parts.length < 2) {
            return null;
        }
        Request request = new Request();
        request.method = parts[0].toUpperCase();
        String target = parts[1];
        int question = target.indexOf('?');
        request.path = decode(question >= 0 ? target.substring(0, question) : target);
        request.query = question >= 0 ? target.substring(question + 1) : "";
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                // A header sent more than once keeps only its last value here, where HTTP lets
                // repeated fields be combined.
                request.headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        if ("100-continue".equalsIgnoreCase(request.header("Expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        if ("chunked".equalsIgnoreCase(request.header("Transfer-Encoding"))) {
            request.body = readChunked(in);
        } else if (request.header("Content-Length") != null) {
            request.body = in.readNBytes(Integer.parseInt(request.header("Content-Length")));
        }
        return request;
    }

    private static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        while (true) {
            String sizeLine = readLine(in);
            if (sizeLine == null) {
                break;
            }
            int semicolon = sizeLine.indexOf(';');
            int size = Integer.parseInt((semicolon >= 0 ? sizeLine.substring(0, semicolon) : sizeLine).trim(), 16);
            if (size == 0) {
                while ((sizeLine = readLine(in)) != null && !sizeLine.isEmpty()) {
                    // trailers are ignored
                }
                break;
            }
            body.write(in.readNBytes(size));
            readLine(in);
        }
        return body.toByteArray();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                break;
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static void writeResponse(OutputStream out, Request request, Response response) throws IOException {
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(response.status).append(' ').append(reason(response.status)).append("\r\n");
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        // HTTP forbids a body on 204 and 304, so these get neither Content-Length nor body; a HEAD
        // reply keeps Content-Length but sends no body bytes.
        boolean noBody = response.status == 204 || response.status == 304;
        if (!noBody) {
            head.append("Content-Length: ").append(response.body.length).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!noBody && !"HEAD".equals(request.method)) {
            out.write(response.body);
        }
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200:
                return "OK";
            case 201:
                return "Created";
            case 204:
                return "No Content";
            case 304:
                return "Not Modified";
            case 400:
                return "Bad Request";
            case 401:
                return "Unauthorized";
            case 404:
                return "Not Found";
            case 405:
                return "Method Not Allowed";
            case 409:
                return "Conflict";
            case 422:
                return "Unprocessable Entity";
            // A status not listed, such as 403, still goes out with its own number but with the
            // reason phrase Internal Server Error.
            default:
                return "Internal Server Error";
        }
    }

    static String decode(String s) {
        // URLDecoder alone would turn + into a space; escaping it first keeps a + in the path as a
        // literal plus, and the query string is not decoded at all.
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /**
     * One parsed HTTP request. Header lookup ignores case.
     */
    static class Request {
        String method;
        String path;
        String query;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] body = new byte[0];

        String header(String name) {
            return headers.get(name);
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /**
     * Response headers keep the exact case they are given.
     */
    static class Response {
        final int status;
        final Map<String, String> headers = new LinkedHashMap<>();
        final byte[] body;

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.body = body;
            if (contentType != null) {
                headers.put("Content-Type", contentType);
            }
        }

        static Response json(int status, Object value) {
            return new Response(status, "application/json; charset=utf-8",
                    Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        static Response html(int status, String html) {
            return new Response(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        static Response empty(int status) {
            return new Response(status, null, new byte[0]);
        }

        Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
