package app.player.callback;

import android.view.MotionEvent;
import android.view.View;

public interface TouchListener {
	void onViewTouch(View view, MotionEvent event);
}
