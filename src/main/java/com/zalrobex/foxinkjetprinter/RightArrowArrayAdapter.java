/*
 * Shows labels from a text-array resource, each row pairing the label with an optional right-hand
 * text taken from a parallel array at the same position. Both factory methods read the labels and
 * build the adapter. getView inflates the layout once per row view, keeps its two text views in a
 * ViewHolder stored as the view's tag, and rebinds them when the view is reused.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RightArrowArrayAdapter extends ArrayAdapter<CharSequence> {
    private int resourceId = 0;
    private CharSequence[] mValues = null; // 右侧的提示文本
    public static RightArrowArrayAdapter createFromResource(Context context, @ArrayRes int textArrayResId, @LayoutRes int textViewResId) {
        CharSequence[] strings = context.getResources().getTextArray(textArrayResId);
        return new RightArrowArrayAdapter(context, textViewResId, strings);
    }

    public static RightArrowArrayAdapter createFromResource(Context context, @ArrayRes int textArrayResId, CharSequence[] values, @LayoutRes int textViewResId) {
        CharSequence[] strings = context.getResources().getTextArray(textArrayResId);
        return new RightArrowArrayAdapter(context, textViewResId, strings, values);
    }

    class ViewHolder {
        TextView nameView;
        TextView valueView;
    }

    public RightArrowArrayAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull CharSequence[] objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    public RightArrowArrayAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull CharSequence[] objects, CharSequence[] values) {
        super(context, resource, objects);
        resourceId = resource;
        mValues = values;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        CharSequence name = getItem(position);
        CharSequence value = "";
        // Values are matched by position; a null array or one shorter than the labels gives empty
        // right-hand text for the rest, e.g. 3 values for 5 labels leave positions 3 and 4 blank.
        if (mValues != null && mValues.length > position) {
            value = mValues[position];
        }
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            // The layout must contain textViewName and textViewValue, since setText is called on
            // both without a null check.
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameView = view.findViewById(R.id.textViewName);
            viewHolder.valueView = view.findViewById(R.id.textViewValue);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.nameView.setText(name);
        // The value is set on every bind, including blanks, so a reused view never keeps the
        // previous row's text.
        viewHolder.valueView.setText(value);

        return view;
    }
}
