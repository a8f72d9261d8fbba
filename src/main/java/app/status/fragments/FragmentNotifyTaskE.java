package app.status.fragments;

/**
 * Posted by refreshAfterDeselect so adapter.notifyDataSetChanged() runs on the UI thread.
 */
public final class FragmentNotifyTaskE implements Runnable {

    public final StatusVideosFragment fragment;

    public FragmentNotifyTaskE(StatusVideosFragment statusVideosFragment) {

        this.fragment = statusVideosFragment;
    }

    @Override
    public final void run() {

        this.fragment.adapter.notifyDataSetChanged();
    }
}
