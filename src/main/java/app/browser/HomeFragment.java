/*
 * Builds a home screen of saved shortcuts inside a fragment and passes shortcut taps to a
 * BrowserEvents listener. onCreateView inflates the container, then populateHome inflates the home
 * layout, calls buildSections and swaps the result into the container. buildSections reads up to
 * six shortcuts from a HomeShortcutManager held in a static field of Basactivety and shared across
 * instances. It may add a banner ad, then binds a HomeSectionAdapter to a staggered grid whose
 * column count follows screen orientation. The listener comes from onAttach or setBrowserEvents,
 * whichever ran last.
 */
package app.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.browser.engine.core.data.BlockListStore;
import app.browser.engine.core.data.HomeShortcutManager;
import com.video.videodownloader.lava.AppManger.AppSettings;
import com.video.videodownloader.lava.R;
import com.video.videodownloader.lava.UI.EmptyRecyclerView;
import com.video.videodownloader.lava.UI.HomeSectionAdapter;
import com.video.videodownloader.lava.UI.HomeShortcut;
import com.video.videodownloader.lava.UI.NinjaRelativeLayout;
import com.video.videodownloader.lava.activitys.Basactivety;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing the home page shortcuts.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * We need to keep a reference to the listener.
     */
    private BrowserEvents listener;

    /**
     * The container holding the home layout.
     */
    private FrameLayout contentLayout;
    /*
     * Admob vars
     * */
    private com.google.android.gms.ads.AdRequest adRequest;
    /**
     * Each loadAdBanner call replaces this, so it refers only to the most recently created banner,
     * while adRequest is built once and then kept.
     */
    private com.google.android.gms.ads.AdView adView;

    /**
     * Adds a new AdView on every call and loads it. The request is built only on the first call for
     * this fragment instance; later calls reuse it.
     */
    void loadAdBanner(View homeLayout) {
        // When the home layout has no such view, the AdView is still created but is neither added
        // nor loaded.
        RelativeLayout adlayout = (RelativeLayout) homeLayout.findViewById(R.id.relativeLayout2);
        /////////////////*************************Start ads Banner*************************///////////////////
        adView = new com.google.android.gms.ads.AdView(getActivity());
        adView.setAdUnitId(AppSettings.getInstance(getContext()).getBannerAdUnitId());
        adView.setAdSize(com.google.android.gms.ads.AdSize.g);
        ViewGroup.LayoutParams adparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (adlayout != null)
            try {
                adlayout.addView(adView);
                // Built inside the try after addView, so if addView throws, the request stays null
                // and the next call builds it.
                if (adRequest == null) {

                    adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

                }
                adView.loadAd(adRequest);
            } catch (Exception x) {
                // Errors from adding or loading the banner are only printed, and the home page is
                // built without it.
                x.printStackTrace();
            }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement BrowserEvents, the listener keeps its previous value,
        // which stays null unless setBrowserEvents was called.
        try {
            listener = (BrowserEvents) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webviewtemp, container, false);

        setHasOptionsMenu(true);

        // Assigned before populateHome runs, because populateHome attaches the home layout only
        // when this container is non-null.
        contentLayout = view.findViewById(R.id.main_content);
        populateHome(contentLayout);


        return view;
    }
/// Home display lists
    private synchronized void populateHome(FrameLayout contentLayout) {
        // Inflated with no parent, so it is attached only later through contentLayout.addView.
        final NinjaRelativeLayout layout = (NinjaRelativeLayout) getLayoutInflater().inflate(R.layout.home, null, false);


        layout.setFlag(258);
        layout.setAlbumTitle(getString(R.string.album_title_home));


        // Runs before the container check below, so shortcuts are read and the ad is requested
        // even when there is no container to show them in.
        buildSections(layout, true);

        layout.getAlbumView().setVisibility(View.INVISIBLE);


        if (contentLayout == null) {
            return;
        }
        // Clearing first makes a repeated populateHome replace the previous home layout instead of
        // stacking a second one.
        contentLayout.removeAllViews();
        contentLayout.addView(layout);
    }



    /// Builds the home sections list

    private void buildSections(NinjaRelativeLayout layout, boolean fullBuild) {
        if (fullBuild) {
            resetPosition(0);
        }

        final BlockListStore store = new BlockListStore(getContext());
        store.open(false);
        new HomeShortcutManager(getContext());
        store.load();

        // The same limit of six bounds the store and the number of shortcuts requested below.
        int count = 6;
        store.setLimit(count);
        store.setDisplayCount(count);


        // Created lazily from Basactivety.currentContext rather than this fragment's context, then
        // reused by later calls and by other fragment instances.
        if(Basactivety.shortcutManager ==null)   Basactivety.shortcutManager = new HomeShortcutManager(Basactivety.currentContext);

        final List<HomeShortcut> savedShortcuts = Basactivety.shortcutManager.getShortcuts(count);


        final List<List<HomeShortcut>> shortcuts = new ArrayList<>();


        // A null result leaves the outer list empty, so the adapter receives no section data.
        if(savedShortcuts !=null)
            shortcuts.add(savedShortcuts);

        store.close();
        /// BuildAds Layout
        final boolean bannerEnabled = AppSettings.getInstance(getContext()).isBannerEnabled();
        if(bannerEnabled) {
            loadAdBanner(layout);
        }
        final EmptyRecyclerView grid = (EmptyRecyclerView) layout.findViewById(R.id.home_grid);
        final TextView emptyView = (TextView) layout.findViewById(R.id.home_about_blank);
        grid.setEmptyView(emptyView);
        final HomeSectionAdapter gridAdapter;
        // Landscape gives three columns and any other orientation two, so a portrait screen gets a
        // two-span staggered grid and a two-span GridLayoutManager for the adapter.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridAdapter = new HomeSectionAdapter(getContext(),shortcuts,getActivity().getResources()
                    .getStringArray(R.array.sections));

            grid.setLayoutManager(new GridLayoutManager(getContext(), 3));
            // Replaces the GridLayoutManager set just above, so in landscape the grid is laid out
            // staggered.
            grid.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            gridAdapter.setGridLayoutManager(new GridLayoutManager(getContext(),3));
        } else {
            gridAdapter = new HomeSectionAdapter(getContext(), shortcuts, getResources().getStringArray(R.array.sections));

            grid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            gridAdapter.setGridLayoutManager(new GridLayoutManager(getContext(),2));
        }
        gridAdapter.setOnShortcutClickListener(new HomeSectionAdapter.OnShortcutClickListener(){
            @Override
            public void onShortcutClick(HomeShortcut shortcut) {
                // Requires a listener from onAttach or setBrowserEvents by the time a shortcut is
                // tapped.
                listener.onPageStarted(shortcut.getUrl());
            }

            @Override
            public void onShortcutLongClick(HomeShortcut shortcut) {
            }
        });
        // Sections are prepared and empty ones hidden before the adapter is attached, and
        // refreshSections runs once the grid holds the adapter.
        gridAdapter.prepareSections();
        gridAdapter.setEmptySectionsVisible(false);

        grid.setAdapter(gridAdapter);
        gridAdapter.refreshSections();


    }

    /**
     * Supplies a listener when the activity does not implement BrowserEvents; a later onAttach
     * with an implementing activity overwrites it.
     */
    public void setBrowserEvents(BrowserEvents listener) {
        this.listener = listener;
    }

    private void resetPosition(int position) {
    }

    @Override
    public void onClick(View v) {

    }
}
