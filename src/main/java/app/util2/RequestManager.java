/*
 * Runs a loopback HTTP server on its own daemon thread and gives each connection a pooled worker.
 * The worker reads the request line and the Range header, then picks one of three paths. A cached
 * file is served from disk. A fresh request at offset 0, when no other worker is downloading that
 * url, streams from the network into a partial file and to the player at once. Any other request
 * is proxied with a Range header. Files are named through NetworkCache.nameGenerator and are
 * handed to its sizeLimiter.
 */
package app.util2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ads.util.AdLog;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import request.BaseRequest;

/**
 * The local video proxy. A player asks http://127.0.0.1:proxyPort/ + the url-encoded video url;
 * a cached video is served from its file, otherwise the remote video is served while it is
 * written to the cache under its name. A request from an offset into a video not yet cached is
 * passed through without caching.
 */
public class RequestManager {
    /**
     * Captures only the start of a range, so "bytes=500-999" yields offset 500 and the reply
     * always runs to the end of the file.
     */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    public final NetworkCache networkCache;
    /**
     * Stays 0 when the server socket could not be opened.
     */
    public int proxyPort;
    private ServerSocket serverSocket;
    private final ExecutorService clients = Executors.newCachedThreadPool();
    /**
     * Holds the urls being downloaded into the cache; it is shared by all worker threads, which is
     * why it is synchronized.
     */
    private final Set<String> downloading = Collections.synchronizedSet(new HashSet<>());

