/* Stand-in for the video sites the app reads (YouTube pages, player script and Data API, Vimeo player config,
   Dailymotion metadata and manifests, their thumbnail hosts): answers on loopback, computed from
   folders of media files. */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Each folder under a root is a video: its name is the id, title.txt (if any) its title, its .mp4,
 * .3gp and .webm files the streams (size and duration read from the files), its first image the
 * thumbnail. A file ID.list under a root is a playlist of video ids, one a line. A file "signed" in a
 * video's folder makes its YouTube links need a signature, which the watch page gives scrambled and
 * the player script unscrambles; a link without it is refused.
 * The hosts are pointed at the server through the JVM's hosts file (-Djdk.net.hosts.file) and
 * https is served with the key in the trust store (-Djavax.net.ssl.trustStore).
 */
public class VideoSiteServer {
    static final String HOSTS = "www.youtube.com youtube.com i3.ytimg.com s.ytimg.com player.vimeo.com www.dailymotion.com www.googleapis.com";
    static final String ROOTS = "standin.sites.roots";
    static final List<String> ITAGS = Arrays.asList("17 3gp 144", "36 3gp 240", "18 mp4 360", "22 mp4 720", "43 webm 360",
            "160 dash 144", "133 dash 240", "134 dash 360", "135 dash 480", "136 dash 720", "137 dash 1080");
    static final String PLAYER_PATH = "/yts/jsbin/player-standin/base.js";
    // The player script at PLAYER_PATH: its signature function reverses, swaps the first and fourth and drops two (it undoes Video.scramble).
    static final String PLAYER = "var $x={rv:function(a){a.reverse()},sl:function(a,b){a.splice(0,b)},sw:function(a,b){var c=a[0];a[0]=a[b%a.length];a[b%a.length]=c}};"
            + "var $f=function(a){a=a.split(\"\");$x.rv(a,1);$x.sw(a,3);$x.sl(a,2);return a.join(\"\")};c.set(\"signature\",$f(d.s));";

