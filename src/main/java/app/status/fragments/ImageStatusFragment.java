/*
 * Shows image statuses in a grid and lets the user select several to share, copy, delete or
 * repost. onResume and pull-to-refresh both load the list on a worker thread, taking saved
 * statuses in repostMode and current ones otherwise, and pass it to showStatuses on the UI thread.
 * Each selection change reported by the adapter calls showSelectionToolbar, which builds the
 * action bar the first time and after that only updates the count. Every action that ends
 * selection clears selectionMode, empties the toolbar container and then starts a worker thread
 * running one of the refreshAfter methods. State is shared through the static
 * SelectableItem.selectedCount and MainActivity.counter.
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

import app.ads.AdManager;
import app.ads.BackPressListener;
import app.dialogs.EmptyStateDialog;
import app.dialogs.ProgressDialog;
import app.model.SelectableItem;
import app.model.StatusList;
import app.prefs.SettingsStore;
import app.ui.adapter.VideoAdapter;

import app.util.AppUtils;

import app.util.MenuUtils;

import com.ellevan.video.downloader.status.saver.whatsapp.MainActivity;
import com.ellevan.video.downloader.status.saver.whatsapp.R;
import com.ellevan.video.downloader.status.saver.whatsapp.activitys.MultiRepostActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of image statuses with a multi-select toolbar. The toolbar is inflated into a container
 * owned by the host activity, not into this fragment's layout. repostMode picks the saved-folder
 * loader over the status loader and hides the download action.
 */
public class ImageStatusFragment extends Fragment implements BackPressListener {
    /**
     * Built once in onCreateView around statuses; its items list and selectionMode flag are read
     * and changed by every selection action below.
     */
    public VideoAdapter adapter;
    public View emptyPanel;
    /**
     * The list handed to the adapter. showStatuses refills it in place rather than assigning a new
     * list, so the adapter's reference stays valid.
     */
    public List<SelectableItem> statuses;
    /**
     * Belongs to the host activity's layout. It stays null when onCreateView returns early, which
     * is why onResume and onBackPressed check it.
     */
    public FrameLayout toolbarContainer;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * Null until the first selection builds the toolbar, so showSelectionToolbar checks it before
     * toggling menu items.
     */
    public PopupMenu popupMenu;
    public boolean repostMode = false;

    // Used when the system re-creates the fragment.
    public ImageStatusFragment() {
        this(false);
    }

    /**
     * The flag is kept only in this field and not in the fragment arguments, so an instance made
     * through the no-argument constructor starts with repostMode false.
     */
    public ImageStatusFragment(boolean repostMode) {
        this.repostMode = repostMode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View inflatedView = inflater.inflate(R.layout.fragment_images_status, container, false);
        // Without a context or activity the bare layout is returned and no fields are set.
        if (getContext() == null || getActivity() == null) {
            return inflatedView;
        }
        recyclerView = inflatedView.findViewById(R.id.rv);
        refreshLayout = inflatedView.findViewById(R.id.sr);
        this.emptyPanel = inflatedView.findViewById(R.id.empty_pan);
        // The multi-select toolbar is inflated here, outside this fragment's own view tree.
        this.toolbarContainer = this.getActivity().findViewById(R.id.toolbar_config_container);

        // Settings are loaded before the adapter is built.
        SettingsStore.getInstance(getContext().getApplicationContext()).load();
        this.statuses = new ArrayList<>();
        this.adapter = new VideoAdapter(this, this.statuses, this.repostMode, 2);
        // Four columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 4);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setHasFixedSize(true);
        // Loading runs on a new thread so the UI thread is not blocked. The context is checked
        // before loading and the activity after it because the fragment can detach in between. The
        // spinner is cleared only inside the UI-thread block.
        this.refreshLayout.setOnRefreshListener(() -> new Thread(() -> {
                    if (ImageStatusFragment.this.getContext() == null) {
                        return;
                    }
                    List<SelectableItem> loaded = repostMode ?
                            AppUtils.getSavedStatuses(getContext().getApplicationContext(), "I") :
                            AppUtils.getStatuses(getContext().getApplicationContext(), "I");
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(() -> {
                        showStatuses(loaded);
                        refreshLayout.setRefreshing(false);
                    });
                })
                .start());
        // The button in the empty panel opens EmptyStateDialog.
        inflatedView.findViewById(R.id.empty_btn).setOnClickListener(view -> new EmptyStateDialog(getActivity()).show());
        return inflatedView;
    }

