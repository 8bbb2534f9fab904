/*
 * Stores one JSON object of video details per id in the "history" preferences file; saving an id
 * again replaces its entry.
 */
package app.player.core.storage;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the details of watched videos, one JSON entry per video id in the "history" preferences.
 */
public class VideoDetailsSaver {
    private final Context context;

    public VideoDetailsSaver(Context context) {
        this.context = context;
    }

    public void save(String id, String title, String author, String published, String thumbUrl, String viewCount,
                     String numLikes, String numDislikes, String duration, String userId) throws JSONException {
        JSONObject entry = new JSONObject().put("title", title).put("author", author).put("published", published)
                .put("img", thumbUrl).put("viewCount", viewCount).put("numLikes", numLikes)
                .put("numDislikes", numDislikes).put("duration", duration).put("userId", userId);
        // apply writes in the background; org.json drops any key whose value was null, so a
        // missing detail is absent rather than stored as null.
        context.getSharedPreferences("history", Context.MODE_PRIVATE).edit().putString(id, entry.toString()).apply();
    }
}
