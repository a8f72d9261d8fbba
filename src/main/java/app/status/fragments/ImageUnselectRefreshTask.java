/*
 * A task that redraws the entire list of an ImageStatusFragment once it runs.
 */
package app.status.fragments;

/**
 * Runnable form of fragment.adapter.notifyDataSetChanged() for an ImageStatusFragment instance.
 */
public final class ImageUnselectRefreshTask implements Runnable {

    public final ImageStatusFragment fragment;

    public ImageUnselectRefreshTask(ImageStatusFragment imageStatusFragment) {

        this.fragment = imageStatusFragment;
    }

    @Override
    public final void run() {

        // Only the fragment is captured; its adapter is whatever the fragment holds at run time.
        this.fragment.adapter.notifyDataSetChanged();
    }
}
