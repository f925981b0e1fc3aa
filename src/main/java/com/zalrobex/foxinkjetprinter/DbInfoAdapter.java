/*
 * Adapts a list of DbInfo to rows showing name, date and size, and reuses recycled rows through a
 * ViewHolder kept as the row's tag. One position can be highlighted: setSelectPosition stores it
 * and redraws the list, and getSelectItem returns its DbInfo, or null when nothing is selected or
 * the index is past the end.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class DbInfoAdapter extends ArrayAdapter<DbInfo> {
    private int resourceId;
    /**
     * -1 means no row is highlighted.
     */
    private int defaultSelection = -1;

    class ViewHolder {
        TextView nameView;
        TextView dateView;
        TextView sizeView;
    }


    public DbInfoAdapter(Context context, int textViewResouceId, List<DbInfo> objects) {
        super(context, textViewResouceId, objects);

        // The row layout inflated for each new row.
        resourceId = textViewResouceId;
    }
    

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DbInfo item = getItem(position);

        View view;
        ViewHolder viewHolder;

        // New and recycled rows alike get the highlight or white set below.
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameView = view.findViewById(R.id.textViewName);
            viewHolder.dateView = view.findViewById(R.id.textViewCreateDate);
            viewHolder.sizeView = view.findViewById(R.id.textViewFileSize);
            view.setTag(viewHolder);
        }
        else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        if (position == this.defaultSelection) {
            // The selected row gets a light blue background.
            view.setBackgroundColor(Color.rgb(160, 227, 255));
        }
        else {
            view.setBackgroundColor(Color.WHITE);
        }

        viewHolder.nameView.setText(item.name);
        viewHolder.dateView.setText(item.date);
        viewHolder.sizeView.setText(item.size);
        return view;
    }

    public void setSelectPosition(int positoin) {
        // Out-of-range values are ignored and keep the earlier selection, so -1 can't be set here.
        // A value equal to getCount() is accepted, but it highlights no row and makes
        // getSelectItem return null.
        if (positoin >= 0 && positoin <= getCount()) {
            defaultSelection = positoin;
            notifyDataSetChanged();
        }
    }

    public int getSelectPosition() {
        return defaultSelection;
    }

    public DbInfo getSelectItem() {
        if (defaultSelection != -1 && defaultSelection < getCount()) {
            return getItem(defaultSelection);
        }
        return null;
    }

}