    /** Serves the videos under root; one server per JVM serves every root given to it. */
    @SuppressWarnings("unchecked")
    public static synchronized void start(File root) throws Exception {
        List<File> roots = (List<File>) System.getProperties().computeIfAbsent(ROOTS, k -> new CopyOnWriteArrayList<File>());
        if (!roots.contains(root)) {
            roots.add(root);
        }
        if (System.getProperty("standin.sites") != null) {
            return;
        }
        ThreadLocalRandom random = ThreadLocalRandom.current();
        InetAddress address = InetAddress.getByAddress(new byte[]{127, (byte) random.nextInt(1, 255), (byte) random.nextInt(1, 255), (byte) random.nextInt(2, 255)});
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        KeyStore keys = KeyStore.getInstance("JKS");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        // The JDK's own TLS (HttpsServer hangs on Conscrypt's engine, which Robolectric puts first). It
        // reads its curves from the first provider once, which must then not be Conscrypt.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        Provider conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
        ssl.createSSLEngine();
        if (conscrypt != null) {
            Security.insertProviderAt(conscrypt, 1);
        }
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", VideoSiteServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r);
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        Path hosts = Paths.get(System.getProperty("jdk.net.hosts.file"));
        List<String> lines = Files.readAllLines(hosts).stream().filter(l -> !l.endsWith(HOSTS)).collect(Collectors.toList());
        lines.add(address.getHostAddress() + " " + HOSTS);
        Files.write(hosts, lines);
        System.setProperty("standin.sites", address.getHostAddress());
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String base = (ex instanceof HttpsExchange ? "https://" : "http://") + ex.getRequestHeaders().getFirst("Host");
            String[] path = ex.getRequestURI().getPath().split("/");
            Map<String, String> query = new HashMap<>();
            for (String pair : String.valueOf(ex.getRequestURI().getRawQuery()).split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            String route = path.length > 1 ? path[1] : "";
            if (ex.getRequestURI().getPath().equals(PLAYER_PATH)) {
                send(ex, 200, "text/javascript", PLAYER);
                return;
            }
            // No API key or quota is checked on these Data API paths, while the Data API refuses
            // requests that carry no key.
            if (route.equals("youtube") && path[3].equals("playlistItems")) {
                playlist(ex, query);
                return;
            }
            Video video = Video.find(route.equals("watch") ? query.get("v") : route.equals("youtube") ? query.get("id")
                    : route.equals("player") ? path[4] : route.equals("manifest") ? path[2].replace(".m3u8", "") : path.length > 2 ? path[2] : null);
            if (video == null) {
                send(ex, 404, "text/plain", "no such video");
            } else if (route.equals("video")) {
                send(ex, 200, "application/json", video.vimeo(base));
            } else if (route.equals("player")) {
                send(ex, 200, "application/json", video.dailymotion(base));
            } else if (route.equals("watch")) {
                send(ex, 200, "text/html", video.watchPage(base));
            } else if (route.equals("youtube")) {
                send(ex, 200, "application/json", video.details());
            } else if (route.equals("manifest")) {
                send(ex, 200, "application/x-mpegURL", video.manifest(base));
            } else if (route.equals("hls")) {
                Stream s = video.file(path[3].replace(".m3u8", ""));
                // The media playlist is one segment that is the whole file, lasting the video's
                // full length, where the sites split a stream into many short segments.
                send(ex, 200, "application/x-mpegURL", "#EXTM3U\n#EXT-X-TARGETDURATION:" + (s.duration + 1) + "\n#EXTINF:" + s.duration + ",\n"
                        + base + "/media/" + video.id + "/" + s.file.getName() + "\n#EXT-X-ENDLIST\n");
            } else if (route.equals("media") && video.signed && !video.signature(query.get("itag")).equals(query.get("signature"))) {
                send(ex, 403, "text/plain", "no signature");
            } else if (route.equals("media")) {
                sendFile(ex, video.file(path[3]).file);
            } else if ((route.equals("vi") || route.equals("thumb")) && video.thumbnail != null) {
                // Any file name under /vi/ID/ or /thumb/ID gives the folder's one image, while the
                // thumbnail host serves a different size for each name, such as hqdefault.jpg.
                sendFile(ex, video.thumbnail);
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    // Pages of maxResults items; the next page token is the index it starts at.
    static void playlist(HttpExchange ex, Map<String, String> query) throws IOException {
        List<String> ids = null;
        for (File root : roots()) {
            File list = new File(root, query.get("playlistId") + ".list");
            if (list.isFile()) {
                ids = Files.readAllLines(list.toPath()).stream().map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
            }
        }
        if (ids == null) {
            send(ex, 404, "application/json", "{\"error\":{\"code\":404}}");
            return;
        }
        int from = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
        // Page tokens here are plain start indexes, so 12 ids with maxResults 5 give the tokens
        // "5" and "10" and no token on the last page; the Data API gives opaque tokens and caps
        // maxResults at 50, which is not done here.
        int to = Math.min(ids.size(), from + Integer.parseInt(query.getOrDefault("maxResults", "5")));
        StringBuilder items = new StringBuilder();
        for (String id : ids.subList(from, to)) {
            Video video = Video.find(id);
            items.append(items.length() > 0 ? "," : "").append("{\"snippet\":{\"title\":").append(quote(video == null ? id : video.title))
                    .append(",\"resourceId\":{\"kind\":\"youtube#video\",\"videoId\":").append(quote(id)).append("}}}");
        }
        send(ex, 200, "application/json", "{" + (to < ids.size() ? "\"nextPageToken\":\"" + to + "\"," : "")
                + "\"pageInfo\":{\"totalResults\":" + ids.size() + "},\"items\":[" + items + "]}");
    }

    @SuppressWarnings("unchecked")
    static List<File> roots() {
        return (List<File>) System.getProperties().get(ROOTS);
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, ex.getRequestMethod().equals("HEAD") ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(ex.getRequestMethod().equals("HEAD") ? new byte[0] : bytes);
        }
    }

    // The file, or the part that a "bytes=from-to" Range asks for.
    static void sendFile(HttpExchange ex, File file) throws IOException {
        long length = file.length(), from = 0, to = length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] fromTo = range.substring(6).split("-", -1);
            from = Long.parseLong(fromTo[0]);
            to = fromTo[1].isEmpty() ? to : Math.min(to, Long.parseLong(fromTo[1]));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        String name = file.getName();
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".3gp") ? "video/3gpp"
                : name.endsWith(".webm") ? "video/webm" : name.endsWith(".png") ? "image/png" : "image/jpeg");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(range != null ? 206 : 200, head ? -1 : to - from + 1);
        try (OutputStream out = ex.getResponseBody(); RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] buffer = new byte[65536];
            in.seek(from);
            for (long left = head ? 0 : to - from + 1; left > 0; ) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                left -= n;
            }
        }
    }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return b.append('"').toString();
    }

    static String encode(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** A media file with the size and length read from its boxes. */
    static class Stream {
        final File file;
        final String format;
        int width, height, duration;

        Stream(File file) throws IOException {
            this.file = file;
            this.format = file.getName().substring(file.getName().lastIndexOf('.') + 1);
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                readBoxes(in, 0, in.length());
            }
        }

        // Walks moov and trak for mvhd (duration) and the first tkhd with a picture (size).
        void readBoxes(RandomAccessFile in, long pos, long end) throws IOException {
            while (pos + 8 <= end) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                byte[] type = new byte[4];
                in.readFully(type);
                size = size == 0 ? end - pos : size == 1 ? in.readLong() : size;
                String box = new String(type, StandardCharsets.US_ASCII);
                if (size < 8) {
                    return;
                } else if (box.equals("moov") || box.equals("trak")) {
                    readBoxes(in, pos + 8, pos + size);
                } else if (box.equals("mvhd")) {
                    int version = in.read();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long scale = in.readInt();
                    long length = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    duration = (int) (length / Math.max(1, scale));
                } else if (box.equals("tkhd") && height == 0) {
                    in.seek(pos + size - 8);
                    width = in.readInt() >> 16;
                    height = in.readInt() >> 16;
                }
                pos += size;
            }
        }

        // The itag the site gives the stream as a muxed or as a DASH one; 0 for none.
        int itag(boolean dash) {
            String key = " " + (!dash ? format : format.equals("mp4") ? "dash" : "-") + " " + height;
            return ITAGS.stream().filter(t -> t.endsWith(key)).mapToInt(t -> Integer.parseInt(t.split(" ")[0])).findFirst().orElse(0);
        }
    }

    static class Video {
        final String id, title;
        final boolean signed;
        final List<Stream> streams = new ArrayList<>();
        File thumbnail;
        long modified;

        static Video find(String id) throws IOException {
            if (id == null || id.isEmpty() || id.contains("..")) {
                return null;
            }
            for (File root : roots()) {
                File dir = new File(root, id);
                if (dir.isDirectory()) {
                    return new Video(dir);
                }
            }
            return null;
        }

        Video(File dir) throws IOException {
            id = dir.getName();
            File titleFile = new File(dir, "title.txt");
            title = titleFile.isFile() ? new String(Files.readAllBytes(titleFile.toPath()), StandardCharsets.UTF_8).trim() : id;
            signed = new File(dir, "signed").isFile();
            File[] files = dir.listFiles();
            Arrays.sort(files);
            for (File f : files) {
                String name = f.getName();
                if (name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".webm")) {
                    streams.add(new Stream(f));
                    modified = Math.max(modified, f.lastModified());
                } else if (thumbnail == null && (name.endsWith(".jpg") || name.endsWith(".png"))) {
                    thumbnail = f;
                }
            }
        }

        Stream file(String name) {
            return streams.stream().filter(s -> s.file.getName().equals(name)).findFirst().orElseThrow();
        }

        String vimeo(String base) {
            StringBuilder progressive = new StringBuilder();
            for (Stream s : streams) {
                if (s.format.equals("mp4")) {
                    progressive.append(progressive.length() > 0 ? "," : "").append("{\"url\":").append(quote(base + "/media/" + id + "/" + s.file.getName()))
                            .append(",\"quality\":\"").append(s.height).append("p\",\"width\":").append(s.width).append(",\"height\":").append(s.height).append("}");
                }
            }
            return "{\"request\":{\"files\":{\"progressive\":[" + progressive + "]}},\"video\":{\"id\":" + quote(id) + ",\"title\":" + quote(title)
                    + ",\"duration\":" + duration() + ",\"thumbs\":{\"base\":" + quote(base + "/thumb/" + id) + "}}}";
        }

        // Each quality as [manifest, mp4]; quality 360 goes by the site's name "380". All are in "auto".
        String dailymotion(String base) {
            StringBuilder qualities = new StringBuilder("\"auto\":[{\"type\":\"application/x-mpegURL\",\"url\":" + quote(base + "/manifest/" + id + ".m3u8") + "}]");
            for (Stream s : streams) {
                if (s.format.equals("mp4")) {
                    qualities.append(",\"").append(s.height == 360 ? 380 : s.height).append("\":[{\"type\":\"application/x-mpegURL\",\"url\":")
                            .append(quote(base + "/hls/" + id + "/" + s.file.getName() + ".m3u8")).append("},{\"type\":\"video/mp4\",\"url\":")
                            .append(quote(base + "/media/" + id + "/" + s.file.getName())).append("}]");
                }
            }
            String poster = quote(base + "/thumb/" + id);
            return "{\"id\":" + quote(id) + ",\"title\":" + quote(title) + ",\"duration\":" + duration() + ",\"poster_url\":" + poster
                    + ",\"posters\":{\"240\":" + poster + "},\"qualities\":{" + qualities + "}}";
        }

        // Every rendition twice, as the site lists it for its two edges.
        String manifest(String base) {
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n");
            for (Stream s : streams) {
                for (int edge = 0; edge < 2; edge++) {
                    m3u8.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(s.file.length() * 8 / Math.max(1, s.duration)).append(",RESOLUTION=")
                            .append(s.width).append("x").append(s.height).append(",NAME=\"").append(s.height).append("\",PROGRESSIVE-URI=\"")
                            .append(base).append("/media/").append(id).append("/").append(s.file.getName()).append("#cell=").append(edge)
                            .append("\"\n").append(base).append("/hls/").append(id).append("/").append(s.file.getName()).append(".m3u8\n");
                }
            }
            return m3u8.toString();
        }

        String watchPage(String base) throws IOException {
            List<String> muxed = new ArrayList<>(), dash = new ArrayList<>();
            for (Stream s : streams) {
                for (boolean adaptive : new boolean[]{false, true}) {
                    // An mp4 stream is listed both as muxed and as DASH, and both entries point at
                    // the same file; for example, a 360p mp4 gets itags 18 and 134. YouTube's DASH
                    // video formats carry no audio.
                    int itag = s.itag(adaptive);
                    if (itag != 0) {
                        (adaptive ? dash : muxed).add("itag=" + itag + (signed ? "&s=" + scramble(signature(String.valueOf(itag))) : "")
                                + "&url=" + encode(base + "/media/" + id + "/" + s.file.getName() + "?itag=" + itag + "&id=" + id)
                                + "&type=" + encode("video/" + (s.format.equals("3gp") ? "3gpp" : s.format)) + "&size=" + s.width + "x" + s.height);
                    }
                }
            }
            return "<html><head><title>" + title + " - YouTube</title></head><body><script>var ytplayer = ytplayer || {};ytplayer.config = {\"args\":{\"video_id\":"
                    + quote(id) + ",\"title\":" + quote(title) + ",\"length_seconds\":" + duration() + ",\"url_encoded_fmt_stream_map\":" + quote(String.join(",", muxed))
                    + ",\"adaptive_fmts\":" + quote(String.join(",", dash)) + "},\"assets\":{\"js\":\"" + PLAYER_PATH + "\"}};</script></body></html>";
        }

        /**
         * A signature is a fixed text per itag and video, for example "sig18.abc" for itag 18 of
         * video abc, and the scrambling steps never change; YouTube's player scripts change their
         * cipher steps from one player version to the next.
         */
        String signature(String itag) {
            return "sig" + itag + "." + id;
        }

        // What the player script's signature function turns back into the signature.
        static String scramble(String signature) {
            char[] c = ("xy" + signature).toCharArray();
            char first = c[0];
            c[0] = c[3];
            c[3] = first;
            return new StringBuilder(new String(c)).reverse().toString();
        }

        String details() {
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            // publishedAt is the newest stream file's modification time, the channel and the
            // counts are fixed, and the duration is written in minutes and seconds only, so 3725
            // seconds gives PT62M5S where the Data API writes PT1H2M5S.
            return "{\"items\":[{\"id\":" + quote(id) + ",\"snippet\":{\"publishedAt\":\"" + iso.format(new Date(modified)) + "\",\"channelId\":\"standin\",\"title\":"
                    + quote(title) + ",\"description\":\"\",\"channelTitle\":\"Stand-in\"},\"contentDetails\":{\"duration\":\"PT" + duration() / 60 + "M" + duration() % 60
                    + "S\"},\"statistics\":{\"viewCount\":\"0\",\"likeCount\":\"0\",\"dislikeCount\":\"0\"}}]}";
        }

        int duration() {
            return streams.isEmpty() ? 0 : streams.get(0).duration;
        }
    }

    /** Writes a small MP4 of the given picture size and length (a header and size bytes of data) for tries and tests. */
    public static void writeMp4(File file, int width, int height, int seconds, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(16);
            out.writeBytes("ftypisom");
            out.writeInt(512);
            out.writeInt(8 + 108 + 8 + 92);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.writeInt(0);
            out.writeLong(0);
            out.writeInt(1000);
            out.writeInt(seconds * 1000);
            out.write(new byte[108 - 28]);
            out.writeInt(8 + 92);
            out.writeBytes("trak");
            out.writeInt(92);
            out.writeBytes("tkhd");
            out.write(new byte[92 - 16]);
            out.writeInt(width << 16);
            out.writeInt(height << 16);
            out.writeInt(8 + size);
            out.writeBytes("mdat");
            out.write(new byte[size]);
        }
    }
}
