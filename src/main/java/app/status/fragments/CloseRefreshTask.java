/*
 * A posted task that redraws all rows of a StatusVideosFragment's list once.
 */
package app.status.fragments;

/**
 * Posted by refreshAfterClose so adapter.notifyDataSetChanged() runs on the UI thread.
 */
public final class CloseRefreshTask implements Runnable {

    public final StatusVideosFragment fragment;

    public CloseRefreshTask(StatusVideosFragment statusVideosFragment) {

        this.fragment = statusVideosFragment;
    }

    @Override
    public final void run() {

        // The adapter is looked up at run time; if it is null, this throws.
        this.fragment.adapter.notifyDataSetChanged();
    }
}
