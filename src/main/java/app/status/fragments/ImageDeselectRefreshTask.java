/*
 * A deferred, one-time redraw of all rows of an ImageStatusFragment's list.
 */
package app.status.fragments;

/**
 * Keeps an ImageStatusFragment reference and calls adapter.notifyDataSetChanged() in run().
 */
public final class ImageDeselectRefreshTask implements Runnable {

    public final ImageStatusFragment fragment;

    public ImageDeselectRefreshTask(ImageStatusFragment imageStatusFragment) {

        this.fragment = imageStatusFragment;
    }

    @Override
    public final void run() {

        // No position range is given, so every row is rebound from its current item.
        this.fragment.adapter.notifyDataSetChanged();
    }
}
