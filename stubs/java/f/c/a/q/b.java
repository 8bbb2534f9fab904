/* Stand-in for the obfuscated request library's string request f.c.a.q.b: GETs a URL and answers on the main thread. */
package f.c.a.q;

import android.os.Handler;
import android.os.Looper;

import f.c.a.j_2;
import f.c.a.o.f_2;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class b implements Runnable {
    private final String url;
    private final j_2.b<String> listener;
    private final j_2.a errorListener;

    /** method 0 is GET, the only one this app sends. */
    public b(int method, String url, j_2.b<String> listener, j_2.a errorListener) {
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    /** Runs the request on the calling thread; the answer goes to the main thread. */
    @Override
    public void run() {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (c.getResponseCode() / 100 != 2) throw new IOException("HTTP " + c.getResponseCode());
                String body;
                try (InputStream in = c.getInputStream()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                main.post(() -> listener.a(body));
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            main.post(() -> errorListener.a(new f_2(e)));
        }
    }
}
