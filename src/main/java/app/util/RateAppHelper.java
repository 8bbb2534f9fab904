/*
 * Tracks app launches in the "rate_app" preferences and decides when to ask for a rating. On each
 * launch recordLaunch bumps the counter, may refresh remote settings through loadConfig and store
 * them under "con", and, unless rating is disabled, shows a prompt once the launch threshold and
 * time interval from AppSettings are both reached. The prompt's buttons set the counter negative
 * to delay the next prompt, and all writes go through one editor.
 */
package app.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.video.videodownloader.lava.AppManger.AppSettings;
import com.video.videodownloader.lava.R;
import com.video.videodownloader.lava.utils.rating.RatingDialog;

public class RateAppHelper {

    /**
     * Last value fetched by loadConfig, read by recordLaunch right after a successful fetch; empty
     * until then.
     */
    static String content="";

    public static void recordLaunch(final Context context) {

        // app launched

        SharedPreferences prefs = context.getSharedPreferences("rate_app",  0);
        SharedPreferences.Editor editor = prefs.edit();

        // Counts up from whatever the buttons stored: after -5 the next launch stores -4, so with
        // a threshold of 3 the prompt returns only 8 launches later.
        long launch_count = prefs.getLong("launch_count", 0) + 1;



        editor.putLong("launch_count", launch_count);
        Long date_firstLaunch = prefs.getLong("date_first_launch", 0);

       long ggcc= prefs.getLong("gg_countnewwtt1",0) ;
        // Zero means no first-launch time is stored yet, so this is the first recorded launch.
        if (date_firstLaunch == 0) {



            if(loadConfig(context,editor)){

                editor.putString("con",content);
                editor.putLong("usenewe", 0);
                editor.putLong("gg_countnewwtt1", 1);
                editor.commit();
            }
        }else if (System.currentTimeMillis() >= date_firstLaunch + (30000)) {
           // On later launches the config is fetched again once 30000 ms, 30 seconds, have passed
           // since the stored first-launch time, which showing the prompt may move forward.
           if(loadConfig(context,editor)){
               editor.putString("con",content);
               editor.putLong("usenewe", 0);
               editor.putLong("gg_countnewwtt1", 1);
               editor.commit();
           }
        }
        // These two values are queued whatever loadConfig returned and persist with the commit at
        // the end.
        editor.putLong("usenewe",0);
        editor.putLong("gg_countnewwtt1", 1);


        if (AppSettings.getInstance(context).isRatingDisabled() ) {
            // Returning here skips the commit at the end, so the new launch count is written only
            // if a config branch above committed.
            return;

        }


        // The flag is read but does not stop the prompt
        prefs.getBoolean("dontshowagain", false);




        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();

            // The interval before the first prompt is measured from this time.
            editor.putLong("date_first_launch", date_firstLaunch);
        }


        // Wait for the configured number of launches and interval before prompting
        if (launch_count >= AppSettings.getInstance(context).getLaunchThreshold()) {
            AppSettings.getInstance(context).getIntervalMillis();
            if (System.currentTimeMillis() >= date_firstLaunch +  AppSettings.getInstance(context).getIntervalMillis()
                    ) {

                // Style 1 uses the star-rating dialog preset to one star; any other value shows
                // the three-button alert.
                if (AppSettings.getInstance(context).getRatingStyle() != 1) {
                    showRateDialog(context, editor);
                } else {
                    RatingDialog ratingDialog = new RatingDialog(context);
                    ratingDialog.setRating(1);
                    ratingDialog.setStars(1);
                    ratingDialog.setMessage(context.getString(R.string.rateus));
                    ratingDialog.setCallback(new RatingDialog.RatingCallback() {

                        @Override
                        public void onRated(String score) {

                        }
                    });

                    ratingDialog.create().show();
                }

                if (!AppSettings.getInstance(context).isFirstLaunchPinned()) {
                    // Restarts the interval from now unless the first-launch time is pinned; the
                    // launch count is left as it is.
                    editor.putLong("date_first_launch", Long.valueOf(System.currentTimeMillis()));
                }
            }
        }

        editor.commit();
    }

    /**
     * Each button commits through the shared editor itself, since the dialog is still open after
     * recordLaunch has returned.
     */
    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(context);
        String appName = " Video Downloader"  ;
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage(context.getResources().getString(R.string.pease) + appName + context.getResources().getString(R.string.please)   ).setTitle("Rate " + appName )
                .setIcon(context
                        .getApplicationInfo().icon).setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.rate), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        editor.putBoolean("dontshowagain", true);
                        editor.commit();

                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("market://details?id=" + context.getPackageName())));

                        } catch (ActivityNotFoundException activityNotFoundException) {

                        }
                        // Runs even when no app could open the market link; -20 puts the next
                        // prompt 15 launches further off than the other two buttons, which store
                        // -5.
                        editor.putLong("launch_count", -20);
                        editor.commit();
                        dialog.dismiss();
                    }
                }).setNeutralButton(context.getResources().getString(R.string.Later),  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                editor.putLong("launch_count", -5);
                editor.commit();
                dialog.dismiss();
            }
        }).setNegativeButton( context.getResources().getString(R.string.tahnks),   new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Waiting until launched n times again before prompting again.
                if (editor != null) {

                    editor.putLong("launch_count", -5);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    /**
     * Blocks the calling thread until AppSettings clears its loading flag, then keeps the fetched
     * value in content; the gg_countnewwtt1 entry is only queued, not committed. Any exception, or
     * a config that is not ready, yields false.
     */
    public static boolean loadConfig( final Context context, SharedPreferences.Editor editor){

        try {
            AppSettings.getInstance(context)
                    .fetchConfig();
            // Busy-wait until the configuration has been fetched
            while (AppSettings.getInstance(context).loading) {


            }
            content = AppSettings.getInstance(context)
                    .getConfigValue();
            editor.putLong("gg_countnewwtt1",1);
            if (AppSettings.getInstance(context).isConfigReady()) {
                return true;

            }
            return false;
        }catch (Exception e){
            return false;
        }

    }

}
