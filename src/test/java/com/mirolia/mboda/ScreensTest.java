/*
 * Opens the help, about, notification and payment screens in Robolectric through
 * ServerTestBase.open and checks only what each one builds while it is set up, with no server
 * reply awaited. The help test compares the expandable list's groups and child counts with two
 * fixed arrays read at the same index, expands every group, then reads the last line of the last
 * group.
 */
package com.mirolia.mboda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirolia.mboda.passanger.Fregment_Notification;
import com.mirolia.mboda.passanger.Payment;

import org.junit.Test;

public class ScreensTest extends ServerTestBase {

    @Test
    public void helpShowsItsFlatListAndFourHeadersEachExpandingToItsLines() {
        Help help = open(Help.class);
        assertEquals(1, ((ListView) help.findViewById(R.id.listView)).getAdapter().getCount());
        ExpandableListView list = help.findViewById(R.id.lvExp);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        String[] headers = {"Contact us", "Rate us", "Follow Us", "Terms and Privacy Policy"};
        // Each count pairs with the header at the same index, so the two arrays must change
        // together; the fourth group's 4 lines make child index 3 its last line, which is read
        // below.
        int[] lines = {4, 1, 3, 4};
        assertEquals(headers.length, adapter.getGroupCount());
        for (int group = 0; group < headers.length; group++) {
            assertEquals(headers[group], adapter.getGroup(group));
            assertEquals(lines[group], adapter.getChildrenCount(group));
            list.expandGroup(group);
        }
        TextView copyright = (TextView) adapter.getChildView(3, 3, true, null, list);
        assertEquals(help.getString(R.string.copyright), copyright.getText().toString());
    }

    @Test
    public void staticScreensOpen() {
        // Each check proves only that setup ran create, start and resume without throwing and left
        // a content view in place.
        assertNotNull(open(AboutUs.class).findViewById(android.R.id.content));
        assertNotNull(open(Fregment_Notification.class).findViewById(android.R.id.content));
        assertNotNull(open(Payment.class).findViewById(android.R.id.content));
    }
}
