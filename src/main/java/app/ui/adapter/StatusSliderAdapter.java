/*
 * Builds each pager page on demand from the shared item list. It inflates the slide layout, loads
 * the item's path into a PhotoView through Glide and, for videos, wires the play icon. The page
 * view itself serves as the pager's key object.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.model.SelectableItem;

import com.bumptech.glide.Glide;
import uk.co.senab.photoview.PhotoView;
import com.ellevan.video.downloader.status.saver.whatsapp.R;
import com.ellevan.video.downloader.status.saver.whatsapp.activitys.VideoActivity;

import java.util.List;

/**
 * Pager of full-size images. Video items show a play button that opens VideoActivity with that
 * item.
 */
public class StatusSliderAdapter extends PagerAdapter {
    public Context context;
    public List<SelectableItem> items;

    public StatusSliderAdapter(Context context, List<SelectableItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
        // removed or reordered items never keep a stale page.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the inflated layout itself as the key.
        return view == object;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent and added to the container below; destroyItem removes it
        // again.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.status_slider, null, false);
        PhotoView photoView = layout.findViewById(R.id.image);
        View playIcon = layout.findViewById(R.id.play_ic);

        final SelectableItem item = items.get(position);

        if (item.video) {
            playIcon.setVisibility(View.VISIBLE);
            playIcon.setOnClickListener(v -> {
                Intent intent = new Intent(context, VideoActivity.class);
                // Passes only this single item as DATA, not the whole list.
                intent.putExtra("DATA", item);
                context.startActivity(intent);
            });
        } else {
            playIcon.setVisibility(View.GONE);
        }

        Glide.with(context.getApplicationContext())
                .load(item.path)
                .into(photoView);

        // An empty listener makes the photo clickable, while a tap does nothing.
        photoView.setOnClickListener(v -> {
        });

        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ViewGroup) object);
    }
}
