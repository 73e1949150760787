/*
 * Checks AartiDbHelper's seeded item table under Robolectric: lookup by id, the full list in id
 * order, that lookups close their cursors, and that onUpgrade rebuilds the table. Each test gets a
 * new helper over the application context.
 */
package com.valrorel.aartibhajanchalisa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class AartiDbHelperTest {
    private final AartiDbHelper db = new AartiDbHelper(RuntimeEnvironment.getApplication());

    @Test
    public void findsAnEntryByIdAndNullForAnUnknownId() {
        AartiEntry entry = db.findItemById(5);
        assertEquals(5, entry.id);
        // The seed holds ids 1 to 19 in order, so list position 4 is id 5 and id 20 matches no
        // row.
        assertEquals(db.getAllItems().get(4).caption, entry.caption);
        assertNull(db.findItemById(20));
    }

    @Test
    public void lookupsCloseTheirCursors() {
        db.findItemById(5);
        db.getAllItems();
        // ShadowCloseGuard gathers errors for resources dropped without being closed; one that
        // names a Cursor means a lookup left its cursor open.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse(open.getMessage(), open.getMessage().contains("Cursor"));
        }
    }

    @Test
    public void allItemsComeInIdOrder() {
        List<AartiEntry> items = db.getAllItems();
        assertEquals(19, items.size());
        for (int i = 0; i < items.size(); i++) {
            assertEquals(i + 1, items.get(i).id);
        }
    }

    @Test
    public void upgradeDropsAndReseedsWithoutDuplicates() {
        SQLiteDatabase sql = db.getWritableDatabase();
        // With id 3 removed first, getting 19 rows back with id 3 at position 2 shows onUpgrade
        // dropped the table and reseeded it rather than adding rows on top.
        sql.delete("item", "id = ?", new String[] {"3"});
        db.onUpgrade(sql, 2, 3);
        List<AartiEntry> items = db.getAllItems();
        assertEquals(19, items.size());
        assertEquals(3, items.get(2).id);
    }
}
