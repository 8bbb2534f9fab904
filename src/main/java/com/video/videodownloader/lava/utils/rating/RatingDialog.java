/*
 * Collects a message, a star count, an initial rating and a callback through setters, then create
 * builds an AlertDialog from them. The setters must run before create, which reads the fields
 * once; the rate button reports the bar's value as text.
 */
package com.video.videodownloader.lava.utils.rating;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import com.video.videodownloader.lava.R;

/**
 * A rate prompt with a message and a row of stars; its rate button hands the chosen stars to the
 * callback.
 */
public class RatingDialog {

    private final Context context;
    private int rating;
    private int stars;
    private String message;
    /**
     * Must be set before the rate button is pressed, since the click calls it without a null
     * check.
     */
    private RatingCallback callback;

    public RatingDialog(Context context) {
        this.context = context;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCallback(RatingCallback callback) {
        this.callback = callback;
    }

    public AlertDialog create() {
        // A new bar on each create call, so dialogs built earlier keep their own.
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(stars);
        // Whole-star steps, so the rating is a count of stars.
        ratingBar.setStepSize(1);
        ratingBar.setRating(rating);
        // numStars only holds while the bar wraps its content.
        FrameLayout frame = new FrameLayout(context);
        frame.addView(ratingBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setView(frame)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cast to int before becoming text, e.g. three stars give "3".
                        callback.onRated(String.valueOf((int) ratingBar.getRating()));
                    }
                })
                .create();
    }

    public interface RatingCallback {
        void onRated(String score);
    }
}
