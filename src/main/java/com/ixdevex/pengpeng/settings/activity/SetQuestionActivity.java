/*
 * Shows the questions settings screen. onCreate builds a SetQuestionsManager and sets the
 * InitManager view as content. onContainerShow stores the container and registers the manager as
 * the current and main manager.
 */
package com.ixdevex.pengpeng.settings.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.init.manager.InitManager;
import com.ixdevex.pengpeng.settings.manager.SetQuestionsManager;
import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;

public class SetQuestionActivity extends SwipeBackActivity {
    SetQuestionsManager questionsManager;
    public InitManager initManager;


    @Override
    public void onContainerShow(ViewGroup dcEngineContainer) {
        // The container is stored before the manager is registered, so it is already set when the
        // manager becomes current.
        this.dcEngineContainer = dcEngineContainer;
        currentManager = questionsManager;
        setMainManager(questionsManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before setContentView, so the field is assigned whenever onContainerShow later
        // passes it on.
        questionsManager = new SetQuestionsManager(this);
        initManager = new InitManager(this);
        setContentView(initManager.createView());

    }
}
