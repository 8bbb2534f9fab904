/*
 * Redraws the whole adapter list after DeleteOnlyListener has removed an entry, and is posted to
 * the UI thread.
 */
package app.ads;

class RefreshRunnable implements Runnable {
    final DeleteOnlyListener listener;

    RefreshRunnable(DeleteOnlyListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.task.clickListener.adapter.notifyDataSetChanged();
    }
}
