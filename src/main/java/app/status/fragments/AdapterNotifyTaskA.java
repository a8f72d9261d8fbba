package app.status.fragments;

/**
 * Runnable that calls notifyDataSetChanged() on an ImageStatusFragment's adapter when run.
 */
public final class AdapterNotifyTaskA implements Runnable {

    public final ImageStatusFragment fragment;

    public AdapterNotifyTaskA(ImageStatusFragment imageStatusFragment) {

        this.fragment = imageStatusFragment;
    }

    @Override
    public final void run() {

        this.fragment.adapter.notifyDataSetChanged();
    }
}
