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

/**
 * The capability checks return fixed values, so the branches that call them always take the same
 * path.
 */
public class PlayerUtils {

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
     * With the preference unset (default false) only the base flags are returned.
     */
    public static int getWindowFlags(Context context) {
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("smoothcleanlimit", false)) {
            return !usesModernService(context) ? PlayerConfig.flagsPrimary : PlayerConfig.flagsAlternate;
        }
        // Allow the popup window to extend beyond the screen bounds
        return (!usesModernService(context) ? PlayerConfig.flagsPrimary : PlayerConfig.flagsAlternate) | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    }

    /**
     * If the string does not parse, resultTime stays null and getTime throws NullPointerException.
     * The result is an abbreviated relative span with minute resolution.
     */
    public static String formatRelativeTime(String str,Date ct){
        String cc=str;
        Date resultTime = null;
        // parse reads up to the seconds and leaves what follows (a fraction, if any, and the Z);
        // the Z means UTC, not the device's zone.
        String DATE_FORMAT="yyyy-MM-dd'T'HH:mm:ss";
        SimpleDateFormat formatttt = new SimpleDateFormat(DATE_FORMAT,Locale.US);
        formatttt.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            resultTime  = formatttt.parse(cc);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long old_milli=0, new_milli=0;
        old_milli = resultTime.getTime();
        new_milli = ct.getTime();
        Log.d("CaseListAdapter","Date-Milli:Now:"+ct.toString()+":"+new_milli+ " old:"+resultTime.toString()+":"+old_milli);

        return DateUtils.getRelativeTimeSpanString(old_milli, new_milli, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();

    }

    /**
     * Returns {x, y, w, h}. By default x and y are 10 and h is popw * 0.5625, a 16:9 height; with
     * popw at 320 px, h is 180.
     */
    public static int[] getPopupBounds(Context context){
        SharedPreferences config=context.getSharedPreferences("pop", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = config.edit();
        int scrn_x = 10, scrn_y = 10;
        int scrn_w=config.getInt("w", context.getResources().getDimensionPixelSize(R.dimen.popw));
        int scrn_h=config.getInt("h", (int) ((context.getResources().getDimensionPixelSize(R.dimen.popw))*.5625));
        scrn_x=config.getInt("x", scrn_x);
        scrn_y=config.getInt("y", scrn_y);
        return new int[] {scrn_x, scrn_y, scrn_w, scrn_h};
    }

    /**
     * commit writes synchronously, so a getPopupBounds call right after sees the new values.
     */
    public static void savePopupBounds(Context context, int x, int y, int width, int height){
        SharedPreferences config=context.getSharedPreferences("pop", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = config.edit();
        edit.putInt("x",x);
        edit.putInt("y",y);
        edit.putInt("w",width);
        edit.putInt("h",height);
        edit.commit();
    }

    /**
     * Order is color9, color24, color25, color26, each falling back to its seekbar colour
     * resource.
     */
    public static int[] getColors(Context c){
        SharedPreferences sharedPrefs= PreferenceManager.getDefaultSharedPreferences(c);

        return new  int[]{sharedPrefs.getInt("color9", c.getResources().getColor(R.color.seekbar)),
                sharedPrefs.getInt("color24", c.getResources().getColor(R.color.seekbar1)),
                sharedPrefs.getInt("color25", c.getResources().getColor(R.color.seekbar2)),
                sharedPrefs.getInt("color26", c.getResources().getColor(R.color.seekbar3))
        };
    }

    /**
     * The preference is stored as a string; a non-numeric value throws NumberFormatException. An
     * index outside 0 to 5 yields {null, 0}. The default "2" gives {"mp4", 360}.
     */
    public static Object[] getResolutionSetting(Context c){
        SharedPreferences sharedPrefs= PreferenceManager.getDefaultSharedPreferences(c);
        int p=0;
        String quality=null;
        int s=Integer.parseInt(sharedPrefs.getString("listsres", "2"));
        switch (s){
            case 0:p=144;quality="3gp";break;
            case 1:p=240;quality="3gp";break;
            case 2:p=360;quality="mp4";break;
            case 3:p=480;quality="mp4";break;
            case 4:p=720;quality="mp4";break;
            case 5:p=1080;quality="mp4";break;

        }


        return new Object[]{quality,p};
    }

    /**
     * Returns {view, aspect}. The default "1" gives {1, 4/3}, case 0 gives {3, 4/3}, and any
     * unknown index gives {0, 0.0}.
     */
    public static Object[] getAspectSetting(Context c){
        SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(c);
        int view=3;
        double aspect=4/3.0;
        String auto=sharedPrefs.getString("listsaspectp","1");
        switch (Integer.parseInt(auto)){
            case 0:
                break;
            case 1:
                view=1;break;
            case 2:
                view=2;aspect=1.6;break;
            case 3:
                view=2;aspect=16/9.0;break;
            case 4:
                view=2;break;
            case 5:
                view=2;aspect=2.35;break;
            default:
                view=0;aspect=0;break;

        }
        return new Object[]{view,aspect};
    }

    /**
     * Returns the id after "?v=", or after the last "/" of a short link, up to any later
     * parameter: "watch?v=abc&t=5" and "youtu.be/abc?t=5" give "abc".
     */
    public static String extractVideoId(String ytUrl) {
        int beginIndex = ytUrl.contains("?v=") ? ytUrl.indexOf("?v=") + 3 : ytUrl.lastIndexOf('/') + 1;
        return ytUrl.substring(beginIndex).split("[&?]")[0];
    }

    public static String getThumbnailUrl(String ytUrl) {
        String videoId;
        videoId = extractVideoId(ytUrl);
        return String.format("http://i3.ytimg.com/vi/%s/hqdefault.jpg", videoId);
    }

    /**
     * ("a[b]c", "[", "]") gives "b". With no closing match the rest after open is returned; with
     * no open match the result is "".
     */
    public static String substringBetween(String str, String open, String close) {
        final int START = str.indexOf(open);
        if (START != -1) {
            final int END = str.indexOf(close, START + open.length());
            if (END != -1) {
                return str.substring(START + open.length(), END);
            } else {
                return str.substring(START + open.length());
            }
        }
        return "";
    }
}
