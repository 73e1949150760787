/*
 * Creates and seeds a single SQLite table of captioned text entries and reads it back as
 * AartiEntry objects. onCreate builds the item table and fills it through seedItems, which hands
 * each entry to insertItem. onUpgrade drops the table and reruns onCreate, so a version change
 * restores the bundled rows and discards any other stored rows. findItemById and getAllItems both
 * run raw SELECT * queries and read columns by position (0 id, 1 caption, 2 description), so they
 * depend on the column order declared in onCreate.
 */
package com.valrorel.aartibhajanchalisa;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the schema/data of this application's local SQLite database.
 */
public class AartiDbHelper extends SQLiteOpenHelper {

    /**
     * The database version. To rebuild the database, increment its value.
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * Creates a new AartiDbHelper.
     * @param context the current context
     */
    public AartiDbHelper(Context context) {
        // The database file is named aarti, and the null factory makes queries return the default
        // cursor type. SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the
        // file to decide whether onCreate or onUpgrade runs when the database is first opened.
        super(context, "aarti", null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file has no schema yet, inside the transaction SQLiteOpenHelper
     * opens for it, so the table and all seeded rows are committed together.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // id is INTEGER PRIMARY KEY, which makes it an alias of SQLite's rowid, so rows inserted
        // without an id get one assigned automatically; the positional
        // getInt(0)/getString(1)/getString(2) reads below rely on the column order declared here.
        String sql="CREATE TABLE item (id INTEGER PRIMARY KEY, caption TEXT, description TEXT)";
        sqLiteDatabase.execSQL(sql);
        // Seeding has to follow table creation, because insertItem writes into item.
        seedItems(sqLiteDatabase);
    }

    /**
     * Called when the stored version is lower than DATABASE_VERSION, for example when a file
     * created at version 2 is opened by this code at version 3.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // IF EXISTS keeps the drop from failing when the table is absent; the rebuild then
        // replaces every row with the bundled seed set.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS item");
        // Reusing onCreate keeps the rebuilt schema and seed data identical to a first install.
        onCreate(sqLiteDatabase);
    }

    /**
     * Finds the matching {@link AartiEntry} based on the given id.
     * @param id the id to search for, corresponding to an item's id field
     * @return the {@link AartiEntry} having a matching id, or null if none matches
     */
    public AartiEntry findItemById(int id) {
        // Stays null when no row matches, which is the not-found result callers receive.
        AartiEntry item=null;
        SQLiteDatabase db = getWritableDatabase();

        // The int is concatenated directly into the SQL, giving for example SELECT * FROM item
        // Where Id= 7; SQLite column names are case-insensitive, so Id matches id.
        Cursor cursor = db.rawQuery("SELECT * FROM item Where Id= " + id, null);

        // Because id is the primary key, at most one row matches; if several did, the loop would
        // keep the last one.
        if (cursor.moveToFirst()) {
            do{
                item=new AartiEntry(cursor.getInt(0),cursor.getString(1),cursor.getString(2));
            }while (cursor.moveToNext());
        }
        // Closing releases the cursor's resources, while the database itself stays open for reuse
        // by the helper.
        cursor.close();

        return item;
    }


    /**
     * Returns all {@link AartiEntry} items, sorted by id.
     * @return all {@link AartiEntry} items
     */
    public List<AartiEntry> getAllItems(){
        // The first open of the database may trigger onCreate or onUpgrade, so a first call here
        // can also create and seed the table.
        SQLiteDatabase db = getWritableDatabase();
        List<AartiEntry> items=new ArrayList<>();

        // ORDER BY id returns the seeded insertion order, 1 to 19, on a freshly created database.
        Cursor cursor = db.rawQuery("SELECT * FROM item ORDER BY id", null);

        // On an empty table moveToFirst is false, so the method returns an empty list, never null.
        if (cursor.moveToFirst()) {
            do{
                items.add(new AartiEntry(cursor.getInt(0),cursor.getString(1),cursor.getString(2)));
            }while (cursor.moveToNext());
        }
        cursor.close();

        return items;
    }

    /**
     * Inserts the given {@link AartiEntry} into the local SQLite database.
     * @param db the database in which to insert
     * @param item the {@link AartiEntry} to insert
     */
    void insertItem(SQLiteDatabase db,AartiEntry item)
    {
        // Only caption and description are written and item.id is not used, so SQLite assigns the
        // row's id as one more than the largest existing rowid (1 on an empty table).
        ContentValues values = new ContentValues();
        values.put("caption",item.caption);
        values.put("description",item.description);
        // values always holds two columns, so the null column hack is not needed; the row id that
        // insert returns is not used.
        db.insert("item", null, values);
    }

    /**
     * Pre-populate the database with the bundled items.
     * @param db the database to pre-populate
     */
    private void seedItems(SQLiteDatabase db) {

        // These run inside onCreate on an empty table, so the 19 inserts receive ids 1 through 19
        // in this order, matching the ids passed to each AartiEntry. Reordering or removing a line
        // shifts the stored id of every later entry.
        insertItem(db,new AartiEntry(1,"\u0936\u094d\u0930\u0940 \u0917\u0923\u0947\u0936 \u091c\u0940 \u0915\u0940 \u0906\u0930\u0924\u0940","\u090a\u0901 \u0935\u0915\u094d\u0930\u0924\u0941\u0923\u094d\u095c \u092e\u0939\u093e\u0915\u093e\u092f \u0938\u0942\u0930\u094d\u092f \u0915\u094b\u091f\u093f \u0938\u092e\u092a\u094d\u0930\u092d\u0964\n\u0928\u093f\u0930\u094d\u0935\u093f\u0918\u094d\u0928\u0902 \u0915\u0941\u0930\u0942 \u092e\u0947 \u0926\u0947\u0935, \u0938\u0930\u094d\u0935 \u0915\u093e\u0930\u094d\u092f\u0947\u0937\u0941 \u0938\u0930\u094d\u0935\u0926\u093e\u0964\u0964"));
        insertItem(db,new AartiEntry(2,"\u0936\u094d\u0930\u0940 \u0935\u093f\u0937\u094d\u0923\u0941 \u091c\u0940 \u0915\u0940 \u0906\u0930\u0924\u0940", "\u0950 \u0928\u092e\u094b\u0903 \u0928\u093e\u0930\u093e\u092f\u0923\u093e\u092f.\n\u0950 \u0928\u092e\u094b\u0903 \u092d\u0917\u0935\u0924\u0947 \u0935\u093e\u0938\u0941\u0926\u0947\u0935\u093e\u092f\u0964\u0964"));
        insertItem(db,new AartiEntry(3,"\u0936\u094d\u0930\u0940 \u0939\u0928\u0941\u092e\u093e\u0928 \u091c\u0940 \u0915\u0940 \u0906\u0930\u0924\u0940", "\u0950 \u0939\u0928\u0941\u092e\u0924\u0947 \u0928\u092e\u0903\u0964\u0964"));
        insertItem(db,new AartiEntry(4,"\u0936\u094d\u0930\u0940 \u0915\u0943\u0937\u094d\u0923 \u091c\u0940 \u0915\u0940 \u0906\u0930\u0924\u0940", "\u0915\u0943\u0937\u094d\u0923\u093e\u092f \u0935\u093e\u0938\u0941\u0926\u0947\u0935\u093e\u092f \u0939\u0930\u092f\u0947 \u092a\u0930\u092e\u093e\u0924\u094d\u092e\u0928\u0947\u0964\n\u092a\u094d\u0930\u0923\u0924 \u0915\u094d\u0932\u0947\u0936\u0928\u093e\u0936\u093e\u092f \u0917\u094b\u0935\u093f\u0928\u094d\u0926\u093e\u092f \u0928\u092e\u094b \u0928\u092e:\u0964\u0964"));
        insertItem(db,new AartiEntry(5,"\u0932\u0915\u094d\u0937\u094d\u092e\u0940 \u092e\u093e\u0924\u093e \u0915\u0940 \u0906\u0930\u0924\u0940", "\u0950 \u0939\u094d\u0930\u0940\u0902 \u0936\u094d\u0930\u0940\u0902 \u0932\u0915\u094d\u0937\u094d\u092e\u0940\u092d\u092f\u094b \u0928\u092e\u0903\u0964\u0964"));
        insertItem(db,new AartiEntry(6,"\u0938\u0930\u0938\u094d\u0935\u0924\u0940 \u092e\u093e\u0924\u093e \u0915\u0940 \u0906\u0930\u0924\u0940", "\u0950 \u0910\u0902 \u0939\u094d\u0930\u0940\u0902 \u0915\u094d\u0932\u0940\u0902 \u092e\u0939\u093e\u0938\u0930\u0938\u094d\u0935\u0924\u0940 \u0926\u0947\u0935\u094d\u092f\u0948 \u0928\u092e\u0903\u0964\u0964"));
        insertItem(db,new AartiEntry(7,"\u0936\u094d\u0930\u0940 \u0936\u093f\u0935\u091c\u0940 \u0915\u0940 \u0906\u0930\u0924\u0940", "\u0950 \u0928\u092e\u0903 \u0936\u093f\u0935\u093e\u092f\u0964\u0964"));
        insertItem(db,new AartiEntry(8,"\u0936\u094d\u0930\u0940 \u0938\u093e\u0908\u0902 \u092c\u093e\u092c\u093e \u0915\u0940 \u0906\u0930\u0924\u0940", "\u0950 \u0936\u093f\u0930\u0921\u0940 \u0935\u093e\u0938\u093e\u092f \u0935\u093f\u0927\u092e\u0939\u0947 \u0938\u091a\u094d\u091a\u093f\u0926\u093e\u0928\u0928\u094d\u0926\u093e\u092f\n\u0927\u0940\u092e\u0939\u0940 \u0924\u0928\u094d\u0928\u094b \u0938\u093e\u0908\u0902 \u092a\u094d\u0930\u091a\u094b\u0926\u092f\u093e\u0924\u0964\u0964"));
        insertItem(db,new AartiEntry(9,"\u0926\u0941\u0930\u094d\u0917\u093e \u092e\u093e\u0924\u093e \u0915\u0940 \u0906\u0930\u0924\u0940", "\u0950 \u0939\u094d\u0930\u0940\u0902 \u0926\u0941\u0902 \u0926\u0941\u0930\u094d\u0917\u093e\u092f\u0948 \u0928\u092e:\u0964\u0964"));
        insertItem(db,new AartiEntry(10,"\u0917\u0902\u0917\u093e \u092e\u093e\u0924\u093e \u0915\u0940 \u0906\u0930\u0924\u0940", "\u0950 \u0928\u092e\u094b \u092d\u0917\u0935\u0924\u093f \u0939\u093f\u0932\u093f \u0939\u093f\u0932\u093f \u092e\u093f\u0932\u093f \u092e\u093f\u0932\u093f\n\u0917\u0902\u0917\u0947 \u092e\u093e\u0901 \u092a\u093e\u0935\u092f \u092a\u093e\u0935\u092f \u0938\u094d\u0935\u093e\u0939\u093e\u0964\u0964"));
        insertItem(db,new AartiEntry(11,"\u0917\u093e\u092f\u0924\u094d\u0930\u0940 \u092e\u093e\u0924\u093e \u0915\u0940 \u0906\u0930\u0924\u0940", "\u0950 \u092d\u0942\u0930\u094d\u092d\u0941\u0935\u0903 \u0938\u094d\u0935 \u0924\u0924\u094d\u0938\u0935\u093f\u0924\u0941\u0930\u094d\u0935\u0930\u0947\u0923\u094d\u092f\u0902\n\u092d\u0930\u094d\u0917\u094b \u0926\u0947\u0935\u0938\u094d\u092f \u0927\u0940\u092e\u0939\u093f\n\u0927\u093f\u092f\u094b \u092f\u094b \u0928\u0903 \u092a\u094d\u0930\u091a\u094b\u0926\u092f\u093e\u0924\u0964\u0964"));
        insertItem(db,new AartiEntry(12,"\u0915\u093e\u0932\u0940 \u092e\u093e\u0924\u093e \u0915\u0940 \u0906\u0930\u0924\u0940", "\u0915\u094d\u0930\u0940\u0902 \u0915\u094d\u0930\u0940\u0902 \u0915\u094d\u0930\u0940\u0902 \u0938\u094d\u0935\u093e\u0939\u093e\u0964\u0964"));
        insertItem(db,new AartiEntry(13,"\u0938\u0902\u0924\u094b\u0937\u0940 \u092e\u093e\u0924\u093e \u0915\u0940 \u0906\u0930\u0924\u0940", "\u0950 \u0936\u094d\u0930\u0940 \u0938\u0902\u0924\u094b\u0937\u0940 \u092e\u0939\u093e\u092e\u093e\u092f\u093e \u0917\u091c\u093e\u0928\u0902\u0926\u092e \u0926\u093e\u092f\u093f\u0928\u0940\n\u0936\u0941\u0915\u094d\u0930\u0935\u093e\u0930 \u092a\u094d\u0930\u093f\u092f\u0947 \u0926\u0947\u0935\u0940 \u0928\u093e\u0930\u093e\u092f\u0923\u0940 \u0928\u092e\u094b\u0938\u094d\u0924\u0941\u0924\u0947 \u0964\u0964"));
        insertItem(db,new AartiEntry(14,"\u0936\u094d\u0930\u0940 \u0936\u0928\u093f \u0926\u0947\u0935 \u0915\u0940 \u0906\u0930\u0924\u0940", "\u090a\u0901 \u0936\u0902 \u0936\u0928\u0948\u0936\u094d\u091a\u093e\u0930\u093e\u092f \u0928\u092e\u0903\u0964\u0964"));
        insertItem(db,new AartiEntry(15,"\u0936\u094d\u0930\u0940 \u0938\u0924\u094d\u092f\u0928\u093e\u0930\u093e\u092f\u0923\u091c\u0940 \u0915\u0940 \u0906\u0930\u0924\u0940", "\u0950 \u0936\u094d\u0930\u0940 \u0938\u0924\u094d\u092f\u0928\u093e\u0930\u093e\u092f\u0923\u093e\u092f \u0928\u092e\u0903\u0964\u0964"));
        insertItem(db,new AartiEntry(16,"\u0936\u094d\u0930\u0940 \u0930\u093e\u092e\u091c\u0940 \u0915\u0940 \u0906\u0930\u0924\u0940", "\u0938\u093f\u092f\u093e \u0930\u093e\u092e \u091c\u092f \u091c\u092f \u0936\u094d\u0930\u0940 \u0930\u093e\u092e\u093e\u0964\n\u0936\u094d\u0930\u0940 \u0930\u093e\u092e \u091c\u092f \u0930\u093e\u092e \u091c\u092f \u091c\u092f \u0930\u093e\u092e\u0964\u0964"));
        insertItem(db,new AartiEntry(17,"\u0936\u094d\u0930\u0940 \u092d\u0948\u0930\u0935 \u091c\u0940 \u0915\u0940 \u0906\u0930\u0924\u0940", "\u0950 \u092d\u0948\u0930\u0935\u093e\u092f \u0928\u092e:\u0964\u0964"));
        insertItem(db,new AartiEntry(18,"\u0936\u094d\u0930\u0940 \u0930\u093e\u092e\u0926\u0947\u0935 \u091c\u0940 \u0915\u0940 \u0906\u0930\u0924\u0940", "\u0930\u093e\u092e\u0938\u093e \u092a\u0940\u0930 \u0915\u0940 \u091c\u092f\u0964\u0964"));
        insertItem(db,new AartiEntry(19,"\u0936\u094d\u0930\u0940 \u0916\u093e\u091f\u0942\u0936\u094d\u092f\u093e\u092e \u091c\u0940 \u0915\u0940 \u0906\u0930\u0924\u0940", "\u0950 \u092e\u094b\u0930\u094d\u0935\u0940 \u0928\u0928\u094d\u0926\u0928\u093e\u092f \u0935\u093f\u0926\u094d \u092e\u0939\u0947 \u0936\u094d\u092f\u093e\u092e \u0926\u0947\u0935\u093e\u092f\n\u0927\u0940\u092e\u0939\u093f \u0924\u0928\u094d\u0928\u094b \u092c\u0930\u094d\u092c\u0930\u0940\u0915 \u092a\u094d\u0930\u091a\u094b\u0926\u092f\u093e\u0924\u094d\u0964\u0964\u0964"));

    }
}
