/*
 * Checks VideoPanelAdapter: each row shows an item's title and its duration, and row clicks reach
 * the callback only while the adapter is clickable.
 */
package ru.welsavia.channelone.tv1player.videoPanel;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ru.welsavia.channelone.tv1player.R;
import ru.welsavia.channelone.tv1player.entities.PlayListItem;

@RunWith(RobolectricTestRunner.class)
public class VideoPanelAdapterTest {

    @Test
    public void rowsShowTheItemsAndReportClicksWhileClickable() {
        Context context = RuntimeEnvironment.getApplication();
        VideoPanelAdapter adapter = new VideoPanelAdapter(context);
        List<String> clicks = new ArrayList<>();
        // The callback receives the whole list and the clicked index, so a click records the title
        // plus the list size.
        adapter.setCallback((items, index) -> clicks.add(items.get(index).getTitle() + " of " + items.size()));
        // Durations are in seconds: 125 shows as 02:05, 3725 as 01:02:05, and 0 hides the duration
        // view.
        adapter.swapData(asList(new PlayListItem("News", 125, null), new PlayListItem("Live", 0, null),
                new PlayListItem("Film", 3725, null)));
        assertEquals(3, adapter.getItemCount());

        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder per position, so every row stays inspectable; the FrameLayout serves
            // only as the inflation parent.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(context), 0);
            adapter.bindViewHolder((VideoPanelAdapter.ViewHolder) holder, i);
            rows.add(holder.itemView);
        }
        TextView duration = rows.get(0).findViewById(R.id.durationText);
        assertEquals("News", ((TextView) rows.get(0).findViewById(R.id.titleText)).getText().toString());
        assertEquals("02:05", duration.getText().toString());
        assertEquals(View.VISIBLE, duration.getVisibility());
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.durationText).getVisibility());
        assertEquals("01:02:05", ((TextView) rows.get(2).findViewById(R.id.durationText)).getText().toString());

        // Row 1 is clicked while the adapter is clickable and gets reported.
        rows.get(1).findViewById(R.id.itemRootView).performClick();
        adapter.setClickable(false);
        // Row 0 was bound while clickable, yet its click after setClickable(false) is not
        // reported, so the check happens at click time.
        rows.get(0).findViewById(R.id.itemRootView).performClick();
        assertEquals(asList("Live of 3"), clicks);
    }
}
