/*
 * Backs a RecyclerView that mixes stored video download tasks with ad entries, and drives the
 * downloads behind the rows. The constructor creates the DownloadManager, loads the tasks,
 * interleaves ads by a configured type and frequency, and indexes task positions. Binding a row
 * registers its task in pendingTasks and links the row holder, so taskListener can route download
 * events back through findHolder and redraw with bindTask. Static helpers keep counters in the
 * "rate_app" preferences to decide whether a rewarded or interstitial ad comes first.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.button.MaterialButton;
import com.lava.videoplayer.VideoItem;
import com.lava.videoplayer.VideoPlayer;
import com.video.videodownloader.lava.AppManger.AppSettings;
import com.video.videodownloader.lava.FloatingManeger.PlayerServiceStarter;
import com.video.videodownloader.lava.R;
import com.video.videodownloader.lava.UI.MyPlayerActivity;
import com.video.videodownloader.lava.activitys.AppPreferences;
import com.video.videodownloader.lava.activitys.Basactivety;
import com.video.videodownloader.lava.utils.DownloadItem;
import com.video.videodownloader.lava.utils.DownloadRequest;
import com.video.videodownloader.lava.utils.VideoLinkLoader;

import core.download.DownloadManager;
import core.download.event.listener.DownloadListener;
import core.download.notification.DownloadNotification;
import core.download.notification.NotificationListener;
import core.download.notification.NotificationStore;
import core.download.notification.ProgressNotification;
import downloader.asdlibs.database.FileDownloadTransferModel;
import downloader.asdlibs.database.model.DownloadTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also acts as the SourceCallback for playVideo's link loader, which answers through
 * onSourceLinksLoaded.
 */
