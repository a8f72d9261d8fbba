package app.status.fragments;

/**
 * Runnable form of fragment.adapter.notifyDataSetChanged() for an ImageStatusFragment instance.
 */
public final class AdapterNotifyTaskE implements Runnable {

    public final ImageStatusFragment fragment;

    public AdapterNotifyTaskE(ImageStatusFragment imageStatusFragment) {

        this.fragment = imageStatusFragment;
    }

    @Override
    public final void run() {

        this.fragment.adapter.notifyDataSetChanged();
    }
}
