package com.ixdevex.pengpeng.settings.dc;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Enabled items open their target class. Disabled items act only by position, so this depends on
 * the adapter's item order.
 */
@NBSInstrumented
class SetDC$4 implements AdapterView.OnItemClickListener {
    final SetDC owner;

    SetDC$4(SetDC dc) {
        owner = dc;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        if (owner.secondAdapter.getModel(position).isEnabled()) {
            Intent intent = new Intent(owner.manager.context, owner.secondAdapter.getModel(position).getTargetClass());
            owner.manager.context.startActivity(intent);
        } else {
            switch (position) {
                // Only a disabled item at position 2 sends message 10001 to the manager. Other
                // disabled positions do nothing.
                case 2:
                    owner.manager.sendEmptyMessage(10001);
                    break;
            }
        }
        NBSEventTraceEngine.onItemClickExit();
    }
}
