/*
 * Runnable whose run method does nothing.
 */
package com.video.videodownloader.lava.activitys;

class IdleTask implements Runnable {
    @Override
    public void run() {
    }
}
