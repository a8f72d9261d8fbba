/*
 * A task that refreshes the whole list of an ImageStatusFragment when run.
 */
package app.status.fragments;

/**
 * Deferred call to notifyDataSetChanged() on the given ImageStatusFragment's adapter.
 */
public final class ImageRearrangeRefreshTask implements Runnable {

    public final ImageStatusFragment fragment;

    public ImageRearrangeRefreshTask(ImageStatusFragment imageStatusFragment) {

        this.fragment = imageStatusFragment;
    }

    @Override
    public final void run() {

        // The adapter is read now; a fragment whose adapter is still null makes this throw.
        this.fragment.adapter.notifyDataSetChanged();
    }
}
