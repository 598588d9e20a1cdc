// Stand-in for the Android-PickerView library (com.lvfq.pickerview): a bottom dialog, built in code,
// with three linked NumberPickers (items shown by toString()) and 取消 / 确定; 确定 reports the indices.
package com.lvfq.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows three NumberPicker wheels in a plain bottom Dialog instead of the library's own wheel
 * views, and 确定 passes the three wheel positions to the listener.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Dialog dialog;
    private final TextView tv_title;
    private final NumberPicker[] pickers = new NumberPicker[3];
    private final boolean[] cyclic = new boolean[3];
    private ArrayList<T> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<T>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<T>>> options3Items = new ArrayList<>();
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(Color.WHITE);
        LinearLayout ll_bar = new LinearLayout(context);
        ll_bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView tv_cancel = button(context, "取消");
        tv_title = new TextView(context);
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setTextColor(0xFF333333);
        TextView tv_submit = button(context, "确定");
        tv_submit.setId(android.R.id.button1);
        ll_bar.addView(tv_cancel);
        ll_bar.addView(tv_title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ll_bar.addView(tv_submit);
        ll.addView(ll_bar);
        LinearLayout ll_wheels = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            pickers[i] = new NumberPicker(context);
            pickers[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            ll_wheels.addView(pickers[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        ll.addView(ll_wheels);
        pickers[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(1, at(options2Items, newVal), 0);
                fill(2, at(at(options3Items, newVal), 0), 0);
            }
        });
        pickers[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(2, at(at(options3Items, pickers[0].getValue()), newVal), 0);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onOptionsSelect(pickers[0].getValue(), pickers[1].getValue(), pickers[2].getValue());
                }
            }
        });
        dialog.setContentView(ll);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView button(Context context, String text) {
        TextView tv = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setText(text);
        tv.setTextColor(0xFF1E90FF);
        return tv;
    }

    /**
     * linkage is ignored here: the second and third wheels always follow the wheels before them,
     * while the library leaves them independent when it is false.
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        setSelectOptions(0, 0, 0);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        cyclic[0] = cyclic1;
        cyclic[1] = cyclic2;
        cyclic[2] = cyclic3;
        for (int i = 0; i < 3; i++) {
            pickers[i].setWrapSelectorWheel(cyclic[i]);
        }
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        fill(0, options1Items, option1);
        fill(1, at(options2Items, option1), option2);
        fill(2, at(at(options3Items, option1), option2), option3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    private void fill(int level, List<?> items, int selected) {
        String[] names = new String[Math.max(1, items.size())];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) {
            names[i] = String.valueOf(items.get(i));
        }
        NumberPicker picker = pickers[level];
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(Math.min(Math.max(selected, 0), names.length - 1));
        picker.setWrapSelectorWheel(cyclic[level]);
    }

    private static <E> List<E> at(List<? extends List<E>> lists, int index) {
        return lists != null && index >= 0 && index < lists.size() ? lists.get(index) : new ArrayList<E>();
    }
}
