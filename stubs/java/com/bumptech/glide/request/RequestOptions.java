/* Stand-in for com.bumptech.glide.request.RequestOptions (Glide), members this app calls. */
package com.bumptech.glide.request;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DecodeFormat;

public class RequestOptions {
    /** Integer.MIN_VALUE: the original size. */
    public int width = Integer.MIN_VALUE, height = Integer.MIN_VALUE;
    public Bitmap.Config config = Bitmap.Config.ARGB_8888;
    public boolean centerCrop;

    /**
     * Only sets the view's scale type here, while Glide crops the bitmap itself.
     */
    public RequestOptions centerCrop() {
        centerCrop = true;
        return this;
    }

    public RequestOptions format(DecodeFormat format) {
        config = format.config;
        return this;
    }

    public RequestOptions override(int size) {
        return override(size, size);
    }

    public RequestOptions override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }
}
