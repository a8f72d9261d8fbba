/*
 * A one-shot full list redraw for an ImageStatusFragment, built to be posted.
 */
package app.status.fragments;

/**
 * Wraps an ImageStatusFragment so its adapter's notifyDataSetChanged() runs when posted.
 */
public final class ImageSelectRefreshTask implements Runnable {

    public final ImageStatusFragment fragment;

    public ImageSelectRefreshTask(ImageStatusFragment imageStatusFragment) {

        this.fragment = imageStatusFragment;
    }

    @Override
    public final void run() {

        // All rows rebind, and the item count is read again from the adapter.
        this.fragment.adapter.notifyDataSetChanged();
    }
}
