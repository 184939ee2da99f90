package com.ixdevex.pengpeng.chat;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.init.manager.InitManager;

import java.util.ArrayList;

public class ChatImageActivity extends BaseActivity {
	
    public ChatImageManager imageManager;

    @Override
    public void onContainerShow(ViewGroup dcEngineContainer) {
        // Hands imageManager to the base activity as both current and main manager.
        this.dcEngineContainer = dcEngineContainer;
        currentManager = imageManager;
        setMainManager(imageManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageManager = new ChatImageManager(this);
        InitManager manager = new InitManager(this);
        setContentView(manager.createView());
        
        String friName = getIntent().getStringExtra("friname");
        imageManager.setFriendName(friName);
        
        ArrayList<String> pic_messages = getIntent().getStringArrayListExtra("pic_messages");
        // Starts at the first image when no position extra is passed.
        int currentNum = getIntent().getIntExtra("position", 0);
        imageManager.setImages(pic_messages, currentNum);
    }
}
