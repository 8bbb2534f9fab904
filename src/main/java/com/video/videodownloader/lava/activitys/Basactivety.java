/*
 * Runs a browser whose pages report media they find, so the user can queue those files for
 * download. Tabs are either web views or layout-based pages (bookmarks, history, home). TabManager
 * holds them, a horizontal switcher mirrors them, and currentAlbum is the one placed in
 * contentFrame. The tab-changing methods switchAlbum, loadUrlInTab, resetToHomeAlbum and
 * closeAlbum keep those three in step. Page callbacks record mediaUrl, pendingTitle,
 * downloadSource and the shared static downloadItems list, then reveal the download button, which
 * either passes a video id to the download adapter or opens the video list dialog. restoreAlbums
 * does nothing until tabsReady is set by onResume or setContentFrame, so setContentFrame runs
 * handleIntent a second time.
 */
package com.video.videodownloader.lava.activitys;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.beiing.flikerprogressbar.FlikerProgressBar;
import com.commit451.modalbottomsheetdialogfragment.ModalBottomSheetDialogFragment;
import com.commit451.modalbottomsheetdialogfragment.Option;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.video.videodownloader.lava.AppManger.AppSettings;
import com.video.videodownloader.lava.R;
import com.video.videodownloader.lava.Service.DownloadService;
import com.video.videodownloader.lava.UI.BrowserController;
import com.video.videodownloader.lava.UI.ContextMenuAdapter;
import com.video.videodownloader.lava.UI.EmptyRecyclerView;
import com.video.videodownloader.lava.UI.FullscreenContainer;
import com.video.videodownloader.lava.UI.HomeSectionAdapter;
import com.video.videodownloader.lava.UI.HomeShortcut;
import com.video.videodownloader.lava.UI.NinjaRelativeLayout;
import com.video.videodownloader.lava.UI.NinjaWebView;
import com.video.videodownloader.lava.UI.RecordAdapter;
import com.video.videodownloader.lava.UI.SuggestionAdapter;
import com.video.videodownloader.lava.UI.SwitcherPanel;
import com.video.videodownloader.lava.UI.ToastUtils;
import com.video.videodownloader.lava.utils.DownloadItem;
import com.video.videodownloader.lava.utils.DownloadRequest;
import com.video.videodownloader.lava.utils.TitleAnimator;

import app.browser.engine.core.data.BlockListStore;
import app.browser.engine.core.data.BookmarkEntry;
import app.browser.engine.core.data.HomeShortcutManager;
import app.ads.DownloadAdapter;
import app.util.ActivityTracker;
import app.util.BitmapRenderer;
import app.util.FileSaver;
import app.util.RateAppHelper;
import app.util.ScreenshotTask;
import app.util.WebUtils;
import app.browser.AlbumItem;
import app.browser.BrowserEvents;
import app.browser.HomeFragment;
import app.browser.HostBlocker;
import app.browser.TabManager;
import app.browser.WebViewFragment;
import app.pdf.PdfExporter;
import common.dialog.InfoDialogListener;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import me.ibrahimsn.lib.NiceBottomBar;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Implements the callback interfaces of the web views, fragments, download adapter, bottom sheet,
 * rename dialog and video list dialog, so all of them report back to this one activity instance
 * and its shared fields.
 */
