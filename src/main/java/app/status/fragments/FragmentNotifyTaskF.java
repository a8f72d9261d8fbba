package app.status.fragments;

/**
 * Posted by refreshAfterClose so adapter.notifyDataSetChanged() runs on the UI thread.
 */
public final class FragmentNotifyTaskF implements Runnable {

    public final StatusVideosFragment fragment;

    public FragmentNotifyTaskF(StatusVideosFragment statusVideosFragment) {

        this.fragment = statusVideosFragment;
    }

    @Override
    public final void run() {

        this.fragment.adapter.notifyDataSetChanged();
    }
}
