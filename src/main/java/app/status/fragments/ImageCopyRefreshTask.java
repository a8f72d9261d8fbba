/*
 * A task to post that redraws an ImageStatusFragment's whole list once.
 */
package app.status.fragments;

/**
 * Runnable wrapping adapter.notifyDataSetChanged() on the supplied ImageStatusFragment when executed.
 */
public final class ImageCopyRefreshTask implements Runnable {

    public final ImageStatusFragment fragment;

    public ImageCopyRefreshTask(ImageStatusFragment imageStatusFragment) {

        this.fragment = imageStatusFragment;
    }

    @Override
    public final void run() {

        // The adapter is fetched when this runs, so it must be set by then.
        this.fragment.adapter.notifyDataSetChanged();
    }
}
