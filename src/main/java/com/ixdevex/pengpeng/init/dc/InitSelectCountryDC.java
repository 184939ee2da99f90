package com.ixdevex.pengpeng.init.dc;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.init.manager.InitSelectCountryManager;
import com.ixdevex.pengpeng.init.ui.SelectCountryAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The country list, grouped under the first letter of each name; a tap on a row sends message 1001
 * with that country to the manager.
 */
public class InitSelectCountryDC extends BaseDC {

    public InitSelectCountryDC(Context context, int layout, BaseManager manager) {
        super(context, layout, manager);
        findViewById(R.id.back).setOnClickListener(this);

        // The adapter needs each group's rows together, so the list is shown sorted by initial;
        // the shared table keeps its own order.
        final List<InitSelectCountryManager.CountryModel> rows =
                new ArrayList<InitSelectCountryManager.CountryModel>(InitSelectCountryManager.getCountries());
        Collections.sort(rows, new Comparator<InitSelectCountryManager.CountryModel>() {
            @Override
            public int compare(InitSelectCountryManager.CountryModel a, InitSelectCountryManager.CountryModel b) {
                return a.getfPinyinInitial().compareTo(b.getfPinyinInitial());
            }
        });
        ListView list = (ListView) findViewById(R.id.select_country_list);
        list.setAdapter(new SelectCountryAdapter(context, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InitSelectCountryDC.this.manager.sendMessage(
                        InitSelectCountryDC.this.manager.obtainMessage(1001, rows.get(position)));
            }
        });
    }
}
