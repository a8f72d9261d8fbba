/*
 * Shows small media thumbnails, each with a video badge and a remove button, and forwards taps to
 * two optional listeners that callers assign to the public fields. Thumbnails load through Glide,
 * and one theme-based placeholder is used both while loading and on failure.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.model.SelectableItem;
import app.prefs.SettingsStore;

import com.ellevan.video.downloader.status.saver.whatsapp.R;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter {
    /**
     * Read when a tap happens, not at bind time, so it can be assigned after rows are bound; while
     * it is null, taps are ignored.
     */
    public OnMediaClickListener clickListener;
    public OnMediaRemoveListener removeListener;
    public Context context;
    public List<SelectableItem> items;
    public int placeholderId;

    public MediaAdapter(Context context, List<SelectableItem> items) {
        this.context = context;
        this.items = items;

        // The placeholder is chosen once, from the stored darkTheme setting. A later theme change
        // only affects adapters built after it.
        placeholderId = (!SettingsStore.getInstance(context.getApplicationContext()).load().darkTheme)
                ? R.drawable.placeholder_sticker : R.drawable.placeholder_sticker_dark;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_small_media, parent, false);
        return new MediaViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MediaViewHolder mediaHolder = (MediaViewHolder) holder;

        final SelectableItem item = items.get(position);

        // The application context ties the request to the app's lifecycle rather than to a single
        // activity.
        Glide.with(context.getApplicationContext())
                .load(item.path)
                .placeholder(placeholderId)
                .error(placeholderId)
                .into(mediaHolder.imageView);

        // Both branches set visibility, because a reused holder may still show the badge from an
        // earlier video item.
        if (item.video) {
            mediaHolder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            mediaHolder.videoIcon.setVisibility(View.GONE);
        }

        // The item is captured at bind time, while the remove handler instead reads the position
        // at click time.
        mediaHolder.imageView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onMediaClick(item);
            }
        });

        mediaHolder.closeButton.setOnClickListener(v -> {
            if (removeListener != null) {
                // Reports the row's current position, which a drag may have moved.
                removeListener.onMediaRemove(mediaHolder.getAdapterPosition());
            }
        });
    }

    public interface OnMediaClickListener {
        void onMediaClick(SelectableItem media);
    }

    public interface OnMediaRemoveListener {
        void onMediaRemove(int pos);
    }

    /**
     * Holds the three views, found once per inflated cell, so binding does not search the layout
     * again.
     */
    public static class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView videoIcon;
        public ImageView closeButton;

        public MediaViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            videoIcon = itemView.findViewById(R.id.ic_video);
            closeButton = itemView.findViewById(R.id.close);
        }
    }
}
