/*
 * Builds the three-tab personal page: a title bar, three tab buttons and three fragments that are
 * created only when first requested. A tab click is logged and turned into message 103, which
 * carries the tab index to the manager. The manager handles it by swapping fragments and starting
 * that tab's engine, then pushes the loaded data back through the set* methods here. Those setters
 * forward data only to a fragment that already exists, so data for a tab that was never opened is
 * dropped. The center title button sends message 102, and the left button closes the activity.
 */
package com.ixdevex.pengpeng.personalcustom;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.game.game.gamerecod.GameRecodDC;
import com.ixdevex.pengpeng.model.personalcustom.PersonalCategoryModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalChaCacheModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalLabelConModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserDareLaModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserLevelModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserTruLaModel;
import com.ixdevex.pengpeng.model.preload.multi.MPersDimession;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopDareFemaleModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopDareMaleModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopFemaleRushanswerModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopMaleRushanswerModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopTruthFemaleModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopTruthMaleModel;
import com.ixdevex.pengpeng.peng.PpBaseDC;
import com.ixdevex.pengpeng.personalcustom.charatorans.PersonalChaFragment;
import com.ixdevex.pengpeng.personalcustom.rashanswer.PersonalKnowFragment;
import com.ixdevex.pengpeng.personalcustom.truthdare.PersonalImprFragment;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.ArrayList;
import java.util.List;

public class PersonalThreeDC extends PpBaseDC {

	private PPTitle pptitle;

	/**
	 * Tab containers in index order 0, 1, 2; a container's position is the index sent with message
	 * 103 and passed to recordTabStats.
	 */
	List<LinearLayout> tabLayouts;

	private PersonalChaFragment charaFragment;

	private PersonalImprFragment impressFragment;

	private PersonalKnowFragment knowFragment;

	/**
	 * Set by the manager to whether the shown profile's id equals the signed-in user's id; read
	 * only in onAttachedToWindow.
	 */
	private boolean myPersonDatas = true;

