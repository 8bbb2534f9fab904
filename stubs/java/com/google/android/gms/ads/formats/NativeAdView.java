/* Stand-in for com.google.android.gms.ads.formats.NativeAdView (Google Mobile Ads; ads are not rebuilt): a frame that keeps the asset views registered with it. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View headline, body, callToAction, icon, price, starRating, store, advertiser, image, logo;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The media view is dropped here, unlike the SDK's view, which keeps it.
     */
    public void setMediaView(MediaView v) {
    }

    public void setHeadlineView(View v) { headline = v; }
    public View getHeadlineView() { return headline; }
    public void setBodyView(View v) { body = v; }
    public View getBodyView() { return body; }
    public void setCallToActionView(View v) { callToAction = v; }
    public View getCallToActionView() { return callToAction; }
    public void setIconView(View v) { icon = v; }
    public View getIconView() { return icon; }
    public void setPriceView(View v) { price = v; }
    public View getPriceView() { return price; }
    public void setStarRatingView(View v) { starRating = v; }
    public View getStarRatingView() { return starRating; }
    public void setStoreView(View v) { store = v; }
    public View getStoreView() { return store; }
    public void setAdvertiserView(View v) { advertiser = v; }
    public View getAdvertiserView() { return advertiser; }
    public void setImageView(View v) { image = v; }
    public View getImageView() { return image; }
    public void setLogoView(View v) { logo = v; }
    public View getLogoView() { return logo; }

    /**
     * Ignores the ad here, while the SDK's view registers the asset views for clicks and
     * impressions.
     */
    public void setNativeAd(NativeAd ad) {
    }
}