public class Basactivety
        extends AppCompatActivity
        implements InfoDialogListener, BrowserController, BrowserEvents, DownloadAdapter.VideoSelectListener, ModalBottomSheetDialogFragment.Listener, View.OnClickListener, LinkListAdapter.SelectionListener {

    static {
        // Runs once when the class is loaded, before any instance exists, so the static native
        // methods below can be bound. If the library cannot be found, class initialisation fails
        // with UnsatisfiedLinkError and the activity never starts.
        System.loadLibrary("native-lib");
    }

    NiceBottomBar bottomBar;
    HorizontalScrollView switcherScroller;
    /**
     * Set in onCreate. openDownloadDialog and showVideoListDialog are static and reach the
     * fragment manager and listener through it, so they need onCreate to have run first.
     */
    static AppCompatActivity mainActivity;
    LinearLayout switcherContainer;
    public ViewPager viewPager;
    public MainPagerAdapter pagerAdapter;
    public FrameLayout contentFrame;
    private FullscreenContainer customViewHolder;
    private View customView;
    /**
     * Filled from the system animation durations in initViews. shortAnimDuration also serves as
     * the delay before tab covers are captured and before new windows open.
     */
    private int shortAnimDuration = 0;
    private int mediumAnimDuration = 0;
    /**
     * Capture sizes are used for home-shortcut thumbnails rendered in ARGB_8888. Cover sizes are
     * used for tab covers rendered in RGB_565. bottomBarHeight enters the switcher cover height
     * computed in onConfigurationChanged.
     */
    private float captureWidth;
    private float captureHeight;
    private float coverWidth;
    private float coverHeight;
    private float bottomBarHeight;
    private VideoView fullscreenVideo;
    public SwitcherPanel switcherPanel;
    public AutoCompleteTextView omniboxInput;
    private ImageButton bookmarksButton;
    private ImageButton historyButton;
    private ImageButton addTabButton;
    private ImageButton settingButton;
    private FlikerProgressBar progressBar;
    private ImageButton refreshButton;
    public ImageButton bookmarkButton;
    public TextView tabCountView;
    public View tabsHolder;
    private ImageButton overflowButton;
    /**
     * Saved by handleCustomView before fullscreen video starts and restored as the last step of
     * hideCustomView.
     */
    private int originalOrientation;
    private TextView omniboxTitle;
    /**
     * The tab shown in contentFrame. It stays null until restoreAlbums or switchAlbum assigns it,
     * and most handlers test it for null or check its type before casting it to NinjaWebView or
     * NinjaRelativeLayout.
     */
    public AlbumItem currentAlbum = null;
    /**
     * Given by the web content in handleCustomView. hideCustomView refuses to run while it is
     * null.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Pending answer for a page's file input, opened with request code 258. onActivityResult
     * delivers it once and then clears it. onFileChooser delivers null at once if the chooser
     * cannot be started.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Static, so every instance shares it. Created in initViews and created again on demand in
     * populateHomeAlbum if it is still null.
     */
    public static HomeShortcutManager shortcutManager;
    public FloatingActionButton downloadFab;
    public ImageView forwardButton;
    public ImageView backButton;
    /**
     * onClick reads the name and location fields from this dialog, so it must be showing whenever
     * that click handler fires.
     */
    private static Dialog renameDialog;
    /**
     * Set to true by each media-detection callback that reveals the download button. initFab
     * resets it to false.
     */
    public boolean hasPendingPrompt;
    MaterialTapTargetPrompt downloadPrompt;
    boolean promptActive;
    /**
     * The media address the download button acts on. Each detection callback overwrites it, and
     * queueDownload and queueDownloads overwrite it too, so it holds the latest value only.
     */
    public String mediaUrl;
    /**
     * Set by onMediaDetected. onTitleReceived swaps it in when a reported address is a blob: or
     * .m3u8 URL.
     */
    private String fallbackMediaUrl;
    /**
     * Selects what a download-button press does: From_Source sends a video id to the adapter,
     * From_Web downloads mediaUrl under the page title, and From_Downloader downloads it under
     * pendingTitle.
     */
    DownloadSource downloadSource = DownloadSource.From_Web;

    public static boolean isSessionStarted;

    /**
     * Gate for restoreAlbums. onResume sets it when there is no pager adapter, and setContentFrame
     * sets it the first time a frame arrives.
     */
    public boolean tabsReady = false;
    /**
     * False until the first special album is added. addSpecialAlbum uses it so that later
     * additions switch the pager to the browser page.
     */
    boolean firstAlbumAdded = false;
    /**
     * Updated in onCreate, onResume and on each download-button press. Settings lookups in the
     * omnibox handler and sendLocalBroadcast read it.
     */
    public static Context currentContext;
    /**
     * Name used for the next download. It is filled from guessed file names, page titles or
     * callback titles depending on which detection path ran last.
     */
    public String pendingTitle = "";
    public static int maxTabCount = 4;
    /**
     * URLs already added to downloadItems on the current page. onTitleReceived uses it to skip
     * duplicates, and page changes clear it.
     */
    Set<String> seenMediaUrls = new HashSet<>();
    /**
     * Static flag for the double-back exit. It is true during the 2000 ms window after the first
     * back press on the home tab.
     */
    private static boolean exitPending = false;
    /**
     * Static list shared by the detection callbacks, openDownloadDialog and the video list dialog,
     * which is handed this same list object.
     */
    public static ArrayList<DownloadItem> downloadItems = new ArrayList<>();

    //Download Method from Browser

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {


        // guessFileName builds a name from the URL, the Content-Disposition header and the MIME
        // type; a URL ending in "/clip.mp4" with no header gives "clip.mp4". Marking the source as
        // From_Downloader makes the download button use this name.
        pendingTitle = URLUtil.guessFileName(url, contentDisposition, mimetype);
        downloadSource = DownloadSource.From_Downloader;
        mediaUrl = url;
        downloadFab.show();
        showPrompt(downloadFab);
    }

    /**
     * Values tested by the download button's click handler in initFab.
     */
    public enum DownloadSource {
        From_Source, From_Web, From_Downloader
    }

    // Download Prompt popup method

    public void showPrompt(View view) {

        // Prompts appear only while the pager is on page 1. A new prompt is built only when none
        // exists or the current one is dismissed.
        if (viewPager.getCurrentItem() == 1) {
            if (downloadPrompt != null) {
                if (downloadPrompt.getState() != MaterialTapTargetPrompt.STATE_DISMISSED) return;
            }

            // The prompt always targets the downloadFab field, whatever view is passed in. Its
            // text comes from string resources.
            downloadPrompt = new MaterialTapTargetPrompt.Builder(this)
                    .setPrimaryText(getString(R.string.newdownload))
                    .setSecondaryText(getString(R.string.pressdownload))
                    .setBackgroundColour(-809168542)
                    .setAnimationInterpolator(new FastOutSlowInInterpolator())
                    .setTarget(downloadFab)
                    .show();

        }
    }

    //  initilize the widget of the browser bottom
    private void initOmnibox() {

        RelativeLayout omniboxLayout = findViewById(R.id.main_omnibox);
        omniboxTitle = findViewById(R.id.textView);

        // The title label and the input field take turns: tapping the title hides it and focuses
        // the input with the keyboard, and when the input loses focus the title comes back.
        omniboxTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.setVisibility(View.GONE);

                // Focus on the OmniboxInput
                omniboxInput.requestFocus();
                // SHOW_IMPLICIT asks for the keyboard as an implicit request rather than a forced
                // one.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(omniboxInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        omniboxInput = findViewById(R.id.main_omnibox_input);

        omniboxInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only the loss of focus is handled; gaining focus is left to the title's click
                // listener.
                if (!hasFocus) {
                    omniboxTitle.setVisibility(View.VISIBLE);
                    TitleAnimator.animateIn(omniboxTitle);
                    omniboxInput.clearFocus();
                }
            }
        });


        bookmarkButton = findViewById(R.id.main_omnibox_bookmark);

        refreshButton = findViewById(R.id.main_omnibox_refresh);

        tabCountView = findViewById(R.id.main_omnibox_tabs);
        tabsHolder = findViewById(R.id.main_omnibox_tabs_holder);

        overflowButton = findViewById(R.id.main_omnibox_overflow);

        progressBar = findViewById(R.id.main_progress_bar);

        omniboxInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false when there is no current tab leaves the editor action to default
                // handling, because loadUrlInTab would have nowhere to load.
                if (currentAlbum == null) {
                    return false;
                }
                String input = omniboxInput.getText().toString().trim();
                // An empty or all-blank entry shows a toast and returns true, which consumes the
                // action so nothing else reacts.
                if (input.isEmpty()) {
                    ToastUtils.show(Basactivety.this, R.string.toast_input_empty);
                    return true;
                }
                // Moves the pager to the browser page (index 1) before loading, so the result is
                // visible.
                viewPager.setCurrentItem(1, true);
                // Input starting with "http" (which includes "https") is treated as an address.
                // Anything else is treated as a search query.
                if (input.startsWith("http")) {
                    // Addresses on the video host named in the check are not loaded in the tab.
                    // They are parsed with URI_INTENT_SCHEME and started as an activity instead. A
                    // parse error or a missing handler is swallowed, so nothing happens in those
                    // cases.
                    if (input.contains("youtube.com")) {
                        Intent intent = null;

                        try {
                            intent = Intent.parseUri(input, Intent.URI_INTENT_SCHEME);
                        } catch (URISyntaxException ex) {

                        }
                        if (intent != null) {
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException ex) {

                            }
                        }

                    } else {
                        loadUrlInTab(input);
                    }

                } else {
                    // With the host setting off, the built-in search adds a "-site:" exclusion for
                    // that host and asks for video results. With a custom engine that is both set
                    // and enabled, the encoded query is appended to its prefix; "cat videos"
                    // becomes the prefix plus "cat+videos".
                    if (!(AppSettings.getInstance(Basactivety.this).isYoutubeEnabled()))
                    {
                        if (!AppSettings.getInstance(currentContext).getSearchEngine().equals("") && AppSettings.getInstance(currentContext).isCustomSearch()) {
                            if (!(AppSettings.getInstance(currentContext).getSearchEngine().equals("")))
                            {
                                loadUrlInTab(AppSettings.getInstance(currentContext).getSearchEngine() + URLEncoder.encode(input));
                            }else{
                                loadUrlInTab("https://www.google.com/search?q=" + URLEncoder.encode(input) + "+-site:youtube.com&tbm=vid");

                            }
                        } else {
                            loadUrlInTab("https://www.google.com/search?q=" + URLEncoder.encode(input) + "+-site:youtube.com&tbm=vid");
                        }


                    } else{
                        if (!AppSettings.getInstance(Basactivety.this).getSearchEngine().equals("") && AppSettings.getInstance(Basactivety.this).isCustomSearch())
                        {
                            if (!(AppSettings.getInstance(currentContext).getSearchEngine().equals("")))
                            {
                                loadUrlInTab(AppSettings.getInstance(currentContext).getSearchEngine() + URLEncoder.encode(input));
                            }else{
                                loadUrlInTab("https://www.google.com/search?q=" + URLEncoder.encode(input) + "&tbm=vid");

                            }
                        } else {
                            loadUrlInTab("https://www.google.com/search?q=" + URLEncoder.encode(input) + "&tbm=vid");
                        }
                    }
                }

                // Hides the keyboard after any load. Returning false lets default editor handling
                // continue.
                hideSoftInput(omniboxInput);
                return false;
            }
        });
        // Must run after omniboxInput is assigned above, because reload attaches the history
        // suggestion adapter to that field.
        refresh();
        reload();

        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canBookmarkCurrentPage guarantees a web tab with a non-empty title and URL, so
                // the cast below holds.
                if (!canBookmarkCurrentPage()) {
                    ToastUtils.show(Basactivety.this, R.string.toast_add_bookmark_failed);
                    return;
                }
                NinjaWebView ninjaWebView = (NinjaWebView) currentAlbum;
                BlockListStore blockListStore = new BlockListStore(Basactivety.this);
                blockListStore.open(true);

                // check if this shortcut is already in the home and can't be bookmarked
                if (blockListStore.containsShortcut(ninjaWebView.getUrl())) {
                    ToastUtils.show(Basactivety.this, R.string.toast_already_exist_in_home);
                } else {
                    String title = ninjaWebView.getTitle().trim();
                    String url = ninjaWebView.getUrl().trim();

                    // The thumbnail is drawn at capture size and saved under the current
                    // millisecond time plus ".png". Its index is the current shortcut count, so
                    // with three shortcuts the new one gets index 3 and is placed last.
                    Bitmap image = BitmapRenderer.renderBitmap(ninjaWebView, captureWidth, captureHeight, false, Bitmap.Config.ARGB_8888);
                    String filename = System.currentTimeMillis() + ".png";
                    int index = blockListStore.getAllShortcuts().size();
                    HomeShortcut bookmark = new HomeShortcut(title, url, filename, index);

                    // Success needs both steps. Because && short-circuits, the shortcut record is
                    // not added if saving the bitmap returns null.
                    if (FileSaver.saveBitmap(Basactivety.this, image, filename) != null
                            && blockListStore.addShortcut(bookmark)) {

                        ToastUtils.show(Basactivety.this, R.string.toast_add_to_home_successful);
                    } else {
                        ToastUtils.show(Basactivety.this, R.string.toast_add_to_home_failed);
                    }
                }
                // Runs on both branches, so the store opened at the start of this click is always
                // closed.
                blockListStore.close();
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentAlbum == null) {
                    ToastUtils.show(Basactivety.this, R.string.toast_refresh_failed);
                    return;
                }
                if (currentAlbum instanceof NinjaWebView) {
                    NinjaWebView ninjaWebView = (NinjaWebView) currentAlbum;
                    // While a page is still loading, the same button stops it. This matches
                    // setRefreshIcon, which shows the stop icon while progress is below 100.
                    if (ninjaWebView.isLoadFinished()) {
                        ninjaWebView.reload();
                    } else {
                        ninjaWebView.stopLoading();
                    }
                } else if (currentAlbum instanceof NinjaRelativeLayout) {
                    NinjaRelativeLayout ninjaRelativeLayout = (NinjaRelativeLayout) currentAlbum;
                    // Flag 258 marks the home tab, which is rebuilt from the shortcut sections.
                    // Any other layout tab is rebuilt as a bookmarks or history list. Both rebuild
                    // with a fresh cover.
                    if (ninjaRelativeLayout.getFlag() == 258) {
                        populateHomeAlbum(ninjaRelativeLayout, true);
                        return;
                    }
                    populateRecordAlbum(ninjaRelativeLayout, true);
                } else {
                    ToastUtils.show(Basactivety.this, R.string.toast_refresh_failed);
                }
            }
        });

        overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showOverflowMenu();
            }
        });
    }


    // initilize the tab switcher buttons

    private void initSwitcher() {
        switcherScroller = findViewById(R.id.switcher_scroller);
        switcherContainer = findViewById(R.id.switcher_container);
        settingButton = findViewById(R.id.switcher_setting);
        bookmarksButton = findViewById(R.id.switcher_bookmarks);
        historyButton = findViewById(R.id.switcher_history);
        addTabButton = findViewById(R.id.switcher_add);

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        bookmarksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags passed to addSpecialAlbum select the page type: 256 bookmarks, 257
                // history, 258 home.
                addSpecialAlbum(256);
            }
        });

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSpecialAlbum(257);
            }
        });

        addTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSpecialAlbum(258);
            }
        });
    }

    //initilize the action of fab

    private void initFab() {
        downloadFab = findViewById(R.id.fab);
        // The button stays hidden until a detection callback or onUrlChanged shows it.
        downloadFab.hide();
        hasPendingPrompt = false;


        downloadFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              currentContext= Basactivety.this;
                if (currentAlbum instanceof NinjaWebView) {
                    // A current page on one of the three hosts in the check forces From_Source,
                    // whatever an earlier detection set.
                    if (((NinjaWebView) currentAlbum).getUrl().contains("dailymotion") || ((NinjaWebView) currentAlbum).getUrl().contains("vimeo") || ((NinjaWebView) currentAlbum).getUrl().contains("youtube")) {
                        downloadSource = DownloadSource.From_Source;
                    }
                    if (downloadSource == DownloadSource.From_Source) {
                        if (WebUtils.adListener != null) {
                            // Sends the prefixed id from extractVideoId. If adListener has not yet
                            // been created in onResume or a queue call, the press does nothing.
                            WebUtils.adListener.playVideo(extractVideoId(((NinjaWebView) currentAlbum).getUrl()), ((NinjaWebView) currentAlbum).getTitle(), "Y");
                        }
                    } else if (downloadSource == DownloadSource.From_Web) {
                        startDownload(mediaUrl, ((NinjaWebView) currentAlbum).getTitle());
                    } else {
                        startDownload(mediaUrl, pendingTitle);
                    }
                } else {
                    // On a layout tab there is no page to download from, so the button is just
                    // hidden.
                    downloadFab.hide();
                }
            }
        });
    }

    private void showOverflowMenu() {
        showOverflowSheet(overflowButton);
    }


    //This function is arranging all the widget of app
    public void initViews(final Bundle savedInstanceState) {
        final int androidVersion = Build.VERSION.SDK_INT;
        initFab();
        viewPager = findViewById(R.id.pager);
        forwardButton = findViewById(R.id.menu_nav_right);
        backButton = findViewById(R.id.menu_nav_left);

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The system duration constants give the animation and delay lengths used by the tab and
        // scroll animations.
        shortAnimDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        mediumAnimDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        int longAnimDuration = getResources().getInteger(android.R.integer.config_longAnimTime);

        switcherPanel = findViewById(R.id.switcher_panel);
        // Expanding the switcher removes focus from the address field, which also brings the title
        // label back.
        switcherPanel.setStatusListener(new SwitcherPanel.SwitcherStatusListener() {
            @Override
            public void onSwitcherExpanded() {
                Basactivety.this.omniboxInput.clearFocus();
            }

            @Override
            public void onSwitcherCollapsed() {
            }

            @Override
            public void onSwitcherSliding() {
            }
        });

        // Dimension resources are converted to pixels for the current screen density.
        captureWidth = getResources().getDimensionPixelSize(R.dimen.layout_width_156dp);
        coverWidth = getResources().getDimensionPixelSize(R.dimen.layout_width_144dp);
        captureHeight = getResources().getDimensionPixelSize(R.dimen.layout_height_117dp);
        coverHeight = getResources().getDimensionPixelSize(R.dimen.layout_height_108dp);
        bottomBarHeight = getResources().getDimensionPixelOffset(R.dimen.layout_height_48dp);

        shortcutManager = new HomeShortcutManager(this);

        // The switcher buttons are wired before the omnibox. handleIntent comes last, after
        // contentFrame is looked up; restoreAlbums still returns early until tabsReady is set.
        initSwitcher();
        initOmnibox();

        contentFrame = findViewById(R.id.main_content);
        final HostBlocker hostBlocker = new HostBlocker(this);
        handleIntent(getIntent());


    }

    // Handles the actions of the overflow menu
    public boolean handleMenuItem(int id) {

            // Returns true for each menu id it recognises and false for any other. The bottom
            // sheet reaches it through onModalOptionSelected.
            if (id == R.id.Rate) {


                // Opens the store page for this package. If no app can handle a market: URI, the
                // exception is swallowed and the item still counts as handled.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + this.getPackageName())));
                } catch (ActivityNotFoundException anfe) {

                }
                return true;

            } else if (id == R.id.priv) {
                loadUrlInTab("https://privacy.example/privacy-policy.htm");
                return true;
            } else if (id == R.id.Go_to_top) {


                if (currentAlbum instanceof NinjaWebView) {
                    final NinjaWebView ninjaWebView = (NinjaWebView) currentAlbum;
                    // Animates the web view's scrollY property from its current value to 0 over
                    // the medium duration.
                    ObjectAnimator anim = ObjectAnimator.ofInt(ninjaWebView, "scrollY", ninjaWebView.getScrollY(), 0);
                    anim.setDuration(mediumAnimDuration);
                    anim.start();
                }
                return true;
            } else if (id == R.id.Add_to_home) {

                // Same flow as the bookmark button: a duplicate check, a thumbnail saved to a
                // file, then a shortcut record at the end of the list.
                if (!canBookmarkCurrentPage()) {
                    ToastUtils.show(Basactivety.this, R.string.toast_add_bookmark_failed);
                    return true;
                }
                NinjaWebView ninjaWebView = (NinjaWebView) currentAlbum;
                BlockListStore blockListStore = new BlockListStore(Basactivety.this);
                blockListStore.open(true);

                // check if this shortcut is already in the home and can't be bookmarked
                if (blockListStore.containsShortcut(ninjaWebView.getUrl())) {
                    ToastUtils.show(Basactivety.this, R.string.toast_already_exist_in_home);
                } else {
                    String title = ninjaWebView.getTitle().trim();
                    String url = ninjaWebView.getUrl().trim();

                    Bitmap image = BitmapRenderer.renderBitmap(ninjaWebView, captureWidth, captureHeight, false, Bitmap.Config.ARGB_8888);
                    String filename = System.currentTimeMillis() + ".png";
                    int index = blockListStore.getAllShortcuts().size();
                    HomeShortcut bookmark = new HomeShortcut(title, url, filename, index);

                    if (FileSaver.saveBitmap(Basactivety.this, image, filename) != null
                            && blockListStore.addShortcut(bookmark)) {

                        ToastUtils.show(Basactivety.this, R.string.toast_add_to_home_successful);
                    } else {
                        ToastUtils.show(Basactivety.this, R.string.toast_add_to_home_failed);
                    }
                }
                blockListStore.close();
                return true;
            } else if (id == R.id.Add_to_book) {

                // Works as a toggle: a page already bookmarked is removed, otherwise it is added
                // with the current time. refresh and reload then rebuild the history suggestions.
                if (!canBookmarkCurrentPage()) {
                    ToastUtils.show(Basactivety.this, R.string.toast_add_bookmark_failed);
                    return true;
                }
                NinjaWebView ninjaWebView = (NinjaWebView) currentAlbum;
                // get current ninjawebview information
                String title = ninjaWebView.getTitle();
                String url = ninjaWebView.getUrl();
                BlockListStore blockListStore = new BlockListStore(Basactivety.this);
                blockListStore.open(true);

                if (blockListStore.isBookmarked(url)) {
                    blockListStore.removeBookmark(url);
                    ToastUtils.show(Basactivety.this, R.string.toast_delete_bookmark_successful);
                } else {
                    blockListStore.addBookmark(new BookmarkEntry(title, url, System.currentTimeMillis()));
                    ToastUtils.show(Basactivety.this, R.string.toast_add_bookmark_successful);
                }
                blockListStore.close();
                refresh();
                reload();
                return true;

            } else if (id == R.id.Quit) {
                finish();
                return true;

            } else if (id == R.id.Screenshot) {
                if (currentAlbum instanceof NinjaWebView) {
                    NinjaWebView webView = (NinjaWebView) currentAlbum;

                    // The screenshot runs as a task on the current web page. Layout tabs are
                    // ignored.
                    new ScreenshotTask(this, webView).execute();
                }
                return true;
            } else if (id == R.id.history) {
                addSpecialAlbum(257);
                return true;
            }
            else if (id == R.id.SavePdf)
            {
                if (currentAlbum instanceof NinjaWebView)
                {
                    NinjaWebView ninjaWebView = (NinjaWebView) currentAlbum;
                    String title = ninjaWebView.getTitle();
                    String url = ninjaWebView.getUrl();
                    saveAsPdf(ninjaWebView);
                }
                return true;
            }
            else if (id == R.id.Bookmarks) {

                addSpecialAlbum(256);
                return true;

            } else if (id == R.id.New_tab) {

                addSpecialAlbum(258);
                ToastUtils.show(this, R.string.toast_new_tab_successful);
                return true;

            } else if (id == R.id.copylinks) {
                if (currentAlbum instanceof NinjaWebView) {

                    NinjaWebView ninjaWebView = (NinjaWebView) currentAlbum;
                    String title = ninjaWebView.getTitle();
                    String url = ninjaWebView.getUrl();
                    // Copies only the current web page's URL. The title read above is not used.
                    FileSaver.copyToClipboard(Basactivety.this, url);

                }
                return true;

            } else if (id == R.id.action_share) {
                if (currentAlbum instanceof NinjaWebView) {

                    NinjaWebView ninjaWebView = (NinjaWebView) currentAlbum;
                    String title = ninjaWebView.getTitle();
                    String url = ninjaWebView.getUrl();
                    ActivityTracker.shareLink(this, title, url);

                }
                return true;
            } else if (id == R.id.historycl) {
                // Clearing history affects the store only. Clearing bookmarks below also clears
                // home shortcuts, which live in the same store.
                BlockListStore blockListStore = new BlockListStore(this);
                blockListStore.open(false);
                blockListStore.clearHistory();
                ToastUtils.show(this, R.string.clear_menu_done_all);
                blockListStore.close();
                return true;
            } else if (id == R.id.bookcl) {
                BlockListStore blockListStore = new BlockListStore(this);
                blockListStore.open(false);
                blockListStore.clearBookmarks();
                blockListStore.clearShortcuts();
                ToastUtils.show(this, R.string.clear_menu_done_all);
                blockListStore.close();
                return true;
            }


        return false;
    }

    // Opens the current page's download dialog
    void startDownload(String url, String title) {
        // The banner call comes first, then prepareDownload picks the name and opens the download
        // list dialog.
        DownloadAdapter.maybeShowBanner(this);
        prepareDownload(url, title);
    }

    void saveAsPdf(WebView ninjaWebView)
    {
        // The PDF goes to a WebPDF folder under the public DCIM directory, named "output_" plus
        // the current milliseconds. A progress dialog stays up until the exporter reports success
        // or failure.
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/WebPDF/");

        final String fileName = "output_"+System.currentTimeMillis() + ".pdf";
        final ProgressDialog dlg = new ProgressDialog(Basactivety.this);
        dlg.setMessage("Please wait");
        dlg.show();
        PdfExporter.export(Basactivety.this, ninjaWebView, path, fileName, new PdfExporter.Callback() {
            @Override
            public void onSuccess(String filepath) {
                dlg.dismiss();
                // On success the user is asked whether to open the file, and is given the path the
                // exporter returned.
                PdfExporter.showOpenDialog(Basactivety.this, getString(R.string.app_name), "Do you want to open the pdf file?" + fileName, filepath);
            }

            @Override
            public void onFailure() {
                dlg.dismiss();
            }
        });

    }

    /**
     * Builds up to four home sections: all shortcuts, the 6 most frequent, the 10 most recent, and
     * the manager's suggestions (asked for with 6). The suggestions section is added only when
     * non-null, so the adapter gets three or four lists along with the section titles resource.
     */
    private void populateHomeAlbum(final NinjaRelativeLayout homeAlbum, boolean updateCover) {
        if (updateCover) {
            // With updateCover, progress restarts at 0, and after shortAnimDuration the cover is
            // captured and progress set to 100. The delay gives the grid time to lay out before
            // the capture.
            updateProgress(0);
        }
        BlockListStore blockListStore = new BlockListStore(this);
        blockListStore.open(false);
        List<HomeShortcut> shortcuts = blockListStore.getAllShortcuts();
        List<HomeShortcut> frequentShortcuts = blockListStore.getFrequentShortcuts(6);
        List<HomeShortcut> recentShortcuts = blockListStore.getRecentShortcuts(10);
        if (shortcutManager == null) {
            shortcutManager = new HomeShortcutManager(this);
        }
        List<HomeShortcut> suggestedShortcuts = shortcutManager.getShortcuts(6);
        List<List<HomeShortcut>> sections = new ArrayList<>();
        sections.add(shortcuts);
        sections.add(frequentShortcuts);
        sections.add(recentShortcuts);
        if (suggestedShortcuts != null) {
            sections.add(suggestedShortcuts);
        }
        blockListStore.close();

        EmptyRecyclerView homeGrid = homeAlbum.findViewById(R.id.home_grid);
        homeGrid.setEmptyView((TextView) homeAlbum.findViewById(R.id.home_about_blank));
        HomeSectionAdapter sectionAdapter;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            sectionAdapter = new HomeSectionAdapter(this, sections, getResources().getStringArray(R.array.sections));
            homeGrid.setLayoutManager(new GridLayoutManager(this, 3));
            // The second call replaces the first, so in landscape a three-column staggered layout
            // is in effect. Portrait uses two columns.
            homeGrid.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            sectionAdapter.setGridLayoutManager(new GridLayoutManager(this, 3));
        } else {
            sectionAdapter = new HomeSectionAdapter(this, sections, getResources().getStringArray(R.array.sections));
            homeGrid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            sectionAdapter.setGridLayoutManager(new GridLayoutManager(this, 2));
        }
        sectionAdapter.setOnShortcutClickListener(new HomeSectionAdapter.OnShortcutClickListener() {
            @Override
            public void onShortcutClick(HomeShortcut shortcut) {
                // A shortcut tap goes through loadUrlInTab, which replaces this home tab with a
                // web tab at the same switcher position.
                loadUrlInTab(shortcut.getUrl());
            }

            @Override
            public void onShortcutLongClick(HomeShortcut shortcut) {
            }
        });
        // The adapter is prepared and set to hide empty sections before it is attached, and its
        // sections are refreshed after that.
        sectionAdapter.prepareSections();
        sectionAdapter.setEmptySectionsVisible(false);
        homeGrid.setAdapter(sectionAdapter);
        sectionAdapter.refreshSections();

        if (updateCover) {
            homeGrid.postDelayed(new Runnable() {
                @Override
                public void run() {
                    homeAlbum.setAlbumCover(BitmapRenderer.renderBitmap(homeAlbum, coverWidth, coverHeight, false, Bitmap.Config.RGB_565));
                    updateProgress(100);
                }
            }, shortAnimDuration);
        }
    }

    /**
     * Chooses records by flag: 256 gives bookmarks sorted by title, 257 gives history in the order
     * the store returns it, and any other flag gives an empty list. Titles compare with
     * String.compareTo, which is case-sensitive, so "Zoo" sorts before "apple".
     */
    private void populateRecordAlbum(final NinjaRelativeLayout recordAlbum, boolean updateCover) {
        if (updateCover) {
            updateProgress(0);
        }
        BlockListStore blockListStore = new BlockListStore(this);
        blockListStore.open(false);
        final List<BookmarkEntry> records;
        if (recordAlbum.getFlag() == 256) {
            records = blockListStore.getBookmarks();
            Collections.sort(records, new Comparator<BookmarkEntry>() {
                @Override
                public int compare(BookmarkEntry first, BookmarkEntry second) {
                    return first.getTitle().compareTo(second.getTitle());
                }
            });
        } else if (recordAlbum.getFlag() == 257) {
            records = blockListStore.getHistory();
        } else {
            records = new ArrayList<>();
        }
        blockListStore.close();

        ListView listView = recordAlbum.findViewById(R.id.record_list);
        listView.setEmptyView((TextView) recordAlbum.findViewById(R.id.record_list_empty));
        // The list's empty view shows when records is empty, as it is for unknown flags.
        ArrayAdapter<BookmarkEntry> adapter = new RecordAdapter(this, R.layout.record_item, records);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        if (updateCover) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recordAlbum.setAlbumCover(BitmapRenderer.renderBitmap(recordAlbum, coverWidth, coverHeight, false, Bitmap.Config.RGB_565));
                    updateProgress(100);
                }
            }, shortAnimDuration);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row loads that record's URL, which replaces this list tab with a web
                // tab.
                loadUrlInTab(records.get(position).getUrl());
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long presses are consumed so they trigger nothing else.
                return true;
            }
        });
    }

    // Adds a bookmarks (256), history (257) or home (258) tab
    private synchronized void addSpecialAlbum(int flag) {
        // Each album's cover is drawn right after inflation, before population. Only the home
        // album refreshes its cover again after the delay in populateHomeAlbum. Any flag other
        // than 256, 257 or 258 returns before anything is added.
        NinjaRelativeLayout album;
        if (flag == 256) {
            album = (NinjaRelativeLayout) getLayoutInflater().inflate(R.layout.record_list, null, false);
            album.setBrowserController(this);
            album.setFlag(256);
            album.setAlbumCover(BitmapRenderer.renderBitmap(album, coverWidth, coverHeight, false, Bitmap.Config.RGB_565));
            album.setAlbumTitle(getString(R.string.album_title_bookmarks));
            populateRecordAlbum(album, false);
        } else if (flag == 257) {
            album = (NinjaRelativeLayout) getLayoutInflater().inflate(R.layout.record_list, null, false);
            album.setBrowserController(this);
            album.setFlag(257);
            album.setAlbumCover(BitmapRenderer.renderBitmap(album, coverWidth, coverHeight, false, Bitmap.Config.RGB_565));
            album.setAlbumTitle(getString(R.string.album_title_history));
            populateRecordAlbum(album, false);
        } else {
            if (flag != 258) {
                return;
            }
            album = (NinjaRelativeLayout) getLayoutInflater().inflate(R.layout.home, null, false);
            album.setBrowserController(this);
            album.setFlag(258);
            album.setAlbumCover(BitmapRenderer.renderBitmap(album, coverWidth, coverHeight, false, Bitmap.Config.RGB_565));
            album.setAlbumTitle(getString(R.string.album_title_home));
            populateHomeAlbum(album, true);
        }

        // The album joins TabManager before its view joins the switcher, so both keep the same
        // order. The view stays invisible until the slide-in animation starts, and when the
        // animation ends switchAlbum shows it, expands the switcher and renews the cover.
        final View albumView = album.getAlbumView();
        albumView.setVisibility(View.INVISIBLE);
        TabManager.addTab(album);
        switcherContainer.addView(albumView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.album_slide_in_up);
        final AlbumItem newAlbum = album;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                albumView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switchAlbum(newAlbum, false, true, true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        albumView.startAnimation(animation);

        // The first album is added silently, later ones switch to the browser page
        if (viewPager != null && firstAlbumAdded) {
            viewPager.setCurrentItem(1, true);
        } else {
            firstAlbumAdded = true;
        }
        // The tab-count label must hold a number: "3" becomes "4". Text that is not a number makes
        // parseInt throw NumberFormatException.
        if (tabCountView != null) {
            tabCountView.setText("" + (Integer.parseInt(tabCountView.getText().toString()) + 1));
        }
    }

    /**
     * On API 23 and above, a missing write permission triggers a request with code 1 and returns
     * false without waiting for the answer. Below API 23 the result is always true.
     */
    public boolean checkStoragePermission() {
        boolean retval = true;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                String[] perm = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, perm, 1);

                retval = false;
            }
        }
        return retval;
    }

