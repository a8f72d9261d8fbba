/*
 * Queues one whole-list refresh for an ImageStatusFragment.
 */
package app.status.fragments;

/**
 * Runnable that calls notifyDataSetChanged() on an ImageStatusFragment's adapter when run.
 */
public final class ImageClearRefreshTask implements Runnable {

    public final ImageStatusFragment fragment;

    public ImageClearRefreshTask(ImageStatusFragment imageStatusFragment) {

        this.fragment = imageStatusFragment;
    }

    @Override
    public final void run() {

        // Notifies without positions, so the item count and every visible row are read again from
        // the adapter.
        this.fragment.adapter.notifyDataSetChanged();
    }
}
