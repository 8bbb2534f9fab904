package app.video.parser;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.video.player.util.TextUtils;

public class LibraryTask implements Runnable {
    private final String url;
    private final Handler handler;

    public LibraryTask(Handler handler, String url) {
        this.handler = handler;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable("Library", TextUtils.loadLibrary(this.url));
            Message delivery = Message.obtain();
            delivery.setData(bundle);
            handler.sendMessage(delivery);
        } catch (Exception e) {
        }
    } 
}
