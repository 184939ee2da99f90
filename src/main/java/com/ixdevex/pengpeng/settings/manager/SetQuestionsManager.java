/*
 * Backs the questions screen: it creates a question engine and view controller, sets the
 * controller as the main view, and ignores every handler message.
 */
package com.ixdevex.pengpeng.settings.manager;

import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.settings.dc.SetQuestinoDC;
import com.ixdevex.pengpeng.settings.engine.SetQuestionEngine;

public class SetQuestionsManager extends BaseManager {
	
	/**
	 * Field initializers run after super(baseActivity) returns, so they see context as the
	 * superclass constructor left it.
	 */
	SetQuestionEngine questionEngine = new SetQuestionEngine(this, null);
	SetQuestinoDC questionDc = new SetQuestinoDC(context, R.layout.dc_set_questions, this);
	
	public SetQuestionsManager(BaseActivity baseActivity) {
		super(baseActivity);
		setMainDC(questionDc);
	}

	@Override
	public void handleMessage(Message msg) {

	}
}
