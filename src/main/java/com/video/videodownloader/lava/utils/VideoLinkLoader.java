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
    ResultCallback resultCallback;
    String videoId;
    public List<DownloadItem> videoLinks = new ArrayList();
    PageFetcher fetcher = new PageFetcher();
    public DownloadRequest source;
    private SourceCallback listener;
    private String preferredFormat;
    private int preferredHeight;

    public interface ResultCallback {
        void onLinksLoaded(List<DownloadItem> list, int i);
    }

    public interface SourceCallback {
        void onSourceLinksLoaded(List<DownloadItem> list, DownloadRequest downloadRequest);
    }

    public VideoLinkLoader(Context context, DownloadRequest source2, String format, int height, SourceCallback listener2) {
        this.videoId = source2.getPageUrl();
        this.context = context;
        this.preferredHeight = height;
        this.preferredFormat = format;
        this.listener = listener2;
        this.source = source2;
        this.videoLinks = new ArrayList();
        this.fetcher = new PageFetcher();
    }

    Context context;

    private JSONObject fetchMetadata(String str) {
        JSONObject jsonObject = null;
        String load = PageFetcher.load("https://www.dailymotion.com/player/metadata/video/" + str);
        RegexCompiler.compile("playerV5\\s*=\\s*dmp\\.create\\([^,]+?,\\s*(\\{.+?\\})\\);").matcher((CharSequence) load);
        RegexCompiler.compile("config\\s*=\\s*(\\{.+?\\})\\);").matcher((CharSequence) load);
        try {
            return new JSONObject(load);
        } catch (JSONException e) {
            e.printStackTrace();
            return jsonObject;
        }
    }

    public static HttpURLConnection openConnection(String str) throws IOException {
        if (str == null || str.trim().equalsIgnoreCase("")) {
            return null;
        }
        return createConnection(new URL(str));
    }

    // The video id prefix selects the source: "V:" Vimeo, "D:" Dailymotion, otherwise YouTube.
    public List<DownloadItem> resolveLinks(String str) {
        String sourceType = "Y";
        ArrayList<DownloadItem> arrayList = new ArrayList<>();
        this.videoLinks = new ArrayList();
        try {
            if (this.videoId.startsWith("V:")) {
                this.videoLinks = loadVimeoLinks(str.substring(2, str.length()));
                sourceType = "V";
            } else if (this.videoId.startsWith("D:")) {
                this.videoLinks = loadDailymotionLinks(str.substring(2, str.length()));
                sourceType = "D";
            } else {
                this.videoLinks = toList(new PlayerDefaults(this.context) {
                    @Override
                    protected void onLinksParsed(SparseArray<DownloadItem> links, LinkInfo linkInfo) {
                    }
                }.parseLinks(str, true, true));
                for (DownloadItem download : this.videoLinks) {
                    download.thumbnail = buildThumbnailUrl(this.videoId);
                }
            }
        } catch (Exception e) {
            Log.d("Error", e.toString());
        }
        Log.d("urls", "Load Page Url :" + str);
        if (this.videoLinks == null) {
            return null;
        }
        boolean found = false;
        for (int i = 0; i < this.videoLinks.size(); i++) {
            DownloadItem download2 = this.videoLinks.get(i);
            if (download2.isValid(!sourceType.equals("Y")) && download2.format.equals(this.preferredFormat) && download2.height == this.preferredHeight) {
                long size = download2.size;
                Log.d("reqq", download2.format);
                found = true;
            }
        }
        if (!found) {
            for (int i2 = 0; i2 < this.videoLinks.size(); i2++) {
                DownloadItem download3 = this.videoLinks.get(i2);
                if (download3.isValid(!sourceType.equals("Y"))) {
                    if ("mp4".equals(download3.format)) {
                        Log.d("req", "Load Loop Timr");
                        long size2 = download3.size;
                    }
                    found = true;
                }
            }
        }
        if (found) {
            boolean hasPlayable = false;
            for (int i3 = 0; i3 < this.videoLinks.size(); i3++) {
                DownloadItem download4 = this.videoLinks.get(i3);
                Log.d("Loaded", "Load Loop Timr");
                download4.size = 0L;
                long size3 = download4.size;
                Log.d("Size", "Load Loop Size");
                if (download4.isValid(!sourceType.equals("Y"))) {
                    String format = download4.format;
                    if (format == "mp4" || format == "3gp" || format == "flv") {
                        hasPlayable = true;
                    }
                    arrayList.add(download4);
                }
            }
            if (arrayList.size() <= 0 || !hasPlayable) {
                return null;
            }
            return arrayList;
        }
        return null;
    }

    public List<DownloadItem> getLinks(String str) {
        return resolveLinks(str);
    }

    public String buildThumbnailUrl(String str) {
        return String.format("http://i3.ytimg.com/vi/%s/default.jpg", new Object[]{str});
    }

    public static <C> List<C> toList(SparseArray<C> sparseArray) {
        if (sparseArray == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList(sparseArray.size());
        for (int i = 0; i < sparseArray.size(); i++) {
            arrayList.add(sparseArray.valueAt(i));
        }
        return arrayList;
    }

    public List<DownloadItem> loadVimeoLinks(String str) {
        ArrayList<DownloadItem> arrayList = new ArrayList<>();
        String fetchPage = WebUtils.fetchPage("https://player.vimeo.com/video/" + str + "/config");
        JSONObject item = null;
        JSONObject config;
        try {
            config = new JSONObject(fetchPage);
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
        String xmlUrl = "http://vimeo.com/api/v2/video/" + str + ".xml";
        for (int i = 0; i < progressive.length(); i++) {
            try {
                item = progressive.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                DownloadItem downloadItem = new DownloadItem();
                try {
                    downloadItem.thumbnail = config.getJSONObject("video").getJSONObject("thumbs").getString("base");
                    downloadItem.title = config.getJSONObject("video").getString("title");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                downloadItem.format = "mp4";
                downloadItem.extension = "mp4";
                String string = item.getString("url");
                if (item.getString("quality") != null) {
                    downloadItem.height = Integer.parseInt(item.getString("quality").replace("p", ""));
                } else {
                    downloadItem.height = 360;
                }
                if (downloadItem.height == 270) {
                    downloadItem.height = 240;
                }
                downloadItem.setMedia("mp4", 480, downloadItem.height);
                downloadItem.url = string;
                arrayList.add(downloadItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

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
                if (read <= 0) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            HashMap<String, String> hashMap = new HashMap<>();
            new ArrayList<String>();
            Matcher matcher = Pattern.compile("RESOLUTION=(.+?)x(.+?)NAME=\"(.+?)\"(.+?)PROGRESSIVE-URI=\"(.+?)\"\\n(.+?)\\n").matcher(byteArrayOutputStream.toString());
            int i = -1;
            while (matcher.find()) {
                i++;
                if (i % 2 == 0) {
                    String progressiveUri = matcher.group(5);
                    String mediaUrl = matcher.group(6);
                    hashMap.put(matcher.group(3), mediaUrl);
                    DownloadItem download = new DownloadItem();
                    download.title = title;
                    download.thumbnail = "";
                    download.format = "mp4";
                    download.extension = "mp4";
                    download.height = Integer.parseInt(matcher.group(3));
                    download.url = mediaUrl;
                    download.thumbnail = thumbnail;
                    download.fromManifest = true;
                    download.setMedia("mp4", Integer.parseInt(matcher.group(1)), download.height);
                    if (!download.url.equals("null")) {
                        items.add(download);
                    }
                }
            }
            for (String key : hashMap.keySet()) {
            }
            return hashMap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    public List<DownloadItem> loadDailymotionLinks(String str) {
        ArrayList<DownloadItem> arrayList = new ArrayList<>();
        JSONObject fetchMetadata = fetchMetadata(str);
        try {
            DownloadItem downloadItem = new DownloadItem();
            downloadItem.title = fetchMetadata.getString("title");
            try {
                downloadItem.thumbnail = (String) fetchMetadata.getJSONArray("posters").get(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            downloadItem.format = "mp4";
            downloadItem.extension = "mp4";
            try {
                String string = fetchMetadata.getJSONObject("qualities").getJSONArray("380").getJSONObject(1).getString("url");
                downloadItem.height = 360;
                downloadItem.setMedia("mp4", 480, 360);
                downloadItem.url = string;
                if (!string.equals("null")) {
                    arrayList.add(downloadItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DownloadItem downloadItem2 = new DownloadItem();
            downloadItem2.title = fetchMetadata.getString("title");
            try {
                downloadItem2.thumbnail = fetchMetadata.getString("poster_url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            downloadItem2.format = "mp4";
            downloadItem2.extension = "mp4";
            try {
                String string2 = fetchMetadata.getJSONObject("qualities").getJSONArray("720").getJSONObject(1).getString("url");
                downloadItem2.height = 720;
                downloadItem2.url = string2;
                downloadItem2.setMedia("mp4", 1280, 720);
                if (!string2.equals("null")) {
                    arrayList.add(downloadItem2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DownloadItem downloadItem3 = new DownloadItem();
            downloadItem3.title = fetchMetadata.getString("title");
            try {
                downloadItem3.thumbnail = fetchMetadata.getString("poster_url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            downloadItem3.format = "mp4";
            downloadItem3.extension = "mp4";
            fetchMetadata.getJSONObject("qualities").getJSONArray("240");
            String string3 = fetchMetadata.getJSONObject("qualities").getJSONArray("240").getJSONObject(1).getString("url");
            downloadItem3.height = 240;
            downloadItem3.setMedia("mp4", 400, 240);
            downloadItem3.url = string3;
            if (!string3.equals("null")) {
                arrayList.add(downloadItem3);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            DownloadItem downloadItem4 = new DownloadItem();
            downloadItem4.title = fetchMetadata.getString("title");
            try {
                downloadItem4.thumbnail = fetchMetadata.getString("poster_url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            downloadItem4.format = "mp4";
            downloadItem4.extension = "mp4";
            String string4 = fetchMetadata.getJSONObject("qualities").getJSONArray("480").getJSONObject(1).getString("url");
            downloadItem4.height = 360;
            downloadItem4.setMedia("mp4", 800, 480);
            downloadItem4.url = string4;
            if (!string4.equals("null")) {
                arrayList.add(downloadItem4);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            DownloadItem downloadItem5 = new DownloadItem();
            downloadItem5.title = fetchMetadata.getString("title");
            try {
                downloadItem5.thumbnail = fetchMetadata.getString("poster_url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            downloadItem5.format = "mp4";
            String string5 = fetchMetadata.getJSONObject("qualities").getJSONArray("1080").getJSONObject(1).getString("url");
            downloadItem5.height = 360;
            downloadItem5.setMedia("mp4", 1900, 1080);
            downloadItem5.url = string5;
            if (!string5.equals("null")) {
                arrayList.add(downloadItem5);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (arrayList.size() == 0) {
            try {
                fetchMetadata.getJSONObject("qualities").getJSONArray("auto");
                String autoUrl = fetchMetadata.getJSONObject("qualities").getJSONArray("auto").getJSONObject(0).getString("url");
                String posterUrl = null;
                try {
                    JSONObject posters = fetchMetadata.getJSONObject("posters");
                    posterUrl = posters.getString((String) posters.keys().next());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                parseManifest(autoUrl, arrayList, fetchMetadata.getString("title"), posterUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    public void startLoading() {
        String str = null;
        try {
            if (this.videoId.startsWith("V:")) {
                str = this.videoId;
            } else if (this.videoId.startsWith("D:")) {
                str = this.videoId;
            } else {
                str = "https://www.youtube.com/get_video_info?video_id=" + this.videoId;
                str = "https://www.youtube.com/watch?v=" + this.videoId;
            }
        } catch (Exception e) {
            Log.d("Error", e.toString());
        }
        new Thread(new FetchTask(this.context, str)).start();
    }

    private class FetchTask implements Runnable {
        private String url;

        FetchTask(Context context, String str) {
            this.url = str;
        }

        @Override
        public void run() {
            List<DownloadItem> links = VideoLinkLoader.this.getLinks(this.url);
            Bundle bundle = new Bundle();
            if (links != null) {
                bundle.putSerializable("data", (Serializable) links);
                bundle.putInt("val", pickBestIndex(links));
                Message obtain = Message.obtain();
                obtain.setData(bundle);
                VideoLinkLoader.this.handler.sendMessage(obtain);
            }
        }

        // Index of the last mp4 link, else of the last 3gp link, else -1.
        int pickBestIndex(List<DownloadItem> list) {
            int i = -1;
            int i2 = -1;
            for (int i3 = 0; i3 < list.size(); i3++) {
                if (list.get(i3).format == "mp4") {
                    i = i3;
                }
                if (list.get(i3).format == "3gp") {
                    i2 = i3;
                }
            }
            return i > -1 ? i : i2;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            Bundle data = message.getData();
            List<DownloadItem> list = (List) data.getSerializable("data");
            if (VideoLinkLoader.this.resultCallback != null) {
                VideoLinkLoader.this.resultCallback.onLinksLoaded(list, data.getInt("val"));
            }
            if (VideoLinkLoader.this.listener != null) {
                VideoLinkLoader.this.listener.onSourceLinksLoaded(list, VideoLinkLoader.this.source);
            }
        }
    };
}
