/*
 * onCreate records the caller's class extra, wires the views, and then initData loads mycity
 * through DaoConfig, filling it from assets only when the table is empty, before showing the
 * sorted list and the history row. Typing runs DaoConfig.searchCity and hides the history;
 * clearing the text reloads the full list and the history. The cities field is shared by
 * showCities, the adapter and the item click listener; showCities replaces it with a new sorted
 * copy and a new adapter on each call. A pick from either list is saved through
 * DaoConfig.insertHisCity before the result is returned.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvavik.Bean.JobCity;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.dbdao.CityDbHelper;
import com.lorvavik.dbdao.DaoConfig;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.KeyBordUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 城市选择：城市列表来自本地 mycity 表（首次打开时由 assets/city.txt 填入），可按名称或拼音搜索，
 * 最近选过的三个城市显示在上方。选中的城市以 "city" 返回：调用方 "ApplicantActivity" 得到结果码 16，
 * 其余调用方得到 11。
 */
public class CityListActivity extends BaseActivity implements TextWatcher {

    /**
     * Read only when mycity is empty, so later changes to this asset reach the table only while it
     * has no rows.
     */
    private static final String CITY_FILE = "city.txt";

    private LinearLayout ll_city_back;
    private EditText et_city_search;
    private LinearLayout ll_his_city;
    private LinearLayout ll_his_city_list;
    private ListView lv_city;
    private TextView tv_no_city;
    /**
     * Holds the class extra; when the extra is absent it stays null, which selects result code 11.
     */
    private String className;
    private List<JobCity> cities;
    private CityAdapter adapter;
    private WeakReference<CityListActivity> weak;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weak = new WeakReference<>(this);
        ActivityUtil.activityList.add(this);
        setContentView(R.layout.activity_city_list);
        Intent intent = getIntent();
        if (intent != null) {
            className = intent.getStringExtra("class");
        }
        initView();
        initData();
    }

    private void initView() {
        ll_city_back = (LinearLayout) findViewById(R.id.ll_city_back);
        et_city_search = (EditText) findViewById(R.id.et_city_search);
        ll_his_city = (LinearLayout) findViewById(R.id.ll_his_city);
        ll_his_city_list = (LinearLayout) findViewById(R.id.ll_his_city_list);
        lv_city = (ListView) findViewById(R.id.lv_city);
        tv_no_city = (TextView) findViewById(R.id.tv_no_city);
        ll_city_back.setOnClickListener(this);
        // The activity is its own TextWatcher, and only afterTextChanged does any work.
        et_city_search.addTextChangedListener(this);
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the current cities list, which showCities keeps in step with
                // the adapter, so a tap after a search picks from the filtered list.
                chooseCity(cities.get(position));
            }
        });
    }

    private void initData() {
        List<JobCity> all = DaoConfig.dbCity(weak.get());
        // An empty table triggers a one-time fill and a second read. If the asset yields no rows
        // the list stays empty and tv_no_city is shown.
        if (all.isEmpty()) {
            fillCities();
            all = DaoConfig.dbCity(weak.get());
        }
        showCities(all);
        showHisCity();
    }

    /**
     * 把 assets 中的城市表（每行：区域编号,名称,拼音）写入 mycity 表
     */
    private void fillCities() {
        List<String[]> rows = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(getAssets().open(CITY_FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line is trimmed and split on commas, and only lines with exactly three
                // parts are kept. Example: 100,Alpha,alpha gives areaId 100, areaName Alpha and
                // pinyi alpha, while blank lines and names that contain a comma are skipped.
                String[] parts = line.trim().split(",");
                if (parts.length == 3) {
                    rows.add(parts);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        CityDbHelper dbHelper = CityDbHelper.getInstance(weak.get());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Synchronises on the helper instance, and if the connection is no longer open, a new
        // writable database is fetched before the transaction begins.
        synchronized (dbHelper) {
            if (!db.isOpen()) {
                db = dbHelper.getWritableDatabase();
            }
            db.beginTransaction();
            for (String[] row : rows) {
                // The columns are listed as areaName, areaId, pinyi, so row[1], row[0], row[2] map
                // the file's id,name,pinyin order onto them.
                db.execSQL("insert into mycity(areaName,areaId,pinyi) values(?,?,?);", new Object[]{row[1], row[0], row[2]});
            }
            DaoConfig.closeDb(null, db, true);
        }
    }

    /**
     * 按拼音排序显示，拼音首字母变化处显示字母标题
     */
    private void showCities(List<JobCity> list) {
        // Sorts a copy, so the list passed in is never reordered. A null pinyi compares as the
        // empty string, so such cities sort first.
        cities = new ArrayList<>(list);
        Collections.sort(cities, new Comparator<JobCity>() {
            @Override
            public int compare(JobCity o1, JobCity o2) {
                return pinyi(o1).compareTo(pinyi(o2));
            }
        });
        // Each call installs a fresh adapter over the new cities list.
        adapter = new CityAdapter();
        lv_city.setAdapter(adapter);
        tv_no_city.setVisibility(cities.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static String pinyi(JobCity city) {
        return city.getPinyi() == null ? "" : city.getPinyi();
    }

    private void showHisCity() {
        // Old entries are removed first because this runs again each time the search box is
        // emptied.
        ll_his_city_list.removeAllViews();
        List<JobCity> hisCity = DaoConfig.getHisCity(weak.get());
        if (hisCity.isEmpty()) {
            ll_his_city.setVisibility(View.GONE);
            return;
        }
        ll_his_city.setVisibility(View.VISIBLE);
        for (final JobCity city : hisCity) {
            // Inflated against the parent but not attached, so it gets that parent's layout params
            // and addView attaches it.
            TextView tv = (TextView) LayoutInflater.from(weak.get()).inflate(R.layout.his_city_item, ll_his_city_list, false);
            tv.setText(city.getAreaName());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseCity(city);
                }
            });
            ll_his_city_list.addView(tv);
        }
    }

    private void chooseCity(JobCity city) {
        // The choice is written to history before finishing, so the next time the screen opens it
        // appears among the recent cities.
        KeyBordUtil.hideKeyBord(weak.get(), et_city_search);
        DaoConfig.insertHisCity(weak.get(), city);
        Intent intent = new Intent();
        intent.putExtra("city", city);
        // Example: opened with class ApplicantActivity, the result is 16; opened with any other
        // class, or none, it is 11.
        if ("ApplicantActivity".equals(className)) {
            setResult(16, intent);
        } else {
            setResult(11, intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_city_back:
                KeyBordUtil.hideKeyBord(weak.get(), et_city_search);
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString().trim();
        // Text that is only whitespace counts as empty and restores the full list and the history
        // row.
        if (TextUtils.isEmpty(str)) {
            showCities(DaoConfig.dbCity(weak.get()));
            showHisCity();
        } else {
            ll_his_city.setVisibility(View.GONE);
            showCities(DaoConfig.searchCity(weak.get(), str));
        }
    }

    private class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityHolder holder;
            if (convertView == null) {
                holder = new CityHolder();
                convertView = LayoutInflater.from(weak.get()).inflate(R.layout.city_item, null);
                holder.tv_city_letter = (TextView) convertView.findViewById(R.id.tv_city_letter);
                holder.tv_city_item_name = (TextView) convertView.findViewById(R.id.tv_city_item_name);
                convertView.setTag(holder);
            } else {
                holder = (CityHolder) convertView.getTag();
            }
            JobCity city = cities.get(position);
            holder.tv_city_item_name.setText(city.getAreaName());
            String letter = letter(city);
            // A letter header shows only where the first letter differs from the previous row's.
            // Example: sorted pinyi alpha, apex, bravo give A above alpha, nothing above apex and
            // B above bravo; a city with an empty pinyi gets no header.
            if (!TextUtils.isEmpty(letter) && (position == 0 || !letter.equals(letter(cities.get(position - 1))))) {
                holder.tv_city_letter.setVisibility(View.VISIBLE);
                holder.tv_city_letter.setText(letter);
            } else {
                holder.tv_city_letter.setVisibility(View.GONE);
            }
            return convertView;
        }

        private String letter(JobCity city) {
            String p = pinyi(city);
            return p.isEmpty() ? "" : p.substring(0, 1).toUpperCase();
        }
    }

    class CityHolder {
        TextView tv_city_letter;
        TextView tv_city_item_name;
    }
}
