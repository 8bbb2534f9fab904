package app.player.callback;

import android.graphics.drawable.Animatable;

public interface PlaybackAnimation extends Animatable {
}
