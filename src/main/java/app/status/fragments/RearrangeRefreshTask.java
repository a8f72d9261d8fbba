/*
 * Defers a complete redraw of a StatusVideosFragment's list to a later run.
 */
package app.status.fragments;

/**
 * Posted by refreshAfterRearrange to run adapter.notifyDataSetChanged() on the UI thread.
 */
public final class RearrangeRefreshTask implements Runnable {

    public final StatusVideosFragment fragment;

    public RearrangeRefreshTask(StatusVideosFragment statusVideosFragment) {

        this.fragment = statusVideosFragment;
    }

    @Override
    public final void run() {

        // A whole-set notification: the count and every bound row are read again.
        this.fragment.adapter.notifyDataSetChanged();
    }
}
