/*
 * Defers a full refresh of an ImageStatusFragment's list until the task is run.
 */
package app.status.fragments;

/**
 * Posted task; when run it calls the fragment adapter's notifyDataSetChanged().
 */
public final class ImageDeleteRefreshTask implements Runnable {

    public final ImageStatusFragment fragment;

    public ImageDeleteRefreshTask(ImageStatusFragment imageStatusFragment) {

        this.fragment = imageStatusFragment;
    }

    @Override
    public final void run() {

        // Every bound row rebinds, because no single position is reported.
        this.fragment.adapter.notifyDataSetChanged();
    }
}
