/*
 * A deferred whole-list refresh of an ImageStatusFragment's adapter.
 */
package app.status.fragments;

/**
 * Posted to the recycler view by refreshAfterShare, after the items are deselected.
 */
public final class ImageShareRefreshTask implements Runnable {
    public final ImageStatusFragment fragment;

    public ImageShareRefreshTask(ImageStatusFragment statusImgsFragment) {
        this.fragment = statusImgsFragment;
    }

    @Override
    public final void run() {
        // With no range, every visible row is rebound; a null adapter throws here.
        this.fragment.adapter.notifyDataSetChanged();
    }
}
