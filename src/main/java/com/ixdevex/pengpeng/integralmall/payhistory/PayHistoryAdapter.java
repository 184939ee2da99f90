/*
 * Shows a list of pay history records, one row per model. Each row view is built once by a
 * PayHistoryHolder, kept in the view's tag, and filled again for whichever record the list
 * position needs.
 */
package com.ixdevex.pengpeng.integralmall.payhistory;

import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.model.mall.PayHistoryModel;

import java.util.List;

public class PayHistoryAdapter extends PengBaseAdapter<PayHistoryModel> implements View.OnClickListener {

    public PayHistoryAdapter(BaseManager baseManager, List<PayHistoryModel> infoList) {
        super(baseManager, infoList);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayHistoryHolder holder;
        if (convertView == null) {
            holder = new PayHistoryHolder(adapterManager);
            convertView = holder.createView(inflater, null);
            convertView.setTag(holder);
        } else {
            holder = (PayHistoryHolder) convertView.getTag();
        }

        holder.bind(datas.get(position));

        return convertView;
    }
}
