/*
 * Holds one native app-install ad row in a RecyclerView. The constructor treats the item view as
 * the ad container and registers each child view, found by id, as the slot for one asset: media,
 * headline, body, action button, icon, price, stars and store.
 */
package app.ads;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.video.videodownloader.lava.R;

class NativeAppInstallViewHolder extends RecyclerView.ViewHolder {

    public NativeAppInstallViewHolder(View view) {
        super(view);
        // The cast throws ClassCastException unless the item layout's root is a
        // NativeAppInstallAdView.
        NativeAppInstallAdView adView = (NativeAppInstallAdView) view;

        adView.setMediaView(adView.findViewById(R.id.appinstall_media));

        // Register the view used for each individual asset.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));
    }
}
