/*
 * Shows a grid of status media that runs in two modes, kept in selectionMode. While browsing, a
 * tap opens the whole list in a preview or video screen at the tapped item. A long press on the
 * image or the play icon switches every row into selection mode with that item selected. In
 * selection mode, taps and long presses toggle an item's selected flag, and each change reports
 * SelectableItem.selectedCount to the optional selection listener; getSelectedItems then collects
 * the marked items.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.model.SelectableItem;
import app.model.StatusList;
import app.prefs.SettingsStore;

import com.ellevan.video.downloader.status.saver.whatsapp.R;
import com.ellevan.video.downloader.status.saver.whatsapp.activitys.StatusPreviewActivity;
import com.ellevan.video.downloader.status.saver.whatsapp.activitys.VideoMultiActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter {
    /**
     * Optional; it is checked for null on each change and read at event time.
     */
    public OnSelectionChangeListener selectionListener;
    public Context context;
    public Fragment fragment;
    public List<SelectableItem> items;
    /**
     * Forwarded unchanged as the SAVED extra to both preview screens.
     */
    public boolean saved;
    /**
     * Layout choice for all rows: 1 inflates cell_video, and any other value inflates cell_media.
     */
    public int viewType;
    /**
     * Set by the long-press handlers; while it is true, bind hides play icons and routes taps to
     * selection toggling.
     */
    public boolean selectionMode;
    public int placeholderId;

    public VideoAdapter(Fragment fragment, List<SelectableItem> items, boolean saved, int viewType) {
        this.fragment = fragment;
        // Read once here, so the fragment must be attached when the adapter is built, since
        // getContext returns null otherwise.
        this.context = fragment.getContext();
        this.items = items;
        this.saved = saved;
        this.viewType = viewType;

        placeholderId = (!SettingsStore.getInstance(context.getApplicationContext()).load().darkTheme)
                ? R.drawable.placeholder_sticker : R.drawable.placeholder_sticker_dark;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the field, not the viewType parameter, because getItemViewType is not overridden
        // and the parameter is always 0.
        if (this.viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.cell_video, parent, false);
            return new VideoViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.cell_media, parent, false);
            return new VideoViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VideoViewHolder videoHolder = (VideoViewHolder) holder;

        final SelectableItem item = items.get(position);
        Glide.with(context.getApplicationContext())
                .load(item.path)
                .placeholder(placeholderId)
                .error(placeholderId)
                .into(videoHolder.imageView);

        // Every branch sets each view's visibility and listeners, because holders are reused
        // across modes and items.
        if (selectionMode) {
            videoHolder.playIcon.setVisibility(View.GONE);
            if (item.selected) {
                videoHolder.selectionView.setVisibility(View.VISIBLE);
            } else {
                videoHolder.selectionView.setVisibility(View.GONE);
            }

            videoHolder.imageView.setOnClickListener(v -> onItemClick(item, position, v));
            videoHolder.imageView.setOnLongClickListener(v -> onItemLongClick(item, position, v));
            // Clearing the play icon's long press keeps it from re-running the enter-selection
            // path while already selecting.
            videoHolder.playIcon.setOnLongClickListener(null);
        } else {
            videoHolder.selectionView.setVisibility(View.GONE);
            if (item.video) {
                videoHolder.playIcon.setVisibility(View.VISIBLE);
            } else {
                videoHolder.playIcon.setVisibility(View.GONE);
            }

            videoHolder.imageView.setOnClickListener(v -> onImageClick(item, v));
            videoHolder.imageView.setOnLongClickListener(v -> onImageLongClick(item, videoHolder, v));

            videoHolder.playIcon.setOnLongClickListener(v -> onPlayIconLongClick(item, videoHolder, v));
        }

        // Set in both modes, but in selection mode the icon is hidden, so only browse-mode taps
        // reach it.
        videoHolder.playIcon.setOnClickListener(v -> onPlayIconClick(item, v));
    }

    /**
     * Same value as getItemCount, counting all items, not just the selected ones.
     */
    public int getMediaCount() {
        return items.size();
    }

    public List<SelectableItem> getSelectedItems() {
        List<SelectableItem> selected = new ArrayList<>();
        // instanceof is false for null, so null entries are skipped rather than throwing.
        for (Object object : items) {
            if (object instanceof SelectableItem) {
                SelectableItem item = (SelectableItem) object;
                if (item.selected) {
                    selected.add(item);
                }
            }
        }
        return selected;
    }

    /**
     * Toggles rather than sets, so a second tap deselects; the position used is the one captured
     * at bind.
     */
    public void onItemClick(SelectableItem item, int position, View v) {
        item.setSelected(!item.selected);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(SelectableItem.selectedCount);
        }
        // refresh this single item
        notifyItemChanged(position);
    }

    public boolean onItemLongClick(SelectableItem item, int position, View v) {
        item.setSelected(!item.selected);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(SelectableItem.selectedCount);
        }
        // refresh this single item
        notifyItemChanged(position);
        // Consumed, so lifting the finger does not also fire a click.
        return true;
    }

    /**
     * Images open StatusPreviewActivity through the fragment with request code 99, so the
     * fragment receives the result. Videos start VideoMultiActivity from the context, with no
     * result.
     */
    public void onImageClick(SelectableItem item, View v) {
        // Returns without opening anything when the adapter has no list.
        if (items == null) return;

        // indexOf compares with equals and gives the first match, or -1 if the item is no longer
        // in the list.
        int position = items.indexOf(item);
        if (!item.video) {
            Intent intent = new Intent(context, StatusPreviewActivity.class);
            intent.putExtra("POSITION", position);
            intent.putExtra("SAVED", saved);
            // The whole list goes along with POSITION, so the preview can page from the tapped
            // item to its neighbours.
            intent.putExtra("DATA", new StatusList(items));

            fragment.startActivityForResult(intent, 99);
        } else {
            Intent intent = new Intent(context, VideoMultiActivity.class);
            intent.putExtra("DATA", new StatusList(items));
            intent.putExtra("SAVED", saved);
            intent.putExtra("POSITION", position);

            context.startActivity(intent);
        }
    }

    public boolean onImageLongClick(SelectableItem item, VideoViewHolder holder, View v) {
        selectionMode = true;
        // Sets rather than toggles, so long-pressing an item that is already selected keeps it
        // selected.
        item.setSelected(true);
        // Shown directly on this holder so the mark appears at once; the full rebind below then
        // redraws every row in selection mode.
        holder.selectionView.setVisibility(View.VISIBLE);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(SelectableItem.selectedCount);
        }
        // rebind all items to enter selection mode
        notifyDataSetChanged();
        return true;
    }

    /**
     * Same entry into selection mode as a long press on the image, for presses that land on the
     * play icon.
     */
    public boolean onPlayIconLongClick(SelectableItem item, VideoViewHolder holder, View v) {
        selectionMode = true;
        item.setSelected(true);
        holder.selectionView.setVisibility(View.VISIBLE);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(SelectableItem.selectedCount);
        }
        // rebind all items to enter selection mode
        notifyDataSetChanged();
        return true;
    }

    /**
     * Mirrors onImageClick: images go through the fragment to StatusPreviewActivity for request
     * 99, and videos go to VideoMultiActivity, each given the full list and the item's index.
     */
    public void onPlayIconClick(SelectableItem item, View v) {
        if (items == null) return;

        int position = items.indexOf(item);
        if (!item.video) {
            Intent intent = new Intent(context, StatusPreviewActivity.class);
            intent.putExtra("POSITION", position);
            intent.putExtra("SAVED", saved);
            intent.putExtra("DATA", new StatusList(items));

            fragment.startActivityForResult(intent, 99);
        } else {
            Intent intent = new Intent(context, VideoMultiActivity.class);
            intent.putExtra("DATA", new StatusList(items));
            intent.putExtra("SAVED", saved);
            intent.putExtra("POSITION", position);

            context.startActivity(intent);
        }
    }

    public interface OnSelectionChangeListener {
        /**
         * count is SelectableItem.selectedCount, a static field read just after the change, rather
         * than a count of this adapter's list.
         */
        void onSelectionChanged(int count);
    }

    /**
     * selectionView is the overlay that marks a selected cell; playIcon shows only for videos
     * outside selection mode.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView playIcon;
        public View selectionView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            playIcon = itemView.findViewById(R.id.play_ic);
            selectionView = itemView.findViewById(R.id.selection);
        }
    }
}