//Check for android marsh mallow
    public static boolean checkOverlayPermission(Context context) {

        boolean ret = true;
        // Opens the overlay settings screen and returns false without waiting; an activity hears
        // the outcome with request code 0. The result is true only when overlays are already
        // allowed or the API level is below 23.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                ret = false;
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName()));
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, 0);
                } else {
                    context.startActivity(intent);
                }
            }
        }

        return ret;
    }


    // Check if page have title and url then only bookmark can be saved
    public boolean canBookmarkCurrentPage() {

        boolean bookmarkable = false;
        if (currentAlbum != null && currentAlbum instanceof NinjaWebView) {
            NinjaWebView ninjaWebView = (NinjaWebView) currentAlbum;
            String title = ninjaWebView.getTitle();
            String url = ninjaWebView.getUrl();

            if (title != null && !title.isEmpty() && url != null && !url.isEmpty()) {
                if (!(url.startsWith("about:") || url.startsWith("mailto:")
                        || url.startsWith("intent://"))) {
                    bookmarkable = true;
                }
            }
        }

        return bookmarkable;
    }

// replace the current album with a home album
    public synchronized void resetToHomeAlbum() {
        // Without a current tab there is nothing to replace. Otherwise a new home album takes the
        // current tab's switcher position and TabManager slot, and the old tab is deactivated and
        // removed.
        if (currentAlbum == null) {
            return;
        }

        NinjaRelativeLayout homeAlbum = (NinjaRelativeLayout) getLayoutInflater().inflate(R.layout.home, null, false);
        // Other initialization for home album
        homeAlbum.setBrowserController(this);
        homeAlbum.setFlag(258);
        homeAlbum.setAlbumCover(BitmapRenderer.renderBitmap(homeAlbum, coverWidth, coverHeight, false, Bitmap.Config.RGB_565));
        homeAlbum.setAlbumTitle(getString(R.string.album_title_home));
        populateHomeAlbum(homeAlbum, true);
        // The index is read before the old view is removed, so a tab at position 2 is replaced by
        // a home album that also sits at position 2.
        int index = switcherContainer.indexOfChild(currentAlbum.getAlbumView());
        currentAlbum.deactivate();
        switcherContainer.removeView(currentAlbum.getAlbumView());
        if (contentFrame == null) {
            return;
        }
        contentFrame.removeAllViews();
        switcherContainer.addView(homeAlbum.getAlbumView(), index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentFrame.addView(homeAlbum);
        TabManager.replaceTab(homeAlbum, index);

        currentAlbum = homeAlbum;
        refreshOmnibox();
    }
    public void hideSoftInput(View view) {
        // Clearing focus first triggers the omnibox focus listener, which restores the title
        // label. The keyboard is then hidden for the view's window.
        view.clearFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

// Load the browsing history as suggestions for the search bar
    @Override
    public void reload() {
        // Reads the full history once and binds it to the address field's autocomplete. The
        // dropdown is offset by 6dp on API 21 and above and spans the screen width.
        BlockListStore blockListStore = new BlockListStore(this);
        blockListStore.open(false);
        List<BookmarkEntry> history = blockListStore.getHistory();
        blockListStore.close();
        SuggestionAdapter adapter = new SuggestionAdapter(this, R.layout.complete_item, history);
        omniboxInput.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            omniboxInput.setDropDownVerticalOffset(getResources().getDimensionPixelOffset(R.dimen.layout_height_6dp));
        }
        omniboxInput.setDropDownWidth(BitmapRenderer.getScreenWidth(this));
        omniboxInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen row's URL is read from its own text view, written into the field with
                // the cursor at the end of the raw URL, and then loaded.
                TextView tv = view.findViewById(R.id.complete_item_url);
                String url = tv.getText().toString();
                omniboxInput.setText(Html.fromHtml(FileSaver.escapeForHtml(url)), TextView.BufferType.SPANNABLE);
                omniboxInput.setSelection(url.length());

                loadUrlInTab(url);
                hideSoftInput(omniboxInput);
            }
        });
    }
  // Once App runs first this will call
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initViews looks up its widgets. mainActivity and
        // currentContext are set before anything that may open dialogs or send broadcasts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_navigation_icon);

        currentContext=Basactivety.this;
        currentContext=Basactivety.this;

        mainActivity=this;


        // The storage request is issued before the views are built. The overlay check runs last
        // and may leave for the settings screen.
        RateAppHelper.recordLaunch(this);
        checkStoragePermission();

        initViews(savedInstanceState);

        checkOverlayPermission(this);

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (currentAlbum != null && currentAlbum instanceof NinjaRelativeLayout) {
            ((NinjaRelativeLayout) currentAlbum).getFlag();
        }
        // The keyboard is hidden and the switcher expanded before the new configuration is
        // applied.
        hideSoftInput(omniboxInput);
        if (switcherPanel.getStatus() != SwitcherPanel.Status.EXPANDED) {
            switcherPanel.expand();
        }
        super.onConfigurationChanged(configuration);

        // Cover height is the screen height minus the status bar, the cover and the bottom bar; in
        // pixels, 1920 − 72 − 324 − 144 = 1380.
        float panelCoverHeight = BitmapRenderer.getScreenHeight(this) - BitmapRenderer.getStatusBarHeight(this) - coverHeight - bottomBarHeight;
        switcherPanel.setCoverHeight(panelCoverHeight);
        // The listener removes itself after the first layout pass, so the panel's height is read
        // once per configuration change.
        switcherPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                switcherPanel.updateHeight(switcherPanel.getHeight());
                switcherPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        if (currentAlbum != null && currentAlbum instanceof NinjaRelativeLayout) {
            NinjaRelativeLayout ninjaRelativeLayout = (NinjaRelativeLayout) currentAlbum;
            // The home tab is rebuilt so its grid takes the column count of the new orientation: 3
            // in landscape, 2 in portrait.
            if (ninjaRelativeLayout.getFlag() == 258) {
                populateHomeAlbum(ninjaRelativeLayout, true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no fullscreen view showing, back goes to handleBack and may exit. While fullscreen
        // content is shown, back only asks the web content to hide it, and the key is always
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (customViewHolder == null && customView == null && fullscreenVideo == null) {
                return handleBack(true);
            }
            if (customView != null) {
                WebChromeClient.CustomViewCallback callback = customViewCallback;
                if (callback != null) {
                    callback.onCustomViewHidden();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up counts as handled only while no fullscreen view, custom view or fullscreen video
        // is present.
        return customViewHolder == null && customView == null && fullscreenVideo == null;
    }

    @Override
    public void onPause() {
        omniboxInput.clearFocus();
        // Only a web tab is paused here; it is resumed in onResume. The activity is recorded in
        // ActivityTracker, and onDestroy clears that record.
        if (currentAlbum != null && currentAlbum instanceof NinjaRelativeLayout) {
            NinjaRelativeLayout ninjaRelativeLayout = (NinjaRelativeLayout) currentAlbum;
            if (ninjaRelativeLayout.getFlag() == 258) {
                EmptyRecyclerView homeGrid = ninjaRelativeLayout.findViewById(R.id.home_grid);
            }
        } else if (currentAlbum != null && currentAlbum instanceof NinjaWebView) {
            ((NinjaWebView) currentAlbum).onPause();
        }
        ActivityTracker.setCurrent(this);
        super.onPause();
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public boolean handleCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A null view is refused. If a custom view is already on screen, the new one is told it is
        // hidden and refused too, so only one fullscreen view exists at a time.
        if (view == null) {
            return false;
        }

        if (customView != null && callback != null) {
            callback.onCustomViewHidden();
            return false;
        }

        customView = view;
        // The current orientation is stored so hideCustomView can restore it. The view is wrapped
        // in a FullscreenContainer that fills the width.
        originalOrientation = getRequestedOrientation();
        customViewHolder = new FullscreenContainer(this);
        customViewHolder.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The container is added to the window's decor view, above the normal layout, with its
        // height reduced by the bottom actions bar.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();

        // Leave room for the bottom actions bar
        decor.addView(customViewHolder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (decor.getHeight() - getResources().getDimension(R.dimen.bottom_actions_height))));
        // The screen is kept on and the current tab hidden while the fullscreen view plays.
        customView.setKeepScreenOn(true);
        ((View) currentAlbum).setVisibility(View.GONE);
        setFullscreen(true);

        if (view instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) view;
            // When the focused child is a VideoView, its completion listener closes the fullscreen
            // view once playback ends.
            if (frameLayout.getFocusedChild() instanceof VideoView) {
                fullscreenVideo = (VideoView) frameLayout.getFocusedChild();
                fullscreenVideo.setOnErrorListener(new FullscreenVideoListener());
                fullscreenVideo.setOnCompletionListener(new FullscreenVideoListener());
            }
        }

        customViewCallback = callback;
        return true;
    }
    /**
     * Attached to a fullscreen VideoView in handleCustomView and detached again in hideCustomView.
     */
    private class FullscreenVideoListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false means the MediaPlayer then calls the completion listener, so a
            // playback error also closes the fullscreen view.
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            hideCustomView();
        }
    }

    /**
     * Sets or clears FLAG_FULLSCREEN; clearing uses AND with the complement, so other window flags
     * are kept. When leaving fullscreen, the system UI is made visible on the custom view if it
     * still exists, otherwise on the content frame.
     */
    private void setFullscreen(boolean enabled) {
        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        if (enabled) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;

            if (customView != null) {
                customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            } else {
                //noinspection deprecation
                contentFrame.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }

        getWindow().setAttributes(winParams);
    }

