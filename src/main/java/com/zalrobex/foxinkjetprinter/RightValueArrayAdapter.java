/*
 * Shows a list of name and value string pairs, binding each pair's first element to the left text
 * view and the second to the right one. getView inflates the given layout only when no row view is
 * passed in, keeping the two text views in a ViewHolder on the view's tag for reuse.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class RightValueArrayAdapter extends ArrayAdapter<Pair<String, String>> {
    private int resourceId = 0;
    public static RightValueArrayAdapter createFromResource(Context context, List<Pair<String, String>> objects, @LayoutRes int textViewResId) {
        return new RightValueArrayAdapter(context, textViewResId, objects);
    }

    class ViewHolder {
        TextView nameView;
        TextView valueView;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, int position, boolean checked);
    }

    public RightValueArrayAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<Pair<String, String>> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Each list entry must be non-null, since its fields are read directly.
        Pair<String, String> item = getItem(position);
        CharSequence name = item.first;
        CharSequence value = item.second;

        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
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
        // Both texts are set on every bind, so a reused view shows only this pair.
        viewHolder.valueView.setText(value);

        return view;
    }
}