    public RequestManager(NetworkCache networkCache) {
        this.networkCache = networkCache;
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            proxyPort = serverSocket.getLocalPort();
            Thread thread = new Thread(this::acceptClients, "video-proxy");
            // Daemon, so the accept loop never keeps the process alive on its own.
            thread.setDaemon(true);
            thread.start();
        } catch (IOException e) {
            // With no socket, isRunning reports false and proxyPort stays 0.
            AdLog.error("video proxy not started: " + e);
        }
    }

    /**
     * True while the proxy takes requests.
     */
    public boolean isRunning() {
        return serverSocket != null && !serverSocket.isClosed();
    }

    private void acceptClients() {
        // A failed accept is logged and the loop tries again; the loop ends only once the socket
        // is closed.
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                // A cached pool gives each player connection its own thread, so a slow download
                // never blocks other requests.
                clients.execute(() -> serve(socket));
            } catch (IOException e) {
                AdLog.error("video proxy: " + e);
            }
        }
    }

    private void serve(Socket socket) {
        // Every connection carries exactly one request and is closed afterwards, which matches the
        // "Connection: close" that writeHead sends.
        try (Socket client = socket) {
            // ISO-8859-1 maps each header byte to one char, so header text reads back unchanged.
            BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] requestLine = reader.readLine().split(" ");
            long offset = 0;
            // Header lines run up to the first blank line; the request body is never read.
            for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
                Matcher range = RANGE.matcher(line);
                // The header name is matched without regard to case; for example, "Range:
                // bytes=1048576-" sets offset to 1048576.
                if (line.toLowerCase().startsWith("range:") && range.find()) {
                    offset = Long.parseLong(range.group(1));
                }
            }
            // The path is "/" followed by the url-encoded video url; dropping the slash and
            // decoding it restores the remote url.
            String url = URLDecoder.decode(requestLine[1].substring(1), "utf-8");
            File file = new File(networkCache.cacheDir, networkCache.nameGenerator.md5(url));
            OutputStream out = client.getOutputStream();
            if (file.exists()) {
                serveFile(file, offset, out);
            } else if (offset == 0 && downloading.add(url)) {
                try {
                    downloadAndServe(url, file, out);
                } finally {
                    // Removed even on failure, so a later request can retry caching.
                    downloading.remove(url);
                }
            } else {
                passThrough(url, offset, out);
            }
        } catch (Exception e) {
            AdLog.error("video proxy: " + e);
        }
    }

    private void serveFile(File file, long offset, OutputStream out) throws IOException {
        long length = file.length();
        // For a 1000-byte file and offset 400 this gives "bytes 400-999/1000" with Content-Length
        // 600; offset 0 gives a 200 reply with the full length.
        String head = offset > 0
                ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + offset + "-" + (length - 1) + "/" + length + "\r\n"
                : "HTTP/1.1 200 OK\r\n";
        writeHead(out, head, length - offset, "video/mp4");
        try (RandomAccessFile input = new RandomAccessFile(file, "r")) {
            input.seek(offset);
            byte[] buffer = new byte[8192];
            for (int n = input.read(buffer); n != -1; n = input.read(buffer)) {
                out.write(buffer, 0, n);
            }
        }
        out.flush();
        // Every time a file is served, it is also submitted to the size limiter's executor.
        networkCache.sizeLimiter.executor.submit(networkCache.sizeLimiter.new FileTask(file));
    }

    /**
     * Goes on writing the cache file when the player hangs up, so the next play finds it whole.
     */
    private void downloadAndServe(String url, File file, OutputStream out) throws IOException {
        try (Response response = BaseRequest.client.newCall(remoteRequest(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                // A remote error is forwarded with its status and an empty body, and nothing is
                // written to the cache.
                writeHead(out, "HTTP/1.1 " + response.code() + " " + response.message() + "\r\n", 0, null);
                return;
            }
            // An unknown remote length (-1) leaves Content-Length out.
            writeHead(out, "HTTP/1.1 200 OK\r\n", body.contentLength(), contentType(response));
            networkCache.cacheDir.mkdirs();
            // Writing to a ".download" name keeps file.exists() false in serve until the copy is
            // complete.
            File partial = new File(networkCache.cacheDir, file.getName() + ".download");
            long written = 0;
            boolean playerGone = false;
            try (InputStream input = body.byteStream(); OutputStream cache = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                for (int n = input.read(buffer); n != -1; n = input.read(buffer)) {
                    cache.write(buffer, 0, n);
                    written += n;
                    // After the first failed write to the player, nothing more is sent to it, but
                    // the download goes on.
                    if (!playerGone) {
                        try {
                            out.write(buffer, 0, n);
                        } catch (IOException e) {
                            playerGone = true;
                        }
                    }
                }
            } catch (IOException e) {
                // A failed network read discards the partial file and rethrows, and serve logs the
                // error.
                partial.delete();
                throw e;
            }
            // A known length must match exactly, so 4,990,000 bytes written of a 5,000,000-byte
            // body gets discarded. With an unknown length, any finished stream is kept. A failed
            // rename also discards the file.
            if ((body.contentLength() < 0 || written == body.contentLength()) && partial.renameTo(file)) {
                networkCache.sizeLimiter.executor.submit(networkCache.sizeLimiter.new FileTask(file));
            } else {
                partial.delete();
            }
        }
    }

    private void passThrough(String url, long offset, OutputStream out) throws IOException {
        // OkHttp's header() replaces any Range header the params provider added.
        Request request = remoteRequest(url).header("Range", "bytes=" + offset + "-").build();
        try (Response response = BaseRequest.client.newCall(request).execute()) {
            ResponseBody body = response.body();
            String head = "HTTP/1.1 " + response.code() + " " + response.message() + "\r\n";
            if (response.header("Content-Range") != null) {
                // The remote Content-Range is copied so that a 206 reply still tells the player
                // where the bytes begin.
                head += "Content-Range: " + response.header("Content-Range") + "\r\n";
            }
            writeHead(out, head, body == null ? 0 : body.contentLength(), contentType(response));
            if (body != null) {
                InputStream input = body.byteStream();
                byte[] buffer = new byte[8192];
                for (int n = input.read(buffer); n != -1; n = input.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            }
            out.flush();
        }
    }

    private Request.Builder remoteRequest(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        // addHeader appends, so every entry from paramsFor(url) is sent, even when names repeat.
        for (Map.Entry<String, String> header : networkCache.paramsProvider.paramsFor(url).entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return builder;
    }

    private static String contentType(Response response) {
        String type = response.header("Content-Type");
        // Falls back to video/mp4 when the remote sends no type.
        return type != null ? type : "video/mp4";
    }

    private static void writeHead(OutputStream out, String statusAndHeaders, long contentLength, String contentType) throws IOException {
        // Always advertises range support, which makes players send the Range header that serve
        // reads.
        StringBuilder head = new StringBuilder(statusAndHeaders).append("Accept-Ranges: bytes\r\n");
        // A negative length, meaning unknown, leaves the header out, and the body then ends when
        // the socket closes.
        if (contentLength >= 0) {
            head.append("Content-Length: ").append(contentLength).append("\r\n");
        }
        if (contentType != null) {
            head.append("Content-Type: ").append(contentType).append("\r\n");
        }
        // Flushing here gets the headers to the player before the first body bytes.
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }
}