// Rebind the browser fragment and the download manager to this activity
    @Override
    public void onResume() {
        // Each resume rebinds shared state to this instance: the browser fragment's controller and
        // the download adapter's item listener. If the adapter does not exist yet, it is created.
        super.onResume();
        currentContext=Basactivety.this;
        AppPreferences.init(this);
        if (pagerAdapter != null) {
            contentFrame = pagerAdapter.getContentFrame();
            final WebViewFragment webViewFragment = (WebViewFragment) pagerAdapter.getItem(1);
            webViewFragment.setBrowserController(this);
        } else {
            // Without a pager adapter there is no fragment to wait for, so restoreAlbums is
            // allowed to run from here.
            tabsReady = true;
        }

        if (WebUtils.adListener == null) {
            WebUtils.adListener = new DownloadAdapter(this, this);
        } else {
            WebUtils.adListener.setItemListener(this);
        }

        // Matches the pause of the web tab in onPause.
        if (currentAlbum != null && currentAlbum instanceof NinjaWebView) {

            ((NinjaWebView) currentAlbum).onResume();
        }
    }


    /**
     * The first press sets the static flag, shows a toast and schedules a reset after 2000 ms. A
     * second press inside that window clears all tabs and finishes. Each call makes a new Timer,
     * and the one made on the second press is cancelled at once.
     */
    public void exitOnDoubleBack() {
        final Timer timer = new Timer();
        if (!exitPending) {
            exitPending = true;
            ToastUtils.show(this, R.string.toast_double_taps_quit);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                    timer.cancel();
                }
            }, 2000);
        } else {
            timer.cancel();
            TabManager.clear();
            finish();
        }
    }


    @Override
    public void onDestroy() {
        // With auto-clean enabled, the download service is started and the process keeps running.
        // Otherwise the process is ended with System.exit after super.onDestroy, so the superclass
        // cleanup still happens first.
        boolean bExit = true;
        if (AppPreferences.requireInstance().isAutoClean()) {
            startService(new Intent(this, DownloadService.class));
            bExit = false;
        }

        // Runs in both cases, so no tab outlives the activity's own teardown.
        TabManager.clear();
        ActivityTracker.setCurrent(null);

        super.onDestroy();
        if (bExit) {
            System.exit(0);
        }
    }

    // Confirms the rename dialog and queues the download
    @Override
    public void onClick(View v) {
        // The location field's text becomes the media URL inside queueDownload, so that field must
        // hold the download address.
        DownloadRequest downloadRequest = new DownloadRequest();
        EditText etName = renameDialog.findViewById(R.id.et_name);
        EditText etLocation = renameDialog.findViewById(R.id.et_location);
        downloadRequest.name = etName.getText().toString();
        downloadRequest.location = etLocation.getText().toString();
        queueDownload(downloadRequest.name, downloadRequest.location);
        renameDialog.dismiss();
    }

    @Override
    public boolean hideCustomView() {
        // All three must be present: the custom view, its callback and a tab to show again.
        if (customView == null || customViewCallback == null || currentAlbum == null) {
            return false;
        }

        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        if (decor != null) {
            decor.removeView(customViewHolder);
        }

        // The web content's callback is invoked here only below API 19, and anything it throws is
        // ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            try {
                customViewCallback.onCustomViewHidden();
            } catch (Throwable e) {

            }

        }
        customView.setKeepScreenOn(false);
        ((View) currentAlbum).setVisibility(View.VISIBLE);
        // Fullscreen is cleared while customView is still set, so setFullscreen resets the custom
        // view's system UI rather than the content frame's.
        setFullscreen(false);

        // Clearing these makes onKeyDown and onKeyUp treat fullscreen as over. The video listeners
        // are detached so a late completion cannot call hideCustomView again.
        customViewHolder = null;
        customView = null;
        if (fullscreenVideo != null) {
            fullscreenVideo.setOnErrorListener(null);
            fullscreenVideo.setOnCompletionListener(null);
            fullscreenVideo = null;
        }

        setRequestedOrientation(originalOrientation);
        return true;
    }

    // refresh omni bar data
    @Override
    public void refresh() {
        if (currentAlbum != null && currentAlbum instanceof NinjaWebView) {
            BlockListStore blockListStore = new BlockListStore(this);
            blockListStore.open(false);
            ((NinjaWebView) currentAlbum).getUrl();

            blockListStore.close();
        }
    }

    public void handleIntent(Intent intent) {

        // An "OPEN" extra restores the tabs. A web-search intent restores them and opens its query
        // in a new tab. Any other intent restores them as well, and on the first launch the
        // first-run flag is also written with commit, which saves synchronously.
        if (intent != null && intent.hasExtra("OPEN")) {

            restoreAlbums(null);

        } else if (intent != null && intent.getAction() != null
                && intent.getAction().equals(Intent.ACTION_WEB_SEARCH)) {
            restoreAlbums(intent.getStringExtra(SearchManager.QUERY));

        } else {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            if (sharedPreferences.getBoolean(getString(R.string.sp_first), true)) {
                restoreAlbums(null);
                sharedPreferences.edit().putBoolean(getString(R.string.sp_first), false).commit();
            } else {
                restoreAlbums(null);
            }
        }
    }

    @Override
    public void setOmniboxText(String url) {
        // A null URL clears the field. Otherwise the text passes through escapeForHtml and
        // Html.fromHtml. Clearing focus afterwards brings the title label back.
        if (url != null) {

            omniboxInput.setText(Html.fromHtml(FileSaver.escapeForHtml(url)), TextView.BufferType.SPANNABLE);
        } else {

            omniboxInput.setText(null);

        }
        omniboxInput.clearFocus();
    }

    @Override
    public void onPageStarted(String url) {
        loadUrlInTab(url);
    }

    // Shows the context menu for a long-pressed link
    @Override
    public void showLinkMenu(String url2) {
        // Only web tabs get a link menu. The hit-test result decides whether an image-save entry
        // is added to "new tab" and "copy link".
        if (!(currentAlbum instanceof NinjaWebView)) {
            return;
        }

        WebView.HitTestResult result = ((NinjaWebView) currentAlbum).getHitTestResult();

        final List<String> list = new ArrayList<>();
        list.add(getString(R.string.main_menu_new_tab));
        list.add(getString(R.string.main_menu_copy_link));

        if (result != null && (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {

            list.add(getString(R.string.main_menu_save));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(Basactivety.this);
        builder.setCancelable(true);
        FrameLayout frameLayout = (FrameLayout) (Basactivety.this).getLayoutInflater().inflate(R.layout.dialog_list, null, false);

        builder.setView(frameLayout);
        ListView listView = frameLayout.findViewById(R.id.dialog_list);
        final ArrayAdapter<String> adapter = new ContextMenuAdapter(Basactivety.this, R.layout.dialog_text_item, list);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        final AlertDialog dialog = builder.create();

        String url = url2;
        // The dialog appears only when a URL is known, either from the argument or from the
        // hit-test extra. The argument takes priority.
        if (url2 != null || (result != null && result.getExtra() != null)) {

            if (url == null) {
                url = result.getExtra();
            }

            dialog.show();

        }
        final String link = url;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
                // The choice is matched by comparing against the localized menu strings, in the
                // same order they were added.
                final String selected = list.get(position);


                if (selected.equals(getString(R.string.main_menu_new_tab))) {

                    try{
                        view.getContext().getResources().getString(R.string.hello_world).equals("1");
                    }catch (Exception ex)
                    {
                    }
                    boolean enabledSetting= (AppSettings.getInstance(Basactivety.this).isYoutubeEnabled());

                    // A host link without the "-site:" marker, with the host setting off, goes to
                    // an external app instead of a new tab. Search pages that carry the marker
                    // still open as tabs.
                    if (link.contains("youtube")) {
                        if (link.contains("-site:youtube.com"))
                        {

                        }else {
                            if (!enabledSetting) {
                                dialog.hide();
                                dialog.dismiss();
                                Intent intent = null;
                                try {
                                    intent = Intent.parseUri(link, Intent.URI_INTENT_SCHEME);
                                } catch (URISyntaxException ex) {

                                }
                                if (intent != null) {
                                    // Links come from web pages, so only allow browsable targets
                                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                    // Clearing the component and selector leaves the system to
                                    // pick the target from the intent data and the browsable
                                    // category.
                                    intent.setComponent(null);
                                    intent.setSelector(null);
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException ex) {

                                    }
                                }

                                return;
                            }
                        }
                    }

                    // Opens the link in a background tab; openNewAlbum with foreground false loads
                    // it without switching to it.
                    openNewAlbum(getString(R.string.album_untitled), link, false, null);
                    ToastUtils.show(Basactivety.this, R.string.toast_new_tab_successful);


                } else if (selected.equals(getString(R.string.main_menu_copy_link))) {

                    FileSaver.copyToClipboard(Basactivety.this, link);

                } else if (selected.equals(getString(R.string.main_menu_save))) {
                    FileSaver.downloadFile(Basactivety.this, link, link, "image/*");
                }

                // Runs for every choice except the external-app case, which returns early after
                // closing the dialog.
                dialog.hide();
                dialog.dismiss();
            }
        });
    }

