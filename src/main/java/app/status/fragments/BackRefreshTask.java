/*
 * Defers one full redraw of a StatusVideosFragment's list until the task runs.
 */
package app.status.fragments;

/**
 * Posted by refreshAfterBack to run adapter.notifyDataSetChanged() on the UI thread.
 */
public final class BackRefreshTask implements Runnable {

    public final StatusVideosFragment fragment;

    public BackRefreshTask(StatusVideosFragment statusVideosFragment) {

        this.fragment = statusVideosFragment;
    }

    @Override
    public final void run() {

        // No range is given, so every bound row is rebound.
        this.fragment.adapter.notifyDataSetChanged();
    }
}
