/*
 * Builds a city list with a location slot at index 0, followed by the cities read from
 * assets/city.json. The device's location is then requested, and located fills slot 0 when it
 * reports back. A city can be picked only once its id is non-null, which keeps the "locating"
 * placeholder unselectable. The chosen City is returned under "address" with RESULT_OK.
 * CityAdapter groups rows under letter headers by comparing each city's first pinyin letter with
 * the previous row's.
 */
package com.caldato.jiedaijia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.javabean.City;
import com.caldato.jiedaijia.utils.LocationUtils;
import com.caldato.jiedaijia.utils.PinyinUtils;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 城市选择: 定位城市、热门城市和按拼音首字母分组的城市 (assets/city.json), 选中的城市以 "address" 返回
 */
public class CityPickerActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mIvBack;
    private TextView mTvTitle;
    private TextView mTvMore;
    private ListView lv_city;
    /**
     * Index 0 is always the location slot; the cities from the file follow it.
     */
    private List<City> cities = new ArrayList<>();
    /**
     * Reads cities directly, so changing the list and calling notifyDataSetChanged is enough to
     * refresh it.
     */
    private CityAdapter adapter = new CityAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_picker);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvMore = (TextView) findViewById(R.id.tv_more);
        lv_city = (ListView) findViewById(R.id.lv_city);
        mTvTitle.setText("选择城市");
        mTvMore.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        //第一项是定位城市, 定位结束前不可选
        cities.add(new City("定位中…", "0", null));
        // The reader closes even when parsing fails. If the file cannot be read, the list holds
        // only the location slot.
        try (InputStreamReader reader = new InputStreamReader(getAssets().open("city.json"), "UTF-8")) {
            cities.addAll(Arrays.asList(new Gson().fromJson(reader, City[].class)));
        } catch (IOException e) {
            KLog.e(e);
        }
        lv_city.setAdapter(adapter);

        LocationUtils locationUtils = new LocationUtils(this);
        locationUtils.initLocation();
        locationUtils.setOnSuccessListener(new LocationUtils.OnSuccessListener() {
            @Override
            public void onSuccess(String addr, String latitude, String cityString, String province, String longitude, String street, String streetNum) {
                // An empty city name from the location service is shown as a failure.
                located(TextUtils.isEmpty(cityString) ? "定位失败" : cityString);
            }

            @Override
            public void onCancel() {
                located("定位失败");
            }
        });
    }

    /** 定位到的城市 ("北京市") 对应列表中的城市 ("北京") 时带上它的编码 */
    private void located(String name) {
        // The default has a non-null id, so a located city not found in the list can still be
        // picked.
        City city = new City(name, "0", "");
        for (City c : cities) {
            // The match is by prefix, so "北京市" matches a list entry named "北京". Entries with a
            // null id are skipped. If several names match, the last one in list order wins,
            // because each match overwrites the previous one.
            if (c.getId() != null && name.startsWith(c.getName())) {
                city = new City(c.getName(), "0", c.getId());
            }
        }
        // The location slot is replaced, never inserted, so every other city keeps its index.
        cities.set(0, city);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setListener() {
        mIvBack.setOnClickListener(this);
        lv_city.setOnItemClickListener((parent, view, position, id) -> {
            City city = cities.get(position);
            // Taps on a row with a null id, such as the "locating" placeholder, are ignored.
            if (city.getId() != null) {
                setResult(RESULT_OK, new Intent().putExtra("address", city));
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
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
            if (convertView == null) {
                convertView = View.inflate(CityPickerActivity.this, R.layout.city_item, null);
            }
            TextView tv_letter = convertView.findViewById(R.id.tv_letter);
            // Runs on every bind, because a recycled row may have shown a header before. A header
            // appears only where the letter differs from the row above. For example, a city under
            // "B" followed by one under "C" puts a "C" header on the second. Row 0 always gets
            // one.
            String letter = PinyinUtils.getFirstLetter(cities.get(position).getPinyin());
            //每组第一个城市上方显示组名
            boolean first = position == 0 || !letter.equals(PinyinUtils.getFirstLetter(cities.get(position - 1).getPinyin()));
            tv_letter.setVisibility(first ? View.VISIBLE : View.GONE);
            tv_letter.setText(letter);
            ((TextView) convertView.findViewById(R.id.tv_city_name)).setText(cities.get(position).getName());
            return convertView;
        }
    }
}
