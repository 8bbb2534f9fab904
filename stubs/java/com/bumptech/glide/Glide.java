/* Stand-in for com.bumptech.glide.Glide (Glide): with(..).load(..)[.apply/.diskCacheStrategy].into(ImageView), decoded off the main thread. */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class Glide {
    private Uri uri;
    private RequestOptions options = new RequestOptions();

    public static Glide with(Context context) {
        return new Glide();
    }

    public static Glide with(View view) {
        return new Glide();
    }

    /** A URL or file path String, or a Uri. */
    public Glide load(Object model) {
        uri = model instanceof Uri ? (Uri) model : Uri.parse(String.valueOf(model));
        return this;
    }

    public Glide apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    /**
     * The strategy is ignored in this stub, while Glide applies it to its disk cache.
     */
    public Glide diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    public void into(ImageView view) {
        if (options.centerCrop) view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each call starts a new thread and leaves earlier loads on the same view running, unlike
        // Glide, which clears a view's previous request.
        new Thread(() -> {
            try {
                String scheme = uri.getScheme();
                byte[] data;
                try (InputStream in = scheme == null || scheme.equals("file") ? new FileInputStream(uri.getPath()) : new URL(uri.toString()).openStream()) {
                    data = in.readAllBytes();
                }
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inPreferredConfig = options.config;
                o.inSampleSize = 1;
                if (options.width > 0 && options.height > 0) {
                    o.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, o);
                    o.inJustDecodeBounds = false;
                    while (o.outWidth / (o.inSampleSize * 2) >= options.width && o.outHeight / (o.inSampleSize * 2) >= options.height)
                        o.inSampleSize *= 2;
                }
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, o);
                if (bitmap != null) new Handler(Looper.getMainLooper()).post(() -> view.setImageBitmap(bitmap));
            } catch (Exception e) {
                // the view keeps what it shows
            }
        }).start();
    }
}
