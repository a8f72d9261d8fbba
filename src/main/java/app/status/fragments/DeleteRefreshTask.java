/*
 * A task that makes a StatusVideosFragment's adapter redraw all rows when it runs.
 */
package app.status.fragments;

/**
 * Reads the fragment's adapter only when run, so that adapter must already be set.
 */
public final class DeleteRefreshTask implements Runnable {
    public final StatusVideosFragment fragment;

    public DeleteRefreshTask(StatusVideosFragment statusVideosFragment) {
        this.fragment = statusVideosFragment;
    }

    @Override
    public final void run() {
        // Reports the whole data set as changed, so the list reads the item count and every row
        // again.
        this.fragment.adapter.notifyDataSetChanged();
    }
}
