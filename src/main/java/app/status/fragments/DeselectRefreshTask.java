/*
 * Wraps a full redraw of a StatusVideosFragment's list as a task to post.
 */
package app.status.fragments;

/**
 * Posted by refreshAfterDeselect so adapter.notifyDataSetChanged() runs on the UI thread.
 */
public final class DeselectRefreshTask implements Runnable {

    public final StatusVideosFragment fragment;

    public DeselectRefreshTask(StatusVideosFragment statusVideosFragment) {

        this.fragment = statusVideosFragment;
    }

    @Override
    public final void run() {

        // Rebinds all rows, so each row's shown state is read again from its item.
        this.fragment.adapter.notifyDataSetChanged();
    }
}
