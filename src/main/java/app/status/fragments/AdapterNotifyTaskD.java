package app.status.fragments;

/**
 * Wraps an ImageStatusFragment so its adapter's notifyDataSetChanged() runs when posted.
 */
public final class AdapterNotifyTaskD implements Runnable {

    public final ImageStatusFragment fragment;

    public AdapterNotifyTaskD(ImageStatusFragment imageStatusFragment) {

        this.fragment = imageStatusFragment;
    }

    @Override
    public final void run() {

        this.fragment.adapter.notifyDataSetChanged();
    }
}
