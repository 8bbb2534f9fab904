package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Holds the activity in front, for code that has no context of its own.
 */
public class ActivityTracker {

    private static Activity current;

    public static void setCurrent(Activity activity) {
        current = activity;
    }

    public static Context getCurrentActivity() {
        return current;
    }

    // Offers the page to other apps: the title as subject, the url as text.
    public static void shareLink(Context context, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
