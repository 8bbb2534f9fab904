/* Stand-in for the web servers that files are downloaded from: serves a folder on loopback, with byte ranges. */
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class FileServer {
    private final HttpServer server;

    /** bytesPerSecond above 0 slows each response down to it. */
    public FileServer(final File folder, final int bytesPerSecond) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            long start = 0;
            long end = file.length() - 1;
            int code = 200;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                // Only "bytes=start-end" and "bytes=start-" are read here; HTTP servers also
                // answer a suffix range such as bytes=-500 with the last 500 bytes, and may serve
                // several ranges in one reply.
                String[] bounds = range.substring(6).split("-", 2);
                start = Long.parseLong(bounds[0]);
                if (!bounds[1].isEmpty()) {
                    end = Math.min(end, Long.parseLong(bounds[1]));
                }
                code = 206;
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + file.length());
            }
            if (start > end) {
                exchange.sendResponseHeaders(code == 206 ? 416 : 200, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            exchange.sendResponseHeaders(code, end - start + 1);
            try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
                in.seek(start);
                byte[] buffer = new byte[8192];
                for (long left = end - start + 1; left > 0; ) {
                    int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                    out.write(buffer, 0, n);
                    left -= n;
                    // A real server has no such throttle; for example, 8192 bytes at 4096 bytes a
                    // second sleeps 2000 ms after each full buffer.
                    if (bytesPerSecond > 0) {
                        Thread.sleep(n * 1000L / bytesPerSecond);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
    }

    /** The address of the folder, ending in "/". */
    public String getUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves the folder named by the first argument (at the second's bytes a second) until killed. */
    public static void main(String[] args) throws IOException {
        System.out.println(new FileServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0).getUrl());
    }
}
