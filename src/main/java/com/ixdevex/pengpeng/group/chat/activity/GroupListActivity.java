package com.ixdevex.pengpeng.group.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.group.chat.manager.GroupListManager;
import com.ixdevex.pengpeng.init.manager.InitManager;

public class GroupListActivity extends BaseActivity {

    public GroupListManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InitManager initManager = new InitManager(GroupListActivity.this);
        manager = new GroupListManager(this);
        setContentView(initManager.getContentView());
        Intent intent = this.getIntent();
        // from_type defaults to 0 and type to 7 when absent. message and emotionid may be null.
        int from = intent.getIntExtra("from_type",0);
        manager.setFromType((int)from);
        String message = intent.getStringExtra("message");
        int type = intent.getIntExtra("type",7);
        String emotionId = intent.getStringExtra("emotionid");
        manager.setMessage(message,type,emotionId);
    }

    @Override
    public void onContainerShow(ViewGroup dcEngineContainer) {
        this.dcEngineContainer = dcEngineContainer;
        currentManager = manager;
        this.setMainManager(manager);
    }

    @Override
    protected void onResume() {
        // The list is refreshed on every resume, before super.onResume().
        manager.refresh();
        super.onResume();
    }
}