    @Override
    public void setUserVisibleHint(boolean vis) {
        super.setUserVisibleHint(vis);
        if (this.getContext() == null) {
            return;
        }
        // When the page is hidden during a selection, selection mode ends, the toolbar is removed
        // and the deselect pass runs on a worker thread.
        if (!vis) {
            if (this.adapter.selectionMode) {
                this.adapter.selectionMode = false;
                this.toolbarContainer.removeAllViews();
                (new Thread(this::notifyAdapter)).start();
            }
        }
    }

    /**
     * Runs on a worker thread started by shareSelected; only the adapter refresh is posted back to
     * the UI thread.
     */
    public void refreshAfterShare() {
        SelectableItem.deselectAll(adapter.items);
        recyclerView.post(new ImageShareRefreshTask(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        (new Thread(() -> {
            if (ImageStatusFragment.this.getContext() == null) {

                return;
            }
            List<SelectableItem> loaded =
                    ImageStatusFragment.this.repostMode
                            ? AppUtils.getSavedStatuses(ImageStatusFragment.this.getContext().getApplicationContext(),
                            "I")
                            : AppUtils.getStatuses(ImageStatusFragment.this.getContext().getApplicationContext(), "I");
            if (ImageStatusFragment.this.getActivity() == null) {
                return;
            }

            ImageStatusFragment.this.getActivity().runOnUiThread(() -> ImageStatusFragment.this.showStatuses(loaded));
        }))
                .start();
        if (this.toolbarContainer != null) {
            // showSelectionToolbar sets counter to 20. When that value is found on resume, the
            // toolbar is removed and the static selection count is reset to zero.
            if (MainActivity.counter == 20) {
                this.toolbarContainer.removeAllViews();
                SelectableItem.selectedCount = 0;
            }
        }
    }

    /**
     * Must run on the UI thread; both loaders post it with runOnUiThread. The empty panel is
     * chosen from the incoming list, so an empty result shows it before the adapter is notified.
     */
    public final void showStatuses(List<SelectableItem> statuses) {
        this.emptyPanel.setVisibility(statuses.isEmpty() ? View.VISIBLE : View.GONE);
        // Held so a worker's deselectAll never walks the list while it is refilled.
        synchronized (this.statuses) {
            this.statuses.clear();
            this.statuses.addAll(statuses);
        }
        this.adapter.notifyDataSetChanged();
        // Assigned on every load; a later call just replaces the listener with the same method.
        this.adapter.selectionListener = this::showSelectionToolbar;
    }

    /**
     * If every item is selected, for example 5 of 5, the popup offers unselect all. With 3 of 5 it
     * offers select all instead.
     */
    public void showSelectionToolbar(final int position) {
        MainActivity.counter = 20;
        if (popupMenu != null) {
            if (SelectableItem.selectedCount >= adapter.getMediaCount()) {
                MenuUtils.setMenuItemVisible(popupMenu, R.id.action_unselect_all, true);
                popupMenu.getMenu().findItem(R.id.action_select_all).setVisible(false);

            } else {
                MenuUtils.setMenuItemVisible(popupMenu, R.id.action_select_all, true);
                popupMenu.getMenu().findItem(R.id.action_unselect_all).setVisible(false);
            }
        }

        View configToolbarView;
        TextView selectedCount;
        // An empty container means no toolbar is shown yet, so it is built here. Otherwise only
        // the count text is updated, in the branch below.
        if (this.toolbarContainer.getChildCount() == 0) {
            final LayoutInflater inflater = LayoutInflater.from(this.getActivity());
            // Because the container is passed as root, the layout is attached to it and the
            // container itself is returned. The findViewById calls below therefore search the
            // whole container.
            configToolbarView = inflater.inflate(R.layout.item_config_toolbar, this.toolbarContainer);
            configToolbarView.bringToFront();
            final View configClose = configToolbarView.findViewById(R.id.config_close);
            selectedCount = configToolbarView.findViewById(R.id.selection_count);
            final View configDelete = configToolbarView.findViewById(R.id.config_delete);
            final View configDownload = configToolbarView.findViewById(R.id.config_download);
            final View configShare = configToolbarView.findViewById(R.id.config_share);
            if (SelectableItem.selectedCount <= 0) {
                this.adapter.selectionMode = false;
                selectedCount.setText("0");
                this.toolbarContainer.removeAllViews();
                (new Thread(() -> refreshAfterDeselect())).start();
            }
            // The toolbar is built on the first selection, so the count starts at one.
            selectedCount.setText(String.valueOf(1));
            configShare.setOnClickListener(view -> shareSelected(selectedCount, view));
            final View configMore = configToolbarView.findViewById(R.id.config_more);
            // Anchored to the more button; the menu opens with select all visible and unselect all
            // hidden.
            this.popupMenu = new PopupMenu(this
                    .getContext(), configMore, Gravity.TOP);
            this.popupMenu.getMenuInflater().inflate(R.menu.menu_more, this.popupMenu.getMenu());
            MenuUtils.setMenuItemVisible(this.popupMenu, R.id.action_select_all, true);
            MenuUtils.setMenuItemVisible(this.popupMenu, R.id.action_unselect_all, false);
            this.popupMenu
                    .setOnMenuItemClickListener(item -> onMenuItemSelected(selectedCount, item));
            // Without a more button no listeners are attached and the toolbar is torn down at
            // once.
            if (configMore != null) {
                configMore.setOnClickListener(view -> ImageStatusFragment.this.popupMenu.show());
                if (this.repostMode) {
                    configDownload.setVisibility(View.GONE);
                } else {
                    configDownload.setVisibility(View.VISIBLE);
                }
                // The dialog cannot be cancelled while copySelected runs on a worker thread.
                // copySelected closes it through onCopyFinished on the UI thread.
                configDownload.setOnClickListener(view -> {
                    if (SelectableItem.selectedCount <= 0) {
                        return;
                    }
                    if (getContext() == null) {
                        return;
                    }
                    final ProgressDialog progressDialog = new ProgressDialog(getContext(), R.string.copying);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    new Thread( () -> copySelected(selectedCount,progressDialog)).start();
                });
                configDelete.setOnClickListener(view -> {
                    if (SelectableItem.selectedCount <= 0) {
                        return;
                    }
                    if (getContext() == null) {
                        return;
                    }

                    final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                    // The message is chosen by count, for example 1 selected gives the single-item
                    // text and 2 or more the multi-item text.
                    builder.setMessage(SelectableItem.selectedCount > 1 ? R.string.delet_status_multi : R.string.delet_status_one);
                    builder.setPositiveButton(R.string.delete, (dialogInterface, i) -> onDeleteConfirmed(selectedCount,dialogInterface,i));
                    builder.setNegativeButton(R.string.dismiss, null);
                    final androidx.appcompat.app.AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(new DialogInterface
                            .OnShowListener() {
                        public void onShow(DialogInterface dialog1) {
                            // The dismiss button set above. This runs on show because the buttons
                            // exist only after that.
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
                        }
                    });
                    dialog.show();
                });
                configClose.setOnClickListener(v -> onCancelClicked(selectedCount,v));
            } else {
                this.adapter.selectionMode = false;
                selectedCount.setText("0");
                this.toolbarContainer.removeAllViews();
                (new Thread( () -> refreshAfterSelect())).start();
            }
        } else {
            // The count is read from the static counter. When it falls to zero, selection mode
            // ends and the toolbar is removed.
            selectedCount = this.toolbarContainer.findViewById(R.id.selection_count);
            selectedCount.setText(String.valueOf(SelectableItem.selectedCount));
            if (SelectableItem.selectedCount <= 0) {
                this.adapter.selectionMode = false;
                selectedCount.setText("0");
                this.toolbarContainer.removeAllViews();
                (new Thread(() -> refreshAfterSelectionChange())).start();
            }
        }
    }

    /**
     * The full adapter item list is passed, not only the selected items. Selection is torn down
     * straight after the call.
     */
    public void shareSelected(TextView selectedCount, View configShare) {
        if (SelectableItem.selectedCount <= 0) {
            return;
        }
        AppUtils.shareStatuses(this.getContext(), this.adapter.items, false);
        this.adapter.selectionMode = false;
        selectedCount.setText("0");
        this.toolbarContainer.removeAllViews();
        new Thread(() -> ImageStatusFragment.this.refreshAfterShare()).start();
    }

    /**
     * Always returns true, so every click is treated as handled.
     */
    public boolean onMenuItemSelected(TextView selectedCount, MenuItem item) {
        if (item.getItemId() == R.id.action_select_all) {
            this.adapter.selectionMode = true;
            SelectableItem.selectAll(this.adapter.items);
            this.adapter.notifyDataSetChanged();
            // The count shows the adapter's media count, for example 12 when the grid holds 12
            // images.
            selectedCount.setText(String.valueOf(this.adapter.getMediaCount()));
            MenuUtils.setMenuItemVisible(this.popupMenu, R.id.action_unselect_all, true);
            MenuUtils.setMenuItemVisible(this.popupMenu, R.id.action_select_all, false);
        } else if (item.getItemId() == R.id.action_unselect_all) {
            // Unselect all keeps selection mode on and leaves the toolbar in place with a count of
            // zero.
            this.adapter.selectionMode = true;
            selectedCount.setText("0");
            new Thread(this::refreshAfterUnselectAll).start();
            MenuUtils.setMenuItemVisible(this.popupMenu, R.id.action_unselect_all, false);
            MenuUtils.setMenuItemVisible(this.popupMenu, R.id.action_select_all, true);
        } else if (item.getItemId() == R.id.action_rearrange) {
            if (SelectableItem.selectedCount <= 0) {
                return true;
            }
            this.adapter.selectionMode = false;
            selectedCount.setText("0");
            this.toolbarContainer.removeAllViews();
            Intent intent = new Intent(this.getContext(), MultiRepostActivity.class);
            // The intent is filled from getSelectedItems before the deselect thread below is
            // started.
            intent.putExtra("DATA", new StatusList(this.adapter.getSelectedItems()));
            this.startActivity(intent);
            new Thread(() -> refreshAfterRearrange()).start();
        }

        return true;
    }

    /**
     * Same teardown as the other exits: flag off, count zero, container emptied, deselect on a
     * worker thread.
     */
    public void onCancelClicked(TextView selectedCount, View configClose) {
        this.adapter.selectionMode = false;
        selectedCount.setText("0");
        this.toolbarContainer.removeAllViews();
        new Thread(() -> refreshAfterClear()).start();
    }

    @Override
    public boolean onBackPressed() {
        if (toolbarContainer == null)
            return false;
        else if (this.toolbarContainer.getChildCount() <= 0) {
            return false;
        }
        this.adapter.selectionMode = false;
        this.toolbarContainer.removeAllViews();
        (new Thread(() -> refreshAfterBack())).start();
        return true;
    }

    /**
     * Called on a worker thread from setUserVisibleHint; the adapter is notified through post on
     * the UI thread.
     */
    public void notifyAdapter() {
        SelectableItem.deselectAll(adapter.items);
        recyclerView.post(() -> adapter.notifyDataSetChanged());
    }

    public void onDeleteConfirmed(final TextView selectedCount,DialogInterface dialog, int which) {
        // Cancelling is turned off because the dialog is closed only by onDeleteFinished.
        final ProgressDialog progressDialog = new ProgressDialog(this.getContext(), R.string.deleting);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The selection is copied first because removeAll drops those items from the adapter. The
        // worker thread still needs them for deleteStatuses.
        final List<SelectableItem> selected = new ArrayList<>(this.adapter.getSelectedItems());
        // Items leave the grid at once on the UI thread, before the files are deleted on the
        // worker thread.
        this.adapter.items.removeAll(this.adapter.getSelectedItems());
        this.adapter.notifyDataSetChanged();
        (new Thread(() -> {
            AppUtils.deleteStatuses(getContext(), selected);

            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> onDeleteFinished(selectedCount,progressDialog));
        })).start();
    }

    /**
     * Runs on the UI thread after deletion. The empty panel is shown or hidden from statuses, not
     * from the adapter items.
     */
    public void onDeleteFinished(TextView selectedCount, ProgressDialog progressDialog) {
        adapter.selectionMode = false;
        selectedCount.setText("0");
        toolbarContainer.removeAllViews();
        (new Thread(() -> refreshAfterDeleteDone())).start();
        progressDialog.dismiss();
        Toast.makeText(getContext(), R.string.status_deleted, Toast.LENGTH_SHORT).show();
        if (statuses.isEmpty()) {
            emptyPanel.setVisibility(View.VISIBLE);
        } else {
            emptyPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Each refreshAfter method is started on its own worker thread by its caller. It runs
     * deselectAll there and posts the named task to the RecyclerView so that view work happens on
     * the UI thread.
     */
    public void refreshAfterDeleteDone() {
        SelectableItem.deselectAll(adapter.items);
        recyclerView.post(new ImageDeleteRefreshTask(this));
    }

    public void refreshAfterCopyDone() {
        SelectableItem.deselectAll(adapter.items);
        recyclerView.post(new ImageCopyRefreshTask(this));
    }

    public void refreshAfterUnselectAll() {
        SelectableItem.deselectAll(adapter.items);
        recyclerView.post(new ImageUnselectRefreshTask(this));
    }

    public void refreshAfterBack() {
        SelectableItem.deselectAll(adapter.items);
        recyclerView.post(new ImageBackRefreshTask(this));
    }

    public void refreshAfterDeselect() {
        SelectableItem.deselectAll(adapter.items);
        recyclerView.post(new ImageDeselectRefreshTask(this));
    }

    public void refreshAfterSelect() {
        SelectableItem.deselectAll(adapter.items);
        recyclerView.post(new ImageSelectRefreshTask(this));
    }

    public void refreshAfterSelectionChange() {
        SelectableItem.deselectAll(adapter.items);
        recyclerView.post(new ImageSelectionChangeRefreshTask(this));
    }

    public void refreshAfterRearrange() {
        SelectableItem.deselectAll(adapter.items);
        recyclerView.post(new ImageRearrangeRefreshTask(this));
    }

    public void refreshAfterClear() {
        SelectableItem.deselectAll(adapter.items);
        recyclerView.post(new ImageClearRefreshTask(this));
    }

    /**
     * Runs on the UI thread through copySelected, so the new Handler uses the main looper. The
     * interstitial is shown 2000 ms later, and only if the activity still exists and is not
     * finishing.
     */
    public void onCopyFinished(TextView selectedCount, ProgressDialog progressDialog) {
        adapter.selectionMode = false;
        selectedCount.setText("0");
        toolbarContainer.removeAllViews();
        new Thread(() -> refreshAfterCopyDone()).start();
        progressDialog.dismiss();
        Toast.makeText(getContext(), R.string.save_seccess_ok, Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(() -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                AdManager.showInterstitial(getActivity().getApplicationContext());
            }
        }, 2000);
    }

    /**
     * Runs on the worker thread started by the download button. The whole item list is passed to
     * saveSelected, and the result is handed back to the UI thread.
     */
    public void copySelected(TextView selectedCount,final ProgressDialog progressDialog) {
        AppUtils.saveSelected(this.getContext(), this.adapter.items);
        if (this.getActivity() == null) {
            return;
        }
        this.getActivity().runOnUiThread(() -> onCopyFinished(selectedCount,progressDialog));
    }
}
