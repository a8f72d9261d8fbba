package app.status.fragments;

/**
 * Posted to the recycler view by refreshAfterShare, after the items are deselected.
 */
public final class NotifyAdapterTaskD implements Runnable {
    public final ImageStatusFragment fragment;

    public NotifyAdapterTaskD(ImageStatusFragment statusImgsFragment) {
        this.fragment = statusImgsFragment;
    }

    @Override
    public final void run() {
        this.fragment.adapter.notifyDataSetChanged();
    }
}
