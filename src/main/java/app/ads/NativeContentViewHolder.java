/*
 * Holds one native content ad row in a RecyclerView. The constructor registers each child view,
 * found by id, as the slot for one asset of the ad container: headline, image, body, action
 * button, logo and advertiser.
 */
package app.ads;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.video.videodownloader.lava.R;

class NativeContentViewHolder extends RecyclerView.ViewHolder {

    public NativeContentViewHolder(View view) {
        super(view);
        // The cast throws ClassCastException unless the item layout's root is a
        // NativeContentAdView.
        NativeContentAdView adView = (NativeContentAdView) view;

        // Register the view used for each individual asset.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
    }
}
