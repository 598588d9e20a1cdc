/*
 * Lets the user pick a province and city from a three-level region picker and saves them to the
 * account profile. onCreate reads the first stored Account and then fills three parallel lists
 * from the area_tb table of an asset database. It calls getProvince, getCity and getArea in that
 * order, and each level is built from the one before it. Tapping the area row builds an
 * OptionsPickerView over those lists, and its confirm callback overwrites the province and city
 * fields. tv_save sends the fields with the rest of the profile; on success the stored Account is
 * replaced, the page finishes and OnFinishListener receives both values.
 */
package com.telvetro.huatest.module;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetro.huatest.R;
import com.telvetro.huatest.db.AssetsDatabaseManager;
import com.telvetro.huatest.db.DatabaseManager;
import com.telvetro.huatest.entity.Account;
import com.telvetro.huatest.entity.IPickerViewData;
import com.telvetro.huatest.entity.PickerViewData;
import com.telvetro.huatest.entity.ProvinceBean;
import com.telvetro.huatest.service.ICStringCallback;
import com.telvetro.huatest.service.UserService;
import com.telvetro.huatest.util.DialogUtils;
import com.telvetro.huatest.util.LogUtils;
import com.telvetro.huatest.util.ToastUtils;
import com.lvfq.pickerview.OptionsPickerView;
import com.mob.tools.FakeActivity;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;

public class UpdateArea extends FakeActivity implements View.OnClickListener {

    ImageView iv_back;
    RelativeLayout rl_area;
    TextView tv_area, tv_save;
    OptionsPickerView pvOptions;
    /**
     * Top level of the picker: rows of area_tb whose parent_id is 1, each kept as an id and a
     * name.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    /**
     * options2Items.get(i) holds the cities of options1Items.get(i). The two lists must stay
     * index-aligned, because the picker and onOptionsSelect both index them with the same
     * position.
     */
    private ArrayList<ArrayList<ProvinceBean>> options2Items = new ArrayList<>();
    /**
     * options3Items.get(i).get(j) holds the names of the children of city j in province i. Only
     * names are kept, not ids.
     */
    private ArrayList<ArrayList<ArrayList<IPickerViewData>>> options3Items = new ArrayList<>();
    /**
     * Both start as the stored values and are overwritten by every picker confirmation, whether or
     * not a save follows.
     */
    private String province, city;
    Account account;
    DialogUtils dialogUtils;
    private OnFinishListener finishListener;

    public interface OnFinishListener {
        void onFinish(String province, String city);
    }

