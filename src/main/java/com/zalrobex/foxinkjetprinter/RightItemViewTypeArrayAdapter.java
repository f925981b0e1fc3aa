/*
 * Builds a settings list where each position has its own row layout, either a label with a switch
 * or a label with right-hand text, with row state held as strings in a parallel array.
 * getViewTypeCount and getItemViewType keep recycled rows on the same layout. getView inflates or
 * reuses a row, resets it to active, binds the switch or text, then applies fixed rules for a
 * ten-value array that grey out and block rows 4 to 8 according to values 0, 1 and 2. Switch
 * toggles go to the listener set with setOnCheckedChangeListener.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RightItemViewTypeArrayAdapter extends ArrayAdapter<CharSequence> {
    /**
     * One layout ID per position; getItemViewType and getView index it by position, so it needs an
     * entry for every label.
     */
    private int[] mResourceIds = null;
    /**
     * Held by reference; switch rows read their entry as "true" or not, and nothing in this class
     * writes to the array.
     */
    private String[] mValues = null; // 右侧的提示文本
    /**
     * Set at the start of each getView from mResourceIds, so it describes only the row being
     * bound.
     */
    private int resourceId = 0;

    public RightItemViewTypeArrayAdapter(@NonNull Context context, @NonNull int[] resources, @NonNull CharSequence[] objects, String[] values) {
        // The base adapter receives only the first layout; every row is inflated in getView from
        // its own entry.
        super(context, resources[0], objects);
        mResourceIds = resources;
        mValues = values;
    }

    class ViewHolder {
        TextView nameView;
        Switch valueSwitch;
        TextView valueView;
        int position;
        CompoundButton.OnCheckedChangeListener checkListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, int position, boolean checked);
    }

    public static RightItemViewTypeArrayAdapter createFromResource(Context context, @ArrayRes int textArrayResId, String[] values, @NonNull int[] resources) {
        CharSequence[] strings = context.getResources().getTextArray(textArrayResId);
        return new RightItemViewTypeArrayAdapter(context, resources, strings, values);
    }

    /**
     * Switch rows and the other rows are built from different layouts, so ListView hands a row
     * back only for a position of the same type.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any layout other than the switch layout counts as type 0.
        return mResourceIds[position] == R.layout.right_checkbox_list_item ? 1 : 0;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        CharSequence name = getItem(position);
        String value = "";
        // 使用String型变量保存右侧的状态
        if (mValues != null && mValues.length > position) {
            value = mValues[position];
        }

        // 获取列表项布局文件ID
        resourceId = mResourceIds[position];

        View view = null;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // 第一次创建视图，需要填充布局文件
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);

            // 创建ViewHolder
            viewHolder = new ViewHolder();
            // 获取列表项左边的文本视图
            viewHolder.nameView = view.findViewById(R.id.textViewName);
            // 获取开关按钮视图
            if (resourceId == R.layout.right_checkbox_list_item) {
                viewHolder.valueSwitch = view.findViewById(R.id.switchSetting);
                // Reports the position the row is bound to now, which a recycled row takes from
                // the holder.
                final ViewHolder holder = viewHolder;
                viewHolder.checkListener = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // The new state is not stored in mValues here, so a toggle survives a
                        // rebind only if the caller updates the array it passed in.
                        if (mCheckListener != null) {
                            mCheckListener.onCheckedChanged(compoundButton, holder.position, isChecked);
                        }
                    }
                };
            } else if (resourceId == R.layout.right_arrow_list_item) {
                // 箭头图标跟随文本视图一起变化，因此不用获取
                viewHolder.valueView = view.findViewById(R.id.textViewValue);
            }

            view.setTag(viewHolder);
        } else {
            // 重用convertView
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // 设置左侧文本内容
        viewHolder.nameView.setText(name);
        viewHolder.position = position;

        // A recycled row may have been greyed and blocked at another position. Each bind starts
        // it active; the checks below grey it again where this position needs it.
        viewHolder.nameView.setTextColor(Color.BLACK);
        view.setOnTouchListener(null);

        if (resourceId == R.layout.right_checkbox_list_item) {
            // parseBoolean is true only for "true" (any case); any other value shows the switch
            // off. The listener is off meanwhile, so a bind reports no change.
            viewHolder.valueSwitch.setEnabled(true);
            viewHolder.valueSwitch.setOnCheckedChangeListener(null);
            viewHolder.valueSwitch.setChecked(Boolean.parseBoolean(value));
            viewHolder.valueSwitch.setOnCheckedChangeListener(viewHolder.checkListener);
        } else if (resourceId == R.layout.right_arrow_list_item) {
            viewHolder.valueView.setText(value);
            // Text rows also reset the value colour, because the rules below may have greyed it
            // for another position.
            viewHolder.valueView.setTextColor(Color.BLACK);
        }

        // 判断打印机机型及选择的DPI，对打印DPI ListItem
        if (mValues!= null && mValues.length == 10 && position == 4) {
            // DPI600 greys row 4 and installs a touch listener that returns true, consuming every
            // touch so the row can't be tapped; DPI300 leaves it active. Any other value keeps the
            // reset state from above.
            if (mValues[0].equals(getContext().getString(R.string.DPI600))) {
                viewHolder.nameView.setTextColor(Color.GRAY);
                viewHolder.valueView.setTextColor(Color.GRAY);
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });
            } else if (mValues[0].equals(getContext().getString(R.string.DPI300))) {
                viewHolder.nameView.setTextColor(Color.BLACK);
                viewHolder.valueView.setTextColor(Color.BLACK);
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return false;
                    }
                });
            }
        }

        // 根据图片模式和文本模式，对Picture Orientation ListItem
        if (mValues!= null && mValues.length == 10 && position == 5) {
            // Picture mode locks row 5 the same way; text mode keeps it active, and other values
            // keep the reset state.
            if (mValues[1].equals(getContext().getString(R.string.Picture_mode))) {
                viewHolder.nameView.setTextColor(Color.GRAY);
                viewHolder.valueView.setTextColor(Color.GRAY);
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });
            } else if (mValues[1].equals(getContext().getString(R.string.Text_mode))) {
                viewHolder.nameView.setTextColor(Color.BLACK);
                viewHolder.valueView.setTextColor(Color.BLACK);
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return false;
                    }
                });
            }
        }

        // 根据连续打印模式和手持打印模式，变灰或激活连续打印设置项
        if (mValues!= null && mValues.length == 10) {
            // Handheld mode locks rows 6 and 7 and also row 8; continuous mode makes them active
            // again. Any other value leaves the reset state.
            if (mValues[2].equals(getContext().getString(R.string.Handheld))) {
                if (position == 6 || position == 7) {
                    viewHolder.nameView.setTextColor(Color.GRAY);
                    viewHolder.valueView.setTextColor(Color.GRAY);
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            return true;
                        }
                    });
                }
                if (position == 8) {
                    viewHolder.nameView.setTextColor(Color.GRAY);
                    // The switch is disabled as well as the row, so the switch itself stops taking
                    // toggles.
                    viewHolder.valueSwitch.setEnabled(false);
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            return true;
                        }
                    });
                }
            } else if (mValues[2].equals(getContext().getString(R.string.Continuous))) {
                if (position == 6 || position == 7) {
                    viewHolder.nameView.setTextColor(Color.BLACK);
                    viewHolder.valueView.setTextColor(Color.BLACK);
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            return false;
                        }
                    });
                }
                if (position == 8) {
                    viewHolder.nameView.setTextColor(Color.BLACK);
                    viewHolder.valueSwitch.setEnabled(true);
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            return false;
                        }
                    });
                }
            }
        }

        return view;
    }

    /**
     * Receives switch toggles with the row's current position; while null, toggles are not
     * reported anywhere.
     */
    private OnCheckedChangeListener mCheckListener = null;
    public  void setOnCheckedChangeListener(OnCheckedChangeListener change) {
        mCheckListener = change;
    }
}
