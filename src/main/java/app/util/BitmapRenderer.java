/*
 * Static helpers that draw views into bitmaps, apply web view preferences, and read screen and
 * resource values from a Context.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.video.videodownloader.lava.R;

public class BitmapRenderer {

    // Draws the view into a width x height bitmap, scaled to fit the width. With scroll set the
    // drawing starts at the view's scroll position, else at its top.
    public static Bitmap renderBitmap(View view, float width, float height, boolean scroll, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, config);
        Canvas canvas = new Canvas(bitmap);
        // Only the width sets the scale: a 1080 px view drawn into width 540 scales by 0.5, and
        // whatever falls below height is cut off.
        float scale = width / view.getWidth();
        canvas.scale(scale, scale);
        if (scroll) {
            // This runs after the scale, so the scroll offsets stay in view pixels.
            canvas.translate(-view.getScrollX(), -view.getScrollY());
        }
        view.draw(canvas);
        return bitmap;
    }

    // Applies the image and location preferences to a new tab's web view.
    public static void styleAlbum(Context context, WebView webView) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        WebSettings settings = webView.getSettings();
        // Both settings default to true when the preference has never been stored.
        settings.setLoadsImagesAutomatically(preferences.getBoolean(context.getString(R.string.pkey_auto_img), true));
        settings.setGeolocationEnabled(preferences.getBoolean(context.getString(R.string.pkey_auto_location), true));
    }

    /**
     * Screen size in pixels, as the resources' display metrics report it.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks the platform's status_bar_height dimension up by name at run time and converts it
        // to whole pixels.
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
    }

    public static float getDensity(Context context) {
        // Pixels per dp, for example 3.0 on a 480 dpi screen.
        return context.getResources().getDisplayMetrics().density;
    }

    public static Drawable loadDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
