/*
 * Adapter that shows each job record as a row of name, date and size, reusing row views through a
 * holder kept in the view tag. It also keeps a set of selected row positions that callers toggle
 * with setSelectPosition and read back with getSelectItems. Each toggle redraws the list so
 * getView paints selected rows light blue and the rest white.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class JobBrowserAdapter extends ArrayAdapter<DbInfo> {

    /**
     * Layout inflated for each new row; it must contain textViewName, textViewCreateDate and
     * textViewFileSize.
     */
    private int resourceId;

    /**
     * Caches a row's three text views so recycled rows skip findViewById.
     */
    class ViewHolder{
        TextView nameView;
        TextView dateView;
        TextView sizeView;

    }

    /**
     * Selected positions in the order they were switched on; a position appears at most once.
     */
    private List<Integer> selections = new ArrayList<Integer>();

    public JobBrowserAdapter(Context context, int textViewResourceId, List<DbInfo> jobItems) {
        super(context, textViewResourceId, jobItems);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DbInfo info = getItem(position);
        View view;
        ViewHolder viewHolder;

        if(convertView == null){
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.nameView = view.findViewById(R.id.textViewName);
            viewHolder.dateView = view.findViewById(R.id.textViewCreateDate);
            viewHolder.sizeView = view.findViewById(R.id.textViewFileSize);
            view.setTag(viewHolder);
        }
        else{
            view = convertView;
            viewHolder = (ViewHolder)view.getTag();
        }
        // Highlight selected rows
        if(selections.contains(position))
        {
            view.setBackgroundColor(Color.rgb(160,227,255));
        }
        else
        {
            view.setBackgroundColor(Color.WHITE);
        }

        viewHolder.nameView.setText(info.name);

        viewHolder.dateView.setText(info.date);
        viewHolder.sizeView.setText(info.size);
        return view;
    }

    /**
     * Toggles the selection state of the given position.
     * @param pos list position
     */
    public void setSelectPosition(int pos) {
        // Out-of-range positions are ignored, so an empty adapter accepts no selection.
        if(pos < 0 || pos >= getCount())
            return;

        // Removal uses Integer.valueOf so List.remove matches by value; remove(int) would drop the
        // entry at that index instead.
        if(!selections.contains(pos))
            selections.add(pos);
        else
            selections.remove(Integer.valueOf(pos));
        notifyDataSetChanged();
    }

    /**
     * Returns the selected items, or null if nothing is selected.
     * @return selected items
     */
    public List<DbInfo> getSelectItems() {

        if (selections.isEmpty())
            return null;

        List<DbInfo> selectItems = new ArrayList<>();

        // Items come back in selection order: selecting 2 and then 0 returns item 2 first.
        for(Integer pos : selections)
        {
            DbInfo jobItem = getItem(pos);

            selectItems.add(jobItem);
        }

        return selectItems;
    }
}
