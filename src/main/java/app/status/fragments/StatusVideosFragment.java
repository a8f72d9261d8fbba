/*
 * Shows a grid of status videos, or of saved videos when savedOnly is set, and lets the user
 * select items to share, save, delete or repost. Loading runs on worker threads and hands the list
 * to updateItems on the UI thread. Selection state lives in the adapter's selectionMode flag and
 * the static SelectableItem.selectedCount. A selection toolbar is inflated into a container owned
 * by the host activity. The toolbar is built on the first selection and torn down by close, back,
 * share, copy, delete, rearrange or a count that drops to zero. Each teardown deselects items on a
 * new thread, then posts an adapter refresh to the RecyclerView.
 */
package app.status.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.AppUtils;

import app.util.MenuUtils;
import app.ui.adapter.GridSpacingDecoration;
import app.ui.adapter.VideoAdapter;
import app.prefs.SettingsStore;
import app.dialogs.EmptyStateDialog;
import app.dialogs.ProgressDialog;
import app.model.SelectableItem;
import app.model.StatusList;
import app.ads.AdManager;
import app.ads.BackPressListener;

import com.ellevan.video.downloader.status.saver.whatsapp.MainActivity;
import com.ellevan.video.downloader.status.saver.whatsapp.R;
import com.ellevan.video.downloader.status.saver.whatsapp.activitys.MultiRepostActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of selectable items. savedOnly picks the saved-folder loader over the status loader and hides
 * the download button. Back presses close the selection toolbar first.
 */
public class StatusVideosFragment extends Fragment implements BackPressListener
{
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Given to the adapter at construction. updateItems locks this list while replacing its
     * contents.
     */
    public List<SelectableItem> items;
    public VideoAdapter adapter;
    public View emptyView;
    /**
     * Picks the loader (AppUtils.getSavedStatuses rather than getStatuses) and hides the toolbar's
     * download button.
     */
    public boolean savedOnly;
    /**
     * Comes from the activity's layout, so its child count tells whether a selection toolbar is
     * showing.
     */
    public FrameLayout toolbarContainer;
    /**
     * Stays null until the first selection builds the toolbar, so onItemSelected checks it before
     * toggling menu items.
     */
    public PopupMenu optionsMenu;

    // Used when the system re-creates the fragment.
    public StatusVideosFragment() {
        // Defaults to the live-status mode, with the download button visible.
        this(false);
    }

    public StatusVideosFragment(boolean savedOnly) {
        this.savedOnly = savedOnly;
    }

