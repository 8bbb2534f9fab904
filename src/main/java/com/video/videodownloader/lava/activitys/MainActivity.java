/*
 * Runs a tabbed in-app browser whose tabs are AlbumItem objects: NinjaWebView pages (flag 259) or
 * NinjaRelativeLayout list pages whose flag picks bookmarks (256), history (257) or home (258).
 * Four pieces of state move together: TabManager's tab list, the thumbnail strip in
 * albumContainer, the single active view in contentContainer, and currentAlbum; openAlbum,
 * openUrl, replaceWithHome, addAlbum, switchAlbum, closeAlbum and restoreAlbums each update all
 * four. Nothing is shown until setContentFrame supplies contentContainer and sets contentReady,
 * which runs handleIntent and then restoreAlbums. Media, download and URL callbacks from pages
 * show the floating button and, when promptEnabled, a tap-target prompt. handleCustomView and
 * hideCustomView move page video in and out of a fullscreen container on the window decor view and
 * force landscape while it is up.
 */
package com.video.videodownloader.lava.activitys;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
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
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.beiing.flikerprogressbar.FlikerProgressBar;
import com.video.videodownloader.lava.AppManger.AppSettings;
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
import app.browser.engine.core.data.BlockListStore;
import app.browser.engine.core.data.BookmarkEntry;
import app.browser.engine.core.data.HomeShortcutManager;
import app.ads.DownloadAdapter.VideoSelectListener;
import app.browser.AlbumItem;
import app.browser.BrowserEvents;
import app.browser.TabManager;
import app.util.ActivityTracker;
import app.util.BitmapRenderer;
import app.util.FileSaver;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptOptions;

/**
 * Acts as the controller that web views, list layouts and adapters call back into, through the
 * interfaces it implements. Its state is kept in the fields below, and most public callbacks end
 * in openUrl, switchAlbum or showPrompt.
 */
