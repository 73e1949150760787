/*
 * Shows AartiEntry captions in a list and reuses row views through a ViewHolder stored as each
 * row's tag. An empty list still produces one row, which displays the item_not_found string
 * resource.
 */
package com.valrorel.aartibhajanchalisa;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Populates a database items containing {@link ListView} with {@link AartiEntry}s.
 */
public class ItemListAdapter extends BaseAdapter  {
    public Activity activity;
    private List<AartiEntry> items;
    /**
     * Static, so every instance shares it, and each new adapter replaces it.
     */
    private static LayoutInflater inflater=null;
    int selectedPosition=0 ;

    public ItemListAdapter(Activity a, List<AartiEntry> itemLst) {
        activity = a;
        items=itemLst;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // Returning 1 for an empty list makes the list request one row, position 0, which getView
        // fills with the not-found message.
        return items.size() > 0 ? items.size() : 1;
    }

    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the entry.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    static public class ViewHolder {
        public ImageView icon;
        public TextView caption;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View vi = convertView;
        // Only newly inflated rows look up their views and set the caption typeface; recycled rows
        // get their holder back from the tag.
        if(convertView==null){
            vi = inflater.inflate(R.layout.item_row, null);
            holder = new ViewHolder();
            holder.caption = (TextView)vi.findViewById(R.id.txtCaption);
            holder.caption.setTypeface(Fonts.captionFont);
            vi.setTag(holder);
        }
        else {
            holder=(ViewHolder)vi.getTag();
        }

        if(items.size() <= 0)
        {
            holder.caption.setText(activity.getResources().getString(R.string.item_not_found));
            // the icon view is never looked up, so it may be missing here
            if (holder.icon != null) {
                holder.icon.setVisibility(View.GONE);
            }
        }
        else
        {
            AartiEntry item=items.get(position);
            holder.caption.setText(item.caption);
        }

        return vi;
    }
}
