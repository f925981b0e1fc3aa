/*
 * Shows labels from a text-array resource, each with a switch whose initial state comes from a
 * parallel boolean array. getView builds a ViewHolder per row view with one change listener that
 * reads the holder's current position, and each rebind sets the switch without reporting it. A
 * user toggle goes to the listener set through setOnCheckedChangeListener and, while one is set,
 * is written back into the boolean array so later rebinds show it.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RightCheckBoxArrayAdapter extends ArrayAdapter<CharSequence> {
    private int resourceId = 0;
    /**
     * Held by reference, not copied, so toggles written here are visible to the caller that passed
     * the array.
     */
    private boolean[] mValues = null; // 右侧的开关状态
    /**
     * Also gates the write-back into mValues: with no listener set, a toggle is not remembered and
     * a rebind shows the old state again.
     */
    private OnCheckedChangeListener mCheckListener = null;
    public static RightCheckBoxArrayAdapter createFromResource(Context context, @ArrayRes int textArrayResId, @LayoutRes int textViewResId) {
        CharSequence[] strings = context.getResources().getTextArray(textArrayResId);
        return new RightCheckBoxArrayAdapter(context, textViewResId, strings);
    }

    public static RightCheckBoxArrayAdapter createFromResource(Context context, @ArrayRes int textArrayResId, boolean[] values, @LayoutRes int textViewResId) {
        CharSequence[] strings = context.getResources().getTextArray(textArrayResId);
        return new RightCheckBoxArrayAdapter(context, textViewResId, strings, values);
    }

    class ViewHolder {
        TextView nameView;
        Switch valueSwitch;
        /**
         * Updated on every bind; the listener reads it at toggle time rather than keeping the
         * position of the first bind.
         */
        int position;
        CompoundButton.OnCheckedChangeListener checkListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, int position, boolean checked);
    }

    public RightCheckBoxArrayAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull CharSequence[] objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    public RightCheckBoxArrayAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull CharSequence[] objects, boolean[] values) {
        super(context, resource, objects);
        resourceId = resource;
        mValues = values;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        CharSequence name = getItem(position);
        boolean checked = false;
        // A null array or one shorter than the labels shows the switch off for positions past its
        // end.
        if (mValues != null && mValues.length > position) {
            checked = mValues[position];
        }
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameView = view.findViewById(R.id.textViewName);
            viewHolder.valueSwitch = view.findViewById(R.id.switchSetting);
            // The listener is made once, when the row is first inflated, and reports the position
            // the row is bound to now, which a recycled row takes from the holder.
            final ViewHolder holder = viewHolder;
            viewHolder.checkListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (mCheckListener != null) {
                        mCheckListener.onCheckedChanged(compoundButton, holder.position, isChecked);
                        // 内部更新checked状态，避免复用导致选择状态错乱
                        if (mValues != null && mValues.length > holder.position) {
                            // Bounds-checked because the array may be shorter than the label list;
                            // toggles past its end are reported but not stored.
                            mValues[holder.position] = isChecked;
                        }
                    }
                }
            };
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.nameView.setText(name);
        viewHolder.position = position;
        // setChecked runs on every bind, so a recycled switch shows this row's state rather than
        // the previous row's. The listener is off meanwhile, so a bind reports no change.
        viewHolder.valueSwitch.setOnCheckedChangeListener(null);
        viewHolder.valueSwitch.setChecked(checked);
        viewHolder.valueSwitch.setOnCheckedChangeListener(viewHolder.checkListener);

        return view;
    }

    public  void setOnCheckedChangeListener(OnCheckedChangeListener change) {
        mCheckListener = change;
    }
}
