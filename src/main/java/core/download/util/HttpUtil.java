/*
 * Opens HTTP connections and reads a response body in full as UTF-8 text, closing the stream and
 * disconnecting once done.
 */
package core.download.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import media.image.loader.util.StreamUtils;

public class HttpUtil {

    public static HttpURLConnection open(String url) throws IOException {
        // The cast fails for a URL whose scheme is not http or https.
        return (HttpURLConnection) new URL(url).openConnection();
    }

    /** The whole body as UTF-8 text; an error status throws. */
    public static String readText(HttpURLConnection connection) throws IOException {
        // getInputStream throws on error statuses. The finally block still disconnects.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamUtils.copyStream(in, out);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
