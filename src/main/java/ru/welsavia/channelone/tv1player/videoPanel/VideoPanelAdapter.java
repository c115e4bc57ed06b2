package ru.welsavia.channelone.tv1player.videoPanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import ru.welsavia.channelone.tv1player.R;
import ru.welsavia.channelone.tv1player.entities.PlayListItem;
import ru.welsavia.channelone.tv1player.util.TimeUtils;

/**
 * Shows playlist entries in a RecyclerView, each row with a title, an optional duration and a
 * poster loaded through Glide. swapData replaces the contents and redraws everything. A row tap
 * reaches the Callback only while a callback is set and clickable is true; both are checked at tap
 * time, not at bind time.
 */
public class VideoPanelAdapter extends RecyclerView.Adapter<VideoPanelAdapter.ViewHolder> {

    private Context context;

    /**
     * The adapter owns this list. swapData copies elements into it, so later changes to the
     * caller's list do not show; passing null throws from addAll.
     */
    private List<PlayListItem> items = new ArrayList<>();

    private boolean clickable = true;

    private Callback callback;

    public VideoPanelAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Clears first, so the new list replaces the old contents rather than being appended.
     */
    public void swapData(List<PlayListItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.titleText.setText(items.get(position).getTitle());
        // getDuration is multiplied by 1000 because getFormattedTime expects milliseconds; a zero
        // or negative duration hides the field.
        if (items.get(position).getDuration() > 0) {
            // Formatted as a length, not a time of day: 125 seconds show as "02:05", 3725 as "01:02:05".
            holder.durationText.setText(TimeUtils.getFormattedTime((int) (items.get(position).getDuration() * 1000)));
            holder.durationText.setVisibility(View.VISIBLE);
        } else {
            holder.durationText.setVisibility(View.GONE);
        }
        Glide.with(context)
                .load(items.get(position).getPoster())
                .into(holder.previewImage);
        holder.rootView.setOnClickListener(v -> {
            if (callback != null && clickable) {
                // Passes the adapter's own list, which a later swapData will change, together with
                // the position captured at bind time.
                callback.onVideoClicked(items, position);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_panel, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout rootView;
        private TextView titleText;
        private TextView durationText;
        private ImageView previewImage;

        /**
         * Looks up the child views once per inflated row so that binding does not search again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.itemRootView);
            previewImage = itemView.findViewById(R.id.previewImage);
            titleText = itemView.findViewById(R.id.titleText);
            durationText = itemView.findViewById(R.id.durationText);
        }
    }

    public interface Callback {
        void onVideoClicked(List<PlayListItem> items, int index);
    }
}
