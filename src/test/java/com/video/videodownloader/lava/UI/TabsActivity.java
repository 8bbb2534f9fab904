/*
 * A test activity that joins the tab classes and implements BrowserController, logging most page
 * events as strings in heard. onCreate places an omnibox above a SwitcherPanel whose first child
 * holds the tab covers and whose second child is the content frame showing the current tab. Each
 * tab is registered in the static TabManager and its cover in switcherContainer, in the same
 * order, so one index names the same tab in both. switchAlbum swaps the content frame's single
 * child, deactivating the old tab before activating the new one.
 */
package com.video.videodownloader.lava.UI;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.video.videodownloader.lava.R;

import java.util.ArrayList;
import java.util.List;

import app.browser.AlbumItem;
import app.browser.TabManager;
import app.browser.engine.core.data.BlockListStore;
import app.browser.engine.core.data.BookmarkEntry;

/**
 * A browser screen that joins the tab classes as Basactivety does, and notes the page events that
 * reach it.
 */
public class TabsActivity extends Activity implements BrowserController {
    /**
     * Controller callbacks logged as short strings in call order, read by the tests.
     */
    final List<String> heard = new ArrayList<>();
    SwitcherPanel switcherPanel;
    LinearLayout switcherContainer;
    FrameLayout contentFrame;
    AutoCompleteTextView omniboxInput;
    /**
     * The tab shown in the content frame; null until the first switch.
     */
    AlbumItem currentAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switcherPanel = new SwitcherPanel(this, null);
        switcherContainer = new LinearLayout(this);
        // The first child, 300 px tall, is the cover strip; the second, added next, is the frame
        // that becomes contentFrame at the end of onCreate.
        switcherPanel.addView(switcherContainer, ViewGroup.LayoutParams.MATCH_PARENT, 300);
        switcherPanel.addView(new FrameLayout(this));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        omniboxInput = new AutoCompleteTextView(this);
        root.addView(omniboxInput);
        root.addView(switcherPanel);
        setContentView(root);
        setContentFrame((FrameLayout) switcherPanel.getChildAt(1));
    }

    /**
     * Builds a home tab for flag 258 and a record-list tab for any other flag, with 256 listing
     * bookmarks and the rest listing history. The tab is added last to both TabManager and the
     * cover strip and made current. The store is read only here, so records written later show
     * only in a tab built afterwards.
     */
    NinjaRelativeLayout addSpecialAlbum(int flag) {
        NinjaRelativeLayout album = (NinjaRelativeLayout) getLayoutInflater()
                .inflate(flag == 258 ? R.layout.home : R.layout.record_list, null, false);
        album.setBrowserController(this);
        album.setFlag(flag);
        if (flag == 258) {
            EmptyRecyclerView homeGrid = album.findViewById(R.id.home_grid);
            homeGrid.setEmptyView(album.findViewById(R.id.home_about_blank));
            BlockListStore store = new BlockListStore(this);
            List<List<HomeShortcut>> sections = new ArrayList<>();
            // The home grid gets two sections, all shortcuts and the result of
            // getFrequentShortcuts(6), titled in the same order by R.array.sections.
            sections.add(store.getAllShortcuts());
            sections.add(store.getFrequentShortcuts(6));
            store.close();
            HomeSectionAdapter adapter = new HomeSectionAdapter(this, sections, getResources().getStringArray(R.array.sections));
            homeGrid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            adapter.setGridLayoutManager(new GridLayoutManager(this, 2));
            adapter.setOnShortcutClickListener(new HomeSectionAdapter.OnShortcutClickListener() {
                public void onShortcutClick(HomeShortcut shortcut) {
                    // A shortcut click goes through onPageStarted, which replaces this home tab
                    // with a web tab.
                    onPageStarted(shortcut.getUrl());
                }

                public void onShortcutLongClick(HomeShortcut shortcut) {
                }
            });
            adapter.prepareSections();
            adapter.setEmptySectionsVisible(false);
            homeGrid.setAdapter(adapter);
            adapter.refreshSections();
        } else {
            BlockListStore store = new BlockListStore(this);
            // The same final list feeds the adapter and the click listener, so a clicked position
            // indexes the record that row shows.
            final List<BookmarkEntry> records = flag == 256 ? store.getBookmarks() : store.getHistory();
            store.close();
            ListView listView = album.findViewById(R.id.record_list);
            listView.setEmptyView(album.findViewById(R.id.record_list_empty));
            listView.setAdapter(new RecordAdapter(this, R.layout.record_item, records));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onPageStarted(records.get(position).getUrl());
                }
            });
        }
        TabManager.addTab(album);
        switcherContainer.addView(album.getAlbumView());
        switchAlbum(album, false, true, false);
        return album;
    }

    /**
     * Adds a web tab at the end of both lists and makes it current; loading starts only after the
     * switch, so the tab is already active.
     */
    NinjaWebView openNewAlbum(String url) {
        NinjaWebView webView = new NinjaWebView(this);
        webView.setBrowserController(this);
        webView.setFlag(259);
        TabManager.addTab(webView);
        switcherContainer.addView(webView.getAlbumView());
        switchAlbum(webView, false, true, false);
        webView.loadUrl(url);
        return webView;
    }

    public void setContentFrame(FrameLayout frame) { contentFrame = frame; }

    public void switchAlbum(AlbumItem item, boolean smoothScroll, boolean expandSwitcher, boolean updateCover) {
        // Switching to null or to the tab already current only expands the panel; nothing is
        // deactivated or re-added.
        if (item == null || item == currentAlbum) {
            switcherPanel.expand();
            return;
        }
        if (currentAlbum != null) {
            currentAlbum.deactivate();
        }
        // The content frame always holds exactly one view, the current tab.
        contentFrame.removeAllViews();
        contentFrame.addView((View) item);
        currentAlbum = item;
        currentAlbum.activate();
        if (expandSwitcher) {
            switcherPanel.expand();
        }
    }

    /**
     * Closing the last tab opens a fresh home tab; closing the current tab switches to the tab now
     * at the old index, clamped to the end, so removing index 2 of three switches to index 1.
     * Closing a tab that is not current leaves the current one shown.
     */
    public void closeAlbum(AlbumItem item) {
        switcherContainer.removeView(item.getAlbumView());
        // The index is read before removal, because afterwards indexOf finds nothing.
        int index = TabManager.indexOf(item);
        TabManager.removeTab(item);
        if (TabManager.getTabCount() == 0) {
            addSpecialAlbum(258);
        } else if (item == currentAlbum) {
            switchAlbum(TabManager.getTab(Math.min(index, TabManager.getTabCount() - 1)), false, false, false);
        }
    }

    /** Opens the url in the current tab; a home or record tab gives its place to a web tab. */
    public void onPageStarted(String url) {
        // A non-web current tab is otherwise expected here, since its index and cover are read
        // below.
        if (currentAlbum instanceof NinjaWebView) {
            ((NinjaWebView) currentAlbum).loadUrl(url);
            return;
        }
        int index = TabManager.indexOf(currentAlbum);
        NinjaWebView webView = new NinjaWebView(this);
        webView.setBrowserController(this);
        // The new web tab takes the replaced tab's index in both the cover strip and TabManager,
        // keeping them aligned.
        switcherContainer.removeView(currentAlbum.getAlbumView());
        switcherContainer.addView(webView.getAlbumView(), index);
        TabManager.replaceTab(webView, index);
        // Clearing currentAlbum makes switchAlbum skip deactivating the replaced home or record
        // tab.
        currentAlbum = null;
        switchAlbum(webView, false, false, false);
        webView.loadUrl(url);
    }

    public void reload() {
        BlockListStore store = new BlockListStore(this);
        // Each call builds a new SuggestionAdapter from the stored history, replacing any earlier
        // one.
        omniboxInput.setAdapter(new SuggestionAdapter(this, R.layout.complete_item, store.getHistory()));
        store.close();
    }

    public void onVideogetmany(String file, String t) { heard.add("videos " + file + " " + t); }
    public void onTitleReceived(String file, String t) { heard.add("video " + file + " " + t); }
    public void onAudioget(String file, String t) { heard.add("audio " + file); }
    public void onAudioonlyget(String file, String t) { heard.add("audio only " + file); }
    public void onMediaDetected(String videoUrl, String pageTitle) { heard.add("fallback " + videoUrl); }
    public void showLinkMenu(String url) { }
    public void onUrlChanged(WebView webView, String url) { heard.add("url " + url); }
    public void setOmniboxText(String url) { omniboxInput.setText(url); }
    public void updateNavigation(NinjaWebView view, String title, String url) { heard.add("navigation " + title + " " + url); }
    public void updateProgress(int progress) { heard.add("progress " + progress); }
    /**
     * Callbacks with empty bodies log nothing, and the custom view methods report false.
     */
    public void onCreateNewWindow(WebView sourceView, Message resultMsg) { }
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) { heard.add("download " + url); }
    public void onFileChooser(ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) { }
    public void refresh() { }
    public boolean handleCustomView(View view, WebChromeClient.CustomViewCallback callback) { return false; }
    public boolean hideCustomView() { return false; }
}