    public void setFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void onCreate() {
        activity.setContentView(R.layout.view_area);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_area = (RelativeLayout) findViewById(R.id.rl_area);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        rl_area.setOnClickListener(this);
        tv_area.setOnClickListener(this);
        dialogUtils = new DialogUtils(activity);
        // Takes the first stored Account row; an empty table makes get(0) throw.
        account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        province = account.getProvince();
        city = account.getCity();
        // Shows the stored pair separated by one space, the same format onOptionsSelect writes.
        tv_area.setText(account.getProvince() + " " + account.getCity());
        //三级联动效果
        getProvince();
        // getCity loops over options1Items and getArea over options2Items, so this order is
        // required. All three run synchronously inside onCreate.
        getCity();
        getArea();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.choose_green));

        }
    }

    private void getProvince() {
        AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
        SQLiteDatabase db = null;
        try {
            // Each of the three loaders gets the database from AssetsDatabaseManager and closes it
            // at the end, so the next loader fetches it again.
            db = mg.getDatabase("meituan_cities.db");
            //省
            String sqlprovince = "select * from " + "area_tb" + " where " + "parent_id=1";
            Cursor cursor = db.rawQuery(sqlprovince, null);

            while (cursor.moveToNext()) {
                options1Items.add(new ProvinceBean(cursor.getInt(0), cursor.getString(1)));
            }
            cursor.close();
            db.close();

        } catch (Exception e) {
            // A failure is only printed. options1Items keeps the rows added so far, and the later
            // loaders work from that.
            e.printStackTrace();
        }
    }

    private void getCity() {
        AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
        SQLiteDatabase db = null;
        try {
            db = mg.getDatabase("meituan_cities.db");
            // One query per province, using its id: an id of 5 gives parent_id=5. The rows become
            // one entry of options2Items, which is an empty list for a province with no children,
            // so positions still match options1Items.
            for (ProvinceBean p : options1Items) {
                //城市
                String sqlcity = "select * from " + "area_tb" + " where " + "parent_id=" + p.getId();
                Cursor cursor = db.rawQuery(sqlcity, null);


                ArrayList<ProvinceBean> cities = new ArrayList<>();
                while (cursor.moveToNext()) {
                    cities.add(new ProvinceBean(cursor.getInt(0), cursor.getString(1)));
                }
                options2Items.add(cities);
                cursor.close();
            }
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getArea() {
        SQLiteDatabase db = null;
        try {
            AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
            db = mg.getDatabase("meituan_cities.db");
            // The nested loops walk options2Items so that options3Items takes the same shape: one
            // list per province, and inside it one list per city.
            for (int i = 0; i < options2Items.size(); i++) {
                ArrayList<ArrayList<IPickerViewData>> cityAreas = new ArrayList<>();
                for (int j = 0; j < options2Items.get(i).size(); j++) {
                    ArrayList<IPickerViewData> areas = new ArrayList<>();
                    String sqlarea = "select * from " + "area_tb" + " where " + "parent_id=" + options2Items.get(i).get(j).getId();
                    Cursor cursor = db.rawQuery(sqlarea, null);

                    while (cursor.moveToNext()) {
                        // Only the name column is read, wrapped as PickerViewData for display.
                        areas.add(new PickerViewData(cursor.getString(1)));
                    }

                    cursor.close();
                    // A city with no children still adds an empty list, which keeps index j
                    // aligned with options2Items.get(i).
                    cityAreas.add(areas);
                }
                options3Items.add(cityAreas);
            }
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                activity.finish();
                // The listener is called without a null check, so setFinishListener must run
                // before the page can be left.
                finishListener.onFinish(province, city);
                break;
            case R.id.rl_area:
            case R.id.tv_area:
                // A new picker is built on every tap, over the lists loaded once in onCreate.
                pvOptions = new OptionsPickerView(activity);
                //三级联动效果
                pvOptions.setPicker(options1Items, options2Items, options3Items, true);
                pvOptions.setTitle("选择城市");
                pvOptions.setCyclic(true, true, true);
                //设置默认选中的三级项目
                pvOptions.setSelectOptions(0, 0, 0);
                //监听确定选择按钮
                pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        //返回的分别是三个级别的选中位置
                        // Only the province and city are stored. The third-level choice is shown
                        // in the picker but never saved.
                        province = options1Items.get(options1).getPickerViewText();
                        // Example: options1 = 2 and option2 = 0 give the first city of the third
                        // province, read from options2Items.get(2).get(0).
                        city = options2Items.get(options1).get(option2).getPickerViewText();
                        tv_area.setText(province + " " + city);
                    }
                });
                pvOptions.show();
                break;
            case R.id.tv_save:
                save();
                break;
        }
    }

    private void save() {
        // A null or empty province or city, for example an account with no stored area and no pick
        // yet, shows the toast and sends nothing. No unchanged-value check follows, so saving the
        // stored pair still sends a request.
        if (province == null || province.equals("")) {
            ToastUtils.show(activity, "请选择地区");
            return;
        }
        if (city == null || city.equals("")) {
            ToastUtils.show(activity, "请选择地区");
            return;
        }
        dialogUtils.showProgressHUD("正在保存……");
        UserService service = new UserService();
        // Every field except province and city comes from account, and sex is coded "1" for "男"
        // and "0" for any other value.
        service.updateInfo(account.getMobile(), account.getNickname(), account.getEmail(), account.getSex().equals("男") ? "1" : "0",
                account.getBirthday(), account.getMemo(), province, city, new ICStringCallback(activity) {
                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        dialogUtils.closeProgressHUD();
                    }

                    @Override
                    public void onLoginAgainSuccess() {
                        super.onLoginAgainSuccess();
                        // After a renewed login, the request is rebuilt from whatever the province
                        // and city fields hold at that moment.
                        save();
                    }

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        // The HUD closes before parsing, so a malformed reply is only logged and
                        // the page stays open.
                        dialogUtils.closeProgressHUD();
                        LogUtils.i(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("000")) {
                                account.setProvince(province);
                                account.setCity(city);
                                // All stored Account rows are deleted and the updated object is
                                // inserted, which leaves one row. The size check skips the delete
                                // when the table is already empty.
                                if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                                    DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                                }
                                DatabaseManager.getInstance().insert(account);
                                finish();
                                // The page finishes before the listener receives the saved pair.
                                finishListener.onFinish(province, city);
                            } else {
                                ToastUtils.show(activity, jsonObject.getString("data"));
                            }
                        } catch (Exception e) {
                            LogUtils.i(e.getMessage());
                        }
                    }
                });
    }

    public void show(Context context) {
        show(context, null);
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                activity.finish();
                // Back reports the current fields, which hold the last picker confirmation whether
                // or not the server accepted it.
                finishListener.onFinish(province, city);
                break;
        }
        return super.onKeyEvent(keyCode, event);
    }
}
