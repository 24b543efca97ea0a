package com.braranor.sollezo.uiwidget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.braranor.sollezo.R;
import com.braranor.sollezo.Room;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.adapter.CellListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The indexed list (country picker, member picker) sorts by letter, items without a name last under
 * "#", jumps to a letter and narrows to a search.
 */
@RunWith(RobolectricTestRunner.class)
public class ListViewWithIndexTest {

    static class NameItem extends BaseListItem {
        final String name;

        NameItem(String name) {
            this.name = name;
        }

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public String getTitle() {
            return name;
        }

        @Override
        public boolean matchesQuery(String query) {
            // A null name never matches a search, and case is ignored on both sides.
            return name != null && name.toLowerCase().contains(query.toLowerCase());
        }
    }

    private static String name(CellListAdapter adapter, int i) {
        return ((NameItem) adapter.getItem(i)).name;
    }

    @Test
    public void itemsAreGroupedByLetterWithNoLetterLastAndSearchNarrowsThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListViewWithIndex list = new ListViewWithIndex(activity);
        List<ListItem> items = new ArrayList<ListItem>();
        // The names are out of order and mixed in case, and one is null. Sorting ignores case, so
        // "albania" comes before "Austria", and the null name goes last.
        for (String n : new String[] {"brazil", null, "Austria", "Belgium", "albania"}) {
            items.add(new NameItem(n));
        }
        CellListAdapter adapter = list.createAdapter(items, new int[] {android.R.layout.simple_list_item_1});

        assertEquals(5, adapter.getCount());
        assertEquals("albania", name(adapter, 0));
        assertEquals("Austria", name(adapter, 1));
        assertEquals("Belgium", name(adapter, 2));
        assertEquals("brazil", name(adapter, 3));
        assertEquals(null, name(adapter, 4));
        int headers = list.getListView().getHeaderViewsCount();
        // Section positions count the list's header views, so the header count is added. "B"
        // starts at item 2 (Belgium), "#" at item 4 (the null name). A letter with no items gives
        // -1.
        assertEquals(2 + headers, (int) list.getSectionPosition("B"));
        assertEquals(4 + headers, (int) list.getSectionPosition("#"));
        assertEquals(-1, (int) list.getSectionPosition("Z"));
        // on a screen, the letter index and the list beside it both have room
        activity.setContentView(list);
        Room.assertHasRoom(list.findViewById(R.id.listview_with_index_av), list.getListView());

        // Setting the search text filters the adapter right away. An empty text brings back all
        // five items.
        list.getSearchInput().setText("bel");
        assertEquals(1, adapter.getCount());
        assertEquals("Belgium", name(adapter, 0));
        list.getSearchInput().setText("");
        assertEquals(5, adapter.getCount());
    }
}