	/**
	 * Wires the title bar before the tabs; tabLayouts must be created before initTabs runs,
	 * because initTabs appends to it.
	 */
	public PersonalThreeDC(Context context, int layoutId, final BaseManager manager) {
		super(context, layoutId, manager);
		pptitle = (PPTitle) findViewById(R.id.personaltitle);
		pptitle.setCenterText(getResources().getString(R.string.head));
		pptitle.getCenterBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The manager handles 102 by calling refresh on its shared personal engine.
				manager.sendEmptyMessage(102);
			}
		});
		// 左上角
		pptitle.setLeftText(context.getResources().getString(R.string.close));
		pptitle.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes the hosting activity, which closes the whole page rather than one tab.
				manager.context.finish();
			}

		});
		// The center icon and its help link are added only when the configured language is exactly
		// zh-CN; any other value leaves the centre as plain title text.
		if ("zh-CN".equals(Configs.language)) {
			pptitle.addCenterIcon(2130903476);
			pptitle.getCenterLayout().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GameUtils.openUrlGame(manager.context, "http://help.example/20140925/sc8.html");
				}
			});
		}
		tabLayouts = new ArrayList<LinearLayout>();
		initTabs();
	}

	// 初始化tab
	private void initTabs() {
		// Each tab gets its icon selector, its title, this view as click listener and an initial
		// selected flag; only tab 0, the character tab, starts selected.
		LinearLayout perCusView = (LinearLayout) findViewById(R.id.dirty_tab_1);
		setTabView(perCusView, R.drawable.pp_selector_personal_cha, getStringRes(R.string.charactoristic));
		perCusView.setOnClickListener(this);
		perCusView.setSelected(true);
		// Adding the tabs in this order makes each list position equal to the tab index used by
		// selectTab and by the manager's showTab.
		tabLayouts.add(perCusView);
		LinearLayout knoView = (LinearLayout) findViewById(R.id.dirty_tab_2);
		setTabView(knoView, R.drawable.pp_selector_personal_know, getStringRes(R.string.re_styl));
		knoView.setOnClickListener(this);
		knoView.setSelected(false);
		tabLayouts.add(knoView);
		LinearLayout impressView = (LinearLayout) findViewById(R.id.dirty_tab_3);
		setTabView(impressView, R.drawable.pp_selector_personal_impress, getStringRes(R.string.impress));
		impressView.setOnClickListener(this);
		impressView.setSelected(false);
		tabLayouts.add(impressView);
	}

	@Override
	protected void onAttachedToWindow() {
		if (myPersonDatas) {
		}

		super.onAttachedToWindow();
	}

	/**
	 * Maps each tab view id to its index and logs a distinct statistics event before switching;
	 * clicks from any other view match no case and do nothing.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.dirty_tab_1:
			StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context,
					"e_custom_page_tab_personality"));
			selectTab(0);
			break;
		case R.id.dirty_tab_2:
			StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context,
					"e_custom_page_tab_knowledge"));
			selectTab(1);
			break;
		case R.id.dirty_tab_3:
			StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context,
					"e_custom_page_tab_image"));
			selectTab(2);
			break;
		}
	}

	/**
	 * Created on the first call and then kept, so the manager reuses one fragment each time the
	 * tab is shown; the setters below test the field directly, so they ignore data until this
	 * getter has run.
	 */
	public PersonalChaFragment getCharaFragment() {
		if (charaFragment == null) {
			charaFragment = new PersonalChaFragment((PersonalThreeManager) manager);
		}
		return charaFragment;
	}

	/**
	 * Created lazily like the other two fragment getters; it holds tab index 2 in the tab order.
	 */
	public PersonalImprFragment getImpressFragment() {
		if (impressFragment == null) {
			impressFragment = new PersonalImprFragment((PersonalThreeManager) manager);
		}
		return impressFragment;
	}

	/**
	 * Created lazily; it holds tab index 1, the knowledge tab.
	 */
	public PersonalKnowFragment getKnowFragment() {
		if (knowFragment == null) {
			knowFragment = new PersonalKnowFragment((PersonalThreeManager) manager);
		}
		return knowFragment;
	}

	/**
	 * Posts message 103 with the index in arg1 to the manager's handler instead of switching
	 * directly, so the fragment swap runs on a later handler pass; recordTabStats runs at once
	 * with the same index.
	 */
	private void selectTab(int idx) {
		Message msg = manager.obtainMessage();
		msg.what = 103;
		msg.arg1 = idx;
		msg.sendToTarget();
		recordTabStats(idx);
	}

	/**
	 * Replaces the layout's children with one freshly inflated tab item, so repeated calls do not
	 * stack items; inflating with a null root leaves the item unattached until addView.
	 */
	public void setTabView(LinearLayout layout, int imgId, String title) {
		layout.removeAllViews();
		LayoutInflater lf = manager.context.getLayoutInflater();
		View v = lf.inflate(R.layout.pp_personal_tab_item, null);
		View iconView = v.findViewById(R.id.tab_icon);
		iconView.setBackgroundResource(imgId);
		TextView titleView = (TextView) v.findViewById(R.id.tab_title);
		titleView.setText(title);
		layout.addView(v);
	}

	/**
	 * 清空个人片段 的选择 状态
	 */
	public void clearFragmentSelection() {
		// 选择我的标签 设置为 false
		if (impressFragment != null) {
			// Only fragments that already exist are unlocked, and missing ones are skipped; the
			// manager calls this before it force-reloads the current tab.
			impressFragment.getLockViews().updateLockState(false);
		}
		if (knowFragment != null) {
			knowFragment.setLockState(false);
		}
		if (charaFragment != null) {
			charaFragment.setLockedState(false);
		}
	}

	/**
	 * Hands GameRecodDC.selectTab the containers in index order together with the chosen index.
	 */
	public void recordTabStats(int idx) {
		GameRecodDC.selectTab(manager.context, tabLayouts, idx);
	}

	/**
	 * Like every list setter below, does nothing until the character fragment exists and drops a
	 * null list; an empty list is still passed on.
	 */
	public void setChaTwoLevel(List<Integer> data) {
		if (charaFragment == null) {
			return;
		}
		if (data != null) {
			charaFragment.bindConfig(data);
		}
	}

	public void setChaThreeLevel(List<PersonalChaCacheModel> data) {
		if (charaFragment == null) {
			return;
		}
		if (data != null) {
			charaFragment.bindLeftRecommend(data);
		}
	}

	public void setChaFourLevel(List<PersonalChaCacheModel> data) {
		if (charaFragment == null) {
			return;
		}
		if (data != null) {
			charaFragment.bindRightRecommend(data);
		}
	}

	public void setChaFiveLevel(List<PersonalChaCacheModel> data) {
		if (charaFragment == null) {
			return;
		}
		if (data != null) {
			charaFragment.bindLowerRecommend(data);
		}
	}

	public void setChaTwoDimisionName(List<MPersDimession> data) {
		if (charaFragment == null) {
			return;
		}
		if (data != null) {
			charaFragment.setDimensions(data);
		}
	}

	/**
	 * 刷新之后选项锁定
	 */
	public void setChaRefreshLockViews(PersonalUserLevelModel upgradeLockViews) {
		if (charaFragment == null) {
			return;
		}
		// Unlike the list setters, the level model is forwarded even when it is null; it arrives
		// as message 207.
		charaFragment.updateLevel(upgradeLockViews);
	}

	/**
	 * Binds the user level that arrives as message 206; a null model is forwarded as is.
	 */
	public void setChaOneLevel(PersonalUserLevelModel upgradeLockViews) {
		if (charaFragment == null) {
			return;
		}
		charaFragment.bindUserLevel(upgradeLockViews);
	}

	/**
	 * Knowledge-tab counterpart of setChaRefreshLockViews, reached through message 307.
	 */
	public void setRaRefreshLockViews(PersonalUserLevelModel upgradeLockViews) {
		if (knowFragment == null) {
			return;
		}
		knowFragment.bindLockLevels(upgradeLockViews);
	}

	public void setRaOneLevel(PersonalUserLevelModel userLev) {
		if (knowFragment == null) {
			return;
		}
		knowFragment.bindUserLevel(userLev);
	}

	/**
	 * The knowledge-tab setters follow the same rule: they are skipped until getKnowFragment has
	 * run, and null lists are dropped.
	 */
	public void setRaTwoLevel(List<PersonalCategoryModel> content) {
		if (knowFragment == null) {
			return;
		}
		if (content != null) {
			knowFragment.bindRateView(content);
		}
	}

	public void setRaThreeLevel(List<PersonalCategoryModel> datas) {
		if (knowFragment == null) {
			return;
		}
		if (datas != null) {
			knowFragment.bindQuestionList(datas);
		}
	}

	public void setRaFourLevelMale(List<PersonalCategoryModel> friends) {
		if (knowFragment == null) {
			return;
		}
		if (friends != null) {
			knowFragment.bindFriendList(friends);
		}
	}

	public void setRaFourLevelFeMale(List<PersonalCategoryModel> bfriends) {
		if (knowFragment == null) {
			return;
		}
		if (bfriends != null) {
			knowFragment.bindBestFriendList(bfriends);
		}
	}

	public void setRaFiveLevelMale(List<PersonTopMaleRushanswerModel> tops) {
		if (knowFragment == null) {
			return;
		}
		if (tops != null) {
			knowFragment.bindMaleCultureList(tops);
		}

	}

	public void setRaFiveLevelFeMale(List<PersonTopFemaleRushanswerModel> tops) {
		if (knowFragment == null) {
			return;
		}
		if (tops != null) {
			knowFragment.bindFemaleCultureList(tops);
		}
	}

	/**
	 * The impression-tab setters forward data only after getImpressFragment has created the
	 * fragment; messages 401 to 410 reach them.
	 */
	public void setTruDaTwoTruth(List<PersonalUserTruLaModel> truthLabels) {
		if (impressFragment == null) {
			return;
		}
		if (truthLabels != null) {
			impressFragment.setTruthLabels(truthLabels);
		}
	}

	public void setTruDaTwoDare(List<PersonalUserDareLaModel> dareLabels) {
		if (impressFragment == null) {
			return;
		}
		if (dareLabels != null) {
			impressFragment.setDareLabels(dareLabels);
		}
	}

	public void setTruDaThreeTruMale(List<PersonalLabelConModel> maleGrid) {
		if (impressFragment == null) {
			return;
		}
		if (maleGrid != null) {
			impressFragment.setFriendFemaleGrid(maleGrid);
		}
	}

	public void setTruDaThreeTruFeMale(List<PersonalLabelConModel> fMaleGrid) {
		if (impressFragment == null) {
			return;
		}
		if (fMaleGrid != null) {
			impressFragment.setFriendMaleGrid(fMaleGrid);
		}
	}

	public void setTruDaThreeDareMale(List<PersonalLabelConModel> maleGridCopy) {
		if (impressFragment == null) {
			return;
		}
		if (maleGridCopy != null) {
			impressFragment.setFriendFemaleGridCopy(maleGridCopy);
		}
	}

	public void setTruDaThreeDareFeMale(List<PersonalLabelConModel> fMalrGridCopy) {
		if (impressFragment == null) {
			return;
		}
		if (fMalrGridCopy != null) {
			impressFragment.setFriendMaleGridCopy(fMalrGridCopy);
		}
	}

	public void setTruDaFourTruMale(List<PersonTopTruthMaleModel> truMaleTops) {
		if (impressFragment == null) {
			return;
		}
		if (truMaleTops != null) {
			impressFragment.setTopTruthMale(truMaleTops);
		}
	}

	public void setTruDaFourTruFeMale(List<PersonTopTruthFemaleModel> truFeMaleTops) {
		if (impressFragment == null) {
			return;
		}
		if (truFeMaleTops != null) {
			impressFragment.setTopTruthFemale(truFeMaleTops);
		}
	}

	public void setTruDaFourDareMale(List<PersonTopDareMaleModel> dareMaleTops) {
		if (impressFragment == null) {
			return;
		}
		if (dareMaleTops != null) {
			impressFragment.setTopDareMale(dareMaleTops);
		}
	}

	public void setTruDaFourDareFeMale(List<PersonTopDareFemaleModel> dareFeMaleTops) {
		if (impressFragment == null) {
			return;
		}
		if (dareFeMaleTops != null) {
			impressFragment.setTopDareFemale(dareFeMaleTops);
		}
	}

	/**
	 * Messages 411 and 412 land here and in setTruDaRefreshLock; both forward null models
	 * unchanged.
	 */
	public void setTruDaOneLevel(PersonalUserLevelModel userLevel) {
		if (impressFragment == null) {
			return;
		}
		impressFragment.refreshLevelViews(userLevel);
	}

	public void setTruDaRefreshLock(PersonalUserLevelModel upgradeLockViews) {
		if (impressFragment == null) {
			return;
		}
		impressFragment.updateLevel(upgradeLockViews);
	}

	public PPTitle getPptitle() {
		return pptitle;
	}

	/**
	 * Replaces only the field; the listeners set in the constructor stay on the original title
	 * view's buttons.
	 */
	public void setPptitle(PPTitle pptitle) {
		this.pptitle = pptitle;
	}

	/**
	 * Called from the manager's constructor with the result of comparing the shown user id to the
	 * signed-in one.
	 */
	public void setMyPersonDatas(boolean myPersonDatas) {
		this.myPersonDatas = myPersonDatas;
	}

	/**
	 * Reached by message 205; skipped when the character fragment is absent or the name is null or
	 * empty, so any earlier text stays.
	 */
	public void setMyCons(String consName) {
		if (charaFragment == null) {
			return;
		}
		if (TextUtils.isEmpty(consName)) {
			return;
		}
		charaFragment.setRateText(consName);
	}
}
