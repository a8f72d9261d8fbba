package app.status.fragments;

/**
 * Posted by refreshAfterBack to run adapter.notifyDataSetChanged() on the UI thread.
 */
public final class FragmentNotifyTaskB implements Runnable {

    public final StatusVideosFragment fragment;

    public FragmentNotifyTaskB(StatusVideosFragment statusVideosFragment) {

        this.fragment = statusVideosFragment;
    }

    @Override
    public final void run() {

        this.fragment.adapter.notifyDataSetChanged();
    }
}
