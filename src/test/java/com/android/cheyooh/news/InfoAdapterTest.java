/*
 * Checks InfoAdapter's merging of news rows (Data parsed from JSON) with local InformationModel
 * items placed by sort_id, and the reuse of its row views. Local items are handed over as a list
 * while news rows arrive in batches. The first test follows the item count and positions through
 * two batches, a repeated local answer and a cleared list.
 */
package com.android.cheyooh.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import com.android.cheyooh.Models.home.InformationModel;
import com.android.cheyooh.Models.toutiao.ToutiaoListModel.Data;
import com.android.cheyooh.adapter.info.InfoAdapter;
import com.android.cheyooh.tb.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoAdapterTest {

    /**
     * Each Data is parsed with only behot_time set, in the order given: news(30, 29, 28) gives
     * three rows, newest first.
     */
    private static List<Data> news(long... behotTimes) {
        List<Data> list = new ArrayList<Data>();
        for (long t : behotTimes) {
            list.add(new Gson().fromJson("{\"behot_time\":" + t + "}", Data.class));
        }
        return list;
    }

    /**
     * A local item with only sort_id set, which is the field the adapter places it by.
     */
    private static InformationModel local(int sortId) {
        InformationModel m = new InformationModel();
        m.setSort_id(sortId);
        return m;
    }

    @Test
    public void localItemsAreInsertedOnceAtTheirPositionsAsRowsArrive() {
        InfoAdapter adapter = new InfoAdapter(RuntimeEnvironment.getApplication());
        InformationModel second = local(2);
        InformationModel sixth = local(6);
        adapter.setToutiaoList(news(30, 29, 28));
        adapter.setLocalList(Arrays.asList(second, sixth));
        adapter.notifyDataSetChanged();
        assertEquals(4, adapter.getCount());         // sort_id 6 waits
        // With three news rows, sort_id 2 fits at index 1, giving 3 + 1 = 4 rows. Index 5, needed
        // for sort_id 6, does not exist yet.
        assertSame(second, adapter.getItem(1));

        adapter.setToutiaoList(news(20, 19, 18));
        adapter.notifyDataSetChanged();
        // Three more news rows make room: 6 news + 2 local = 8, with sort_id 6 now at index 5.
        assertEquals(8, adapter.getCount());
        assertSame(sixth, adapter.getItem(5));
        assertEquals(adapter.TYPE_LOCAL, adapter.getItemViewType(5));
        // The extremes are taken over the news rows of both batches, 30 down to 18. The local
        // items carry no behot_time.
        assertEquals(30, adapter.getMaxBehotTime());
        assertEquals(18, adapter.getMinBehotTime());

        // a second answer for the same positions adds only its own items
        InformationModel secondAgain = local(2);
        adapter.setLocalList(Arrays.asList(secondAgain, local(6)));
        // Both new local items go in next to the earlier ones, 8 + 2 = 10. The new sort_id 2 item
        // takes index 1 and pushes the first one to index 2.
        assertEquals(10, adapter.getCount());
        assertSame(secondAgain, adapter.getItem(1));
        assertSame(second, adapter.getItem(2));
        // a pull-down clears the list: one stored item fills each position again
        adapter.getList().clear();
        // After the list is cleared, syncUnAddPosition lets each sort position be filled again.
        // Six news rows then take one local item each at indexes 1 and 5, giving 8 rows.
        adapter.syncUnAddPosition();
        adapter.setToutiaoList(news(40, 39, 38, 37, 36, 35));
        adapter.notifyDataSetChanged();
        assertEquals(8, adapter.getCount());
        assertEquals(adapter.TYPE_LOCAL, adapter.getItemViewType(5));
    }

    @Test
    public void recycledNewsRowWithoutDateShowsNone() {
        InfoAdapter adapter = new InfoAdapter(RuntimeEnvironment.getApplication());
        adapter.setToutiaoList(Arrays.asList(new Gson().fromJson("{\"title\":\"a\",\"publish_time\":1765500000}", Data.class),
                new Gson().fromJson("{\"title\":\"b\"}", Data.class)));
        // Row 0 has a publish_time, so its date view is filled when it is first inflated.
        View row = adapter.getView(0, null, null);
        TextView date = (TextView) row.findViewById(R.id.information_item_date_tv);
        assertFalse(date.getText().toString().isEmpty());
        // Passing row back as convertView must return the same view. Row 1 has no publish_time, so
        // the date row 0 left must be cleared, not kept.
        assertSame(row, adapter.getView(1, row, null));
        assertEquals("b", ((TextView) row.findViewById(R.id.information_item_title_tv)).getText().toString());
        assertEquals("", date.getText().toString());
    }
}
