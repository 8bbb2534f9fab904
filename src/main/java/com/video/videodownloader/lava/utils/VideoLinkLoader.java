/*
 * Resolves downloadable video links for a page id, either Vimeo, Dailymotion or YouTube, on a
 * worker thread and hands the filtered list back on the thread that built the loader. startLoading
 * turns the id into a URL and starts a FetchTask, which calls getLinks and resolveLinks.
 * resolveLinks picks a loader by the id prefix, then keeps only valid items. Vimeo links come from
 * the player config JSON, Dailymotion links from the metadata JSON or, when none are found, from
 * the stream manifest. The result goes into a Message for the handler, which calls resultCallback
 * and listener.
 */
package com.video.videodownloader.lava.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import app.browser.LinkInfo;
import app.browser.PlayerDefaults;
import app.regex.RegexCompiler;
import app.util.WebUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoLinkLoader {
    /**
     * Not set by the constructor, so it is assigned from inside the package; while null the
     * handler skips it and only listener is told.
     */
    ResultCallback resultCallback;
    String videoId;
    /**
     * Replaced on every resolveLinks call with the raw list from the chosen source, invalid items
     * included, so it can differ from the filtered list that resolveLinks returns.
     */
    public List<DownloadItem> videoLinks = new ArrayList();
    PageFetcher fetcher = new PageFetcher();
    /**
     * Passed back unchanged to listener next to the links resolved for it.
     */
    public DownloadRequest source;
    private SourceCallback listener;
    /**
     * preferredFormat and preferredHeight are only compared in the first pass of resolveLinks;
     * they set the found flag but never pick or reorder a link.
     */
    private String preferredFormat;
    private int preferredHeight;

    public interface ResultCallback {
        void onLinksLoaded(List<DownloadItem> list, int bestIndex);
    }

    public interface SourceCallback {
        void onSourceLinksLoaded(List<DownloadItem> list, DownloadRequest downloadRequest);
    }

    /**
     * The id comes from the request's page URL, and its prefix later decides the source. The
     * handler field is built while this constructor runs, so it binds to the Looper of the calling
     * thread; that thread must have one, such as the main thread.
     */
    public VideoLinkLoader(Context context, DownloadRequest source, String format, int height, SourceCallback listener) {
        this.videoId = source.getPageUrl();
        this.context = context;
        this.preferredHeight = height;
        this.preferredFormat = format;
        this.listener = listener;
        this.source = source;
        this.videoLinks = new ArrayList();
        this.fetcher = new PageFetcher();
    }

    /**
     * Needed only by PlayerDefaults when YouTube links are parsed.
     */
    Context context;

    /**
     * Parses the whole metadata response as one JSON object and returns null when that fails. A
     * null result makes loadDailymotionLinks throw a NullPointerException, which resolveLinks
     * catches.
     */
    private JSONObject fetchMetadata(String id) {
        String page = PageFetcher.load("https://www.dailymotion.com/player/metadata/video/" + id);
        RegexCompiler.compile("playerV5\\s*=\\s*dmp\\.create\\([^,]+?,\\s*(\\{.+?\\})\\);").matcher(page);
        RegexCompiler.compile("config\\s*=\\s*(\\{.+?\\})\\);").matcher(page);
        try {
            return new JSONObject(page);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null or blank URL gives null instead of an exception; a malformed URL still throws,
     * because MalformedURLException is an IOException.
     */
    public static HttpURLConnection openConnection(String url) throws IOException {
        if (url == null || url.trim().equalsIgnoreCase("")) {
            return null;
        }
        return createConnection(new URL(url));
    }

    // The video id prefix selects the source: "V:" Vimeo, "D:" Dailymotion, otherwise YouTube.
    public List<DownloadItem> resolveLinks(String url) {
        // Stays "Y" for YouTube; for the other sources isValid is called with true.
        String sourceType = "Y";
        ArrayList<DownloadItem> validLinks = new ArrayList<>();
        // Reset before the try, so a failing source leaves an empty list rather than the previous
        // result.
        this.videoLinks = new ArrayList();
        try {
            if (this.videoId.startsWith("V:")) {
                // The id is checked for the prefix but the url argument is trimmed. The two agree
                // because startLoading passes the prefixed id as the url, so "V:12345" gives
                // "12345".
                this.videoLinks = loadVimeoLinks(url.substring(2, url.length()));
                sourceType = "V";
            } else if (this.videoId.startsWith("D:")) {
                this.videoLinks = loadDailymotionLinks(url.substring(2, url.length()));
                sourceType = "D";
            } else {
                // The empty onLinksParsed override only makes the abstract parser usable; its
                // SparseArray result is flattened by toList. A null array gives null here, the
                // loop below then throws, and the method returns null.
                this.videoLinks = toList(new PlayerDefaults(this.context) {
                    @Override
                    protected void onLinksParsed(SparseArray<DownloadItem> links, LinkInfo linkInfo) {
                    }
                }.parseLinks(url, true, true));
                for (DownloadItem link : this.videoLinks) {
                    link.thumbnail = buildThumbnailUrl(this.videoId);
                }
            }
        } catch (Exception e) {
            Log.d("Error", e.toString());
        }
        Log.d("urls", "Load Page Url :" + url);
        if (this.videoLinks == null) {
            return null;
        }
        boolean found = false;
        // Only sets found when a valid link has both the preferred format and height; the matching
        // link is neither stored nor moved up.
        for (int i = 0; i < this.videoLinks.size(); i++) {
            DownloadItem link = this.videoLinks.get(i);
            if (link.isValid(!sourceType.equals("Y")) && link.format.equals(this.preferredFormat) && link.height == this.preferredHeight) {
                Log.d("reqq", link.format);
                found = true;
            }
        }
        // Any valid link sets found, so after both passes found just means that at least one link
        // is valid.
        if (!found) {
            for (int i = 0; i < this.videoLinks.size(); i++) {
                DownloadItem link = this.videoLinks.get(i);
                if (link.isValid(!sourceType.equals("Y"))) {
                    if ("mp4".equals(link.format)) {
                        Log.d("req", "Load Loop Timr");
                    }
                    found = true;
                }
            }
        }
        // Zeroes size on every link, valid or not, and copies the valid ones in their original
        // order. Playable means the format is mp4, 3gp or flv.
        if (found) {
            boolean hasPlayable = false;
            for (int i = 0; i < this.videoLinks.size(); i++) {
                DownloadItem link = this.videoLinks.get(i);
                Log.d("Loaded", "Load Loop Timr");
                link.size = 0L;
                Log.d("Size", "Load Loop Size");
                if (link.isValid(!sourceType.equals("Y"))) {
                    String format = link.format;
                    if (format == "mp4" || format == "3gp" || format == "flv") {
                        hasPlayable = true;
                    }
                    validLinks.add(link);
                }
            }
            // Null, not an empty list, when nothing valid or playable remains; FetchTask then
            // posts no message.
            if (validLinks.size() <= 0 || !hasPlayable) {
                return null;
            }
            return validLinks;
        }
        return null;
    }

    /**
     * Entry point used by FetchTask on the worker thread.
     */
    public List<DownloadItem> getLinks(String url) {
        return resolveLinks(url);
    }

    /**
     * Puts the id into the default thumbnail path of the YouTube image host; prefixed ids are
     * never passed here.
     */
    public String buildThumbnailUrl(String id) {
        return String.format("http://i3.ytimg.com/vi/%s/default.jpg", id);
    }

    /**
     * Keeps the values in SparseArray index order, which is ascending key order, and drops the
     * keys; null gives null and an empty array gives an empty list.
     */
    public static <C> List<C> toList(SparseArray<C> sparseArray) {
        if (sparseArray == null) {
            return null;
        }
        ArrayList list = new ArrayList(sparseArray.size());
        for (int i = 0; i < sparseArray.size(); i++) {
            list.add(sparseArray.valueAt(i));
        }
        return list;
    }

    /**
     * Builds one mp4 item per entry in request.files.progressive of the player config. If the
     * config does not parse, or the array is missing, config or progressive is null and the next
     * access throws a NullPointerException that reaches resolveLinks.
     */
    public List<DownloadItem> loadVimeoLinks(String id) {
        ArrayList<DownloadItem> links = new ArrayList<>();
        String page = WebUtils.fetchPage("https://player.vimeo.com/video/" + id + "/config");
        JSONObject item = null;
        JSONObject config;
        try {
            config = new JSONObject(page);
        } catch (JSONException e) {
            e.printStackTrace();
            config = null;
        }
        JSONArray progressive;
        try {
            progressive = config.getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
        } catch (JSONException e) {
            e.printStackTrace();
            progressive = null;
        }
        String xmlUrl = "http://vimeo.com/api/v2/video/" + id + ".xml";
        for (int i = 0; i < progressive.length(); i++) {
            try {
                item = progressive.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                DownloadItem downloadItem = new DownloadItem();
                try {
                    // A missing thumbnail or title is only logged, and the item is still added
                    // without it.
                    downloadItem.thumbnail = config.getJSONObject("video").getJSONObject("thumbs").getString("base");
                    downloadItem.title = config.getJSONObject("video").getString("title");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                downloadItem.format = "mp4";
                downloadItem.extension = "mp4";
                String url = item.getString("url");
                if (item.getString("quality") != null) {
                    // A quality such as "720p" becomes height 720. A non-numeric value throws
                    // NumberFormatException, which this catch does not handle, so it ends the
                    // whole Vimeo load.
                    downloadItem.height = Integer.parseInt(item.getString("quality").replace("p", ""));
                } else {
                    downloadItem.height = 360;
                }
                // A 270 quality is filed as 240, so "270p" gives height 240.
                if (downloadItem.height == 270) {
                    downloadItem.height = 240;
                }
                // The width is the fixed value 480 whatever the quality; only the height follows
                // the entry.
                downloadItem.setMedia("mp4", 480, downloadItem.height);
                downloadItem.url = url;
                links.add(downloadItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return links;
    }

    /**
     * Redirects are not followed, so a 3xx reply is read as the body itself. Caching is off and a
     * fixed User-Agent is sent.
     */
    private static HttpURLConnection createConnection(URL url) throws IOException {
        if (url == null) {
            return null;
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        if (httpURLConnection == null) {
            return null;
        }
        httpURLConnection.setDoInput(true);
        httpURLConnection.setUseCaches(false);
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestProperty("User-Agent", "BakuClient(version:v1.0.0)");
        return httpURLConnection;
    }

    // Reads the stream manifest and adds one item for every other matched rendition.
    private HashMap<String, String> parseManifest(String manifestUrl, ArrayList<DownloadItem> items, String title, String thumbnail) {
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = openConnection(manifestUrl);
            if (httpURLConnection == null) {
                return null;
            }
            httpURLConnection.connect();
            InputStream inputStream = httpURLConnection.getInputStream();
            if (inputStream == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            while (true) {
                int read = inputStream.read(buffer);
                // read gives -1 at end of stream; 0 also ends the loop.
                if (read <= 0) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            HashMap<String, String> urlsByName = new HashMap<>();
            // Group 1 is the width, group 3 the NAME value and group 6 the line after the tag
            // line, used as the media URL. For RESOLUTION=1280x720,NAME="720",PROGRESSIVE-URI="…"
            // followed by a URL line, the width is 1280, the height 720 and the URL is that next
            // line.
            Matcher matcher = Pattern.compile("RESOLUTION=(.+?)x(.+?)NAME=\"(.+?)\"(.+?)PROGRESSIVE-URI=\"(.+?)\"\\n(.+?)\\n").matcher(byteArrayOutputStream.toString());
            int i = -1;
            while (matcher.find()) {
                // i starts at -1 so the first match is 0; matches 0, 2 and 4 are kept and 1, 3 and
                // 5 skipped.
                i++;
                if (i % 2 == 0) {
                    String progressiveUri = matcher.group(5);
                    String mediaUrl = matcher.group(6);
                    // The map from NAME to media URL is returned, but loadDailymotionLinks ignores
                    // it and only uses the items added to the list.
                    urlsByName.put(matcher.group(3), mediaUrl);
                    DownloadItem download = new DownloadItem();
                    download.title = title;
                    download.thumbnail = "";
                    download.format = "mp4";
                    download.extension = "mp4";
                    // The height comes from NAME. A non-numeric NAME throws, the outer catch
                    // returns null, and the items already added stay in the list.
                    download.height = Integer.parseInt(matcher.group(3));
                    download.url = mediaUrl;
                    download.thumbnail = thumbnail;
                    download.fromManifest = true;
                    download.setMedia("mp4", Integer.parseInt(matcher.group(1)), download.height);
                    // The string "null" is treated as no URL.
                    if (!download.url.equals("null")) {
                        items.add(download);
                    }
                }
            }
            return urlsByName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Disconnects on every path, including the early null returns and exceptions.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * Takes element 1 of the "380", "720" and "240" quality arrays in one try block, then "480"
     * and "1080" each in their own. "380" and "720" have inner catches, but a missing "240" array
     * or title ends the first block. When no item was added, the "auto" manifest is parsed
     * instead.
     */
    public List<DownloadItem> loadDailymotionLinks(String id) {
        ArrayList<DownloadItem> links = new ArrayList<>();
        JSONObject metadata = fetchMetadata(id);
        try {
            DownloadItem item360 = new DownloadItem();
            // A null metadata object throws a NullPointerException here, which is not a
            // JSONException and goes up to resolveLinks.
            item360.title = metadata.getString("title");
            try {
                // The first poster in the posters array becomes the thumbnail of the "380" item.
                item360.thumbnail = (String) metadata.getJSONArray("posters").get(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            item360.format = "mp4";
            item360.extension = "mp4";
            try {
                // The "380" key gives the item filed at height 360 and size 480x360.
                String url = metadata.getJSONObject("qualities").getJSONArray("380").getJSONObject(1).getString("url");
                item360.height = 360;
                item360.setMedia("mp4", 480, 360);
                item360.url = url;
                if (!url.equals("null")) {
                    links.add(item360);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DownloadItem item720 = new DownloadItem();
            item720.title = metadata.getString("title");
            try {
                item720.thumbnail = metadata.getString("poster_url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            item720.format = "mp4";
            item720.extension = "mp4";
            try {
                String url = metadata.getJSONObject("qualities").getJSONArray("720").getJSONObject(1).getString("url");
                item720.height = 720;
                item720.url = url;
                item720.setMedia("mp4", 1280, 720);
                if (!url.equals("null")) {
                    links.add(item720);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DownloadItem item240 = new DownloadItem();
            item240.title = metadata.getString("title");
            try {
                item240.thumbnail = metadata.getString("poster_url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            item240.format = "mp4";
            item240.extension = "mp4";
            String url = metadata.getJSONObject("qualities").getJSONArray("240").getJSONObject(1).getString("url");
            item240.height = 240;
            item240.setMedia("mp4", 400, 240);
            item240.url = url;
            if (!url.equals("null")) {
                links.add(item240);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            DownloadItem item480 = new DownloadItem();
            item480.title = metadata.getString("title");
            try {
                item480.thumbnail = metadata.getString("poster_url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            item480.format = "mp4";
            item480.extension = "mp4";
            String url = metadata.getJSONObject("qualities").getJSONArray("480").getJSONObject(1).getString("url");
            item480.height = 360;
            item480.setMedia("mp4", 800, 480);
            item480.url = url;
            if (!url.equals("null")) {
                links.add(item480);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            DownloadItem item1080 = new DownloadItem();
            item1080.title = metadata.getString("title");
            try {
                item1080.thumbnail = metadata.getString("poster_url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            item1080.format = "mp4";
            String url = metadata.getJSONObject("qualities").getJSONArray("1080").getJSONObject(1).getString("url");
            item1080.height = 360;
            item1080.setMedia("mp4", 1900, 1080);
            item1080.url = url;
            if (!url.equals("null")) {
                links.add(item1080);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Fallback only: element 0 of "auto" is the manifest URL, and the value of whichever key
        // the posters iterator yields first is the thumbnail.
        if (links.size() == 0) {
            try {
                String autoUrl = metadata.getJSONObject("qualities").getJSONArray("auto").getJSONObject(0).getString("url");
                String posterUrl = null;
                try {
                    JSONObject posters = metadata.getJSONObject("posters");
                    posterUrl = posters.getString(posters.keys().next());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                parseManifest(autoUrl, links, metadata.getString("title"), posterUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return links;
    }

    /**
     * Prefixed ids are passed on with their prefix, which resolveLinks strips. For YouTube ids the
     * watch URL assigned second is what is used. Each call starts a new thread and there is no
     * cancellation.
     */
    public void startLoading() {
        String url = null;
        try {
            if (this.videoId.startsWith("V:")) {
                url = this.videoId;
            } else if (this.videoId.startsWith("D:")) {
                url = this.videoId;
            } else {
                url = "https://www.youtube.com/get_video_info?video_id=" + this.videoId;
                url = "https://www.youtube.com/watch?v=" + this.videoId;
            }
        } catch (Exception e) {
            Log.d("Error", e.toString());
        }
        new Thread(new FetchTask(this.context, url)).start();
    }

    private class FetchTask implements Runnable {
        /**
         * The context argument is not kept; only the URL is needed by run.
         */
        private String url;

        FetchTask(Context context, String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // Runs on the worker thread, so all network access happens off the handler's thread.
            List<DownloadItem> links = VideoLinkLoader.this.getLinks(this.url);
            Bundle bundle = new Bundle();
            // No message is sent on failure, so neither callback fires.
            if (links != null) {
                bundle.putSerializable("data", (Serializable) links);
                // The index is computed here, before the message is posted, and stored under "val"
                // next to the list.
                bundle.putInt("val", pickBestIndex(links));
                Message message = Message.obtain();
                message.setData(bundle);
                VideoLinkLoader.this.handler.sendMessage(message);
            }
        }

        // Index of the last mp4 link, else of the last 3gp link, else -1.
        int pickBestIndex(List<DownloadItem> list) {
            int lastMp4 = -1;
            int last3gp = -1;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).format == "mp4") {
                    lastMp4 = i;
                }
                if (list.get(i).format == "3gp") {
                    last3gp = i;
                }
            }
            return lastMp4 > -1 ? lastMp4 : last3gp;
        }
    }

    /**
     * Unpacks "data" and "val" on the thread whose Looper the handler is bound to.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            Bundle data = message.getData();
            List<DownloadItem> list = (List) data.getSerializable("data");
            // Both callbacks get the same list object, so a change made by one is seen by the
            // other.
            if (VideoLinkLoader.this.resultCallback != null) {
                VideoLinkLoader.this.resultCallback.onLinksLoaded(list, data.getInt("val"));
            }
            if (VideoLinkLoader.this.listener != null) {
                VideoLinkLoader.this.listener.onSourceLinksLoaded(list, VideoLinkLoader.this.source);
            }
        }
    };
}