public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements View.OnClickListener ,VideoLinkLoader.SourceCallback {
    /**
     * One rewarded ad instance shared by every adapter. It is created on the first loadRewardedAd
     * call and reused afterwards, so showAdThen can check whether an earlier load has finished.
     */
    public static RewardedVideoAd rewardedAd;
    /**
     * Folder that createThumbnail writes its PNG thumbnails into, creating it when absent. Files
     * there are named by the hash code of the task's file name.
     */
    String hiddenDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.private";
    /**
     * Receives a task's page URL when a completed row asks for its website. When it is null those
     * actions do nothing.
     */
    private VideoSelectListener itemListener;
    /**
     * Notification listener built in initDownloader. taskListener forwards every download event to
     * it before touching the row.
     */
    NotificationListener transferListener;
    private LayoutInflater inflater;
    /**
     * Entries in adapter order, DownloadTask rows mixed with ad objects. getItemViewType,
     * onBindViewHolder, indexTasks and the playlists all read positions from this list, so
     * inserting anything shifts every later entry.
     */
    List<Object> items;
    /**
     * Used by onSourceLinksLoaded to move the download dialog and ad check onto the main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced while the app moves between screens. bindTask sets it to the row's context, and
     * DeleteClickListener, playVideo and onSourceLinksLoaded swap in Basactivety.currentContext
     * when it belongs to a finishing activity. Dialogs, ad loads and player launches use whatever
     * it holds at that moment.
     */
    Context context;
    /**
     * Set to true once a download has been inserted at the top of the list; ads are then inserted at the top too.
     */
    boolean insertAtTop = false;
    private NotificationStore notificationStore;
    /**
     * Shared by all the static ad helpers. Each call that finds an ad due replaces it with a new
     * instance before loading.
     */
    private static InterstitialAd interstitialAd;
    private DownloadListener externalListener;
    /**
     * Tasks keyed by id that attachHolder may link to a row. Binding and resuming add entries, and
     * pause, error, merge end, download end and completion remove them.
     */
    private SparseArray<DownloadTask> pendingTasks = new SparseArray<>();
    /**
     * Maps each task's localId to its index in items. indexTasks replaces the whole map, so it
     * matches the list only as of the last rebuild.
     */
    public HashMap<Integer, Integer> positionById = new HashMap<>();
    /**
     * Next index at which addNativeAds inserts a loaded native ad. With an ad frequency of 3, ads
     * land at 0, 4, 8 and so on.
     */
    public int adPosition=0;

    /**
     * Counts ad entries as well as tasks, so this is the number of rows, not of downloads.
     */
    public int count() {
        return items.size() ;
    }
    /**
     * Removes every stored task from the download manager, with its downloaded parts, then empties
     * the list. The clear also drops the ad entries that the per-task removal leaves behind.
     */
    public void releaseAll(){
        // Uses getAll rather than the "video" filter the constructors use, so tasks of every type
        // are removed from the manager, not only those shown.
        List<DownloadTask> list=downloadManager.database.getAll();
        for (int i=0;i<list.size();i++) {
            downloadManager.remove(list.get(i).getId(), true);
            items.remove(list.get(i));
        }

        items.clear();
        notifyDataSetChanged();
    }
    /**
     * Afterwards attachHolder cannot link a new row to this task until a bind or resume adds it
     * back.
     */
    public void removePendingTask(int taskId) {
        pendingTasks.remove(taskId);
    }
    /**
     * Must run before anything touches downloadManager, and both constructors call it before
     * loadItems reads the database. Each call creates a new manager and a new notification store.
     */
    public void initDownloader() {
        downloadManager = new DownloadManager(context);
        downloadManager.init();
        downloadManager.setup("downloadManager/.chuncks", AppPreferences.getInstance().getDownloadPath(), 12);
        notificationStore = new NotificationStore<>();
        // Attach a transfer listener to publish the transfer state
        transferListener = new NotificationListener<DownloadTask>(context, notificationStore) {
            @Override
            public void onMergeProgress(DownloadTask task, int index, int total, int percent) {

            }

            @Override
            public DownloadNotification createNotification(DownloadTask task) {
                // Build the intent that is called when the notification is clicked
                Intent clickIntent = new Intent(context, Basactivety.class);

                clickIntent.putExtra("Definition", new FileDownloadTransferModel(task));
                clickIntent.setAction("Definition");
                clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // setAction replaces the previous action, so the intent that reaches Basactivety
                // carries "from", with the task model under the "Definition" extra.
                clickIntent.setAction("from");
                // The task id doubles as the notification id, so each task gets its own
                // notification.
                return new ProgressNotification(context, task.getId(), task.title, task.url, android.R.drawable.ic_notification_overlay, clickIntent);


            }

        };
    }

    /**
     * True only for DownloadTask entries.
     */
    private Boolean isDownloadItem(int position) {
        return (items.get(position) instanceof DownloadTask);
    }


    /**
     * Reuses the shared instance when one exists, replaces its listener with one whose callbacks
     * do nothing, and starts a load with the rewarded unit id from AppSettings. The load finishes
     * later, so isLoaded right after this call can still be false.
     */
    public static void loadRewardedAd(Context context) {
        if (rewardedAd == null)
            rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });

        rewardedAd
                .loadAd(AppSettings.getInstance(context).getRewardedAdUnitId(), new AdRequest.Builder().build());
    }

    /**
     * Reads a counter from the "rate_app" preferences, starting at 1, and asks AppSettings.isAdDue
     * whether that count is due. If it is, a new interstitial is requested and shown once loaded,
     * and nothing waits for it. maybeShowInterstitial and showAdThen use the same "countadss" key,
     * so calls to any of the three move one shared count.
     */
    public static void maybeShowAd(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        long adCount = sharedPreferences.getLong("countadss", 1);
        if (AppSettings.getInstance(context).isAdDue(adCount)) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(AppSettings.getInstance(context).getInterstitialAdUnitId());
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Show the ad as soon as it has loaded.
                    interstitialAd.show();
                }

                @Override
                public void onAdClosed() {
                }
            });
        }
        // The counter advances on every call, whether or not an ad was requested, so the due check
        // sees 1, 2, 3 and so on across calls.
        editor.putLong("countadss", adCount + 1).commit();

    }

    /**
     * Same flow as maybeShowAd, but the due test is isInterstitialDue. It advances the same shared
     * "countadss" counter.
     */
    public static void maybeShowInterstitial(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        long adCount = sharedPreferences.getLong("countadss", 1);
        if (AppSettings.getInstance(context).isInterstitialDue(adCount)) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(AppSettings.getInstance(context).getInterstitialAdUnitId());
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Show the ad as soon as it has loaded.
                    interstitialAd.show();
                }

                @Override
                public void onAdClosed() {
                }
            });
        }
        editor.putLong("countadss", adCount + 1).commit();

    }

    /**
     * Loads and shows an interstitial when isBannerDue accepts the count. Its counter lives under
     * its own key, so these calls do not move the count the other helpers read.
     */
    public static void maybeShowBanner(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        long adCount = sharedPreferences.getLong("countadsdsg", 1);
        if (AppSettings.getInstance(context).isBannerDue(adCount)) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(AppSettings.getInstance(context).getInterstitialAdUnitId());
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Show the ad as soon as it has loaded.
                    interstitialAd.show();
                }

                @Override
                public void onAdClosed() {
                }
            });
        }
        // commit writes the preference synchronously on the calling thread. The reward path in
        // showAdThen uses apply instead.
        editor.putLong("countadsdsg", adCount + 1).commit();

    }

    /**
     * Same class test as isDownloadItem, but on a list passed in, so indexTasks can check whatever
     * list it is given.
     */
    Boolean isTaskAt(List<Object> items, int position) {
        return (items.get(position) instanceof DownloadTask);
    }

    /**
     * Appends a placeholder frame when the list size is a multiple of the ad frequency, for
     * example at sizes 0, 3 and 6 for a frequency of 3. Only the entry's class matters later:
     * onCreateViewHolder inflates a fresh frame for type 7047, and onBindViewHolder fills it with
     * loadNativeAdInto. It appends even when insertAtTop is set.
     */
    private void addAdPlaceholder() {
        int size = items.size();
        if (size % AppSettings.getInstance(context).getAdFrequency() == 0) {
            FrameLayout adPlaceholder = (FrameLayout) inflater.inflate(R.layout.ad_frameuni, null);
            items.add(adPlaceholder);
        }
    }

    /**
     * Starts an asynchronous native ad load when the list size is a multiple of the ad frequency.
     * When the ad arrives, it is inserted at adPosition rather than at the spot that triggered the
     * load, and the whole list is redrawn.
     */
    private void addNativeAds() {
        int size = items.size();
        if (size % AppSettings.getInstance(context).getAdFrequency() == 0) {
            AdLoader.Builder builder = new AdLoader.Builder(context, AppSettings.getInstance(context).getAdUnitId(""));

            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    try {
                        // An adPosition past the end of the list makes add throw
                        // IndexOutOfBoundsException, and the ad is then appended instead.
                        items.add(adPosition,ad);
                    } catch (Exception e) {
                        items.add(ad);
                    }
                    // Leaves the ad frequency's count of items between two ads. For example, an interval of 3
                    // moves the next slot from 0 to 4.
                    adPosition += AppSettings.getInstance(context).getAdFrequency() + 1;
                    notifyDataSetChanged();
                }
            });
            // Content ads go through the same insertion and adPosition steps as app install ads.
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd ad) {
                    try {
                        items.add(adPosition,ad);
                    } catch (Exception e) {
                        items.add(ad);
                    }
                    adPosition += AppSettings.getInstance(context).getAdFrequency() + 1;
                    notifyDataSetChanged();
                }
            });

            // A failed load only logs. Nothing is inserted and adPosition stays where it was.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("MainActivity", "The previous native ad failed to load. Attempting"
                            + " to load another.");
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Overwritten by insertAdByType on every call and otherwise only read for logging.
     */
    private static String adUnitId = "ca-app-pub-/";

    // Adds an ad entry of the configured type after the current items.
    private void insertAdByType() {
        adUnitId = AppSettings.getInstance(context).getAdUnitId("");

        // Type 1 adds a unified ad view, 2 a placeholder frame, 3 a banner, and 4 starts a native
        // ad load. Any other value adds no ad, and each of these also adds nothing unless its
        // frequency test passes.
        int adType = AppSettings.getInstance(context).getAdType();
        Log.d("test", adType + " , rest");
        Log.d("test", adUnitId + " , rest");
        if (adType == 1) {
            addUnifiedAd();

        } else if (adType == 2) {
            addAdPlaceholder();
        } else if (adType == 3) {
            addBannerAd();
        } else if (adType == 4) {
            addNativeAds();
        }
    }

    /**
     * Attaches a logging listener to the AdView at position and starts its load. Its only caller
     * passes the index of an AdView it has just inserted, so the range check and the
     * ClassCastException branch do not trigger from there.
     */
    private void configureBannerAd(int position) {
        if (position >= items.size()) {
            return;
        }
        Object item = items.get(position);

        if (item instanceof AdView) {
            AdView adView = (AdView) item;
            // The success callback only calls through and the failure callback only logs. A banner
            // that fails to load stays in the list.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                    Log.e("MainActivity", "The previous banner ad failed to load. Attempting"
                            + " to load the next banner ad in the items list.");
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            throw new ClassCastException(
                    "Expected item at index " + position + " to be a banner ad" + " ad.");
        }
    }

    /**
     * Adds a banner AdView when the list size is a multiple of the ad frequency and starts loading
     * it at once. After addDownload sets insertAtTop, the banner goes to index 0 beside the newest
     * download; before that it is appended.
     */
    private void addBannerAd() {
        int size = items.size();
        if (size % AppSettings.getInstance(context).getAdFrequency() == 0) {
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.k);
            adView.setAdUnitId(AppSettings.getInstance(context).getBannerAdUnitId());
            if (insertAtTop) {
                items.add(0, adView);
                configureBannerAd(0);
            } else {
                items.add(adView);
                configureBannerAd(items.size() - 1);
            }
        }
    }

    /**
     * Inflates an unfilled unified ad view and keeps it in the list when the frequency test
     * passes. loadUnifiedAdInto later fills this stored view and places it into the row's frame,
     * so each entry keeps its own view. Like addBannerAd, it uses index 0 once insertAtTop is set.
     */
    private void addUnifiedAd() {
        int size = items.size();
        if (size % AppSettings.getInstance(context).getAdFrequency() == 0) {
            UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.ad_unified, null);
            if (insertAtTop) {
                items.add(0, adView);
            } else {
                items.add(adView);
            }
        }

    }

    public void setItemListener(VideoSelectListener listener) {
        itemListener = listener;
    }

    /**
     * Order matters here. context and inflater must be set before initDownloader and loadItems,
     * because the ad helpers inflate layouts and read AppSettings with them, and loadItems needs
     * the manager's database. Only tasks of type "video" are listed, and indexTasks then maps
     * their positions.
     */
    public DownloadAdapter(Context context, VideoSelectListener listener) {
        this.insertAtTop = false;
        this.context = context;
        itemListener = listener;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        initDownloader();
        this.items = loadItems(downloadManager.database.getByType("video"));
        indexTasks(items);
    }

    /**
     * Same setup as the other constructor, but itemListener stays null until setItemListener is
     * called.
     */
    public DownloadAdapter(Context context, Object listener) {
        this.insertAtTop = false;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        initDownloader();
        this.items = loadItems(downloadManager.database.getByType("video"));
        indexTasks(items);
    }
    /**
     * Chooses a rewarded ad, an interstitial or neither, then advances the shared "countadss"
     * counter. If isRewardDue accepts the count and an earlier load has finished, the rewarded ad
     * is shown and the method returns. Otherwise, if isAdDue accepts the count, the listener runs
     * after the interstitial closes or fails to load; if neither is due, it runs at once. For
     * example, a reward-due count with no loaded rewarded ad starts a load, and the interstitial
     * check still runs.
     */
    public static void showAdThen(Context context, ActionListener listener) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        long adCount = sharedPreferences.getLong("countadss", 1);
        if (AppSettings.getInstance(context).isRewardDue(adCount)) {
            // This load finishes later, so the check below only succeeds with an ad loaded by an
            // earlier call.
            if (rewardedAd==null || !rewardedAd.isLoaded())
                loadRewardedAd(context);


            if (rewardedAd != null && rewardedAd.isLoaded()) {
                rewardedAd.show();
                // The listener is not called on this path.
                editor.putLong("countadss", adCount + 1).apply();
                return;
            }
        }
        if (AppSettings.getInstance(context).isAdDue(adCount)) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(AppSettings.getInstance(context).getInterstitialAdUnitId());
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    listener.onAction();
                }

                // A failed load still runs the listener, so the caller's action is not lost.
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    listener.onAction();

                }

                @Override
                public void onAdLoaded() {

                    interstitialAd.show();
                }
            });
        } else {
            listener.onAction();
        }

        editor.putLong("countadss", adCount + 1).commit();

    }

    /**
     * Asks the manager for the task's status. The playlists compare this with 5, while the click
     * handlers test the status field on the task object.
     */
    public int getStatus(int taskId) {
        return downloadManager.getStatus(taskId);
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * put replaces any earlier object stored under the same id, so the latest task object is the
     * one attachHolder updates.
     */
    public void addPendingTask(DownloadTask task) {
        this.pendingTasks.put(task.getId(), task);
    }

    /**
     * Does nothing for ids not in pendingTasks. Without force, a holder already attached to the
     * task is kept; startTaskAction forces the swap after a resume.
     */
    public void attachHolder(int taskId, DownloadViewHolder holder, boolean force) {
        DownloadTask task = this.pendingTasks.get(taskId);
        if (task == null) {
            return;
        }

        if (force || (task.getHolder() == null)) {
            task.setHolder(holder);
        }
    }

    /**
     * Returns the row holder stored on the task only while that holder still shows the same task
     * id. Recycled holders keep their old link on the task, so without the id check an event for
     * task 4 could redraw a row that now shows task 9.
     */
    private DownloadViewHolder findHolder(DownloadTask task) {
        DownloadViewHolder holder = (DownloadViewHolder) task.getHolder();
        if ((holder == null) || (holder.downloadId != task.getId())) {
            return null;
        }
        return holder;
    }

    /**
     * A ViewHolder that represents a banner {@link AdView}
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        BannerViewHolder(View itemView) {
            super(itemView);
        }
    }



    /**
     * Maps entry classes to row types: 0 download, 10 app install ad, 20 content ad, 7007 unified
     * ad view, 7047 placeholder frame, 100 banner, and -1 for anything else. The unified check
     * must stay before the FrameLayout check, because the ad_unified root is also cast to
     * FrameLayout when bound.
     */
    @Override
    public int  getItemViewType(int position) {
      if (isDownloadItem(position)) {
            return 0;
        } else {
            Object item = items.get(position);
            if (item instanceof NativeAppInstallAd) {
                return 10;
            } else if (item instanceof NativeContentAd) {
                return 20;
            } else if (item instanceof UnifiedNativeAdView) {
                return 7007;
            } else if (item instanceof FrameLayout) {
                return 7047;
            } else if (item instanceof AdView) {
                return 100;
            }
            return -1;
        }
    }


  /**
   * Type 7047 inflates an empty frame, filled later by loadNativeAdInto.
   * Unknown types, including -1, get a banner container.
   */
  @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      if (viewType == 7007) {
            View unifiedNativeLayoutView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.ad_unified, parent, false);
            return new EmptyAdViewHolder(unifiedNativeLayoutView);
        } else if (viewType == 7047) {
            View placeholderView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.ad_frameuni, parent, false);
            return new EmptyAdViewHolder(placeholderView);
        } else if (viewType == 100) {
            View bannerLayoutView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.banner_ad_container, parent, false);

            return new BannerViewHolder(bannerLayoutView);

        } else if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_mat, parent, false);
            return new DownloadViewHolder(view);
        } else if (viewType == 10) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.ad_app_install, parent, false);
            return new NativeAppInstallViewHolder(view);
        } else if (viewType == 20) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.ad_content, parent, false);
            return new NativeContentViewHolder(view);
        } else {
            View bannerLayoutView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.banner_ad_container, parent, false);

            return new BannerViewHolder(bannerLayoutView);
        }
    }

    /**
     * Download rows are registered in pendingTasks, tagged with the task id and linked to the task
     * before drawing, so later download events can find this row. This first draw passes zero
     * bytes and speed; real byte counts arrive with the events.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            DownloadTask task = (DownloadTask) getItem(position);
            DownloadViewHolder downloadHolder = (DownloadViewHolder) holder;
            addPendingTask(task);
            downloadHolder.setPosition(task.getId(), position);
            attachHolder(downloadHolder.downloadId, downloadHolder, false);
            if (task != null) {
                bindTask(task, getStatus(task.getId()), downloadHolder, 0L, 0L, 0, 0.0);
            }
        } else if (viewType == 10) {
            bindInstallAd((NativeAppInstallAd) getItem(position), (NativeAppInstallAdView) holder.itemView);
        } else if (viewType == 7007) {
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getItem(position);
            loadUnifiedAdInto((FrameLayout) holder.itemView, adView);
        } else if (viewType == 7047) {
            // A recycled placeholder that already holds an ad keeps it. Only empty frames start a
            // new load.
            if (((FrameLayout) holder.itemView).getChildCount() < 1) {
                loadNativeAdInto((FrameLayout) holder.itemView);
            }
        } else if (viewType == 20) {
            bindContentAd((NativeContentAd) getItem(position), (NativeContentAdView) holder.itemView);
        } else if (viewType == 100) {
            AdView adView = (AdView) getItem(position);
            ViewGroup adCardView = (ViewGroup) holder.itemView;
            // The AdView may still be attached to a recycled container.
            if (adCardView.getChildCount() > 0) {
                adCardView.removeAllViews();
            }
            // addView throws IllegalStateException for a view that already has a parent, so the
            // AdView is detached from any previous container first.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adCardView.addView(adView);
        }
    }

    /**
     * Redraws one download row. It first rewires every button with the task or holder as tag, then
     * picks what to show by task.status, which for most rows is re-read from the database. Byte
     * counts and speed come from the caller: events pass real values, while binds and status
     * updates pass zeros. A status with no case leaves the row's texts as they were, apart from
     * the cleared time.
     */
    @SuppressLint("SetTextI18n")
    private void bindTask(DownloadTask task, int status, final DownloadViewHolder holder, long currentBytes, long totalBytes, int speed, double progress) {
        holder.shareButton.setTag(task);
        // The row's context replaces the adapter's context here, so later dialogs, ad loads and
        // player launches use the screen that shows the list.
        context = holder.shareButton.getContext();
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DownloadTask) v.getTag()).share(v.getContext());
                // The ad check runs only after the share request has been started.
                maybeShowAd(v.getContext());
            }
        });
        holder.openButton.setTag(task);
        holder.openButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DownloadTask task = (DownloadTask) v.getTag();

                openFile(task);
            }
        });


        holder.pipButton.setTag(task);
        holder.pipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DownloadTask task = (DownloadTask) v.getTag();
                // Only the tapped task's own status field is checked, while the playlist below
                // uses the manager's status for each entry.
                if (task.status == 5) {
                    File f = new File(task.saveAddress, task.fileName);
                    ArrayList<String> paths = new ArrayList<>();
                    ArrayList<String> titles = new ArrayList<>();
                    // Collects the path and title of every completed download in list order. The
                    // class test skips ad entries.
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i) instanceof DownloadTask) {
                            DownloadTask item = (DownloadTask) items.get(i);
                            if (getStatus(item.getId()) == 5) {
                                paths.add(new File(item.saveAddress, item.fileName).getAbsolutePath());
                                titles.add(item.title);

                            }
                        }
                    }
                    // Without overlay permission nothing starts and no ad is considered.
                    if (Basactivety.checkOverlayPermission(v.getContext())) {
                        new PlayerServiceStarter(v.getContext(), f.getAbsolutePath(), paths, titles, 0);
                        maybeShowAd(v.getContext());
                    }

                }


            }
        });
        holder.fullscreenButton.setTag(task);
        holder.fullscreenButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                DownloadTask task = (DownloadTask) view.getTag();
                if (task.status == 5) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setDataAndType(Uri.parse(task.saveAddress), "*/*");
                    Intent i = new Intent(context, Basactivety.class);
                    i.putExtra("save_address1", task.saveAddress);
                    i.putExtra("name", task.fileName);
                    File f = new File(task.saveAddress, task.fileName);
                    // The callback is empty and openPlayer runs right after, so the player opens
                    // whether or not an ad is shown.
                    showAdThen(context, new ActionListener() {
                        @Override
                        public void onAction() {
                        }

                    });
                    openPlayer(f, task);


                }


            }
        });
        // The tag is the holder, not the task, so each click loads the task currently tied to this
        // row from the database by its id.
        holder.actionButton.setTag(holder);



        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaterialButton button = (MaterialButton) view;
                DownloadViewHolder holder = (DownloadViewHolder) view.getTag();

                DownloadTask task = downloadManager.database.getById(holder.downloadId);
                if (button.getText().equals(R.string.Go_To_website)) {
                    if (itemListener != null) {
                        itemListener.onVideoSelected(task.pageUrl);
                    }

                } else {
                    // Other labels go to startTaskAction, which resumes, opens the page or asks to
                    // pause, depending on the stored status.
                    startTaskAction(view);
                }

            }
        });

        holder.removeButton.setTag(task);
        holder.cardView.setTag(task);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DownloadTask task = (DownloadTask) view.getTag();
                if (task.status == 5) {
                    // When AppPreferences.isEnabled is false, completed files open in the in-app
                    // player. Otherwise they open in the floating player, with the list's
                    // completed files as the playlist, provided overlay permission is granted.
                    if (!AppPreferences.isEnabled()) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setDataAndType(Uri.parse(task.saveAddress), "*/*");
                        Intent i = new Intent(context, Basactivety.class);
                        i.putExtra("save_address1", task.saveAddress);
                        i.putExtra("name", task.fileName);
                        File f = new File(task.saveAddress, task.fileName);
                        // As with the fullscreen button, the empty callback means openPlayer does
                        // not wait for the ad.
                        showAdThen(context, new ActionListener() {
                            @Override
                            public void onAction() {
                            }

                        });
                        openPlayer(f, task);
                    } else {

                        File f = new File(task.saveAddress, task.fileName);
                        ArrayList<String> paths = new ArrayList<>();
                        ArrayList<String> titles = new ArrayList<>();
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i) instanceof DownloadTask) {
                                DownloadTask item = (DownloadTask) items.get(i);
                                if (getStatus(item.getId()) == 5) {
                                    paths.add(new File(item.saveAddress, item.fileName).getAbsolutePath());
                                    titles.add(item.title);

                                }
                            }
                        }
                        if (Basactivety.checkOverlayPermission(view.getContext())) {
                            new PlayerServiceStarter(view.getContext(), f.getAbsolutePath(), paths, titles, 0);
                            maybeShowAd(view.getContext());
                        }
                    }
                }
            }
        });

        // DeleteClickListener reads the task from the removeButton tag set above.
        holder.removeButton.setOnClickListener(new DeleteClickListener(this));
        // Completed "MP4_" files are shown as passed in; everything else is reloaded from the database.
        if (!(task.fileName.startsWith("MP4_") && task.status == 5)) {
            // The reload replaces the local task, so the switch and texts below use stored fields.
            // A completed "MP4_" file keeps the object passed in.
            task = downloadManager.database.getById(task.getId());
        }
        // Cleared on every bind and set again only for completed rows, so a recycled row never
        // shows an older row's date.
        holder.timeText.setText("");
        switch (task.status) {
            case 4:
                holder.actionButton.setIconResource(R.drawable.ic_pause);
                holder.actionButton.setText(R.string.Pause);
                holder.durationText.setText("");
                holder.titleText.setText(task.title);
                holder.messageText.setText("Download Finished...");
                // An indeterminate bar animates and ignores the progress value, so the value set
                // next is not visible in this state.
                holder.progressBar.setIndeterminate(true);
                holder.progressBar.setProgress(task.progress);
                // Calls through updateWithStatus pass 0 as totalBytes, so both sides show a zero size.
                holder.sizeText.setText(android.text.format.Formatter.formatFileSize(context, totalBytes)+
                        "/ " + android.text.format.Formatter.formatFileSize(context, totalBytes));
                holder.thumbnail.setImageResource(R.drawable.image_12);
                break;
            case 2:

                // Float division, so a totalBytes of 0 does not throw. For 25 MB of 100 MB the bar
                // shows 25.
                float fraction = ((float) currentBytes / (float) totalBytes);


                holder.actionButton.setIconResource(R.drawable.ic_pause);

                holder.actionButton.setText(R.string.Pause);
                holder.durationText.setText("");
                holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.thumbnail.setImageResource(R.drawable.image_12);

                // An empty thumbnailUrl keeps the placeholder image set just above.
                if(!task.thumbnailUrl.isEmpty()){
                    Glide.with(holder.thumbnail)
                            .load(task.thumbnailUrl)
                            .apply(new RequestOptions().centerCrop().format(DecodeFormat.PREFER_ARGB_8888).override(Integer.MIN_VALUE)).into(holder.thumbnail);

                }
                holder.titleText.setText(task.title);
                holder.sizeText.setText(android.text.format.Formatter.formatFileSize(context, currentBytes) +
                        "/ " + android.text.format.Formatter.formatFileSize(context, totalBytes));
                holder.messageText.setText("Donwloading ..." + android.text.format.Formatter.formatFileSize(context, speed) + "/s");
                holder.progressBar.setIndeterminate(false);


                // With usePercentProgress, the event's percent is used when above 0, otherwise the
                // stored task.progress. The cast drops decimals, so 37.8 shows 37. Without the
                // flag, the bar comes from the byte fraction.
                if (task.usePercentProgress) {


                    if (progress > 0) {
                        holder.progressBar.setProgress((int) progress);

                    } else {

                        holder.progressBar.setProgress(task.progress);
                    }
                } else {

                    // The cast truncates, so 999 of 1,000 bytes shows 99, not 100.
                    holder.progressBar.setProgress((int) (fraction * 100));
                }

                holder.progressBar.setVisibility(View.VISIBLE);


                break;
            case 3:
                holder.actionButton.setIconResource(R.drawable.ic_play);
                holder.actionButton.setText(R.string.play);


                holder.thumbnail.setImageResource(R.drawable.image_12);
                // The size comes from the manager's count of downloaded bytes rather than from the
                // event's soFarBytes.
                holder.sizeText.setText(android.text.format.Formatter.formatFileSize(context, downloadManager.getDownloadedBytes(task.getId())));
                holder.titleText.setText(task.title);
                holder.durationText.setText("");
                holder.messageText.setText("Download Paused... \n" + task.url);

                holder.progressBar.setMax(100);
                holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.messageText.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setIndeterminate(true);
                holder.progressBar.setProgress(task.progress);
                break;
            case 8:
                holder.actionButton.setIconResource(R.drawable.ic_pause);
                holder.actionButton.setText(R.string.Pause);
                holder.durationText.setText("");
                holder.titleText.setText(task.title);
                // In this state currentBytes and totalBytes hold the merge index and total that
                // onMergeProgress passes via updateProgressInt. For part 3 of 12, the message
                // reads (3/12) and the bar shows 25.
                holder.messageText.setText("merge files ... (" + currentBytes + "/" + totalBytes + ")");
                holder.progressBar.setIndeterminate(false);
                holder.progressBar.setProgress((int) (((float) currentBytes / (float) totalBytes) * 100));

                // Both sides show the task's fileSize while merging.
                holder.sizeText.setText(android.text.format.Formatter.formatFileSize(context, task.fileSize) +
                        "/ " + android.text.format.Formatter.formatFileSize(context, task.fileSize));

                holder.thumbnail.setImageResource(R.drawable.bg_no_item_city);
                break;
            case 5:
                holder.actionButton.setIconResource(R.drawable.ic_open_in_new);
                holder.actionButton.setText(R.string.Go_To_website);
                holder.durationText.setText("");
                holder.sizeText.setText(android.text.format.Formatter.formatFileSize(context, task.fileSize));
                holder.titleText.setText(task.title);
                String message = task.url;
                // getCanonicalPath can throw IOException. The message then stays the URL and the
                // date is not set.
                try {
                    message = new File(task.saveAddress).getCanonicalPath();

                    // File.lastModified gives 0 for a missing file, which formats as the start of
                    // the epoch.
                    holder.timeText.setText(formatDate(new File(task.saveAddress, task.fileName).lastModified()));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                holder.messageText.setText(message);
                holder.progressBar.setMax(100);
                holder.progressBar.setIndeterminate(false);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.setProgress(task.progress);

                holder.thumbnail.setImageResource(R.drawable.image_12);
                // Glide replaces the placeholder once the local file has been loaded.
                loadThumbnail(context, holder.thumbnail, new File(task.saveAddress, task.fileName));
                // A missing duration is read from the file and stored, but durationText stays
                // empty on this bind. The stored value appears on the next bind.
                if (task.duration.equals("")) {
                    task.duration = loadDuration(task);
                } else {
                    if(task.duration.equals("mp4")){
                        holder.durationText.setVisibility(View.GONE);
                    }
                    holder.durationText.setText(task.duration);
                }

                break;

            case 1:
                holder.actionButton.setIconResource(R.drawable.ic_pause);
                holder.actionButton.setText(R.string.Pause);
                holder.titleText.setText(task.title);
                holder.messageText.setText(R.string.Download_Ready);
                holder.durationText.setText("");
                // Downloaded size is derived from the stored percent: progress 40 with totalBytes
                // 1,000,000 shows 400,000 bytes. Multiplying by the long totalBytes keeps the
                // product in long range.
                holder.sizeText.setText(android.text.format.Formatter.formatFileSize(context, task.progress*totalBytes/100)+ "/ " + android.text.format.Formatter.formatFileSize(context, totalBytes));
                holder.progressBar.setIndeterminate(false);

                holder.progressBar.setProgress(task.progress);
                holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.thumbnail.setImageResource(R.drawable.image_12);
                if(!task.thumbnailUrl.isEmpty()){
                    Glide.with(holder.thumbnail)
                            .load(task.thumbnailUrl)
                            .apply(new RequestOptions().centerCrop().format(DecodeFormat.PREFER_ARGB_8888).override(Integer.MIN_VALUE)).into(holder.thumbnail);

                }
                break;

            case -1:
                holder.titleText.setText(task.title);
                holder.messageText.setText(R.string.Get_Information_File);
                holder.progressBar.setIndeterminate(true);

                // Same derived size as in the ready state. Binds pass totalBytes 0, so both sides
                // show zero there.
                holder.sizeText.setText(android.text.format.Formatter.formatFileSize(context, task.progress*totalBytes/100) + "/ " + android.text.format.Formatter.formatFileSize(context, totalBytes));
                holder.durationText.setText("");

                holder.actionButton.setIconResource(R.drawable.ic_pause);
                holder.actionButton.setText(R.string.Pause);
                holder.thumbnail.setImageResource(R.drawable.image_12);
                break;

        }
    }

    /**
     * Reads the current task from the database by the holder's id. A task in status 3, which
     * bindTask draws as paused, is passed to pause, then resumed with taskListener and relinked to
     * this row. A task in status 5 hands its page URL to itemListener, and any other status asks
     * for confirmation before pausing.
     */
    void startTaskAction(View view) {
        DownloadViewHolder holder = (DownloadViewHolder) view.getTag();
        DownloadTask task = downloadManager.database.getById(holder.downloadId);
        // Fills in the shared current context from the view when none is set, so the pause dialog
        // has an activity to run on.
        if (Basactivety.currentContext == null) Basactivety.currentContext = view.getContext();
        if (task.status == 3 || task.status == 5) {
            if (task.status == 3) {
                downloadManager.pause(task.getId());
                try {
                    // If resume fails, nothing is registered and the row stays as it was.
                    DownloadTask resumed = downloadManager.resume(holder.downloadId, taskListener);


                    addPendingTask(resumed);
                    // force replaces any holder already on the resumed task, so its progress
                    // events redraw this row.
                    attachHolder(holder.downloadId, holder, true);

                } catch (IOException e) {
                    e.printStackTrace();
                    return;

                }
            } else if (task.status == 5) {
                if (itemListener != null) {
                    itemListener.onVideoSelected(task.pageUrl);
                }
            }

        } else {
            if (Basactivety.currentContext != null)

                ((Activity)  Basactivety.currentContext).runOnUiThread(new PauseDialogTask(this, task));



        }


    }

    /**
     * Opens the file in an external video app. From Android N on, the file is passed as a
     * FileProvider content URI with read permission granted, since plain file URIs are refused
     * there; earlier versions get a file URI. NEW_TASK is set because context need not be an
     * activity, and the MIME type is always video/mp4.
     */
    void openFile(final DownloadTask task) {

        File file = new File(task.saveAddress, task.fileName);

        Intent openFile = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(
                    context,
                    "com.package.name.fileprovider",
                    file);
            openFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        openFile.setDataAndType(uri, "video/mp4");
        openFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        maybeShowAd(context);
        context.startActivity(openFile);
    }

    /**
     * The map is rebuilt from items at the end, so callers must remove the task from items first,
     * as both delete listeners do.
     */
    void removeFromIndex(long id) {
        this.positionById.remove(this.positionById.get((int) id));
        indexTasks(this.items);
    }

    /**
     * Builds a request for the page URL, with the title plus ".mp4" as file name, and asks
     * VideoLinkLoader for its streams with "mp4" and 360. The answer comes back through
     * onSourceLinksLoaded on this adapter.
     */
    public void playVideo(String url, String title, String thumbnail) {
        DownloadRequest content = new DownloadRequest();
        content.setTitle(title);
        content.setFileName(title + ".mp4");
        content.setStreamUrl("");
        content.setStatus("Playing");
        content.setPageUrl(url);
        content.setDimensions("0;0");
        VideoLinkLoader linkLoader = new VideoLinkLoader(context, content, "mp4", 360, this);
        // context is cast to Activity here, so the adapter must hold an activity context when this
        // runs.
        if (((Activity) context).isFinishing()) {
            context = Basactivety.currentContext;
        }

        linkLoader.startLoading();
    }


    /**
     * Includes ad entries, so positions from the framework index straight into items.
     */
    @Override
    public int getItemCount() {
        return this.count();
    }


    @Override
    public void onClick(View view) {

    }

    /**
     * Reads the duration in milliseconds, formats it, and stores it in the database. Any failure,
     * such as a missing file or absent metadata, returns the existing duration unchanged.
     */
    String loadDuration(DownloadTask task) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(task.saveAddress + "/" + task.fileName);
                int millis = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                String duration = formatDuration(millis);
                task.duration = duration;
                // Storing the value lets later binds skip the file read, because bindTask only
                // calls this when duration is empty.
                downloadManager.database.update(task);
                return duration;
            } catch (Exception e) {
                return task.duration;
            } finally {
                // The finally block releases the retriever on success and failure alike.
                retriever.release();
            }
        } catch (IOException e) {
            return task.duration;
        }
    }
    /**
     * Ids equal positions, so an entry's id changes whenever something is inserted above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Holds the views of one download row.
     */
    class DownloadViewHolder extends RecyclerView.ViewHolder {
        public MaterialButton actionButton;
        private CardView cardView;
        private ImageView thumbnail;
        private TextView durationText;
        private TextView titleText;
        private TextView sizeText;
        private TextView messageText;
        private TextView timeText;
        private ImageView removeButton;
        private ImageView openButton;
        private ImageView shareButton;
        public ImageView pipButton;
        /**
         * Id of the task this row currently shows. findHolder compares it with the task of each
         * event.
         */
        public int downloadId;
        public ImageView fullscreenButton;

        private ProgressBar progressBar;

        public DownloadViewHolder(View v) {

            super(v);

            this.cardView = (CardView) v;
            this.thumbnail = v.findViewById(R.id.imageview);
            this.durationText = v.findViewById(R.id.duration);
            this.titleText = v.findViewById(R.id.title);
            this.sizeText = v.findViewById(R.id.size);
            this.removeButton = v.findViewById(R.id.remove);
            this.openButton = v.findViewById(R.id.open);
            this.shareButton = v.findViewById(R.id.share);
            this.actionButton = v.findViewById(R.id.btn_msg);
            this.pipButton = v.findViewById(R.id.pictureinpicture);
            this.fullscreenButton = v.findViewById(R.id.fullscreen);
            this.timeText = v.findViewById(R.id.time);
            this.messageText = v.findViewById(R.id.message);
            this.progressBar = v.findViewById(R.id.progress_bar);

        }

        public void setPosition(int downloadId, int position) {
            this.downloadId = downloadId;
        }

        /**
         * Redraws with zero bytes and speed. Used for merge start and merge end.
         */
        public void updateWithStatus(DownloadTask task, int status) {
            bindTask(task, status, this, 0, 0, 0, 0);
        }

        /**
         * For status 5, a thumbnail file is written and the duration read before drawing.
         * onDownloadFinished passes 4, so that path only redraws.
         */
        public void updateStatus(DownloadTask task, int status) {
            if (status == 5) {
                task.thumbnail = createThumbnail(task);

                task.status = 5;
                task.duration = loadDuration(task);
            }
            bindTask(task, status, this, 0, 0, 0, 0);

        }

        /**
         * Passes the byte counts through unchanged. Used for pause and error events.
         */
        public void updateProgress(DownloadTask task,int status, long progress, long fileSize) {
            bindTask(task,status, this, progress, fileSize, 0, 0);
        }

        /**
         * Carries bytes, speed and percent. Used for progress and connect events.
         */
        public void updateProgressSpeed(DownloadTask task,int status, long current, long total, int bytesDownloadedInSecond, double progress) {
            bindTask(task,status, this, current, total, bytesDownloadedInSecond, progress);
        }

        /**
         * current and total take the places of the byte counts, and speed is fixed at 120.
         */
        public void updateProgressInt(DownloadTask task, int percent, int current, int total, int status) {
            bindTask(task, status, this, current, total, 120, percent);
        }

    }

    /**
     * The first stream is the one started. An empty list starts nothing.
     */
    @Override
    public void onSourceLinksLoaded(List<DownloadItem> videoStreams, DownloadRequest content) {
        try {
            content.setStreamUrl(videoStreams.get(0).url);
            content.setFormat(videoStreams.get(0).format);
            content.setStatus("Playing");


            List<String> links = new ArrayList<>();
            for (int i = 0; i < videoStreams.size(); i++) {
                links.add(videoStreams.get(i).getLink());
            }

            // Posting to the main looper runs the context check, the dialog and the ad check on
            // the UI thread, whatever thread the loader answered on.
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (((Activity) context).isFinishing()) {
                        context = Basactivety.currentContext;
                    }
                    // The first stream's URL and the request's title go to the dialog together
                    // with the full stream list.
                    Basactivety.openDownloadDialog(videoStreams.get(0).url, content.getTitle(), videoStreams);
                    // maybeShowBanner keeps its own counter, so these dialogs do not advance the
                    // count the other ad helpers read.
                    maybeShowBanner(context);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Rebuilds the list with an ad slot before and after each download.
    List<Object> loadItems(List<DownloadTask> tasks) {
        // A new list goes into the field because insertAdByType measures and appends to items. The
        // frequency test means not every slot gets an ad: with frequency 3 and type 2 the list
        // becomes ad, task, task, ad, task, task, ad. Type 4 adds nothing at once, so its loads
        // start at sizes 0, 3 and 6, and the ads land at adPosition later.
        items = new ArrayList<>();
        insertAdByType();
        for (int i = 0; i < tasks.size(); i++) {
            items.add(tasks.get(i));
            insertAdByType();
        }
        return items;
    }

    @SuppressLint("UseSparseArrays")
    private void indexTasks(List<Object> items) {
        this.positionById = new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            if (isTaskAt(items, i)) {
                this.positionById.put(((DownloadTask) items.get(i)).localId, i);
            }
        }
    }

    /**
     * name is passed as the name source and url as its fallback. The new task goes to index
     * 0.
     */
    public void addDownload(String name, String url, int v, boolean hasAudio, String extension, boolean b, String pageUrl, String thumbnailUrl, String title, String description, String type) {
        // The task is created with taskListener, so its events reach the rows.
        DownloadTask task = downloadManager.addTask(buildFileName(name, extension, url), url,
                false, true, extension, taskListener, pageUrl, thumbnailUrl, title, description, type);
        items.add(0, task);
        // insertAtTop stays true for the rest of the adapter's life, so banner and unified ads
        // added afterwards also go to index 0.
        insertAtTop = true;
        // The frequency test sees the size including the new task: with frequency 3 and five
        // entries before, the new sixth entry triggers an ad.
        insertAdByType();

        try {
            // A failed start is printed, and the task stays in the list and is still redrawn
            // below.
            downloadManager.start(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Basactivety.currentContext != null)

            ((Activity)  Basactivety.currentContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DownloadAdapter.this.notifyDataSetChanged();
                }
            });
    }

    /**
     * Created in initDownloader. The dialog listeners use it directly to remove and pause tasks.
     */
    public DownloadManager downloadManager;
    /**
     * Receives events for tasks added or resumed by this adapter. Each callback first forwards to
     * externalListener and transferListener, then redraws the task's row only when findHolder
     * still links it to the task. Pause, error, merge end, download end and completion also drop
     * the task from pendingTasks.
     */
    private DownloadListener<DownloadTask> taskListener = new DownloadListener<DownloadTask>() {
        @Override
        public void onProgress(DownloadTask task, int downloadSpeed, double percent, long read, int speed) {
            if (DownloadAdapter.this.externalListener != null) {
                DownloadAdapter.this.externalListener.onProgress(task, downloadSpeed, percent, read, speed);
            }
            if (DownloadAdapter.this.transferListener != null) {
                DownloadAdapter.this.transferListener.onProgress(task, downloadSpeed, percent, read, speed);
            }
            DownloadViewHolder holder = DownloadAdapter.this.findHolder(task);
            if (holder == null) {
                return;
            }
            // Progress that arrives for a task whose status is already 3 does not redraw the row,
            // so a paused row is not drawn as downloading again.
            if (task.status != 3) {
                holder.updateProgressSpeed(task, 2, read, task.fileSize, speed, percent);
            }
        }

        @Override
        public void onPaused(DownloadTask task, long soFarBytes, long totalBytes) {
            if (DownloadAdapter.this.externalListener != null) {
                DownloadAdapter.this.externalListener.onPaused(task, soFarBytes, totalBytes);
            }
            if (DownloadAdapter.this.transferListener != null) {
                DownloadAdapter.this.transferListener.onPaused(task, soFarBytes, totalBytes);
            }
            DownloadViewHolder holder = DownloadAdapter.this.findHolder(task);
            if (holder == null) {

            } else {
                holder.updateProgress(task, 3, soFarBytes, totalBytes);
                holder.messageText.setText(R.string.tasks_manager_demo_status_paused);
                // Removal only stops attachHolder from linking rows to this task object. The link
                // already stored on the task stays.
                DownloadAdapter.this.removePendingTask(task.getId());
            }
        }

        @Override
        public void onConnected(DownloadTask task, long soFarBytes, long totalBytes) {
            if (DownloadAdapter.this.externalListener != null) {
                DownloadAdapter.this.externalListener.onConnected(task, soFarBytes, totalBytes);
            }
            if (DownloadAdapter.this.transferListener != null) {
                DownloadAdapter.this.transferListener.onConnected(task, soFarBytes, totalBytes);
            }
            DownloadViewHolder holder = DownloadAdapter.this.findHolder(task);
            if (holder == null) {

            } else {
                holder.updateProgressSpeed(task, 1, soFarBytes, totalBytes, 0, 0.0);
                holder.messageText.setText(R.string.tasks_manager_demo_status_connected);
            }
        }

        @Override
        public void onError(DownloadTask task, Exception e) {
            if (DownloadAdapter.this.externalListener != null) {
                DownloadAdapter.this.externalListener.onError(task, e);
            }
            if (DownloadAdapter.this.transferListener != null) {
                DownloadAdapter.this.transferListener.onError(task, e);
            }
            DownloadViewHolder holder = DownloadAdapter.this.findHolder(task);
            if (holder == null) {

            } else {
                holder.updateProgress(task, 6, task.progress * task.fileSize, task.fileSize);

                DownloadAdapter.this.removePendingTask(task.getId());
            }
        }

        @Override
        public void onMergeStarted(DownloadTask task) {
            if (DownloadAdapter.this.externalListener != null) {
                DownloadAdapter.this.externalListener.onMergeStarted(task);
            }
            if (DownloadAdapter.this.transferListener != null) {
                DownloadAdapter.this.transferListener.onMergeStarted(task);
            }
            DownloadViewHolder holder = DownloadAdapter.this.findHolder(task);
            if (holder == null) {

            } else {
                holder.updateWithStatus(task, 4);
            }
        }

        @Override
        public void onMergeFinished(DownloadTask task) {
            if (DownloadAdapter.this.externalListener != null) {
                DownloadAdapter.this.externalListener.onMergeFinished(task);
            }
            if (DownloadAdapter.this.transferListener != null) {
                DownloadAdapter.this.transferListener.onMergeFinished(task);
            }
            DownloadViewHolder holder = DownloadAdapter.this.findHolder(task);
            if (holder == null) {

            } else {
                holder.updateWithStatus(task, 4);
                DownloadAdapter.this.removePendingTask(task.getId());
            }
        }

        @Override
        public void onMergeProgress(DownloadTask task, int index, int total, int percent) {
            if (DownloadAdapter.this.externalListener != null) {
                DownloadAdapter.this.externalListener.onMergeProgress(task, index, total, percent);
            }
            if (DownloadAdapter.this.transferListener != null) {
                DownloadAdapter.this.transferListener.onMergeProgress(task, index, total, percent);
            }
            DownloadViewHolder holder = DownloadAdapter.this.findHolder(task);
            if (holder == null) {

            } else {
                holder.updateProgressInt(task, percent, index, total, 8);
            }
        }

        @Override
        public void onDownloadFinished(DownloadTask task, long soFarBytes, long totalBytes) {
            if (DownloadAdapter.this.externalListener != null) {
                DownloadAdapter.this.externalListener.onDownloadFinished(task, soFarBytes, totalBytes);
            }
            if (DownloadAdapter.this.transferListener != null) {
                DownloadAdapter.this.transferListener.onDownloadFinished(task, soFarBytes, totalBytes);
            }
            DownloadViewHolder holder = DownloadAdapter.this.findHolder(task);
            if (holder == null) {

            } else {
                // Status 4 only redraws. The thumbnail and duration work waits for onCompleted.
                holder.updateStatus(task, 4);
                DownloadAdapter.this.removePendingTask(task.getId());
            }
        }

        @Override
        public void onCompleted(DownloadTask task) {
            if (DownloadAdapter.this.externalListener != null) {
                DownloadAdapter.this.externalListener.onCompleted(task);
            }
            if (DownloadAdapter.this.transferListener != null) {
                DownloadAdapter.this.transferListener.onCompleted(task);
            }
            DownloadViewHolder holder = DownloadAdapter.this.findHolder(task);
            if (holder == null) {

            } else {
                // The ad check, the redraw and the media scan all run only when the task still has
                // a row.
                DownloadAdapter.maybeShowAd(context);

                // Status 5 writes the thumbnail and reads the duration before drawing the
                // completed row.
                holder.updateStatus(task, 5);
                DownloadAdapter.this.removePendingTask(task.getId());
                File file = new File(task.saveAddress + "/" + task.fileName);
                Uri contentUri = Uri.fromFile(file);
                // The media scanner broadcast adds the finished file to the device's media index.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                DownloadAdapter.this.context.sendBroadcast(scanIntent);

            }
        }
    };

    /**
     * Formats epoch milliseconds with a new formatter on each call, in the default locale, on a
     * 12-hour clock with an AM/PM marker.
     */
    public static String formatDate(Long time) {
        return new SimpleDateFormat("EEE, MMM dd yyyy 'at' hh:mm aaa").format(new Date(time.longValue()));
    }

    /**
     * A null name falls back to url. Names matching isUrl go through guessFileName. Other names
     * become word characters, dots and dashes, lose each "__", are cut to 60 characters, and get
     * "." plus type. For example, "my video!!" with mp4 becomes "my_video.mp4".
     */
    public static String buildFileName(String name, String type, String url) {
        if (name == null) {
            name = url;
        }
        if (isUrl(name)) {
            // guessFileName supplies its own name and extension, so type is only used to look up a
            // MIME type and no extra suffix is added.
            name = URLUtil.guessFileName(name, null, MimeTypeMap.getSingleton().getMimeTypeFromExtension(type))
                    .replaceAll("[^\\w.-]", "_");

        } else {
            // Underscores from the replacement that come in pairs are removed entirely, so "a  b"
            // with two spaces becomes "ab".
            String safeName = name.replaceAll("[^\\w.-]", "_").replaceAll("__", "");
            if (safeName.length() > 60) {
                safeName = safeName.substring(0, 60);
            }
            name = safeName + "." + type;


        }
        return name;
    }

    /**
     * Like buildFileName, but the length limit is a parameter and type is appended as given, with
     * no dot added. For example, "my video!!" with ".mp4" and 5 gives "my_vi.mp4".
     */
    public static String buildFileNameWithLength(String name, String type, String url, int maxLength) {
        if (name == null) {
            name = url;
        }
        if (isUrl(name)) {
            name = URLUtil.guessFileName(name, null, MimeTypeMap.getFileExtensionFromUrl(name))
                    .replaceAll("[^\\w.-]", "_");

        } else {
            String safeName = name.replaceAll("[^\\w.-]", "_").replaceAll("__", "");
            if (safeName.length() > maxLength) {
                safeName = safeName.substring(0, maxLength);
            }
            name = safeName + type;


        }
        return name;
    }

    static boolean isUrl(String str) {
        try {
            // The whole string must match: an optional scheme or www or ftp prefix, lowercase
            // labels joined by dots, then an optional path or query. So "clip.mp4" counts as a
            // URL, while "Clip.mp4" and "my video" do not.
            String regex = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(str);
            if (m.find()) {
                System.out.println("String contains URL");
                return true;
            } else
                return false;
        } catch (Exception e) {
            return URLUtil.isValidUrl(str);
        }
    }

    /**
     * Glide loads the local file by URI into the view at 200 by 200 pixels. Exceptions thrown
     * while starting the request are dropped, leaving the view as it was.
     */
    public static void loadThumbnail(final Context context, final ImageView imageView, File path) {
        try {

            Uri uri = Uri.fromFile(path);
            int size = 200;
            RequestOptions requestOptions = new RequestOptions().override(size, size);

            Glide.with(context).load(uri).apply(requestOptions).diskCacheStrategy(DiskCacheStrategy.c).into(imageView);
        } catch (Exception e) {

        }
    }


    /**
     * Sub-second parts are truncated. 3,725,000 ms gives "01:02:05", 125,000 ms gives "02:05", and
     * 59,999 ms gives "00:59".
     */
    public String formatDuration(long duration) {
        duration /= 1000;
        int hours = (int) (duration / (60 * 60));
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, duration % (60 * 60) / 60, duration % 60);
        } else {
            return String.format("%02d:%02d", duration / 60, duration % 60);
        }
    }


    /**
     * Grabs a video frame at MINI_KIND size, writes it as PNG into hiddenDir under the hash code
     * of the file name, and returns it. PNG is lossless, so the quality value 85 has no effect.
     * Tasks with the same file name overwrite each other's thumbnail file. A null frame or a file
     * that cannot be opened writes nothing, but the bitmap is still returned.
     */
    Bitmap createThumbnail(DownloadTask task) {
        String path = task.saveAddress + "/" + task.fileName;
        String filePath = new File(path).getAbsolutePath();
        Bitmap bitmap = ThumbnailUtils.
                createVideoThumbnail(filePath,
                        MediaStore.Images.Thumbnails.MINI_KIND);
        File dir = new File(hiddenDir);


        if (!dir.exists()) {
            dir.mkdirs();
        }

        String name = "" + task.fileName.hashCode();
        File file = new File(dir, name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (bitmap != null && out != null)
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
        try {
            if (out != null) {
                out.flush();
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Loads one native ad of either kind. On arrival it inflates the matching layout, binds the ad
     * and makes it the frame's only child. A failed load leaves the frame empty, so the next bind
     * of that row tries again.
     */
    void loadNativeAdInto(final FrameLayout frame) {
        if (frame.getChildCount() < 1) {

            AdLoader.Builder builder = new AdLoader.Builder(context, AppSettings.getInstance(context).getAdUnitId(""));

            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater.inflate(R.layout.ad_app_install, null);
                    RecyclerView.ViewHolder holder = new NativeAppInstallViewHolder(adView);
                    bindInstallAd(ad, (NativeAppInstallAdView) holder.itemView);

                    frame.removeAllViews();
                    frame.addView(holder.itemView);


                }
            });
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd ad) {
                    NativeContentAdView adView = (NativeContentAdView) inflater.inflate(R.layout.ad_content, null);
                    RecyclerView.ViewHolder holder = new NativeContentViewHolder(adView);
                    bindContentAd(ad, (NativeContentAdView) holder.itemView);

                    frame.removeAllViews();
                    frame.addView(holder.itemView);


                }
            });

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                    Log.e("MainActivity", "The previous native ad failed to load. Attempting"
                            + " to load another.");
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Fills the app install layout's views. Missing price, store or rating views are made
     * INVISIBLE, so they keep their space, and setNativeAd is called after the asset views are
     * filled.
     */
    private void bindInstallAd(NativeAppInstallAd ad, final NativeAppInstallAdView adView) {
        ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());


        if (ad.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(ad.getPrice());
        }

        if (ad.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(ad.getStore());
        }

        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(ad);
    }
    private static class UrlEscape {
        public UrlEscape(String s, String s2) {
        }
    }

    private static final String rootDir = Environment.getExternalStorageDirectory().getPath() + "/download/";
    private static final UrlEscape hashEscape;
    private static final UrlEscape plusEscape;
    private static final UrlEscape[] urlEscapes;

    static {

        hashEscape = new UrlEscape("#", "%23");
        plusEscape = new UrlEscape("+", "%20");
        urlEscapes = new UrlEscape[]{DownloadAdapter.plusEscape, DownloadAdapter.hashEscape, new UrlEscape("/", "%2F"), new UrlEscape("?", "%3F"), new UrlEscape("%", "%25"), new UrlEscape("&", "%26"), new UrlEscape("=", "%3D")};
    }

    /**
     * Shows only the first image when there are any. A missing logo is made INVISIBLE.
     */
    private void bindContentAd(NativeContentAd ad, final NativeContentAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction().toString());
        ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());

        List<NativeAd.Image> images = ad.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Some aren't guaranteed, however, and should be checked.
        NativeAd.Image logoImage = ad.getLogo();

        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(ad);
    }

    /**
     * Requests a new unified ad on every bind of the row, with video starting muted. When it
     * loads, the ad is bound into the view stored in items, which then replaces the frame's
     * children. A failed load is ignored.
     */
    private void loadUnifiedAdInto(final FrameLayout frame, final UnifiedNativeAdView adView) {

        AdLoader.Builder builder = new AdLoader.Builder(context, AppSettings.getInstance(context).getAdUnitId(""));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {


                bindUnifiedAd(ad, adView);


                try {
                    // addView throws IllegalStateException if adView still has another
                    // parent.
                    frame.removeAllViews();
                    frame.addView(adView);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        VideoOptions adOptions = new VideoOptions.Builder().setStartMuted(true).build();

        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(adOptions).build());

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers each asset view from ad_unified by id, then fills them. A missing body, call to
     * action, price, store, rating or advertiser becomes INVISIBLE, while a missing icon becomes
     * GONE and takes no space. setNativeAd comes after all assets, and the headline is set without
     * a null check.
     */
    private void bindUnifiedAd(UnifiedNativeAd ad, UnifiedNativeAdView adView) {


        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());

        if (ad.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(ad.getBody());
        }

        if (ad.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        }

        if (ad.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    ad.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (ad.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(ad.getPrice());
        }

        if (ad.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(ad.getStore());
        }

        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (ad.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(ad);

        VideoController videoController = ad.getVideoController();

        // Video callbacks are attached only when the ad carries video.
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();

                }
            });
        }

    }

    /**
     * Below Lollipop, this launches MyPlayerActivity with the folder and file name as extras. From
     * Lollipop on, it builds a playlist of every list entry whose manager status is 5 and plays
     * the tapped file within it; context must then be an AppCompatActivity for the cast.
     */
    private void openPlayer(File file, DownloadTask task) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(context, MyPlayerActivity.class);
            intent.putExtra("save_address1", task.saveAddress);
            intent.putExtra("name", task.fileName);
            context.startActivity(intent);
        } else {
            // Playlist of all completed downloads in the list.
            ArrayList<VideoItem> playlist = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof DownloadTask) {
                    DownloadTask item = (DownloadTask) items.get(i);
                    if (getStatus(item.getId()) == 5) {
                        playlist.add(new VideoItem(new File(item.saveAddress, item.fileName)));
                    }
                }
            }
            maybeShowAd(context);
            VideoPlayer.with((AppCompatActivity) context).play(null, playlist, new VideoItem(new File(task.saveAddress, task.fileName)));
        }
    }

    /**
     * Gets the page URL of a completed task when its row asks to return to that page.
     */
    public interface VideoSelectListener {
        void onVideoSelected(String pageUrl);
    }

}
