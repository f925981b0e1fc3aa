/*
 * Adapts a list of names to rows showing a name, an optional value text and an optional icon, all
 * from one layout the caller supplies. createFromResource reads names and icons from resources;
 * its second form also takes value strings, matched to names by position. getView reuses recycled
 * rows through a ViewHolder kept as the view tag and fills each row from the entries at its
 * position.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class IconRightArrowArrayAdapter extends ArrayAdapter<CharSequence>
{
    private int resourceId;

    private CharSequence[] mValues = null;

    private TypedArray mIconArray = null;

    public IconRightArrowArrayAdapter(Context context, int textViewResourceId, TypedArray iconArray, CharSequence[] textValues)
    {
        super(context, textViewResourceId, textValues);

        resourceId = textViewResourceId;

        mIconArray = iconArray;
    }

    public IconRightArrowArrayAdapter(Context context,
                                      int textViewResourceId,
                                      TypedArray iconArray,
                                      CharSequence[] nameValue,
                                      CharSequence[] values)
    {
        super(context, textViewResourceId, nameValue);

        resourceId = textViewResourceId;

        mValues = values;

        mIconArray = iconArray;
    }

    public static IconRightArrowArrayAdapter createFromResource(Context context,
                                                                int iconResId,
                                                                int textResId,
                                                                int textViewResourceId)
    {
        CharSequence[] textValues = context.getResources().getTextArray(textResId);

        // The TypedArray is kept by the adapter and read in getView for every row, so it is not
        // recycled here.
        TypedArray iconArray = context.getResources().obtainTypedArray(iconResId);

        return new IconRightArrowArrayAdapter(context, textViewResourceId, iconArray, textValues);
    }

    public static IconRightArrowArrayAdapter createFromResource(Context context, int iconResId, int nameResId, CharSequence[] contentText, int textViewResourceId)
    {
        CharSequence[] nameValue = context.getResources().getTextArray(nameResId);

        TypedArray iconArray = context.getResources().obtainTypedArray(iconResId);

        return new IconRightArrowArrayAdapter(context, textViewResourceId, iconArray, nameValue, contentText);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CharSequence name = getItem(position);

        CharSequence value = "";

        // Values and icons may be shorter than the names; rows past their end get an empty value
        // and no icon.
        if (mValues != null && mValues.length > position)
        {
            value = mValues[position];
        }

        int iconId = -1;

        // getResourceId returns the -1 default for an entry that is not a resource, which also
        // clears the icon.
        if (mIconArray != null && mIconArray.length() > position)
        {
            iconId = mIconArray.getResourceId(position, -1);
        }

        View view = null;

        ViewHolder viewHolder = null;

        // New rows look up their three child views once and store them in the tag, and recycled
        // rows read them back. The layout must contain textViewName and textViewValue, or setText
        // fails on null.
        if (null == convertView)
        {
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.nameView = view.findViewById(R.id.textViewName);

            viewHolder.valueView = view.findViewById(R.id.textViewValue);

            viewHolder.iconView = view.findViewById(R.id.imageViewIcon);

            view.setTag(viewHolder);
        }
        else
        {
            view = convertView;

            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.nameView.setText(name);

        viewHolder.valueView.setText(value);

        // With no icon id the image view is cleared, so a recycled row shows no other row's image.
        if (viewHolder.iconView != null)
        {
            if (iconId != -1)
            {
                viewHolder.iconView.setImageResource(iconId);
            }
            else
            {
                viewHolder.iconView.setImageDrawable(null);
            }
        }

        return view;
    }


    /**
     * Caches a row's child views; iconView is null when the layout has no imageViewIcon, and
     * getView checks for that.
     */
    class ViewHolder
    {
        TextView nameView;

        TextView valueView;

        ImageView iconView;
    }
}