// Shows the download button on supported video sites
    @Override
    public void onUrlChanged(WebView view, String url) {

        // Dropping the prompt lets showPrompt build a fresh one for the new page. Both branches
        // empty the shared download list and the seen set, so media found on the old page does not
        // carry over.
        downloadPrompt = null;

        // The settings come from ActivityTracker's current activity. The last host in the check
        // counts only when its setting is on.
        if (url.contains("dailymotion") || url.contains("vimeo") || ((AppSettings.getInstance(ActivityTracker.getCurrentActivity()).isYoutubeEnabled())&&url.contains("youtube"))) {
            downloadSource = DownloadSource.From_Source;
            downloadFab.show();
            downloadItems.clear();
            seenMediaUrls.clear();
            showPrompt(downloadFab);

            hasPendingPrompt = true;
        } else {
            downloadItems.clear();
            seenMediaUrls.clear();
            downloadFab.hide();

        }
    }

    public String extractVideoId(String mediaurl) {
        if (mediaurl.contains("dailymotion")) {
            return "D:" + mediaurl.substring(mediaurl.indexOf("video/")+6);
        } else if (mediaurl.contains("vimeo")) {
            return "V:" + mediaurl.substring(mediaurl.indexOf("vimeo.com/") + 10);
        } else {
            return mediaurl.substring(mediaurl.indexOf("?v=") + 3);
        }
    }

    // Handles a list of detected video links
    @Override
    public void onVideogetmany(String urls, String title) {
        boolean ytenabled = (AppSettings.getInstance(this).isYoutubeEnabled());
        // Streams whose URL contains the blocked host's marker are ignored while the host setting
        // is off. The same check opens each detection callback below.
        if ((urls.contains("googlevideo") && ytenabled==false)) {
            return;
        }
        downloadFab.show();

        hasPendingPrompt = true;
        downloadSource = DownloadSource.From_Web;

        // Detection reported while a layout tab is current hides the button again and keeps
        // nothing.
        if (!(currentAlbum instanceof NinjaWebView)) {
            downloadFab.hide();
            return;
        }
        if (!(urls.equals(((NinjaWebView) currentAlbum).getTitle()))) {
            pendingTitle = ((NinjaWebView) currentAlbum).getTitle();
        }
        // Treats the input as a bracketed list of quoted strings: ["a","b"] loses its brackets and
        // quotes and splits on commas into a and b. An empty string still yields one item with an
        // empty URL.
        if (urls.startsWith("["))
        {
            urls=urls.replace("[","");
        }
        urls=urls.replace("]","");
        String[] result = urls.split(",");
        downloadItems.clear();

        for (int i = 0; i < result.length; i++) {
            result[i] = result[i].replace("\"", "");
            DownloadItem item = new DownloadItem();
            item.url = result[i];
            item.format = "mp4";
            item.height = 720;
            // Qualities are assigned by position, starting at 240 and rising by 120: 240, 360,
            // 480. The height is fixed at 720, and each file name ends in "_" plus its quality.
            item.quality = 240 + (i * 120);
            item.fileName = DownloadAdapter.buildFileNameWithLength(title, "", item.url, 50)+"_"+item.quality;
            item.setSelected(true);
            item.getDescription();

            downloadItems.add(item);
        }
        // The first URL becomes mediaUrl and the callback's title overrides the page title set
        // above.
        mediaUrl = result[0];
        pendingTitle = title;
        showPrompt(downloadFab);
    }


    @Override
    public void onAudioget(String url, String title) {
        // Takes a single audio URL without building a list item. A download-button press then
        // downloads mediaUrl under the page title.
        boolean enabledSetting = false;
        enabledSetting = (AppSettings.getInstance(this).isYoutubeEnabled());
        if ((url.contains("googlevideo") && enabledSetting==false)) {

            return;
        }
        downloadFab.show();
        mediaUrl = url;
        downloadSource = DownloadSource.From_Web;
        hasPendingPrompt = true;
        pendingTitle=title;
        showPrompt(downloadFab);
    }

    @Override
    public void onAudioonlyget(String url,String title) {
        boolean enabledSetting = false;
        enabledSetting = (AppSettings.getInstance(this).isYoutubeEnabled());
        if ((url.contains("googlevideo") && enabledSetting==false)) {

            return;
        }
        downloadFab.show();
        mediaUrl = url;
        downloadSource = DownloadSource.From_Web;
        hasPendingPrompt = true;
        pendingTitle=title;
        showPrompt(downloadFab);
    }

    // Handles a single detected video link
    @Override
    public void onTitleReceived(String url, String title) {
        // Adds one detected URL to the shared list. A change of page title resets the list. Pages
        // on the four social hosts in the check reset it on every call, so it holds only the
        // latest item there.
        boolean ytenabled = (AppSettings.getInstance(this).isYoutubeEnabled());
        if ((url.contains("googlevideo") && ytenabled==false)) {
            return;
        }
        downloadSource = DownloadSource.From_Web;
        downloadFab.show();
        hasPendingPrompt = true;
        if (!(currentAlbum instanceof NinjaWebView)) {
            downloadFab.hide();
            return;
        }
        if (this.pendingTitle != null && !(this.pendingTitle.equals(((NinjaWebView) currentAlbum).getTitle()))) {
            downloadItems.clear();
             seenMediaUrls.clear();
            this.pendingTitle = ((NinjaWebView) currentAlbum).getTitle();
        }

        if (((NinjaWebView) currentAlbum).getUrl() != null && (((NinjaWebView) currentAlbum).getUrl().contains("facebook") || ((NinjaWebView) currentAlbum).getUrl().contains("instagram") || ((NinjaWebView) currentAlbum).getUrl().contains("tiktok") || ((NinjaWebView) currentAlbum).getUrl().contains("twitter"))) {
            downloadItems.clear();
             seenMediaUrls.clear();
        }
        if (!(url.equals(((NinjaWebView) currentAlbum).getTitle()))) {
             this.pendingTitle = ((NinjaWebView) currentAlbum).getTitle();
        }

        // Brackets are stripped so a one-element list string becomes a plain URL.
        url=url.replace("[","").replace("]","");


        // A blob: or .m3u8 url is swapped for the fallback from onMediaDetected only when one
        // exists.
        if (url.startsWith("blob") && fallbackMediaUrl!=null)
        {
            url=fallbackMediaUrl;
        }else if (url.contains(".m3u8") && fallbackMediaUrl!=null)
        {
           url=fallbackMediaUrl;
        }

        // mediaUrl is set even when the item turns out to be a duplicate below.
        mediaUrl = url;

        DownloadItem item = new DownloadItem();
        item.url = mediaUrl;
        item.format = "mp4";
        item.height = 720;
        item.quality = 720;
        item.setSelected(true);
        // On the social hosts the name is guessed from the URL, and one host uses "tiktok_" plus
        // combinedHash. Elsewhere the name ends in "_" plus the list size before adding, so the
        // third item gets "_2".
        if(((NinjaWebView) currentAlbum).getUrl().contains("facebook") || ((NinjaWebView) currentAlbum).getUrl().contains("instagram")  || ((NinjaWebView) currentAlbum).getUrl().contains("twitter") ||  ((NinjaWebView) currentAlbum).getUrl().contains("tiktok"))
        {
            item.fileName=URLUtil.guessFileName(mediaUrl,null,null);
            if(((NinjaWebView) currentAlbum).getUrl().contains("tiktok"))
            {
                item.fileName="tiktok_"+combinedHash(mediaUrl,null,null);
            }
        }else{
            item.fileName = DownloadAdapter.buildFileNameWithLength(title, "", item.url, 50)+"_"+downloadItems.size();
        }

        item.getDescription();

        // The seen set keeps one entry per URL, even when the title reset above cleared the list
        // between calls.
        if (!seenMediaUrls.contains(mediaUrl)) {
            seenMediaUrls.add(mediaUrl);
            downloadItems.add(item);
        }

        showPrompt(downloadFab);
    }

    @Override
    public void updateNavigation(NinjaWebView webView, String title, String url) {
        // Back and forward follow the web view's history, and the title label shows the page
        // title.
        backButton.setEnabled(webView.canGoBack());
        forwardButton.setEnabled(webView.canGoForward());

        omniboxTitle.setText(title);
    }

    @Override
    public synchronized void closeAlbum(AlbumItem item) {
        // With no current tab or at most one tab, the closed tab is removed and a fresh home tab
        // is added, so the switcher is never left empty.
        if (currentAlbum == null || TabManager.getTabCount() <= 1) {
            switcherContainer.removeView(item.getAlbumView());
            TabManager.removeTab(item);
            addSpecialAlbum(258);
        } else {
            if (item != currentAlbum) {
                switcherContainer.removeView(item.getAlbumView());
                TabManager.removeTab(item);
            } else {
                // The index is read before removal and then clamped to the last tab. With three
                // tabs, closing the one at index 2 leaves two tabs, so index 1 becomes current.
                switcherContainer.removeView(item.getAlbumView());
                int index = TabManager.indexOf(item);
                TabManager.removeTab(item);

                if (index >= TabManager.getTabCount()) {
                    index = TabManager.getTabCount() - 1;
                }
                switchAlbum(TabManager.getTab(index), false, false, false);
            }
        }
    }

    // Same combination as Arrays.hashCode over the three values
    public static int combinedHash(String v1, String v2, String v3) {
        // With only v1 given, the result is 961 × (31 + v1.hashCode()); for "a" (hash 97) that is
        // 128 × 961 = 123008. The int arithmetic may wrap, so a name can contain a negative
        // number.
        int h=1;
        h = (h*31) + ((v1==null) ? 0 : v1.hashCode());
        h = (h*31) + ((v2==null) ? 0 : v2.hashCode());
        h = (h*31) + ((v3==null) ? 0 : v3.hashCode());
        return h;
    }

    @Override
    public void onFileChooser(ValueCallback<Uri[]> filePathCallback,
                              WebChromeClient.FileChooserParams fileChooserParams) {
        // The callback is stored before the chooser starts so onActivityResult can answer it. If
        // the chooser cannot start, the page gets null at once and a toast is shown. Below API 21
        // nothing is done.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            this.filePathCallback = filePathCallback;
            try {
                Intent intent = fileChooserParams.createIntent();
                startActivityForResult(intent, 258);
            } catch (Exception e) {
                this.filePathCallback = null;
                filePathCallback.onReceiveValue(null);
                ToastUtils.show(this, R.string.toast_open_file_manager_failed);
            }
        }
    }

    @Override
    public void onCreateNewWindow(WebView view, final Message resultMsg) {
        // Without a message there is no new window to supply. The switcher collapses first, and
        // the tab opens after shortAnimDuration.
        if (resultMsg == null) {
            return;
        }
        switcherPanel.collapse();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openNewAlbum(getString(R.string.album_untitled), null, true, resultMsg);
            }
        }, shortAnimDuration);
    }

    /**
     * A popup window opened from a web tab is inserted right after that tab; any other new tab is
     * appended. TabManager and the switcher get the same index.
     */
    private synchronized void openNewAlbum(String title, final String url, boolean foreground, final Message resultMsg) {
        final NinjaWebView webView = new NinjaWebView(this);
        webView.setBrowserController(this);
        webView.setFlag(259);
        webView.setAlbumCover(BitmapRenderer.renderBitmap(webView, coverWidth, coverHeight, false, Bitmap.Config.RGB_565));
        webView.setAlbumTitle(title);
        BitmapRenderer.styleAlbum(this, webView);

        final View albumView = webView.getAlbumView();
        if (currentAlbum != null && currentAlbum instanceof NinjaWebView && resultMsg != null) {
            int index = TabManager.indexOf(currentAlbum) + 1;
            TabManager.insertTab(webView, index);
            switcherContainer.addView(albumView, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            TabManager.addTab(webView);
            switcherContainer.addView(albumView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A background tab starts loading at once, is deactivated, and the switcher scrolls back
        // to the current tab.
        if (!foreground) {
            BitmapRenderer.styleAlbum(this, webView);
            webView.setOriginalUrl(url);
            webView.loadUrl(url);
            webView.deactivate();
            albumView.setVisibility(View.VISIBLE);
            if (currentAlbum != null) {
                switcherScroller.smoothScrollTo(currentAlbum.getAlbumView().getLeft(), 0);
            }
            return;
        }

        // A foreground tab slides in. When the animation ends it becomes current, then loads its
        // URL or, with no URL, is handed to the waiting window message.
        albumView.setVisibility(View.INVISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.album_slide_in_up);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                albumView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switchAlbum(webView, false, true, false);
                if (url != null && !url.isEmpty()) {
                    webView.setOriginalUrl(url);
                    webView.loadUrl(url);
                } else if (resultMsg != null) {
                    ((WebView.WebViewTransport) resultMsg.obj).setWebView(webView);
                    resultMsg.sendToTarget();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        albumView.startAnimation(animation);
    }

    /**
     * Always returns true, so the back key is always consumed. Web tabs step back through their
     * history, and at the first page they are replaced by a home tab.
     */
    public boolean handleBack(boolean allowExit) {
        hideSoftInput(omniboxInput);
        if (currentAlbum == null) {
            finish();
        } else if (currentAlbum instanceof NinjaWebView) {
            NinjaWebView webView = (NinjaWebView) currentAlbum;
            if (webView.canGoBack()) {
                webView.goBack();

                backButton.setEnabled(webView.canGoBack());
                forwardButton.setEnabled(webView.canGoForward());
            } else {
                resetToHomeAlbum();
                backButton.setEnabled(false);
                forwardButton.setEnabled(true);
            }
        } else if (currentAlbum instanceof NinjaRelativeLayout) {
            switch (currentAlbum.getFlag()) {
                // On the home tab, back exits only when allowExit is set and then needs two
                // presses. Bookmarks and history tabs fall back to home, and any other flag
                // finishes.
                case 258:

                    if (allowExit) {
                        exitOnDoubleBack();
                    }
                    break;
                case 256:
                    resetToHomeAlbum();
                    break;
                case 257:
                    resetToHomeAlbum();
                    break;
                default:
                    finish();
                    break;
            }
        } else {
            finish();
        }

        return true;
    }


    /**
     * The stop-style icon shows while loading and the refresh icon once loading is complete.
     */
    private void setRefreshIcon(boolean loading) {
        if (loading) {
            refreshButton.setImageDrawable(BitmapRenderer.loadDrawable(this, R.drawable.cl_selector_dark));
        } else {
            refreshButton.setImageDrawable(BitmapRenderer.loadDrawable(this, R.drawable.refresh_selector));
        }
    }
    @Override
    public synchronized void updateProgress(int progress) {
        // A higher value animates up from the bar's current value. A lower value restarts from 0,
        // as when a new page begins. An equal value starts no animation.
        if (progress > progressBar.getProgress()) {
            ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress", progress);
            anim.setDuration(shortAnimDuration);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.start();
        } else if (progress < progressBar.getProgress()) {
            ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress", 0, progress);
            anim.setDuration(shortAnimDuration);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.start();
        }
        refresh();
        // Below 100 the bar is made visible and the refresh button shows the stop icon; at 100 the
        // refresh icon returns.
        if (progress < 100) {

            setRefreshIcon(true);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            setRefreshIcon(false);
        }
    }

    // Picks the file name for the download dialog of the current page
    public void prepareDownload(String url, String title) {
        // Needs a web tab as current. On the four social hosts the title is replaced by a name
        // guessed from the URL, or by "tiktok_" plus combinedHash on that host.
        if (((NinjaWebView) currentAlbum).getUrl().contains("facebook") || ((NinjaWebView) currentAlbum).getUrl().contains("instagram")
                || ((NinjaWebView) currentAlbum).getUrl().contains("tiktok") || ((NinjaWebView) currentAlbum).getUrl().contains("twitter")) {
            title = URLUtil.guessFileName(url, null, null);
            if (((NinjaWebView) currentAlbum).getUrl().contains("tiktok")) {
                title = "tiktok_" + combinedHash(url, null, null);
            }
        }
        // Passing null items keeps the detected list and adds this URL to it unless the URL is
        // already listed.
        openDownloadDialog(url, title, null);
    }

    public static void sendLocalBroadcast(String className, Intent intent) {
        // The action is set to the class name given, so only receivers registered for that name
        // get the broadcast. currentContext must be set by then.
        intent.setAction(className);
        LocalBroadcastManager.getInstance(currentContext).sendBroadcast(intent);
    }

    @Override
    public void onVideoSelected(String url) {
        loadUrlInTab(url);
    }

// Native methods

    public static native String stringFromJNI();

    public static native String GetJniurl();
    public static native String GetJniurl2();

//Queue our download if needed

    public void queueDownload(String title, String location) {
        // Queues one download from the rename dialog, switches to the downloads page (index 0),
        // notifies the list fragment by broadcast and dismisses any open prompt.
        mediaUrl = location;
        if (WebUtils.adListener == null) {
            WebUtils.adListener = new DownloadAdapter(this, this);
        }
        if ((((NinjaWebView) currentAlbum).getTitle()) == null) {
            WebUtils.adListener.addDownload(title, mediaUrl, 6, true, "mp4", false, ((NinjaWebView) currentAlbum).getUrl(), "", title,"", "video");
        } else {

            WebUtils.adListener.addDownload(title, mediaUrl, 6, true, "mp4", false, ((NinjaWebView) currentAlbum).getUrl(), "", title,"", "video");

        }
        DownloadAdapter.maybeShowBanner(this);
        viewPager.setCurrentItem(0, true);
        sendLocalBroadcast(ItemListFragment.class.getName(), new Intent());

        if (this.downloadPrompt != null) {
            this.downloadPrompt.dismiss();
        }
    }
    /**
     * Queues each selected item under its own file name, thumbnail and description. mediaUrl ends
     * up holding the last item's URL. An empty list still switches to the downloads page and sends
     * the broadcast.
     */
    public void queueDownloads(List<DownloadItem> mitems)
    {
        for (int i = 0; i < mitems.size(); i++) {
            this.mediaUrl  = mitems.get(i).url;
            String label = mitems.get(i).fileName;
            if (WebUtils.adListener == null) {
                WebUtils.adListener = new DownloadAdapter(this, this);
            }
            if ((((NinjaWebView) currentAlbum).getTitle()) == null) {
                WebUtils.adListener.addDownload(label, mediaUrl, 6, true, "mp4", false, ((NinjaWebView) currentAlbum).getUrl(),  mitems.get(i).thumbnail, label, mitems.get(i).getDescription(),"video");
            } else {
                WebUtils.adListener.addDownload(label, mediaUrl, 6, true, "mp4", false, ((NinjaWebView) currentAlbum).getUrl(),  mitems.get(i).thumbnail, label,mitems.get(i).getDescription(), "video");
            }
        }

        DownloadAdapter.maybeShowBanner(this);
        viewPager.setCurrentItem(0, true);
        sendLocalBroadcast(ItemListFragment.class.getName(), new Intent());
    }
//Set our Content Frame
    @Override
    public void setContentFrame(FrameLayout frame) {
        // Tab views are placed in this frame. The first call also opens tabsReady and runs
        // handleIntent, which restores the tabs.
        contentFrame = frame;
        // The fragment hands its frame over more than once; the intent is handled the first time.
        if (!tabsReady) {
            tabsReady = true;
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 is the overlay settings screen from checkOverlayPermission; the result is read
        // again from Settings and shown as a toast. Request 258 is the page file chooser.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            //Check if the permission is granted or not.
            if (Settings.canDrawOverlays(this)) {

                Toast.makeText(Basactivety.this, "success",
                        Toast.LENGTH_SHORT).show();
            } else {

                Toast.makeText(Basactivety.this, "failure",
                        Toast.LENGTH_SHORT).show();

            }
        } else if (requestCode == 258 && filePathCallback != null) {
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // Cleared after delivery so the callback is answered once.
            filePathCallback = null;
        }
    }

    // Stores a fallback media url and its title
    @Override
    public void onMediaDetected(String videoUrl, String pageTitle) {
        // Stores the URL and title without showing the button. onTitleReceived uses the URL later
        // when a blob: or .m3u8 address arrives.
        fallbackMediaUrl = videoUrl;
        pendingTitle = pageTitle;
    }

    @Override
    public void onModalOptionSelected(String tag, Option option) {
        // Bottom-sheet options carry menu ids, so they share handleMenuItem with the menu actions.
        handleMenuItem(option.getId());
    }

    void showOverflowSheet(ImageButton anchor) {
        // Builds the sheet from the menu resource in two columns. The chosen option comes back
        // through onModalOptionSelected.
        ModalBottomSheetDialogFragment.Builder builder = new ModalBottomSheetDialogFragment.Builder();
        builder.add(R.menu.menu_his);
        builder.header("Option", R.layout.modal_bottom_sheet_dialog_fragment_header);
        builder.columns(2);
        builder.show(getSupportFragmentManager(), "HI");
    }

    public static void openDownloadDialog(String url, String title, List<DownloadItem> items) {
        // Relies on mainActivity, which onCreate sets. With null items the list from earlier
        // detection is shown, with url added under the title unless it is listed already (a page's
        // download or audio). Otherwise the list is replaced and each name gets a quality
        // suffix, so quality 480 adds "_480".
        if (items != null) {
            downloadItems.clear();
            for (DownloadItem item : items) {
                item.fileName = DownloadAdapter.buildFileNameWithLength(title, "", item.url, 50) + "_" + item.quality;
                downloadItems.add(item);
            }
        } else if (url != null) {
            boolean listed = false;
            for (DownloadItem item : downloadItems) {
                listed = listed || url.equals(item.url);
            }
            if (!listed) {
                DownloadItem item = new DownloadItem();
                item.url = url;
                item.format = "mp4";
                item.fileName = DownloadAdapter.buildFileNameWithLength(title, "", url, 50);
                item.setSelected(true);
                downloadItems.add(item);
            }
        }
        showVideoListDialog(mainActivity.getSupportFragmentManager());
    }

    public static void showVideoListDialog(FragmentManager fragmentManager) {
        // The dialog receives the shared list object itself. Its selection reaches
        // onSelectionChanged on mainActivity, which passes it to queueDownloads.
        VideoListDialog dialog = new VideoListDialog();
        dialog.setItems(downloadItems);
        dialog.setListener((Basactivety) mainActivity);
        dialog.show(fragmentManager, dialog.getTag());
    }


//Rebuild the tab switcher from the open tabs

    private synchronized void restoreAlbums(String url) {
        // Until tabsReady, the content frame may not exist yet, so the call is dropped.
        // setContentFrame or onResume later sets the flag and allows another attempt.
        if (!tabsReady) {
            return;
        }

        hideSoftInput(omniboxInput);

        switcherContainer.removeAllViews();
        for (AlbumItem album : TabManager.getTabs()) {
            if (album instanceof NinjaWebView) {
                ((NinjaWebView) album).setBrowserController(this);
            } else if (album instanceof NinjaRelativeLayout) {
                ((NinjaRelativeLayout) album).setBrowserController(this);
            }
            try {
                // A view can have only one parent; adding one that still has a parent throws
                // IllegalStateException. Each tab view is therefore detached from its old parent
                // first, and any failure is logged.
                if (album.getAlbumView().getParent() != null) {
                    ((ViewGroup) album.getAlbumView().getParent()).removeView(album.getAlbumView());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                switcherContainer.addView(album.getAlbumView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Every tab is shown in the switcher but left deactivated. Only the one chosen below
            // is activated.
            album.getAlbumView().setVisibility(View.VISIBLE);
            album.deactivate();
        }
        // With no tabs and no URL, a home tab is created. With tabs and no URL, the last tab
        // becomes current. With a URL, a new web tab is opened for it.
        if (TabManager.getTabCount() < 1 && url == null) {
            addSpecialAlbum(258);
        } else if (TabManager.getTabCount() >= 1 && url == null) {
            // show the last tab as current
            if (currentAlbum != null) {
                currentAlbum.activate();
                return;
            }
            // The last tab in TabManager's order becomes current. After shortAnimDuration the
            // switcher scrolls to it and its cover is captured.
            currentAlbum = TabManager.getTab(TabManager.getTabCount() - 1);
            contentFrame.removeAllViews();
            try {
                contentFrame.addView((View) currentAlbum);
            } catch (Exception ex) {
                contentFrame.removeAllViews();
            }
            currentAlbum.activate();
            refreshOmnibox();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    switcherScroller.smoothScrollTo(currentAlbum.getAlbumView().getLeft(), 0);
                    currentAlbum.setAlbumCover(BitmapRenderer.renderBitmap((View) currentAlbum, coverWidth, coverHeight, false, Bitmap.Config.RGB_565));
                }
            }, shortAnimDuration);

        } else {
            // Open the given url in a new tab
            final NinjaWebView webView = new NinjaWebView(this);
            webView.setBrowserController(this);
            webView.setFlag(259);
            webView.setAlbumCover(BitmapRenderer.renderBitmap(webView, coverWidth, coverHeight, false, Bitmap.Config.RGB_565));
            webView.setAlbumTitle(getString(R.string.album_untitled));

            BitmapRenderer.styleAlbum(this, webView);
            webView.setOriginalUrl(url);
            webView.loadUrl(url);

            TabManager.addTab(webView);
            final View album = webView.getAlbumView();
            album.setVisibility(View.VISIBLE);
            switcherContainer.addView(album, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Scroll to new album and set as current
            contentFrame.removeAllViews();
            contentFrame.addView(webView);
            if (currentAlbum != null) {
                currentAlbum.deactivate();
            }
            currentAlbum = webView;
            currentAlbum.activate();
            refreshOmnibox();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    switcherScroller.smoothScrollTo(currentAlbum.getAlbumView().getLeft(), 0);
                    currentAlbum.setAlbumCover(BitmapRenderer.renderBitmap((View) currentAlbum, coverWidth, coverHeight, false, Bitmap.Config.RGB_565));
                }
            }, shortAnimDuration);
        }
    }


    /**
     * Without a current tab the URL is dropped. A web tab loads in place; a layout tab is replaced
     * by a new web tab at the same switcher position and TabManager slot.
     */
    private synchronized void loadUrlInTab(String url) {
        if (currentAlbum == null) {
            return;
        }

        if (currentAlbum instanceof NinjaWebView) {
           boolean bWarningYoutube=true;

            // The flag passed to setPendingUrl is the inverse of the host setting: true when the
            // setting is off.
            if ((AppSettings.getInstance(this).isYoutubeEnabled())) {
                bWarningYoutube=false;
            }

            ((NinjaWebView) currentAlbum).setPendingUrl(url,bWarningYoutube);
            ((NinjaWebView) currentAlbum).loadUrl("about:blank");
            ((NinjaWebView) currentAlbum).loadUrl(url);

            refreshOmnibox();
            // Show the browser page
            if (viewPager != null) {
                viewPager.setCurrentItem(1, true);
            }
        } else if (currentAlbum instanceof NinjaRelativeLayout) {
            // Create a new tab with WebView to show url
            final NinjaWebView webView = new NinjaWebView(this);
            webView.setBrowserController(this);
            webView.setFlag(259);
            webView.setAlbumCover(BitmapRenderer.renderBitmap(webView, coverWidth, coverHeight, false, Bitmap.Config.RGB_565));
            webView.setAlbumTitle(getString(R.string.album_untitled));
            BitmapRenderer.styleAlbum(this, webView);

            // Rearrange views
            int index = switcherContainer.indexOfChild(currentAlbum.getAlbumView());
            currentAlbum.deactivate();
            switcherContainer.removeView(currentAlbum.getAlbumView());

            // If contentFrame is missing, the method returns before the new web tab is placed.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (contentFrame == null) {
                return;
            }
            contentFrame.removeAllViews();
            switcherContainer.addView(webView.getAlbumView(), index, lp);
            contentFrame.addView(webView);
            TabManager.replaceTab(webView, index);

            currentAlbum = webView;
            currentAlbum.activate();
            webView.setOriginalUrl(url);
            webView.loadUrl(url);
            refreshOmnibox();

            // Show the browser page
            if (viewPager != null) {
                viewPager.setCurrentItem(1, true);
            }
        } else {
            ToastUtils.show(this, R.string.toast_load_error);
        }
    }

    /**
     * Serves three pages: 0 the download list, 1 the browser, 2 settings. It keeps the browser
     * fragment it creates so getContentFrame can return that fragment's container, and null before
     * page 1 has been created.
     */
    public static class MainPagerAdapter extends FragmentPagerAdapter {
        public static String[] tabTitles = {"Search", "Downloads", "Settings"};
        private WebViewFragment webViewFragment;
        private int pageCount;
        private BrowserController browserController;
        private BrowserEvents downloadCallback;

        public MainPagerAdapter(FragmentManager fm, Context context, final BrowserController browserController, BrowserEvents downloadCallback) {
            super(fm);
            pageCount = tabTitles.length;
            this.browserController = browserController;
            this.downloadCallback = downloadCallback;
            pageCount = tabTitles.length;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call for page 1 creates a new browser fragment and replaces the stored
            // reference.
            if (position == 1) {
                webViewFragment = new WebViewFragment();
                webViewFragment.setBrowserController(browserController);
                return webViewFragment;
            }
            if (position == 0) {
                return ItemListFragment.newInstance("kkk","ll");
            }

            if (position == 2)
            {
                return new SettingsFragment();
            }

            HomeFragment hf = new HomeFragment();
            hf.setBrowserEvents(this.downloadCallback);
            return hf;
        }

        public FrameLayout getContentFrame() {
            if (webViewFragment != null) {
                return webViewFragment.getContainer();
            }
            return null;
        }
    }

    @Override
    public void onSelectionChanged(List<DownloadItem> selectedDownloads) {
        queueDownloads(selectedDownloads);
    }

    @Override
    public void onSelectionCleared() {

    }

    @Override
    public synchronized void switchAlbum(AlbumItem item, boolean smoothScroll, final boolean expandSwitcher, final boolean updateCover) {
        // Switching to nothing or to the tab already shown only expands the switcher.
        if (item == null || item == currentAlbum) {
            switcherPanel.expand();
            return;
        }

        // On the animated path the frame swaps when the fade-out starts. The direct path swaps at
        // once, and it returns before activating anything if contentFrame is missing.
        if (currentAlbum != null && smoothScroll) {
            currentAlbum.deactivate();

            final View oldAlbum = (View) currentAlbum;
            final View newAlbum = (View) item;
            Animation animFadeOut = AnimationUtils.loadAnimation(this, R.anim.album_fade_out);
            animFadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    contentFrame.removeAllViews();
                    contentFrame.addView(newAlbum);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            oldAlbum.startAnimation(animFadeOut);
        } else {
            if (currentAlbum != null) {
                currentAlbum.deactivate();
            }

            if (contentFrame == null) {
                return;
            }
            contentFrame.removeAllViews();
            contentFrame.addView((View) item);
        }

        // After the new tab is made current and active, the switcher scrolls to its cover and the
        // address bar is refreshed. Expanding the switcher and capturing the cover wait
        // shortAnimDuration.
        currentAlbum = item;
        currentAlbum.activate();
        switcherScroller.smoothScrollTo(currentAlbum.getAlbumView().getLeft(), 0);
        refreshOmnibox();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (expandSwitcher) {
                    switcherPanel.expand();
                }

                if (updateCover) {
                    currentAlbum.setAlbumCover(BitmapRenderer.renderBitmap((View) currentAlbum, coverWidth, coverHeight, false, Bitmap.Config.RGB_565));
                }
            }
        }, shortAnimDuration);
    }
 // Refresh url on switching different tabs
    private void refreshOmnibox() {
        // Every layout tab, including bookmarks and history, shows full progress, an empty address
        // and the "Home Page" title.
        if (currentAlbum == null) {
            return;
        }
        if (currentAlbum instanceof NinjaRelativeLayout) {
            updateProgress(100);
            refresh();

            setOmniboxText(null);

            omniboxTitle.setText("Home Page");
        } else if (currentAlbum instanceof NinjaWebView) {
            NinjaWebView ninjaWebView = (NinjaWebView) currentAlbum;

            updateProgress(ninjaWebView.getProgress());
            refresh();

            // A web tab shows its live URL and copies it into the original URL. While no live URL
            // exists yet, it falls back to the original URL set when loading began.
            if (ninjaWebView.getUrl() == null && ninjaWebView.getOriginalUrl() == null) {
                setOmniboxText(null);
            } else if (ninjaWebView.getUrl() != null) {
                ninjaWebView.setOriginalUrl(ninjaWebView.getUrl());
                setOmniboxText(ninjaWebView.getUrl());

                omniboxTitle.setText(ninjaWebView.getTitle());
            } else {
                setOmniboxText(ninjaWebView.getOriginalUrl());

                omniboxTitle.setText(ninjaWebView.getTitle());
            }
        }
    }


}
