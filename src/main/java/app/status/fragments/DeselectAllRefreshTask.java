/*
 * A one-shot deferred redraw of every row in a StatusVideosFragment's list.
 */
package app.status.fragments;

/**
 * Posted by refreshAfterDeselectAll; calls adapter.notifyDataSetChanged() on the UI thread.
 */
public final class DeselectAllRefreshTask implements Runnable {

    public final StatusVideosFragment fragment;

    public DeselectAllRefreshTask(StatusVideosFragment statusVideosFragment) {

        this.fragment = statusVideosFragment;
    }

    @Override
    public final void run() {

        // The fragment field is final, but its adapter is fetched only now, when the task runs.
        this.fragment.adapter.notifyDataSetChanged();
    }
}
