package app.player.callback;

import android.view.MotionEvent;
import android.view.View;

public interface TouchListener {
	void onTouch2(View view, MotionEvent event);
}