    /**
     * With no context or activity, the bare view is returned and no field below is set, yet the other
     * methods here use those fields without null checks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_videos_status, container, false);

        if (getContext() == null || getActivity() == null) return v;
        recyclerView = v.findViewById(R.id.rv);
        refreshLayout = v.findViewById(R.id.sr);
        emptyView = v.findViewById(R.id.empty_pan);

        // The toolbar container is looked up on the activity, not in this fragment's view, so it is shared
        // with the host screen.
        toolbarContainer = getActivity().findViewById(R.id.toolbar_config_container);

        SettingsStore.getInstance(getContext().getApplicationContext()).load();

        items = new ArrayList<>();
        // The same column count drives the layout manager and the spacing decoration, so gaps line
        // up with the columns.
        int cell_count = getContext().getResources().getInteger(R.integer.status_cell);
        adapter = new VideoAdapter(this, items, savedOnly, 1);
        RecyclerView.LayoutManager manager = new GridLayoutManager(getContext(), cell_count);
        int spacingInPixels = getResources()
                .getDimensionPixelSize(R.dimen.spacing);
        recyclerView.addItemDecoration(new GridSpacingDecoration(cell_count, spacingInPixels, true));
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // A pull-to-refresh reloads on a worker thread. The spinner is stopped only after the new
        // list is applied on the UI thread.
        refreshLayout.setOnRefreshListener(() -> {

            new Thread(() -> {
                // The thread can outlive the fragment's attachment, so context and activity are checked
                // again before use.
                if (getContext() == null) {
                    return;
                }

                // Both branches pass the same filter argument and differ only in which AppUtils
                // loader runs.
                final List<SelectableItem> newItems = !savedOnly
                        ? AppUtils.getStatuses(getContext().getApplicationContext(), "V")
                        : AppUtils.getSavedStatuses(getContext().getApplicationContext(), "V");

                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {

                    updateItems(newItems);
                    refreshLayout.setRefreshing(false);
                });
            }).start();
        });

        // The button on the empty panel opens EmptyStateDialog.
        v.findViewById(R.id.empty_btn).setOnClickListener(v1 -> new EmptyStateDialog(getActivity()).show());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so files added or removed while the fragment was paused show
        // up. No spinner is involved here.
        new Thread(() -> {

            if (getContext() == null) {
                return;
            }

            final List<SelectableItem> newItems = !savedOnly
                    ? AppUtils.getStatuses(getContext().getApplicationContext(), "V")
                    : AppUtils.getSavedStatuses(getContext().getApplicationContext(), "V");

            if (getActivity() == null) return;
            getActivity().runOnUiThread(() -> {

                updateItems(newItems);
            });
        }).start();

        if (toolbarContainer != null) {

            // MainActivity.counter is static and onItemSelected sets it to 20. After any
            // selection, a resume clears the toolbar and resets the shared selection count.
            if (MainActivity.counter == 20) {
                toolbarContainer.removeAllViews();
                SelectableItem.selectedCount = 0;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        // Acts only when the page becomes hidden while attached. Becoming visible changes nothing.
        if (getContext() == null || visible) return;

        // Leaving the page mid-selection ends selection mode and drops the toolbar. Items are
        // deselected off the UI thread.
        if (adapter.selectionMode) {
            adapter.selectionMode = false;
            toolbarContainer.removeAllViews();
            new Thread(this::notifyItemsChanged).start();
        }
    }

    /**
     * Must run on the UI thread while the view exists, because it touches views and calls
     * getView(). An empty list shows the empty panel, and any other size hides it.
     */
    public final void updateItems(List<SelectableItem> newItems) {
        if (newItems.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // The loading indicator is hidden after the first list arrives and stays hidden on later
        // reloads.
        getView().findViewById(R.id.progress).setVisibility(View.GONE);

        // Held so a worker's deselectAll never walks the list while it is refilled.
        synchronized (items) {
            items.clear();
            items.addAll(newItems);
        }

        adapter.notifyDataSetChanged();
        // The selection listener is assigned only here, so it is wired once a load has reached the
        // UI thread.
        adapter.selectionListener = StatusVideosFragment.this::onItemSelected;
    }

    /**
     * Reads the static SelectableItem.selectedCount, not the parameter. Every call sets counter to
     * 20, which onResume() checks later.
     */
    public void onItemSelected(int selectedCount) {

        MainActivity.counter = 20;
        if (optionsMenu != null) {
            MenuItem hiddenItem;
            // Toggles which bulk action is offered. With 5 media items and 5 selected,
            // unselect-all is shown and select-all hidden. With 3 selected, select-all is shown
            // and unselect-all hidden.
            if (SelectableItem.selectedCount >= adapter.getMediaCount()) {
                MenuUtils.setMenuItemVisible(optionsMenu, R.id.action_unselect_all, true);
                hiddenItem = optionsMenu.getMenu().findItem(R.id.action_select_all);
            } else {
                MenuUtils.setMenuItemVisible(optionsMenu, R.id.action_select_all, true);
                hiddenItem = optionsMenu.getMenu().findItem(R.id.action_unselect_all);
            }

            hiddenItem.setVisible(false);
        }
        // No child in the container means no toolbar yet, so this call starts a selection and
        // builds the toolbar.
        if (toolbarContainer.getChildCount() == 0) {
            //set layout and populate toolbar
            LayoutInflater vi = LayoutInflater.from(getActivity());
            View v = vi.inflate(R.layout.item_config_toolbar, toolbarContainer);
            v.bringToFront();
            View btnClose = v.findViewById(R.id.config_close);
            TextView tvSelectionCount = v.findViewById(R.id.selection_count);
            View btnDeleteMedia = v.findViewById(R.id.config_delete);
            View btnDownload = v.findViewById(R.id.config_download);
            View btnShare = v.findViewById(R.id.config_share);

            // A count of zero while building ends selection mode, empties the container and
            // deselects on a worker thread.
            if (SelectableItem.selectedCount <= 0) {
                adapter.selectionMode = false;
                tvSelectionCount.setText("0");
                toolbarContainer.removeAllViews();
                new Thread(this::refreshAfterDeselect).start();
            }

            // The first selection creates the toolbar, so its label starts at one.
            tvSelectionCount.setText("1");
            btnShare.setOnClickListener(view -> {
                onShareClick(tvSelectionCount, view);
            });
            View btnMore = v.findViewById(R.id.config_more);
            //creating a popup menu
            optionsMenu = new PopupMenu(getContext(), btnMore, Gravity.TOP);
            //inflating menu from xml resource
            optionsMenu.getMenuInflater().inflate(R.menu.menu_more, optionsMenu.getMenu());

            MenuUtils.setMenuItemVisible(optionsMenu, R.id.action_select_all, true);
            MenuUtils.setMenuItemVisible(optionsMenu, R.id.action_unselect_all, false);

            //adding click listener
            optionsMenu.setOnMenuItemClickListener(item -> {
                return onMoreMenuItemClick(tvSelectionCount, item);
            });

            if (btnMore != null) {
                btnMore.setOnClickListener(view -> {
                    //displaying the popup
                    optionsMenu.show();
                });

                // Saved items are already in the saved folder, so saving again is only offered in
                // live-status mode.
                if (savedOnly) {
                    btnDownload.setVisibility(View.GONE);
                } else {
                    btnDownload.setVisibility(View.VISIBLE);
                }

                // Does nothing when nothing is selected. Otherwise it shows a non-cancelable
                // progress dialog and copies on a worker thread; onCopyFinished later closes the
                // dialog.
                btnDownload.setOnClickListener(view -> {

                    if (SelectableItem.selectedCount <= 0) {
                        return;
                    }
                    if (getContext() == null) return;
                    final ProgressDialog pd = new ProgressDialog(getContext(), R.string.copying);

                    pd.setCancelable(false);
                    pd.show();

                    new Thread(() -> {
                        copyInBackground(tvSelectionCount, pd);
                    }).start();

                });

                btnDeleteMedia.setOnClickListener(view -> {
                    if (SelectableItem.selectedCount <= 0) {
                        return;
                    }
                    if (getContext() == null) return;
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                    // Chooses the message by count. A count of 2 gives the multi-item text, and 1
                    // gives the single-item text.
                    builder.setMessage(SelectableItem.selectedCount > 1 ? R.string.delet_status_multi : R.string.delet_status_one);
                    builder.setPositiveButton(R.string.delete, (dialog, id) -> {
                        onDeleteConfirmed(tvSelectionCount, dialog, id);
                    });
                    builder.setNegativeButton(R.string.dismiss, null);
                    androidx.appcompat.app.AlertDialog alert = builder.create();
                    // The negative button is recolored in the show listener because the dialog's
                    // buttons are obtained only after it is shown.
                    alert.setOnShowListener(dialogInterface -> {
                        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
                    });
                    alert.show();
                });

                btnClose.setOnClickListener(view -> {
                    onCloseClick(tvSelectionCount, view);
                });

            } else {
                adapter.selectionMode = false;
                tvSelectionCount.setText("0");
                toolbarContainer.removeAllViews();
                new Thread(this::refreshAfterSelectionCleared).start();
            }
        } else {
            // The toolbar already exists, so only its label is updated to the shared count. A
            // count that falls to zero ends selection the same way as close.
            TextView tvSelectionCount = toolbarContainer.findViewById(R.id.selection_count);
            tvSelectionCount.setText(String.valueOf(SelectableItem.selectedCount));

            if (SelectableItem.selectedCount <= 0) {
                adapter.selectionMode = false;
                tvSelectionCount.setText("0");
                toolbarContainer.removeAllViews();

                new Thread(this::refreshAfterDeselectAll).start();
            }
        }
    }

    /**
     * Ends selection from the toolbar's close button. The label is reset before the toolbar views
     * are removed.
     */
    public void onCloseClick(TextView tvSelectionCount, View view) {
        adapter.selectionMode = false;
        tvSelectionCount.setText("0");
        toolbarContainer.removeAllViews();
        new Thread(this::refreshAfterClose).start();
    }

    public void onShareClick(TextView tvSelectionCount, View view) {
        // Share is ignored when nothing is selected, and the toolbar stays open.
        if (SelectableItem.selectedCount <= 0) {
            return;
        }

        // Passes the whole item list; shareStatuses receives no separate selection.
        AppUtils.shareStatuses(getContext(), adapter.items, false);

        // After sharing, selection mode ends and items are deselected off the UI thread.
        adapter.selectionMode = false;
        tvSelectionCount.setText("0");
        toolbarContainer.removeAllViews();

        new Thread(this::refreshAfterShare).start();
    }

    public boolean onMoreMenuItemClick(TextView tvSelectionCount, MenuItem item) {
        if (item.getItemId() == R.id.action_select_all) {
            // Marks every adapter item and refreshes at once on the UI thread. The label shows the
            // adapter's media count rather than the shared counter.
            adapter.selectionMode = true;
            SelectableItem.selectAll(adapter.items);
            adapter.notifyDataSetChanged();
            tvSelectionCount.setText(String.valueOf(adapter.getMediaCount()));

            MenuUtils.setMenuItemVisible(optionsMenu, R.id.action_unselect_all, true);
            MenuUtils.setMenuItemVisible(optionsMenu, R.id.action_select_all, false);
            return true;
        }
        if (item.getItemId() == R.id.action_unselect_all) {
            // Keeps selection mode on and the toolbar open. Only the marks are cleared, on a
            // worker thread.
            adapter.selectionMode = true;
            tvSelectionCount.setText("0");
            new Thread(this::refreshAfterUnselectAll).start();

            MenuUtils.setMenuItemVisible(optionsMenu, R.id.action_unselect_all, false);
            MenuUtils.setMenuItemVisible(optionsMenu, R.id.action_select_all, true);
            return true;
        }
        if (item.getItemId() == R.id.action_rearrange) {
            // Rearrange is consumed but does nothing without a selection.
            if (SelectableItem.selectedCount <= 0) {
                return true;
            }

            adapter.selectionMode = false;
            tvSelectionCount.setText("0");
            toolbarContainer.removeAllViews();

            Intent intent = new Intent(getContext(), MultiRepostActivity.class);

            // The selected items are captured into the intent before the worker thread clears the
            // marks. Starting the deselect earlier would leave this list empty.
            final StatusList mediaItems = new StatusList(adapter.getSelectedItems());
            intent.putExtra("DATA", mediaItems);
            startActivity(intent);
            new Thread(this::refreshAfterRearrange).start();
            return true;
        }

        // Every menu id, known or not, is reported as handled.
        return true;
    }

    /**
     * Deselecting runs on the calling worker thread. The adapter refresh is posted to recyclerView so it
     * runs on the UI thread. The refreshAfter methods below follow the same pattern.
     */
    public void notifyItemsChanged() {
        SelectableItem.deselectAll(adapter.items);
        recyclerView.post(() -> {
            adapter.notifyDataSetChanged();
        });
    }

    public void refreshAfterClose() {
        SelectableItem.deselectAll(adapter.items);
        // Each variant posts its own task class, built with this fragment, after clearing the
        // marks.
        recyclerView.post(new CloseRefreshTask(this));
    }

    public void refreshAfterSelectionCleared() {
        SelectableItem.deselectAll(adapter.items);
        recyclerView.post(new SelectionClearedRefreshTask(this));
    }

    public void refreshAfterBack() {
        SelectableItem.deselectAll(adapter.items);
        recyclerView.post(new BackRefreshTask(this));
    }

    public void refreshAfterDeselect() {
        SelectableItem.deselectAll(adapter.items);
        recyclerView.post(new DeselectRefreshTask(this));
    }

    public void refreshAfterDeselectAll() {
        SelectableItem.deselectAll(adapter.items);
        recyclerView.post(new DeselectAllRefreshTask(this));
    }

    public void refreshAfterShare() {
        SelectableItem.deselectAll(adapter.items);
        recyclerView.post(new ShareRefreshTask(this));
    }

    public void refreshAfterUnselectAll() {
        SelectableItem.deselectAll(adapter.items);
        recyclerView.post(new UnselectRefreshTask(this));
    }

    public void refreshAfterRearrange() {
        SelectableItem.deselectAll(adapter.items);
        recyclerView.post(new RearrangeRefreshTask(this));
    }

    public void refreshAfterCopy() {
        SelectableItem.deselectAll(adapter.items);
        recyclerView.post(new CopyRefreshTask(this));
    }

    @Override
    public boolean onBackPressed() {
        // A null container means the view was never set up, so the back press is left to the host.
        if (toolbarContainer == null) {
            return false;
        }
        // An open toolbar consumes the back press and closes the selection. Otherwise false lets
        // the host handle back.
        if (toolbarContainer.getChildCount() > 0) {
            adapter.selectionMode = false;
            toolbarContainer.removeAllViews();
            new Thread(this::refreshAfterBack).start();
            return true;
        }

        return false;
    }

    /**
     * Runs on the UI thread after the copy. It ends selection, closes the progress dialog and
     * shows a success toast.
     */
    public void onCopyFinished(TextView tvSelectionCount, ProgressDialog pd) {
        adapter.selectionMode = false;
        tvSelectionCount.setText("0");
        toolbarContainer.removeAllViews();
        new Thread(this::refreshAfterCopy).start();

        pd.dismiss();
        Toast.makeText(getContext(), R.string.save_seccess_ok, Toast.LENGTH_SHORT).show();

        // The Handler is created on the UI thread, and its task runs 2000 ms later. The
        // interstitial is shown only if the activity is still attached and not finishing.
        new Handler().postDelayed(
                () -> {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        AdManager.showInterstitial(getActivity().getApplicationContext());
                    }
                },
                2000);
    }

