/*
 * Builds each navigation drawer row from a DrawerItem array, setting the row's icon and name and
 * applying the shared drawer typeface from Fonts.
 */
package com.valrorel.aartibhajanchalisa;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Populates a left side drawer {@link ListView} with {@link DrawerItem}s.
 */
public class DrawerAdapter extends ArrayAdapter<DrawerItem> {
    Context context;
    int layoutRes = R.layout.drawer_row;
    DrawerItem[] items = null;

    public DrawerAdapter(Context context, DrawerItem[] elements) {
        super(context, R.layout.drawer_row, elements);
        this.context = context;
        this.items = elements;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The context must be an Activity, or this cast throws ClassCastException; a new row is
        // inflated on every call, and convertView is not reused.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View row = inflater.inflate(layoutRes, parent, false);

        ImageView iv = (ImageView)row.findViewById(R.id.imageViewIcon);
        TextView tv = (TextView)row.findViewById(R.id.textViewName);
        tv.setTypeface(Fonts.drawerFont);

        // position indexes the same array that was passed to the superclass, so it stays within
        // that array's bounds.
        DrawerItem item = items[position];
        iv.setImageResource(item.iconRes);
        tv.setText(item.name);

        return row;
    }
}
