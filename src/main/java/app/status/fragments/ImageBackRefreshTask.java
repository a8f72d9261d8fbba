/*
 * A deferred full redraw of an ImageStatusFragment's list adapter.
 */
package app.status.fragments;

/**
 * Posted to the recycler view by refreshAfterBack, after the items are deselected.
 */
public final class ImageBackRefreshTask implements Runnable {
    public final ImageStatusFragment fragment;

    public ImageBackRefreshTask(ImageStatusFragment statusImgsFragment) {
        this.fragment = statusImgsFragment;
    }

    @Override
    public final void run() {
        // Whatever adapter the fragment holds at run time is notified; a null adapter throws
        // NullPointerException.
        this.fragment.adapter.notifyDataSetChanged();
    }
}
