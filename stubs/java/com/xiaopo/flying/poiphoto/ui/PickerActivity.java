// Stand-in for PoiPhoto's picker screen (com.xiaopo.flying.poiphoto): a grid, built in code, of the
// pictures in MediaStore; taps toggle up to maxCount; 确定 returns "paths" and "photos" with RESULT_OK.
package com.xiaopo.flying.poiphoto.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.xiaopo.flying.poiphoto.datatype.Photo;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists every image path from MediaStore, newest first and only where the file still exists, in a
 * three-column grid whose cells are one third of the screen width tall and loaded with Glide. Taps
 * add or remove a path in selected, and the order of that list sets the number badge on each cell;
 * adding past maxCount shows the maxNotice toast instead. 确定 returns the paths and matching Photo
 * parcels with RESULT_OK only when something is picked; otherwise the activity just finishes,
 * which Android reports as RESULT_CANCELED.
 */
public class PickerActivity extends Activity {

    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private TextView tv_ok;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Intent in = getIntent();
        maxCount = in.getIntExtra("maxCount", 9);
        int titleColor = in.getIntExtra("toolbarTitleColor", Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(in.getIntExtra("statusBarColor", Color.BLACK));
        }
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout ll_bar = new LinearLayout(this);
        ll_bar.setBackgroundColor(in.getIntExtra("toolbarColor", Color.BLACK));
        TextView tv_title = new TextView(this);
        tv_title.setText(in.getStringExtra("title"));
        tv_title.setTextColor(titleColor);
        tv_title.setPadding(pad, pad, pad, pad);
        ll_bar.addView(tv_title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        tv_ok = new TextView(this);
        tv_ok.setText("确定");
        tv_ok.setTextColor(titleColor);
        tv_ok.setPadding(pad, pad, pad, pad);
        ll_bar.addView(tv_ok);
        ll.addView(ll_bar);
        GridView gv = new GridView(this);
        gv.setNumColumns(3);
        ll.addView(gv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(ll);

        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c != null) {
            while (c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && new File(path).exists()) paths.add(path);
            }
            c.close();
        }
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout cell = (FrameLayout) convertView;
                if (cell == null) {
                    cell = new FrameLayout(PickerActivity.this);
                    cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                    ImageView iv = new ImageView(PickerActivity.this);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    TextView tv_num = new TextView(PickerActivity.this);
                    tv_num.setBackgroundColor(0xFF1AAD19);
                    tv_num.setTextColor(Color.WHITE);
                    tv_num.setGravity(Gravity.CENTER);
                    cell.addView(tv_num, new FrameLayout.LayoutParams(size / 4, size / 4, Gravity.TOP | Gravity.END));
                }
                String path = paths.get(position);
                Glide.with(PickerActivity.this).load(new File(path)).centerCrop().into((ImageView) cell.getChildAt(0));
                int n = selected.indexOf(path);
                TextView tv_num = (TextView) cell.getChildAt(1);
                tv_num.setVisibility(n < 0 ? View.GONE : View.VISIBLE);
                // The badge shows the 1-based order of selection, so the second path picked shows
                // 2.
                tv_num.setText(String.valueOf(n + 1));
                return cell;
            }
        };
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                if (!selected.remove(path)) {
                    if (selected.size() >= maxCount) {
                        Toast.makeText(PickerActivity.this, in.getStringExtra("maxNotice"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selected.add(path);
                }
                tv_ok.setText(selected.isEmpty() ? "确定" : "确定(" + selected.size() + "/" + maxCount + ")");
                adapter.notifyDataSetChanged();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selected.isEmpty()) {
                    ArrayList<Photo> photos = new ArrayList<>();
                    for (String path : selected) {
                        photos.add(new Photo(path));
                    }
                    setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths", selected)
                            .putParcelableArrayListExtra("photos", photos));
                }
                finish();
            }
        });
    }
}
