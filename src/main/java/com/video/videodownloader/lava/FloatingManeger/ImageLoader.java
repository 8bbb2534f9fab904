/*
 * Loads images by URL on a five-thread pool and delivers them to an ImageView or a BitmapCallback.
 * A request tries the in-memory cache (loadBitmap only), then a downsampled decode of the disk
 * cache file, then an HTTP download saved into that file and decoded the same way. BitmapLoadTask
 * fetches off the calling thread, stores the result in memoryCache and posts an ImageDisplayTask
 * through mainHandler. Both tasks drop a view request whose view no longer maps to its URL in
 * viewUrls, while requests carrying a callback go on regardless.
 */
package com.video.videodownloader.lava.FloatingManeger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.video.videodownloader.lava.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import media.image.loader.disk.FileCache;
import media.image.loader.memory.MemoryCache;
import media.image.loader.util.StreamUtils;

public class ImageLoader {
    /**
     * Used only to load the animation resource in ImageDisplayTask.
     */
    private Context context;
    /**
     * When roundCorners is set, ImageDisplayTask puts a rounded-corner copy of each bitmap into
     * the view instead of the bitmap itself.
     */
    private boolean roundCorners, loadPending;
    /**
     * Passed unchanged to aspectCallback each time a non-null bitmap is displayed.
     */
    private Object[] aspectValues;
    private AspectCallback aspectCallback;

    /**
     * Receives aspectValues after each non-null bitmap is shown, before any BitmapCallback runs.
     */
    public interface AspectCallback {
        void onAspectChanged(Object[] aspect);
    }
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    MemoryCache memoryCache=new MemoryCache();

    /**
     * Maps each view to the URL it should show now, and isStale compares a request against it.
     * Weak keys let a discarded view be collected without removing its entry. The synchronized
     * wrapper matters because pool threads and the main thread both read it.
     */
    private Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Built with no Looper argument, so it posts to the Looper of the thread that constructs the
     * ImageLoader, and that thread must have one.
     */
    Handler mainHandler = new Handler();
    FileCache diskCache;
    ExecutorService executor;

    public ImageLoader(Context context) {
        diskCache = new FileCache(context);
        // At most five fetches run at once, and further tasks wait in the pool's queue.
        executor= Executors.newFixedThreadPool(5);
        this.context=context;
    }