public class MainActivity
        extends AppCompatActivity
        implements
        h.a.f_2,
        BrowserController,
        BrowserEvents,
        VideoSelectListener {

    /**
     * Set by the first back press on the home tab and cleared by a timer 2000 ms later. It is
     * static, so it outlives any single activity instance.
     */
    private static boolean backPressedOnce = false;
    /**
     * Static reference to the most recent activity. It is written in onCreate and again on every
     * onResume.
     */
    public static Context appContext;

    /**
     * Created lazily by populateHome on first use and then reused for every later home page,
     * including those built by other activity instances.
     */
    public static HomeShortcutManager shortcutManager;

    /**
     * Labels where a detected item came from. The media and download callbacks assign it to a
     * local variable.
     */
    public enum OpenSource {
        From_Source,
        From_Web,
        From_Downloader
    }

    // Views
    private LinearLayout albumContainer;
    /**
     * Page title label. updateToolbar sets it to "Home Page" for list layouts or to the web page
     * title, and updateNavigation overwrites it.
     */
    private TextView titleView;
    /**
     * Omnibox. reload fills its drop-down from history entries, and setOmniboxText writes to it
     * through HTML escaping.
     */
    private AutoCompleteTextView urlInput;
    /**
     * Its icon is swapped by setRefreshIcon according to whether the progress is below 100.
     */
    private ImageButton refreshButton;
    /**
     * Holds the tab strip. Several methods scroll it so the left edge of the current tab's album
     * view comes into view.
     */
    private HorizontalScrollView tabScroll;
    /**
     * Animated by updateProgress. Its current progress decides whether an animation starts from
     * the current value or from 0.
     */
    private FlikerProgressBar progressBar;

    /**
     * Holds only the active tab's view. It is null until setContentFrame runs, and several methods
     * return early while it is null.
     */
    private FrameLayout contentContainer;
    /**
     * After a URL or album opens, it is moved to page 1 with smooth scrolling, provided it is not
     * null.
     */
    private ViewPager viewPager;
    /**
     * onResume reaches into this adapter.
     */
    private TabPagerAdapter tabAdapter;

    /**
     * Used both as the length of the progress animations and as the delay for runnables posted
     * after tab changes. At 0, those runnables run on the next pass of the main loop.
     */
    private int animDuration = 0;
    /**
     * Size passed to BitmapRenderer.renderBitmap for every album thumbnail. coverHeight and
     * bottomOffset also set the switcher panel's cover height in onConfigurationChanged.
     */
    private float bottomOffset, coverWidth, coverHeight;

    /**
     * Expanded after switches when notify is true, collapsed before a popup window opens, and
     * resized on configuration changes.
     */
    private SwitcherPanel switcherPanel;
    /**
     * The active tab, or null before the first tab exists. Code throughout branches on whether it
     * is a NinjaWebView or a NinjaRelativeLayout.
     */
    public AlbumItem currentAlbum = null;
    /**
     * Made visible, spun and used as the prompt target whenever a page reports media, a download
     * or a matching URL.
     */
    public FloatingButton floatingButton;

    /**
     * Set only by setContentFrame. restoreAlbums does nothing while it is false.
     */
    public boolean contentReady = false;
    /**
     * The first openAlbum call only sets this flag. Later calls scroll the pager to page 1.
     */
    boolean pagerPrimed = false;
    /**
     * showPrompt shows nothing unless this is true.
     */
    boolean promptEnabled = false;

    // Fullscreen video
    private FullscreenContainer fullscreenContainer;
    /**
     * While in fullscreen, customView, fullscreenContainer and customVideoView hold the video and
     * its wrapper. onKeyDown and onKeyUp treat any of them being non-null as fullscreen.
     */
    private View customView;
    private VideoView customVideoView;
    /**
     * Orientation requested before handleCustomView forces landscape. hideCustomView restores it.
     */
    private int savedOrientation;
    /**
     * Callback given by WebChromeClient. hideCustomView needs it non-null before it does anything.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Held between onFileChooser and onActivityResult so the chosen files reach the page that
     * asked. It is cleared after one delivery.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public MainActivity() {
        OpenSource openSource = OpenSource.From_Web;
    }

    public abstract static class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        static {
            String[] titles = {"Home", "Search", "Downloads"};
        }

        protected TabPagerAdapter() {
            super(null);
        }

        public FrameLayout getContainer() {
            throw null;
        }
    }

    /**
     * Two back presses within 2000 ms exit. For example, a press at 0 s shows the toast and sets
     * the flag, and a press at 1.5 s clears TabManager and finishes; a second press at 2.5 s only
     * shows the toast again, because the timer task has already cleared the flag. Each call
     * creates a new Timer, and the TimerTask runs on that timer's own thread, not the UI thread.
     */
    private void exitOnDoubleBack() {
        Context context = this;
        Timer timer = new Timer();

        if (!backPressedOnce) {
            backPressedOnce = true;
            ToastUtils.show(context, com.video.videodownloader.lava.R.string.toast_double_taps_quit);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    backPressedOnce = false;
                    timer.cancel();
                }
            }, 2000);
        } else {
            // The Timer created on this call has no task, so it is cancelled right away to end its
            // thread. The timer from the first press still fires on its own schedule.
            timer.cancel();
            TabManager.clear();
            finish();
        }
    }

    // Replaces the current tab with a new home tab
    private synchronized void replaceWithHome() {
        // Returns without change when no tab is active, so the strip and TabManager stay
        // untouched.
        if (currentAlbum == null) return;

        NinjaRelativeLayout layout = (NinjaRelativeLayout) getLayoutInflater().inflate(com.video.videodownloader.lava.R.layout.home, null, false);
        layout.setBrowserController(this);
        // Flag 258 marks the home layout. handleBack, onPause and onConfigurationChanged branch on
        // it.
        layout.setFlag(258);

        // Every album thumbnail in this class is rendered the same way: the view at coverWidth by
        // coverHeight in RGB_565.
        layout.setAlbumCover(BitmapRenderer.renderBitmap(
                layout,
                coverWidth,
                coverHeight,
                false,
                Bitmap.Config.RGB_565
        ));

        layout.setAlbumTitle(getString(com.video.videodownloader.lava.R.string.album_title_home));
        // With addItem true, populateHome first sets progress to 0 and posts a cover redraw plus
        // updateProgress(100) after animDuration.
        populateHome(layout, true);

        // The index is read before the old view leaves the strip. The new album view then goes
        // into the same slot, and TabManager.replaceTab gets the same index, so the strip order
        // and the tab list order stay matched.
        int index = albumContainer.indexOfChild(currentAlbum.getAlbumView());
        currentAlbum.deactivate();

        albumContainer.removeView(currentAlbum.getAlbumView());

        // When setContentFrame has not run yet, this returns after the old album has been
        // deactivated and removed from the strip, before the new one is added anywhere.
        if (contentContainer == null) return;
        contentContainer.removeAllViews();

        albumContainer.addView(layout.getAlbumView(), index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer.addView(layout);

        TabManager.replaceTab(layout, index);
        currentAlbum = layout;

        // For the home layout, updateToolbar shows full progress, clears the omnibox and sets the
        // fixed title.
        updateToolbar();
    }

    /**
     * Syncs the progress bar, omnibox and title with currentAlbum. For a web tab, the omnibox
     * prefers getUrl and falls back to getOriginalUrl. Other AlbumItem kinds change nothing.
     */
    private void updateToolbar() {
        if (currentAlbum == null) return;

        if (currentAlbum instanceof NinjaRelativeLayout) {
            updateProgress(100);
            refresh();
            setOmniboxText(null);
            titleView.setText("Home Page");
        } else if (currentAlbum instanceof NinjaWebView) {
            NinjaWebView web = (NinjaWebView) currentAlbum;
            updateProgress(web.getProgress());
            refresh();
            // When both URLs are null, only the omnibox is cleared. The title keeps whatever it
            // showed before.
            if (web.getUrl() == null && web.getOriginalUrl() == null) setOmniboxText(null);
            else if (web.getUrl() != null) {
                setOmniboxText(web.getUrl());
                titleView.setText(web.getTitle());
            } else {
                setOmniboxText(web.getOriginalUrl());
                titleView.setText(web.getTitle());
            }
        }
    }

    // Opens a bookmarks (256), history (257) or home (258) album in a new tab
    private synchronized void openAlbum(int flag) {
        AlbumItem album;

        // The three branches differ only in layout resource, flag, title string and populate
        // method: 256 and 257 use record_list with populateRecords, and 258 uses home with
        // populateHome. Any other flag returns before anything is added.
        if (flag == 256) {
            NinjaRelativeLayout layout = (NinjaRelativeLayout) getLayoutInflater().inflate(com.video.videodownloader.lava.R.layout.record_list, null, false);
            layout.setBrowserController(this);
            layout.setFlag(256);
            layout.setAlbumCover(BitmapRenderer.renderBitmap(layout, coverWidth, coverHeight, false, Bitmap.Config.RGB_565));
            layout.setAlbumTitle(getString(com.video.videodownloader.lava.R.string.album_title_bookmarks));
            // With addItem false, populateRecords leaves the progress bar alone and posts no cover
            // redraw.
            populateRecords(layout, false);
            album = layout;
        } else if (flag == 257) {
            NinjaRelativeLayout layout = (NinjaRelativeLayout) getLayoutInflater().inflate(com.video.videodownloader.lava.R.layout.record_list, null, false);
            layout.setBrowserController(this);
            layout.setFlag(257);
            layout.setAlbumCover(BitmapRenderer.renderBitmap(layout, coverWidth, coverHeight, false, Bitmap.Config.RGB_565));
            layout.setAlbumTitle(getString(com.video.videodownloader.lava.R.string.album_title_history));
            populateRecords(layout, false);
            album = layout;
        } else if (flag == 258) {
            NinjaRelativeLayout layout = (NinjaRelativeLayout) getLayoutInflater().inflate(com.video.videodownloader.lava.R.layout.home, null, false);
            layout.setBrowserController(this);
            layout.setFlag(258);
            layout.setAlbumCover(BitmapRenderer.renderBitmap(layout, coverWidth, coverHeight, false, Bitmap.Config.RGB_565));
            layout.setAlbumTitle(getString(com.video.videodownloader.lava.R.string.album_title_home));
            populateHome(layout, true);
            album = layout;
        } else return;

        View v = album.getAlbumView();
        // Kept invisible until the slide-in animation starts, so the thumbnail does not show in
        // place before it animates.
        v.setVisibility(View.INVISIBLE);

        // Appended at the end of both TabManager and the strip, so both keep the same order.
        TabManager.addTab(album);
        albumContainer.addView(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Animation anim = AnimationUtils.loadAnimation(this, com.video.videodownloader.lava.R.anim.album_slide_in_up);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The switch happens only after the slide-in ends. Passing animation false swaps
                // the views directly; notify true expands the panel and repaint true redraws the
                // cover after animDuration.
                switchAlbum(album, false, true, true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        v.startAnimation(anim);

        // The first call, normally the home tab opened at startup by restoreAlbums, only primes
        // the flag and leaves the pager alone. Every later call moves the pager to page 1.
        if (viewPager != null && pagerPrimed)
            viewPager.setCurrentItem(1, true);
        else
            pagerPrimed = true;
    }

    // Loads the URL in the current tab, replacing a non-web tab with a new web view
    private synchronized void openUrl(String url) {
        if (currentAlbum == null) return;

        // A web tab is reused: about:blank is loaded, then the target URL, both on the same view,
        // and the tab's position is unchanged.
        if (currentAlbum instanceof NinjaWebView) {
            ((NinjaWebView) currentAlbum).loadUrl("about:blank");
            ((NinjaWebView) currentAlbum).loadUrl(url);
            updateToolbar();
            if (viewPager != null)
                viewPager.setCurrentItem(1, true);

        } else if (currentAlbum instanceof NinjaRelativeLayout) {

            // A list or home tab is replaced at its own strip index by a new web view. The steps
            // match replaceWithHome, but the flag is 259 and the view is activated before the URL
            // loads.
            NinjaWebView webView = new NinjaWebView(this);
            webView.setBrowserController(this);
            webView.setFlag(259);
            webView.setAlbumCover(BitmapRenderer.renderBitmap(webView, coverWidth, coverHeight, false, Bitmap.Config.RGB_565));
            webView.setAlbumTitle(getString(com.video.videodownloader.lava.R.string.album_untitled));

            BitmapRenderer.styleAlbum(this, webView);

            // Index taken before removal so the strip slot and TabManager.replaceTab use the same
            // position.
            int index = albumContainer.indexOfChild(currentAlbum.getAlbumView());
            currentAlbum.deactivate();

            albumContainer.removeView(currentAlbum.getAlbumView());
            // The same early return as in replaceWithHome: the old album is already deactivated
            // and out of the strip at this point.
            if (contentContainer == null) return;
            contentContainer.removeAllViews();

            albumContainer.addView(webView.getAlbumView(), index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            contentContainer.addView(webView);

            TabManager.replaceTab(webView, index);
            currentAlbum = webView;
            // The new view is attached, registered and activated before loadUrl starts the load.
            currentAlbum.activate();
            webView.loadUrl(url);

            updateToolbar();
            if (viewPager != null)
                viewPager.setCurrentItem(1, true);

        } else {
            // Reached only when the current tab is neither kind of view the class knows.
            ToastUtils.show(this, com.video.videodownloader.lava.R.string.toast_load_error);
        }
    }

    /**
     * Clears focus first, then hides the keyboard using the view's window token.
     */
    private void hideSoftInput(View v) {
        v.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Rebuilds the omnibox suggestions from the history list in BlockListStore. The store is
     * opened with false and closed as soon as the list is read, before the adapter uses it.
     */
    @Override
    public void reload() {
        BlockListStore store = new BlockListStore(this);
        store.open(false);
        List<BookmarkEntry> list = store.getHistory();
        store.close();

        SuggestionAdapter adapter = new SuggestionAdapter(this, com.video.videodownloader.lava.R.layout.complete_item, list);
        urlInput.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The drop-down offset is set only on Lollipop and later. The width is set to the full
        // screen width on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            urlInput.setDropDownVerticalOffset(getResources().getDimensionPixelOffset(com.video.videodownloader.lava.R.dimen.layout_height_6dp));

        urlInput.setDropDownWidth(BitmapRenderer.getScreenWidth(this));
        urlInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String url = ((TextView) view.findViewById(com.video.videodownloader.lava.R.id.complete_item_url)).getText().toString();
                // The clicked URL is read from the row's complete_item_url text and written
                // through FileSaver.escapeForHtml and Html.fromHtml, the same path setOmniboxText
                // uses. It is then opened in the current tab and the keyboard is hidden.
                urlInput.setText(Html.fromHtml(FileSaver.escapeForHtml(url)), TextView.BufferType.SPANNABLE);
                urlInput.setSelection(url.length());

                openUrl(url);
                hideSoftInput(urlInput);
            }
        });
    }

    @Override
    public void onAudioget(String url, String title) {
        boolean youtubeEnabled = AppSettings.getInstance(this).isYoutubeEnabled();
        if (youtubeEnabled == false && url.contains("googlevideo"))
            return;

        floatingButton.setVisible(true);
        OpenSource openSource = OpenSource.From_Web;
        floatingButton.spin(700);
        showPrompt(floatingButton);
    }

    @Override
    public void onAudioonlyget(String url, String title) {
        boolean youtubeEnabled = AppSettings.getInstance(this).isYoutubeEnabled();
        if (youtubeEnabled == false && url.contains("googlevideo"))
            return;

        floatingButton.setVisible(true);
        OpenSource openSource = OpenSource.From_Web;
        floatingButton.spin(700);
        showPrompt(floatingButton);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        int flag = 0;

        if (currentAlbum != null && currentAlbum instanceof NinjaRelativeLayout) {
            NinjaRelativeLayout layout = (NinjaRelativeLayout) currentAlbum;
            flag = layout.getFlag();
        }

        hideSoftInput(urlInput);

        // Expands the panel only when it is not already expanded.
        if (switcherPanel.getStatus() != SwitcherPanel.Status.EXPANDED)
            switcherPanel.expand();

        super.onConfigurationChanged(config);

        // The cover height is the screen height minus the status bar, the thumbnail height and
        // bottomOffset. For example, 1920 − 72 − 300 − 100 gives 1448.
        float buttonY = BitmapRenderer.getScreenHeight(this) - BitmapRenderer.getStatusBarHeight(this) - coverHeight - bottomOffset;

        switcherPanel.setCoverHeight(buttonY);
        // The listener removes itself, so updateHeight runs once with the height measured after
        // the configuration change.
        switcherPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                switcherPanel.updateHeight(switcherPanel.getHeight());
                switcherPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Only the home layout is rebuilt, because populateHome picks 3 columns in landscape and 2
        // in portrait. Bookmark and history lists are left as they are.
        if (currentAlbum != null && currentAlbum instanceof NinjaRelativeLayout) {

            NinjaRelativeLayout layout = (NinjaRelativeLayout) currentAlbum;

            if (layout.getFlag() == 258)
                populateHome(layout, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only stores the activity in the static appContext. The tabs are built later, when
        // setContentFrame triggers handleIntent.
        super.onCreate(savedInstanceState);

        MainActivity activity = this;
        appContext = activity;
        appContext = this;
    }

    @Override
    public void onDestroy() {
        TabManager.clear();
        ActivityTracker.setCurrent(null);
        super.onDestroy();
        System.exit(0);

    }

    @Override
    public void onDownloadStart(String url, String ua, String contentDisposition, String mime, long size) {
        String guessed = URLUtil.guessFileName(url, contentDisposition, mime);
        OpenSource openSource = OpenSource.From_Downloader;
        floatingButton.setVisible(true);

        showPrompt(floatingButton);
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        boolean flag = false;

        // While fullscreen video is up the volume keys return false so the system handles them.
        // Outside fullscreen they are reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            flag = true;
            if (fullscreenContainer != null || customView != null || customVideoView != null)
                return false;
        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (fullscreenContainer != null || customView != null || customVideoView != null)
                return false;
            flag = true;
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is marked handled before either return below.
            flag = true;
            if (fullscreenContainer != null || customView != null || customVideoView != null)
                return hideCustomView();
            return handleBack(true);
        }

        return flag;
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        return fullscreenContainer == null && this.customView == null && this.customVideoView == null;
    }

    @Override
    public void onPause() {
        urlInput.clearFocus();

        if (currentAlbum != null && currentAlbum instanceof NinjaRelativeLayout) {
            NinjaRelativeLayout layout = (NinjaRelativeLayout) currentAlbum;

            if (layout.getFlag() == 258) {
                EmptyRecyclerView grid = (EmptyRecyclerView) layout.findViewById(com.video.videodownloader.lava.R.id.home_grid);
            }
        } else if (currentAlbum != null && currentAlbum instanceof NinjaWebView) {
            NinjaWebView web = (NinjaWebView) currentAlbum;
            web.onPause();
        }

        ActivityTracker.setCurrent(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the static reference on every resume.
        appContext = this;
        tabAdapter.getContainer();
        throw null;
    }

    @Override
    public void onVideogetmany(String url, String pageTitle) {
        boolean youtubeEnabled = AppSettings.getInstance(this).isYoutubeEnabled();
        if (youtubeEnabled == false && url.contains("googlevideo"))
            return;
        // Reports that arrive while the current tab is not a web page are dropped.
        if (!(currentAlbum instanceof NinjaWebView))
            return;

        floatingButton.setVisible(true);
        OpenSource openSource = OpenSource.From_Web;

        String title = ((NinjaWebView)currentAlbum).getTitle();
        if(!url.equals(title)){
            title = ((NinjaWebView)currentAlbum).getTitle();
        }

        // The url may come as a bracketed, quoted list. Example: ["a.mp4","b.mp4"] becomes a.mp4
        // and b.mp4, and the first entry ends up in firstUrl.
        if (url.startsWith("[")) {
            url = url.replace("[", "");
        }

        // "]" is stripped whether or not the string started with "[". A plain "x.mp4" with no
        // brackets or commas gives the one-element array {"x.mp4"}.
        url = url.replace("]", "");
        String[] urls = url.split(",");

        for (int i = 0; i < urls.length; i++) {
            urls[i] = urls[i].replace("\"", "");
        }

        // String.split always returns at least one element, even for an empty string, so index 0
        // exists.
        String firstUrl = urls[0];

        floatingButton.spin(1000);
        showPrompt(floatingButton);
    }

    public void showPrompt(final View view) {

        if (promptEnabled) {

            PromptOptions<MaterialTapTargetPrompt.Builder> prompt = new MaterialTapTargetPrompt.Builder(this);
            prompt.setPrimaryText(this.getString(com.video.videodownloader.lava.R.string.newdownload));
            prompt.setSecondaryText(this.getString(com.video.videodownloader.lava.R.string.pressdownload));
            prompt.setBackgroundColour(-809168542);
            prompt.setAnimationInterpolator(new FastOutSlowInInterpolator());
            prompt.setTarget(this.floatingButton);
            ((MaterialTapTargetPrompt.Builder) prompt).show();

        }
    }

    @Override
    public boolean hideCustomView() {
        if (customView == null || customViewCallback == null || currentAlbum == null)
            return false;

        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        if (decor != null)
            decor.removeView(fullscreenContainer);

        // onCustomViewHidden is called only below KitKat, and any Throwable it raises is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            try {
                customViewCallback.onCustomViewHidden();
            } catch (Throwable ignored) {
            }
        }

        customView.setKeepScreenOn(false);
        ((View) currentAlbum).setVisibility(View.VISIBLE);

        // Runs while customView is still set, so setFullscreen resets system UI visibility on the
        // custom view rather than on contentContainer.
        setFullscreen(false);

        fullscreenContainer = null;
        customView = null;

        // The listeners set in handleCustomView are detached before the video view reference is
        // dropped.
        if (customVideoView != null) {
            customVideoView.setOnErrorListener(null);
            customVideoView.setOnCompletionListener(null);
            customVideoView = null;
        }

        // Restores the orientation captured in handleCustomView before landscape was forced.
        setRequestedOrientation(savedOrientation);
        return true;
    }

    @Override
    public void onMediaDetected(String url, String label) {
    }

    @Override
    public void refresh() {
        if (currentAlbum != null && currentAlbum instanceof NinjaWebView) {
            BlockListStore store = new BlockListStore(this);
            store.open(false);
            String url = ((NinjaWebView) currentAlbum).getUrl();
            store.close();
        }
    }

    private boolean handleBack(boolean exitApp) {
        // Handles back outside fullscreen. With no tab it finishes. A web tab steps back in its
        // history, or becomes home when it has none. Bookmarks and history go back to home, home
        // runs the double-press exit when exitApp is true, and other flags finish. It returns true
        // on every path, so the key is always consumed.
        hideSoftInput(urlInput);

        if (currentAlbum == null) {
            finish();
        } else if (currentAlbum instanceof NinjaWebView) {
            NinjaWebView web = (NinjaWebView) currentAlbum;

            if (web.canGoBack())
                web.goBack();
            else
                replaceWithHome();
        } else if (currentAlbum instanceof NinjaRelativeLayout) {
            NinjaRelativeLayout layout = (NinjaRelativeLayout) currentAlbum;

            switch (layout.getFlag()) {
                case 256:
                case 257:
                    replaceWithHome();
                    break;
                case 258:
                    // With exitApp false, back on home does nothing. The only caller shown passes
                    // true.
                    if (exitApp) exitOnDoubleBack();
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

    public void handleIntent(Intent intent) {
        // An "OPEN" extra restores the tabs without a URL. A web search intent passes its query
        // string to restoreAlbums, which loads it as a URL in a new tab.
        if (intent != null && intent.hasExtra("OPEN")) {
            restoreAlbums(null);
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_WEB_SEARCH)) {
            restoreAlbums(intent.getStringExtra(SearchManager.QUERY));
        } else {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            // Both branches restore without a URL. The first-run branch also writes sp_first as
            // false with commit, which writes synchronously.
            if (sp.getBoolean(getString(com.video.videodownloader.lava.R.string.sp_first), true)) {
                restoreAlbums(null);
                sp.edit().putBoolean(getString(com.video.videodownloader.lava.R.string.sp_first), false).commit();
            } else {
                restoreAlbums(null);
            }
        }
    }

    @Override
    public void setOmniboxText(String url) {
        if (url != null)
            urlInput.setText(Html.fromHtml(FileSaver.escapeForHtml(url)), TextView.BufferType.SPANNABLE);
        else
            urlInput.setText(null);

        urlInput.clearFocus();
    }

    @Override
    public void onPageStarted(String url) {
        openUrl(url);
    }

    @Override
    public void showLinkMenu(String url) {
        if (!(currentAlbum instanceof NinjaWebView))
            return;

        WebView.HitTestResult result = ((NinjaWebView) currentAlbum).getHitTestResult();
        final List<String> items = new ArrayList<>();

        items.add(getString(com.video.videodownloader.lava.R.string.main_menu_new_tab));
        items.add(getString(com.video.videodownloader.lava.R.string.main_menu_copy_link));
        // Save is offered only for IMAGE_TYPE and SRC_IMAGE_ANCHOR_TYPE hits.
        if (result != null) if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
            items.add(getString(com.video.videodownloader.lava.R.string.main_menu_save));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);

        FrameLayout layout = (FrameLayout) getLayoutInflater().inflate(com.video.videodownloader.lava.R.layout.dialog_list, null, false);
        builder.setView(layout);

        ListView list = (ListView) layout.findViewById(com.video.videodownloader.lava.R.id.dialog_list);
        ArrayAdapter<String> adapter = new ContextMenuAdapter(this, com.video.videodownloader.lava.R.layout.dialog_text_item, items);

        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        final AlertDialog dialog = builder.create();
        // && binds tighter than ||, so the dialog shows when url is non-null, or when the hit test
        // has an extra. In the second case that extra becomes the URL.
        if (url != null || result != null && result.getExtra() != null) {
            if (url == null)
                url = result.getExtra();

            dialog.show();
        }

        // Copied into a final variable so the click listener can capture the resolved URL.
        final String finalUrl = url;
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = items.get(position);

                if (item.equals(getString(com.video.videodownloader.lava.R.string.main_menu_new_tab))) {

                    try {
                        String hello = view.getContext().getResources().getString(com.video.videodownloader.lava.R.string.hello_world);
                        if(hello.equals("1")){}
                    } catch (Exception e) {
                    }

                    boolean youtubeEnabled = AppSettings.getInstance(MainActivity.this).isYoutubeEnabled();
                    // With the YouTube setting off, a URL containing "youtube" but not
                    // "-site:youtube.com" is handed to another app instead of opening a tab. The
                    // dialog is dismissed first.
                    if (finalUrl.contains("youtube") && !finalUrl.contains("-site:youtube.com") && youtubeEnabled != true) {
                        dialog.hide();
                        dialog.dismiss();

                        Intent appIntent = null;
                        try {
                            // The URL is parsed as an intent URI. If parsing fails, the click ends
                            // here with no tab opened.
                            appIntent = Intent.parseUri(finalUrl, Intent.URI_INTENT_SCHEME);
                        } catch (URISyntaxException e) {
                            return;
                        }
                        if (appIntent != null) {
                            appIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // Clearing the component and selector makes the intent resolve by its
                            // data and the BROWSABLE category rather than by an explicit target.
                            // If no activity matches, nothing happens.
                            appIntent.setComponent(null);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                                appIntent.setSelector(null);
                            try {
                                startActivity(appIntent);
                            } catch (ActivityNotFoundException e) {
                            }
                            return;
                        }
                    }
                    // foreground false with no message: the tab is appended, loads in the
                    // background and stays deactivated. The current tab remains in front.
                    addAlbum(getString(com.video.videodownloader.lava.R.string.album_untitled), finalUrl, false, null);
                    ToastUtils.show(MainActivity.this, com.video.videodownloader.lava.R.string.toast_new_tab_successful);
                } else if (item.equals(getString(com.video.videodownloader.lava.R.string.main_menu_copy_link))) {
                    FileSaver.copyToClipboard(MainActivity.this, finalUrl);
                } else if (item.equals(getString(com.video.videodownloader.lava.R.string.main_menu_save))) {
                    FileSaver.downloadFile(MainActivity.this, finalUrl, finalUrl, "image/*");
                }

                // Every menu choice that reaches here closes the dialog.
                dialog.hide();
                dialog.dismiss();
            }
        });
    }

    @Override
    public synchronized void updateProgress(int value) {
        if (value > progressBar.getProgress()) {
            ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress", value);
            anim.setDuration(animDuration);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.start();
        } else if (value < progressBar.getProgress()) {
            ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress", 0, value);
            anim.setDuration(animDuration);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.start();
        }
        refresh();
        // Below 100 the stop icon shows and the bar is made visible. At 100 only the icon changes;
        // the bar's visibility is left as it was.
        if (value < 100) {
            setRefreshIcon(true);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            setRefreshIcon(false);
        }
    }

    @Override
    public void setContentFrame(FrameLayout frameLayout) {
        contentContainer = frameLayout;
        contentReady = true;
        handleIntent(getIntent());
    }

    /**
     * Creates a web view tab. Where it goes depends on resultMsg: a popup from a web tab is
     * inserted right after the current tab, and everything else is appended.
     */
    private synchronized void addAlbum(String title, String url, boolean foreground, final Message resultMsg) {
        final NinjaWebView webView = new NinjaWebView(this);
        webView.setBrowserController(this);
        webView.setFlag(259);
        webView.setAlbumCover(BitmapRenderer.renderBitmap(webView, coverWidth, coverHeight, false, Bitmap.Config.RGB_565));
        webView.setAlbumTitle(title);

        BitmapRenderer.styleAlbum(this, webView);
        final View albumView = webView.getAlbumView();

        // Example: with tabs A, B, C and B current at index 1, a popup is inserted at index 2,
        // giving A, B, new, C in both TabManager and the strip.
        if (currentAlbum != null && currentAlbum instanceof NinjaWebView && resultMsg != null) {
            int index = TabManager.indexOf(currentAlbum) + 1;
            TabManager.insertTab(webView, index);
            albumContainer.addView(albumView, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            TabManager.addTab(webView);
            albumContainer.addView(albumView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Background tabs load at once, stay deactivated and visible, and the strip is scrolled
        // back to the current tab. Foreground tabs stay invisible until the slide-in starts, and
        // switchAlbum then runs with notify true and repaint false.
        if (!foreground) {
            BitmapRenderer.styleAlbum(this, webView);
            webView.loadUrl(url);
            webView.deactivate();

            albumView.setVisibility(View.VISIBLE);
            if (currentAlbum != null)
                tabScroll.smoothScrollTo(currentAlbum.getAlbumView().getLeft(), 0);
        } else {
            // Hidden until the animation starts, so it does not show in the strip before sliding
            // in.
            albumView.setVisibility(View.INVISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, com.video.videodownloader.lava.R.anim.album_slide_in_up);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    albumView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    switchAlbum(webView, false, true, false);

                    // With no URL but a message, the new WebView is handed back through the
                    // WebViewTransport in resultMsg.obj. The message is then sent so the
                    // requesting page fills the new tab. This runs only after switchAlbum, once the
                    // slide-in has ended.
                    if (url == null || url.isEmpty()) {
                        if (resultMsg != null) {
                            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                            transport.setWebView(webView);
                            resultMsg.sendToTarget();
                        }
                    } else {
                        webView.loadUrl(url);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            albumView.startAnimation(anim);
        }
    }

    private void setFullscreen(boolean enabled) {
        // Sets or clears FLAG_FULLSCREEN in the window attributes and applies them. When clearing,
        // system UI visibility is reset on customView if set, otherwise on contentContainer, which
        // must then be non-null.
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();

        if (enabled) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // hideCustomView calls this while customView is still set, so that path uses the
            // custom view.
            if (customView != null) {
                customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            } else {
                contentContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }

        window.setAttributes(winParams);
    }

    private void populateHome(final NinjaRelativeLayout albumView, boolean addItem) {
        // Fills the home grid with shortcut sections. With addItem true, progress drops to 0 and a
        // posted runnable later redraws the cover and sets progress to 100.
        if (addItem) updateProgress(0);

        BlockListStore store = new BlockListStore(this);
        store.open(false);

        List<HomeShortcut> shortcuts = store.getAllShortcuts();
        // The section lists come from the store (frequent called with 6, recent with 10) plus
        // shortcutManager.getShortcuts(6). The store stays open across all these reads.
        List<HomeShortcut> frequentShortcuts = store.getFrequentShortcuts(6);
        List<HomeShortcut> recentShortcuts = store.getRecentShortcuts(10);

        if (shortcutManager == null)
        shortcutManager = new HomeShortcutManager(this);
        // Section order is all, frequent, recent, then suggested, which is skipped when
        // getShortcuts returns null.
        List<HomeShortcut> suggestedShortcuts = shortcutManager.getShortcuts(6) ;

        List<List<HomeShortcut>> shortcutArrays = new ArrayList<List<HomeShortcut>>();
        shortcutArrays.add(shortcuts);
        shortcutArrays.add(frequentShortcuts);
        shortcutArrays.add(recentShortcuts);
        if(suggestedShortcuts !=null)
        shortcutArrays.add(suggestedShortcuts);
        store.close();

        EmptyRecyclerView grid = (EmptyRecyclerView) albumView.findViewById(com.video.videodownloader.lava.R.id.home_grid);
        grid.setEmptyView((TextView) albumView.findViewById(com.video.videodownloader.lava.R.id.home_about_blank));

        HomeSectionAdapter adapter;
        // Landscape uses a 3-column staggered grid and portrait uses 2. In landscape the
        // GridLayoutManager set first is replaced by the staggered one on the next line. The
        // adapter also gets a GridLayoutManager with the same column count.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adapter = new HomeSectionAdapter(this, shortcutArrays, getResources().getStringArray(com.video.videodownloader.lava.R.array.sections));
            grid.setLayoutManager(new GridLayoutManager(this,3));
            grid.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            adapter.setGridLayoutManager(new GridLayoutManager(this, 3));
        }
        else
        {
            adapter = new HomeSectionAdapter(this, shortcutArrays, getResources().getStringArray(com.video.videodownloader.lava.R.array.sections));
            grid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            adapter.setGridLayoutManager(new GridLayoutManager(this, 2));
        }

        // A tap opens the shortcut URL through openUrl, which replaces this home tab with a web
        // view. Long taps do nothing.
        adapter.setOnShortcutClickListener(new HomeSectionAdapter.OnShortcutClickListener() {
            @Override
            public void onShortcutClick(HomeShortcut shortcut) { openUrl(shortcut.getUrl()); }

            @Override
            public void onShortcutLongClick(HomeShortcut shortcut) {

            }
        });

        // Sections are prepared and empty ones hidden before the adapter is attached, then
        // refreshed once it is attached.
        adapter.prepareSections();
        adapter.setEmptySectionsVisible(false);
        grid.setAdapter(adapter);
        adapter.refreshSections();

        if (addItem) {
            grid.postDelayed(new Runnable() {
                @Override
                public void run() {
                    albumView.setAlbumCover(BitmapRenderer.renderBitmap(albumView, coverWidth, coverHeight, false, Bitmap.Config.RGB_565));
                    updateProgress(100);
                }
            }, animDuration);
        }
    }

    @Override
    public void onVideoSelected(String url) {
        openUrl(url);

    }

    private void setRefreshIcon(boolean showStop) {
        // true (progress below 100) shows the cl_selector_dark drawable, and false shows
        // refresh_selector.
        if (showStop)
            refreshButton.setImageDrawable(BitmapRenderer.loadDrawable(this, com.video.videodownloader.lava.R.drawable.cl_selector_dark));
        else
            refreshButton.setImageDrawable(BitmapRenderer.loadDrawable(this, com.video.videodownloader.lava.R.drawable.refresh_selector));
    }

    private synchronized void restoreAlbums(String url) {
        // Does nothing until setContentFrame has set contentReady, because every branch below
        // uses contentContainer.
        if (!contentReady) return;

        hideSoftInput(urlInput);
        albumContainer.removeAllViews();

        // Re-attach every open tab to this activity
        for (AlbumItem album : TabManager.getTabs()) {
            if (album instanceof NinjaWebView) {
                NinjaWebView wv = (NinjaWebView) album;
                wv.setBrowserController(this);
            } else if (album instanceof NinjaRelativeLayout) {
                NinjaRelativeLayout lv = (NinjaRelativeLayout) album;
                lv.setBrowserController(this);
            }
            albumContainer.addView(album.getAlbumView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            album.getAlbumView().setVisibility(View.VISIBLE);
            album.deactivate();
        }

        // No tabs, no URL: open a home tab
        if (TabManager.getTabCount() < 1 && url == null) {
            openAlbum(258);
            return;
        }

        // Tabs exist, no URL: restore the last tab
        if (TabManager.getTabCount() >= 1 && url == null) {

            // Current tab already set: just activate it
            if (currentAlbum != null) {
                currentAlbum.activate();
                return;
            }

            // The last tab in TabManager becomes current. With 3 tabs that is index 2.
            currentAlbum = TabManager.getTab(TabManager.getTabCount() - 1);

            contentContainer.removeAllViews();
            // Any exception from addView, such as the IllegalStateException ViewGroup throws when
            // the view still has a parent, leaves the container empty instead of ending the
            // restore.
            try {
                contentContainer.addView((View) currentAlbum);
            } catch (Exception e) {
                contentContainer.removeAllViews();
            }

            currentAlbum.activate();
            updateToolbar();

            // Posted after animDuration so the strip has been laid out before scrolling to the
            // album view's left edge and rendering its cover.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabScroll.smoothScrollTo(currentAlbum.getAlbumView().getLeft(), 0);
                    currentAlbum.setAlbumCover(
                            BitmapRenderer.renderBitmap(
                                    (View) currentAlbum, coverWidth, coverHeight, false, Bitmap.Config.RGB_565));
                }
            }, animDuration);

            return;
        }

        // URL given: open it in a new tab
        final NinjaWebView webView = new NinjaWebView(this);
        webView.setBrowserController(this);
        webView.setFlag(259);

        webView.setAlbumCover(BitmapRenderer.renderBitmap(
                webView, coverWidth, coverHeight, false, Bitmap.Config.RGB_565));

        webView.setAlbumTitle(getString(com.video.videodownloader.lava.R.string.album_untitled));

        BitmapRenderer.styleAlbum(this, webView);
        // The load starts before the tab is registered or attached.
        webView.loadUrl(url);

        TabManager.addTab(webView);

        final View albumView = webView.getAlbumView();
        albumView.setVisibility(View.VISIBLE);
        albumContainer.addView(albumView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        contentContainer.removeAllViews();
        contentContainer.addView(webView);

        if (currentAlbum != null) currentAlbum.deactivate();

        currentAlbum = webView;
        currentAlbum.activate();
        updateToolbar();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tabScroll.smoothScrollTo(currentAlbum.getAlbumView().getLeft(), 0);
                currentAlbum.setAlbumCover(
                        BitmapRenderer.renderBitmap(
                                (View) currentAlbum, coverWidth, coverHeight, false, Bitmap.Config.RGB_565));
            }
        }, animDuration);

    }

    @Override
    public void onUrlChanged(WebView webView, String url) {
        if (!url.contains("dailymotion") && !url.contains("vimeo")) {
            floatingButton.setSpinning(true);
            return;
        }

        OpenSource openSource = OpenSource.From_Source;
        floatingButton.setVisible(true);
        floatingButton.spin(1000);
        showPrompt(floatingButton);
    }

    @Override
    public synchronized void switchAlbum(final AlbumItem album, boolean animation, final boolean notify, final boolean repaint) {
        if (album == null || album == currentAlbum) {
            switcherPanel.expand();
            return;
        }

        // The animated path fades the old view out and swaps the container to the new view when
        // the fade starts, not when it ends.
        if (currentAlbum != null && animation) {
            currentAlbum.deactivate();

            final View oldView = (View) currentAlbum;
            final View newView = (View) album;

            Animation outAnim = AnimationUtils.loadAnimation(this, com.video.videodownloader.lava.R.anim.album_fade_out);
            outAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    contentContainer.removeAllViews();
                    contentContainer.addView(newView);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            oldView.startAnimation(outAnim);

        } else {
            if (currentAlbum != null) currentAlbum.deactivate();

            // Without a container this returns after the old tab is deactivated, before
            // currentAlbum changes.
            if (contentContainer == null)
                return;

            contentContainer.removeAllViews();
            contentContainer.addView((View) album);
        }

        // Both paths meet here: activate the new tab, scroll the strip to it and refresh the
        // toolbar.
        currentAlbum = album;
        currentAlbum.activate();
        tabScroll.smoothScrollTo(currentAlbum.getAlbumView().getLeft(), 0);
        updateToolbar();

        // After animDuration, notify expands the panel and repaint re-renders the thumbnail from
        // the now-visible view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (notify)
                    switcherPanel.expand();

                if (repaint) {
                    currentAlbum.setAlbumCover(
                            BitmapRenderer.renderBitmap(
                                    (View) currentAlbum, coverWidth, coverHeight, false, Bitmap.Config.RGB_565));
                }
            }
        }, animDuration);
    }

    private void populateRecords(final NinjaRelativeLayout albumView, boolean addItem) {
        // Fills a bookmarks (256) or history (257) list. Any other flag gets an empty list. The
        // store is closed before the list is bound.
        if (addItem) updateProgress(0);

        BlockListStore store = new BlockListStore(this);
        store.open(false);

        List<BookmarkEntry> entries = new ArrayList<BookmarkEntry>();
        if(albumView.getFlag()==256){
            entries = store.getBookmarks();
            // String.compareTo is case-sensitive, so "Zeta" sorts before "apple".
            Collections.sort(entries, new Comparator<BookmarkEntry>() {
                @Override
                public int compare(BookmarkEntry o1, BookmarkEntry o2) {
                    return o1.getTitle().compareTo(o2.getTitle());
                }
            });

        } else if (albumView.getFlag() == 257) {
            // History keeps the order the store returns.
            entries = store.getHistory();
        }
        store.close();

        final ListView list = (ListView) albumView.findViewById(com.video.videodownloader.lava.R.id.record_list);
        list.setEmptyView((TextView) albumView.findViewById(com.video.videodownloader.lava.R.id.record_list_empty));
        ArrayAdapter<BookmarkEntry> adapter = new RecordAdapter(this, com.video.videodownloader.lava.R.layout.record_item, entries);

        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The same list the adapter shows, so a click position maps to its entry.
        final List<BookmarkEntry> recordList = entries;

        if (addItem) {
            list.postDelayed(new Runnable() {
                @Override
                public void run() {
                    albumView.setAlbumCover(BitmapRenderer.renderBitmap(albumView, coverWidth, coverHeight, false, Bitmap.Config.RGB_565));
                    updateProgress(100);
                }
            }, animDuration);
        }

        // A tap opens the entry through openUrl, which replaces this list tab with a web view.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                openUrl(recordList.get(position).getUrl());
            }
        });

        // Long presses are consumed without any action, so no further handling runs.
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

                return true;
            }
        });
    }

    @Override
    public void onTitleReceived(String url, String pageTitle) {
        boolean youtubeEnabled = AppSettings.getInstance(this).isYoutubeEnabled();
        if (youtubeEnabled == false && url.contains("googlevideo"))
            return;
        if (!(currentAlbum instanceof NinjaWebView))
            return;

        OpenSource openSource = OpenSource.From_Web;
        floatingButton.setVisible(true);
        String title = ((NinjaWebView)currentAlbum).getTitle();
        if(!url.equals(title)){
            title = ((NinjaWebView)currentAlbum).getTitle();
        }

        String NewName = url.replace("[", "").replace("]", "");
        floatingButton.spin(1000);
        showPrompt(floatingButton);
    }

    @Override
    public void updateNavigation(NinjaWebView webView, String title, String url) {
        titleView.setText(title);
    }

    @Override
    public synchronized void closeAlbum(final AlbumItem albumController) {
        if (currentAlbum != null && TabManager.getTabCount()>1) {
            if (albumController != currentAlbum) {
                albumContainer.removeView(albumController.getAlbumView());
                TabManager.removeTab(albumController);
            } else {
                albumContainer.removeView(albumController.getAlbumView());
                int index = TabManager.indexOf(albumController);
                TabManager.removeTab(albumController);
                AlbumItem newAlbum;
                // Example with A, B, C: closing C at index 2 leaves a count of 2, so the last tab
                // B is chosen. Closing A at index 0 picks B, which moved into index 0.
                if (index >= TabManager.getTabCount()) {
                    newAlbum = TabManager.getTab(TabManager.getTabCount() - 1);
                } else {
                    newAlbum = TabManager.getTab(index);
                }
                switchAlbum(newAlbum, false, false, false);
            }
        } else {
            // Closing the only tab keeps currentAlbum pointing at it until openAlbum's slide-in
            // ends and switchAlbum replaces it with the new home tab.
            albumContainer.removeView(albumController.getAlbumView());
            TabManager.removeTab(albumController);
            openAlbum(258);
        }
    }

    @Override
    public void onFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Only on Lollipop and later. The callback is kept and the chooser intent started with
        // request code 258, which onActivityResult matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.filePathCallback = filePathCallback;
            try {
                startActivityForResult(fileChooserParams.createIntent(), 258);
            } catch (Exception e) {
                // If the chooser cannot start, the page gets null right away and the held callback
                // is cleared.
                this.filePathCallback = null;
                filePathCallback.onReceiveValue(null);
                ToastUtils.show(this, com.video.videodownloader.lava.R.string.toast_open_file_manager_failed);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The callback is cleared after one delivery, so a later result with code 258 is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        // The page gets the picked file, or null on a cancel.
        if (requestCode == 258 && filePathCallback != null) {
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }

    @Override
    public void onCreateNewWindow(WebView webView, final Message message) {
        if (message == null) return;

        switcherPanel.collapse();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addAlbum(getString(com.video.videodownloader.lava.R.string.album_untitled), null, true, message);
            }
        }, animDuration);
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public boolean handleCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (view == null)
            return false;

        if (customView != null && callback != null) {
            callback.onCustomViewHidden();
            return false;
        }

        customView = view;
        // Saved before landscape is forced at the end, so hideCustomView can restore it.
        savedOrientation = getRequestedOrientation();
        fullscreenContainer = new FullscreenContainer(this);
        fullscreenContainer.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((FrameLayout) getWindow().getDecorView()).addView(this.fullscreenContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Keeps the screen on while the custom view is shown. hideCustomView turns it off again.
        customView.setKeepScreenOn(true);
        ((View) currentAlbum).setVisibility(View.GONE);

        setFullscreen(true);
        // A VideoView gets listeners only when it is the focused child of a FrameLayout custom
        // view.
        if (view instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) view;
            View focusedChild = frameLayout.getFocusedChild();
            if (focusedChild instanceof VideoView) {
                customVideoView = (VideoView) focusedChild;
                customVideoView.setOnErrorListener(new VideoPlaybackListener());
                customVideoView.setOnCompletionListener(new VideoPlaybackListener());
            }
        }
        // Stored last. hideCustomView does nothing unless this is set.
        customViewCallback = callback;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        return true;
    }

    /**
     * When the video completes, it leaves fullscreen through hideCustomView. onError returns false
     * and does nothing here.
     */
    private class VideoPlaybackListener
            implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            hideCustomView();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }
    }


}
