/*
 * Shows the shared download list in a RecyclerView and, when AppSettings enables banners, a banner
 * ad in the relativeLayout2 container. The list adapter lives in the static WebUtils.adListener,
 * so the first fragment to create a view builds it and every later one reuses it. Through
 * ReceiverFragment, any local broadcast whose action is this class's name scrolls the list back to
 * the top. Pause and resume are forwarded to the banner when one exists.
 */
package com.video.videodownloader.lava.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.DownloadAdapter;
import app.util.WebUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.video.videodownloader.lava.AppManger.AppSettings;
import com.video.videodownloader.lava.R;

public class ItemListFragment extends ReceiverFragment implements AdapterView.OnItemClickListener {

    /**
     * Static and shared by all instances: once one fragment has built it, later fragments still
     * add their AdView but skip loadAd.
     */
    private static AdRequest adRequest;
    private Callbacks callbacks;
    private AdView adView;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    /**
     * Arguments are stored under "param1" and "param2" and read back in onCreate().
     */
    public static ItemListFragment newInstance(String param1, String param2) {
        ItemListFragment fragment = new ItemListFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The ad unit id comes from AppSettings and is empty until its remote config has loaded with a
     * banner_ad_unit_id entry.
     */
    void setupAds(View v) {

        RelativeLayout relativeLayout = v.findViewById(R.id.relativeLayout2);
        adView = new AdView(getActivity());

        adView.setAdUnitId(AppSettings.getInstance(getContext()).getBannerAdUnitId());
        adView.setAdSize(AdSize.g);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Without the container the AdView is created but never attached; failures while adding or
        // loading are only logged.
        if (relativeLayout != null) {
            try {
                relativeLayout.addView(adView);
                if (adRequest == null) {
                    adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // adView stays null unless setupAds ran, which depends on the banner setting, so both
        // lifecycle hooks check it first.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    String getFilterAction() {
        return ItemListFragment.class.getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_itemr, container, false);

        recyclerView = view.findViewById(android.R.id.list);

        // The DownloadAdapter receives the RecyclerView of the fragment that first created it;
        // later fragments reuse it with their own list.
        if (WebUtils.adListener == null) {
            WebUtils.adListener = new DownloadAdapter(getActivity(), recyclerView);
        }

        if ((adapter = WebUtils.adListener) == null)
            WebUtils.adListener = new DownloadAdapter(getActivity(), null);

        adapter = WebUtils.adListener;
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The banner is attached only when AppSettings has it enabled.
        if (AppSettings.getInstance(getContext()).isBannerEnabled())
            setupAds(view);


        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    void onBroadcast(Context context, Intent intent, String action) {
        // The receiver is registered in onCreate, before onCreateView assigns recyclerView, so a
        // broadcast can arrive while it is still null.
        if (recyclerView != null)
            recyclerView.scrollToPosition(0);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public interface Callbacks {
    }
}
