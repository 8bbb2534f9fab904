/*
 * Static text and network helpers. formatSize turns a byte count into a short readable size, and
 * fetchPage downloads a page with a fixed mobile Safari user agent and returns its body as one
 * string through readStream, or an empty string on any failure.
 */
package app.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

import app.ads.DownloadAdapter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebUtils {
   public static DownloadAdapter adListener;
    public WebUtils() {
    }

    public static String formatSize(long size) {
        String[] units = new String[]{"Bytes", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB"};
        int i = 0;
        double doubleSize = size;
        // Divides by 1024 per unit step, so 1536 becomes 1.5 "KB"; a long never exceeds about 8
        // EB, which keeps the index inside the array. Sizes below 1024, negatives included, stay
        // in Bytes.
        while (doubleSize >= 1024.0D && i < units.length) {
            doubleSize /= 1024.0D;
            ++i;
        }

        // The pattern shows at most two decimals and drops trailing zeros, so 1.50 prints as 1.5.
        String formattedSize = (new DecimalFormat("###.##")).format(doubleSize);
        return String.format("%s %s", formattedSize, units[i]);
    }

   public static String fetchPage(String url) {
        HttpGet httpGet = new HttpGet(url);
        httpGet.setHeader("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 11_1_2 like Mac OS X) AppleWebKit/604.3.5 (KHTML, like Gecko) Version/11.0 Mobile/15B202 Safari/604.1");
        DefaultHttpClient httpClient = new DefaultHttpClient();
        String content;
        try {
            HttpResponse httpResponseAll = httpClient.execute(httpGet);
            Log.d("Name", url);
            Log.d("Name", String.valueOf(httpResponseAll.getStatusLine().getStatusCode()));
            // Any status other than 200 gives an empty string, the same result as a failed
            // request.
            if (httpResponseAll.getStatusLine().getStatusCode() != 200) {
                return "";
            }

            HttpEntity httpEntity = httpResponseAll.getEntity();
            if (httpEntity == null) {
                return "";
            }

            InputStream inputStream = httpEntity.getContent();
            content = readStream(inputStream);
        } catch (Exception e) {
            return "";
        }
        try {
            // Only logs the text from "length_seconds" onward when it is present; the returned
            // content is unchanged.
            if (content.contains("length_seconds")) {
                android.util.Log.d("entinty", "" + content.substring(content.indexOf("length_seconds")));
            }

        }catch (Exception ert){

        }
        return content;

    }

   public static String readStream(InputStream is) {

        StringBuffer sb = new StringBuffer();
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String line = "";
        try {
            while ((line = br.readLine()) != null) {
                // Line breaks are dropped, so lines are joined with nothing between them; a read
                // error returns what was read so far.
                sb.append(line);
            }
        }
        catch (IOException e) { }

        return sb.toString();

    }
}
