/*
 * Posted as a task to redraw every row of an ImageStatusFragment's list.
 */
package app.status.fragments;

/**
 * Holds an ImageStatusFragment; run() calls notifyDataSetChanged() on its adapter field.
 */
public final class ImageSelectionChangeRefreshTask implements Runnable {

    public final ImageStatusFragment fragment;

    public ImageSelectionChangeRefreshTask(ImageStatusFragment imageStatusFragment) {

        this.fragment = imageStatusFragment;
    }

    @Override
    public final void run() {

        // The adapter is looked up only now, so it must be non-null when this runs.
        this.fragment.adapter.notifyDataSetChanged();
    }
}