    /**
     * Runs on a worker thread and passes every adapter item to saveSelected.
     */
    public void copyInBackground(TextView tvSelectionCount, ProgressDialog pd) {
        // This is a blocking call on the worker thread. The UI follow-up is skipped if the
        // fragment has been detached by then.
        AppUtils.saveSelected(getContext(), adapter.items);

        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            onCopyFinished(tvSelectionCount, pd);
        });
    }

    public void refreshAfterDelete() {
        SelectableItem.deselectAll(adapter.items);

        recyclerView.post(new DeleteRefreshTask(this));
    }

    /**
     * Runs on the UI thread once the files are deleted. The empty panel is based on items, whose
     * selected entries were already removed in onDeleteConfirmed.
     */
    public void onDeleteFinished(TextView tvSelectionCount, ProgressDialog pd) {
        adapter.selectionMode = false;
        tvSelectionCount.setText("0");
        toolbarContainer.removeAllViews();

        new Thread(this::refreshAfterDelete).start();

        pd.dismiss();
        Toast.makeText(getContext(), R.string.status_deleted, Toast.LENGTH_SHORT).show();

        if (items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void onDeleteConfirmed(TextView tvSelectionCount, DialogInterface dialog, int id) {
        final ProgressDialog pd = new ProgressDialog(getContext(), R.string.deleting);
        pd.setCancelable(false);
        pd.show();

        // The selected items are copied before they leave the adapter list, so the worker deletes
        // exactly the items confirmed in the dialog.
        final List<SelectableItem> selectedItems = new ArrayList<>(adapter.getSelectedItems());
        // Removing the items and notifying the adapter on the UI thread updates the grid before
        // the slower file deletion finishes.
        adapter.items.removeAll(adapter.getSelectedItems());

        adapter.notifyDataSetChanged();

        new Thread(() -> {
            //actual delete
            AppUtils.deleteStatuses(getContext(), selectedItems);
            // If the fragment is detached after deleting, onDeleteFinished does not run.
            if (getActivity() == null) return;
            getActivity().runOnUiThread(() -> {
                onDeleteFinished(tvSelectionCount, pd);
            });
        }).start();
    }
}
