package app.video.player.util;

import app.video.parser.VideoInfoParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextUtils {

    /**
     * Reads one page of a playlist: a map per item holding its video id under "IdVedio". The first
     * map also holds the token of the next page under "next" when there is one.
     */
    public static ArrayList<HashMap<String, String>> loadLibrary(String url) throws JSONException {
        JSONObject page = new JSONObject(VideoInfoParser.downloadPage(url));
        JSONArray items = page.getJSONArray("items");
        ArrayList<HashMap<String, String>> library = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            HashMap<String, String> item = new HashMap<>();
            item.put("IdVedio", items.getJSONObject(i).getJSONObject("snippet").getJSONObject("resourceId").getString("videoId"));
            library.add(item);
        }
        if (!library.isEmpty() && page.has("nextPageToken")) {
            library.get(0).put("next", page.getString("nextPageToken"));
        }
        return library;
    }
}
