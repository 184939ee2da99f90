package com.ixdevex.pengpeng.settings.dc;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ixdevex.pengpeng.settings.model.SetModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Handles taps in the first list. Disabled items are ignored.
 */
@NBSInstrumented
class SetDC$3 implements AdapterView.OnItemClickListener {
    final SetDC owner;

    SetDC$3(SetDC dc) {
        owner = dc;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        SetModel model = owner.firstAdapter.getModel(position);
        if (model.enabled) {
            Class<?> toClass = model.getTargetClass();
            Intent intent = new Intent(owner.manager.context, toClass);
            // Checked items always carry the from_dc flag together with their summary as "phone".
            if (model.checked) {
                intent.putExtra("from_dc", true);
                intent.putExtra("phone", model.summary);
            }
            // A non-empty summary is passed as "phone" even for unchecked items.
            if (!TextUtils.isEmpty(model.summary)) {
                intent.putExtra("phone", model.summary);
            }
            owner.manager.context.startActivity(intent);
        }
        NBSEventTraceEngine.onItemClickExit();
    }
}
