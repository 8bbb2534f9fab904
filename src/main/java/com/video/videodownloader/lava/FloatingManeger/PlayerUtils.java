/*
 * Static helpers for the popup player: fixed capability answers, window flag choice, relative time
 * text, saved popup position and size, stored colors, quality and aspect choices, and string
 * helpers for video links. The preference-backed helpers read the default shared preferences.
 * Popup bounds are the exception: they live in a private file named "pop", which getPopupBounds
 * and savePopupBounds share by key.
 */
package com.video.videodownloader.lava.FloatingManeger;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.WindowManager;

import com.video.videodownloader.lava.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PlayerUtils {

    /**
     * Each check from here to isLowEndDevice ignores its argument and returns a constant, so a
     * caller's branch on it always goes the same way.
     */
    public static boolean isPopupEnabled(Context context) {
        return false;
    }

    public static boolean isVisibleFor(Unvisible identity) {
        return true;
    }

    public static boolean isCompactLayout(Context context) {
        return true;
    }

    public static boolean usesModernService(Context context) {
        return true;
    }

    public static boolean supportsOverlay(Context context) {
        return true;
    }

    public static boolean supportsResize(Context context) {
        return true;
    }

    public static boolean supportsPip(Context context) {
        return true;
    }

    public static boolean isLowEndDevice(Context context) {
        return false;
    }

    /**
     * With the "smoothcleanlimit" preference off, this returns the base flag set, which is
     * flagsAlternate because usesModernService returns true.
     */
    public static int getWindowFlags(Context context) {
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("smoothcleanlimit", false)) {
            return !usesModernService(context) ? PlayerConfig.flagsPrimary : PlayerConfig.flagsAlternate;
        }
        // Allow the popup window to extend beyond the screen bounds
        return (!usesModernService(context) ? PlayerConfig.flagsPrimary : PlayerConfig.flagsAlternate) | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    }

    /**
     * Parses publishedAt as UTC time to the second and returns an abbreviated phrase for its
     * distance from now, in units no smaller than a minute.
     */
    public static String formatRelativeTime(String publishedAt,Date now){
        Date resultTime = null;
        // parse reads up to the seconds and leaves what follows (a fraction, if any, and the Z);
        // the Z means UTC, not the device's zone.
        String DATE_FORMAT="yyyy-MM-dd'T'HH:mm:ss";
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT,Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            resultTime  = dateFormat.parse(publishedAt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long publishedMillis=0, nowMillis=0;
        publishedMillis = resultTime.getTime();
        nowMillis = now.getTime();
        Log.d("CaseListAdapter","Date-Milli:Now:"+now.toString()+":"+nowMillis+ " old:"+resultTime.toString()+":"+publishedMillis);

        return DateUtils.getRelativeTimeSpanString(publishedMillis, nowMillis, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();

    }

    /**
     * Returns {x, y, width, height}. Unsaved values default to 10, 10, the popw dimension and
     * 0.5625 (9/16) of it, so a popw of 320 px gives a 320x180 window.
     */
    public static int[] getPopupBounds(Context context){
        SharedPreferences config=context.getSharedPreferences("pop", Context.MODE_PRIVATE);
        int x = 10, y = 10;
        int width=config.getInt("w", context.getResources().getDimensionPixelSize(R.dimen.popw));
        int height=config.getInt("h", (int) ((context.getResources().getDimensionPixelSize(R.dimen.popw))*.5625));
        x=config.getInt("x", x);
        y=config.getInt("y", y);
        return new int[] {x, y, width, height};
    }

    public static void savePopupBounds(Context context, int x, int y, int width, int height){
        SharedPreferences config=context.getSharedPreferences("pop", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = config.edit();
        edit.putInt("x",x);
        edit.putInt("y",y);
        edit.putInt("w",width);
        edit.putInt("h",height);
        // commit writes on the calling thread before it returns, and its success result is not
        // checked.
        edit.commit();
    }

    /**
     * Returns four colors in the order of keys color9, color24, color25 and color26, each falling
     * back to its own seekbar color resource.
     */
    public static int[] getColors(Context context){
        SharedPreferences sharedPrefs= PreferenceManager.getDefaultSharedPreferences(context);

        return new  int[]{sharedPrefs.getInt("color9", context.getResources().getColor(R.color.seekbar)),
                sharedPrefs.getInt("color24", context.getResources().getColor(R.color.seekbar1)),
                sharedPrefs.getInt("color25", context.getResources().getColor(R.color.seekbar2)),
                sharedPrefs.getInt("color26", context.getResources().getColor(R.color.seekbar3))
        };
    }

    /**
     * Returns {format, resolution}. The default "2" gives {"mp4", 360}, and an index outside 0 to
     * 5 gives {null, 0}. A stored value that is not a number makes parseInt throw
     * NumberFormatException.
     */
    public static Object[] getResolutionSetting(Context context){
        SharedPreferences sharedPrefs= PreferenceManager.getDefaultSharedPreferences(context);
        int resolution=0;
        String format=null;
        int choice=Integer.parseInt(sharedPrefs.getString("listsres", "2"));
        switch (choice){
            case 0:resolution=144;format="3gp";break;
            case 1:resolution=240;format="3gp";break;
            case 2:resolution=360;format="mp4";break;
            case 3:resolution=480;format="mp4";break;
            case 4:resolution=720;format="mp4";break;
            case 5:resolution=1080;format="mp4";break;

        }


        return new Object[]{format,resolution};
    }

    /**
     * Returns {mode, aspect}. The default "1" gives {1, 4/3}, case 0 gives {3, 4/3}, and any
     * unknown index gives {0, 0.0}.
     */
    public static Object[] getAspectSetting(Context context){
        SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(context);
        int mode=3;
        double aspect=4/3.0;
        String choice=sharedPrefs.getString("listsaspectp","1");
        switch (Integer.parseInt(choice)){
            case 0:
                break;
            case 1:
                mode=1;break;
            case 2:
                // In mode 2 the aspect is given per case: "3" gives 16/9, while "4" keeps the 4/3
                // default.
                mode=2;aspect=1.6;break;
            case 3:
                mode=2;aspect=16/9.0;break;
            case 4:
                mode=2;break;
            case 5:
                mode=2;aspect=2.35;break;
            default:
                mode=0;aspect=0;break;

        }
        return new Object[]{mode,aspect};
    }

    /**
     * Returns the id after "?v=", or after the last "/" of a short link, up to any later
     * parameter: "watch?v=abc&t=5" and "youtu.be/abc?t=5" give "abc".
     */
    public static String extractVideoId(String ytUrl) {
        // Without "?v=", the id starts after the last '/', or at index 0 when there is none, so a
        // bare id comes back unchanged. The split keeps only the text before the first '&' or '?'.
        int beginIndex = ytUrl.contains("?v=") ? ytUrl.indexOf("?v=") + 3 : ytUrl.lastIndexOf('/') + 1;
        return ytUrl.substring(beginIndex).split("[&?]")[0];
    }

    /**
     * Puts the extracted id into a fixed high-quality thumbnail address.
     */
    public static String getThumbnailUrl(String ytUrl) {
        String videoId;
        videoId = extractVideoId(ytUrl);
        return String.format("http://i3.ytimg.com/vi/%s/hqdefault.jpg", videoId);
    }

    /**
     * Searches for close only after the end of open, so the two may be the same text: ("x'y'z",
     * "'", "'") gives "y". With no close, everything after open is returned, and with no open the
     * result is the empty string.
     */
    public static String substringBetween(String str, String open, String close) {
        final int start = str.indexOf(open);
        if (start != -1) {
            final int end = str.indexOf(close, start + open.length());
            if (end != -1) {
                return str.substring(start + open.length(), end);
            } else {
                return str.substring(start + open.length());
            }
        }
        return "";
    }
}
