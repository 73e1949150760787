package com.valrorel.aartibhajanchalisa;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private HomeActivity home;
    private ListView list;

    @Before
    public void startHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        list = home.findViewById(R.id.captionList);
    }

    private String rowText(int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void listsTheSeededAartisInSeedOrder() {
        AartiDbHelper db = new AartiDbHelper(home);
        ListAdapter adapter = list.getAdapter();
        assertEquals(19, adapter.getCount());
        for (int i = 0; i < 19; i++) {
            assertEquals(db.findItemById(i + 1).caption, rowText(i));
        }
    }
}
