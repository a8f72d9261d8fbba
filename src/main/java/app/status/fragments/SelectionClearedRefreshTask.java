/*
 * A queued full redraw of a StatusVideosFragment's list, done once per run.
 */
package app.status.fragments;

/**
 * Posted by refreshAfterSelectionCleared; calls adapter.notifyDataSetChanged() on the UI thread.
 */
public final class SelectionClearedRefreshTask implements Runnable {

    public final StatusVideosFragment fragment;

    public SelectionClearedRefreshTask(StatusVideosFragment statusVideosFragment) {

        this.fragment = statusVideosFragment;
    }

    @Override
    public final void run() {

        // The adapter is read at run time, so it must be set before the task executes.
        this.fragment.adapter.notifyDataSetChanged();
    }
}
