package com.video.videodownloader.lava.utils;

import android.view.View;
import android.view.animation.AnimationUtils;

public class TitleAnimator {

    // Fades the view in as it comes back.
    public static void animateIn(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in));
    }
}