    /**
     * On a memory hit the callback runs at once on the caller's thread. On a miss it runs later on
     * the handler thread. It travels with its own request, so loads still pending keep theirs.
     */
    public void loadBitmap(String url, BitmapCallback callback) {
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            if (callback != null) callback.onBitmapLoaded(bitmap);
        } else {
            loadInto(url, null, null, null, callback);
        }
    }


    /**
     * LoadRequest keeps only the URL and view, so progressBar and homeCard reach the display step
     * through BitmapLoadTask instead.
     */
    private void loadInto(String url, ImageView imageView, View progressBar, View homeCard, BitmapCallback callback) {
        LoadRequest loadRequest=new LoadRequest(url, imageView, progressBar, homeCard);
        loadRequest.callback = callback;
        executor.submit(new BitmapLoadTask(loadRequest, progressBar, homeCard));
    }


    /**
     * Returns the disk copy when it decodes; otherwise it downloads into the cache file and
     * decodes that. Any failure returns null, including a file that is not an image.
     */
    private Bitmap fetchBitmap(String url) {
        Bitmap bitmap;

        final File imageFile = diskCache.getFile(url);
        // decodeScaledBitmap returns null when the file does not exist yet, and that null is what
        // sends a first request to the network.
        bitmap = decodeScaledBitmap(imageFile);
        if (bitmap != null) {
            return bitmap;
        }

        try {
            // Connecting and each read may wait up to 30 seconds. Redirects are followed only
            // within the same protocol.
            HttpURLConnection conn = (HttpURLConnection) new URL(url)
                    .openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            // The download is written straight into the cache file, so later calls decode it from
            // disk without a network request; a download that breaks off leaves no file there.
            try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(imageFile)) {
                StreamUtils.copyStream(is, os);
            } catch (IOException e) {
                imageFile.delete();
                throw e;
            } finally {
                conn.disconnect();
            }

            bitmap = decodeScaledBitmap(imageFile);
            return bitmap;


        } catch (Throwable ex) {
            ex.printStackTrace();
            // Catching Throwable also covers OutOfMemoryError from decoding. Emptying the memory
            // cache frees space for later loads, and this request still yields null.
            if (ex instanceof OutOfMemoryError) {
                memoryCache.clear();

            }
            return null;
        }
    }
    /**
     * Reads only the image bounds first, then decodes with a power-of-two inSampleSize chosen from
     * them.
     */
    private Bitmap decodeScaledBitmap(File bitmapFile) {

        try {
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(bitmapFile);
            BitmapFactory.decodeStream(boundsStream, null, boundsOptions);
            boundsStream.close();
            int requiredSize = 230;

            // When the bounds pass cannot read an image, both sizes are -1. The loop then stops at
            // once and the second decode returns null.
            int width = boundsOptions.outWidth, height = boundsOptions.outHeight;
            int scale = 1;
            // Halves both sides while each half stays at least 230 px. For 1000x800, the first
            // halving gives 500x400 and scale 2; the next halves, 250x200, fail on height, so the
            // image decodes at about 500x400. A 400x300 image keeps scale 1.
            while (true) {
                if (width / 2 < requiredSize || height / 2 < requiredSize) {
                    break;
                }
                width /= 2;
                height /= 2;
                scale *= 2;
            }

            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = scale;

            FileInputStream imageStream = new FileInputStream(bitmapFile);
            Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, decodeOptions);

            imageStream.close();
            return bitmap;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A missing file ends up here without a log, and fetchBitmap treats it as a cache miss.
        return null;
    }

    /**
     * Runs on a pool thread: it fetches one request's bitmap and hands it to the main thread for
     * display.
     */
    class BitmapLoadTask implements Runnable {
        LoadRequest request;
        View progressBar = null, homeCard = null;

        BitmapLoadTask(LoadRequest request, View progressBar, View homeCard) {
            this.request = request;
            this.progressBar = progressBar;
            this.homeCard = homeCard;
        }

        @Override
        public void run() {

            try {
                // Requests from loadBitmap carry a null view, which is never stale-free, so they
                // go on only when they carry a bitmap callback.
                if (isStale(request)) {
                    if (request.callback == null)
                        return;
                }
                loadPending = false;
                Bitmap bitmap = fetchBitmap(request.url);
                // The result is cached under its URL even when the request turns out stale, so a
                // later loadBitmap can find it.
                memoryCache.put(request.url, bitmap);
                // Checked again because the view may have been bound to another URL while the
                // fetch ran, and showing this bitmap would then cover the newer one.
                if (isStale(request)) {
                    if (request.callback == null)
                        return;
                }

                ImageDisplayTask displayTask = new ImageDisplayTask(bitmap, request, progressBar, homeCard);
                // Views may only be touched on their own thread, so display is posted to
                // mainHandler rather than done here.
                mainHandler.post(displayTask);

            } catch (Throwable ex) {
                // Any failure ends this request with no display and no callback.
                ex.printStackTrace();
            }
        }
    }
    /**
     * Carries one load through both tasks. loadInto sets callback after construction, and a null
     * callback means the bitmap goes into imageView.
     */
    private class LoadRequest {
        public String url;
        public ImageView imageView;
        public BitmapCallback callback;

        public LoadRequest(String url, ImageView imageView, View progressView, View homeCard) {
            this.url = url;
            this.imageView = imageView;
        }
    }


    /**
     * True when the view has no recorded URL or a different one.
     */
    boolean isStale(LoadRequest request) {
        String url=viewUrls.get(request.imageView);
        return url == null || !url.equals(request.url);
    }
    /**
     * Runs on the handler thread and applies one loaded bitmap to the view and the callbacks.
     */
    class ImageDisplayTask implements Runnable, Animation.AnimationListener {
        Bitmap bitmap;
        LoadRequest request;
        View placeholder = null;

        public ImageDisplayTask(Bitmap bitmap, LoadRequest request, View placeholder, View card) {
            this.bitmap = bitmap;
            this.request = request;
            this.placeholder = placeholder;
        }

        /**
         * Returns a new ARGB_8888 bitmap the size of source whose corners are cut with a 25 px
         * radius and left transparent. Source itself is not drawn on.
         */
        private Bitmap roundCorners(Bitmap source) {
            int radius=25;
            int width = source.getWidth();
            int height = source.getHeight();
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            Paint paintColor = new Paint();

            RectF rectF = new RectF(new Rect(0, 0, width, height));

            paintColor.setAntiAlias(true);
            // Clears the new canvas to fully transparent, so the area outside the rounded shape
            // stays see-through.
            canvas.drawARGB(0, 0, 0, 0);
            // Only this paint's opaque alpha matters, since the later SRC_IN draw keeps source
            // pixels wherever this shape is opaque.
            paintColor.setColor(0xff424242);
            canvas.drawRoundRect(rectF, radius, radius, paintColor);
            // Keep only the bitmap pixels that fall inside the rounded rectangle
            paintColor.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, new Rect(0, 0, width, height), new Rect(0, 0, width, height), paintColor);
            return output;
        }
        @Override
        public void run() {
            // Rechecked on the main thread because the view can be rebound after the pool task
            // posted this.
            if (isStale(request)) {
                if (request.callback == null)
                    return;
            }
            // A null bitmap from a failed fetch leaves the view as it is and calls neither
            // callback.
            if (bitmap != null) {
                Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.playerout);
                fadeOut.setAnimationListener(this);
                fadeOut.setDuration(800);
                // A callback request with roundCorners off leaves the view alone and only receives
                // the bitmap.
                if (roundCorners)
                    request.imageView.setImageBitmap(roundCorners(bitmap));
                else if (request.callback == null)
                    request.imageView.setImageBitmap(bitmap);
                if (aspectCallback != null) aspectCallback.onAspectChanged(aspectValues);
                if (request.callback != null) request.callback.onBitmapLoaded(bitmap);
                // This runs after the bitmap is set, so a view request with no placeholder view
                // ends up showing this drawable.
                if (placeholder == null && request.callback == null) {
                    request.imageView.setImageResource(R.drawable.bg_no_item_city);
                }
            }
        }
        @Override
        public void onAnimationStart(Animation animation) {
        }
        @Override
        public void onAnimationEnd(Animation animation) {

        }
        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
