/*
 * A bottom-aligned dialog whose Builder collects a title and named menu entries. create inflates
 * dialog_bottom_menu and adds one white, centred row per entry, in the order the entries were
 * added. Each row runs its own listener, and tv_cancel dismisses the dialog. Every create call
 * builds a new dialog from the Builder's current lists.
 */
package com.telvetro.huatest.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvetro.huatest.R;
import com.telvetro.huatest.dialog.TVAnimDialog;
import com.telvetro.huatest.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部菜单: a title, one row per menu item and 取消.
 */
public class BottomMenuDialog extends TVAnimDialog {

    public BottomMenuDialog(Context context) {
        super(context);
        // Gravity on the window places the dialog at the bottom of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public static class Builder {
        private Context context;
        private String title;
        /**
         * names and listeners are parallel lists: index i of one belongs to index i of the other,
         * kept in step by addMenu.
         */
        private List<String> names = new ArrayList<>();
        private List<View.OnClickListener> listeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The listener runs on a tap; it dismisses the dialog itself if it should close.
         */
        public Builder addMenu(String name, View.OnClickListener listener) {
            names.add(name);
            listeners.add(listener);
            return this;
        }

        public BottomMenuDialog create() {
            final BottomMenuDialog dialog = new BottomMenuDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_menu, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            // A title that was never set leaves the view empty.
            tv_title.setText(title);
            LinearLayout ll_menu = (LinearLayout) view.findViewById(R.id.ll_menu);
            for (int i = 0; i < names.size(); i++) {
                TextView tv = new TextView(context);
                tv.setText(names.get(i));
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setTextSize(16);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundColor(Color.WHITE);
                // Row height converts 50dp to pixels, e.g. 150 at density 3.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 50));
                // Leaves a 1-pixel gap above each row, through which whatever lies behind the
                // white rows shows as a separator.
                lp.topMargin = 1;
                // A null listener makes the row do nothing when tapped.
                tv.setOnClickListener(listeners.get(i));
                ll_menu.addView(tv, lp);
            }
            view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            return dialog;
        }
    }
}
