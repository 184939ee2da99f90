/*
 * Coordinates the personal page: it builds the view container, owns one data engine per tab plus a
 * shared personal engine, and routes results back through one message handler. showTab swaps the
 * container fragment in a transaction it executes at once, then creates or resets that tab's
 * engine and starts a load; the boolean picks between two engine load calls. Numbered messages are
 * unpacked from obj and handed to the matching PersonalThreeDC setter: 100–103 are navigation, 2xx
 * character, 3xx knowledge, 4xx truth-or-dare, and 10 is a network error. The current tab index is
 * shared state, reused by messages 100 and 101.
 */
package com.ixdevex.pengpeng.personalcustom;

import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.model.dao.UserPartInfo;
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
import com.ixdevex.pengpeng.personalcustom.charatorans.PersonalChaFragment;
import com.ixdevex.pengpeng.personalcustom.charatorans.PersonalCharatorEngine;
import com.ixdevex.pengpeng.personalcustom.rashanswer.PersonalKnowEngine;
import com.ixdevex.pengpeng.personalcustom.truthdare.PersonalTruthDareEngine;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

public class PersonalThreeManager extends BaseManager implements DaoResponse.Listener<UserPartInfo> {
	/**
	 * Each tab engine is created on the first showing of its tab and reset on later showings, so
	 * it survives tab switches; it is null until its tab is first shown.
	 */
	public PersonalCharatorEngine charaEngine;
	public PersonalKnowEngine knowEngine;
	public PersonalTruthDareEngine truthDareEngine;

	public PersonalThreeDC personalDc;

	public PersonalDB personalDb;

	public PersonalEngine personalEngine;

	/**
	 * Overwritten by the constructor argument before anything in this class reads it.
	 */
	public String userId = "105361";
	/**
	 * Stays -1 until showTab first runs; showTab maps -1, like any index outside 0 to 2, to the
	 * character tab.
	 */
	private int currentTab = -1;// 当前的tab

	public boolean loadingFlag = false;

	/**
	 * Copied into the truth-or-dare engine only when that engine is first created.
	 */
	public int truthDareMode;

	/**
	 * Java runs field initializers after super(context) returns, so this reads context as the
	 * superclass constructor left it.
	 */
	private FragmentManager fragmentManager = context.getSupportFragmentManager();

	/**
	 * Builds the DB helper, the DC and the personal engine in that order, then registers the DC as
	 * main view; the DC constructor already receives this manager for its click handlers.
	 */
	public PersonalThreeManager(BaseActivity context, String userId) {
		super(context);
		this.userId = userId;
		personalDb = new PersonalDB(PengpengApplication.getInstance(), this);
		personalDc = new PersonalThreeDC(context, R.layout.pp_dirty_dc, this);
		personalEngine = new PersonalEngine(this, new PersonalUserLevelModel(), this.userId);
		// 判断用户id是否相同
		personalDc.setMyPersonDatas(UserConfigs.getUserId().equals(userId));
		setMainDC(personalDc);
		// A null id skips the lookup, and the signed-in user's own id keeps the title set by the
		// DC; only another user's id triggers the profile request answered in onResponse.
		if (userId != null && !userId.equals(UserConfigs.getUserId())) {
			ProfileDao d = new ProfileDao(PengpengApplication.getInstance());
			d.loadUserPartInfo(userId, userId, 0, this);
		}
	}

	/**
	 * Commits and then executes pending transactions, so the replace takes effect now rather than
	 * on a later main-loop pass, before the caller starts an engine load.
	 */
	private void replaceFragment(FragmentTransaction fragmentTransaction, int viewId, Fragment fragment) {
		fragmentTransaction.replace(viewId, fragment);
		fragmentTransaction.commit();
		fragmentManager.executePendingTransactions();
	}

	/**
	 * Gives the fragment the engine's userLevel before the replace, so the fragment holds that
	 * level when attached; force calls refresh, otherwise reloadAsync.
	 */
	private void showCharaTab(FragmentTransaction fragmentTransaction, boolean force) {
		if (charaEngine == null) {
			charaEngine = new PersonalCharatorEngine(this, 0, userId);
		} else {
			charaEngine.reset();
		}
		PersonalChaFragment frag = personalDc.getCharaFragment();
		frag.userLevel = charaEngine.userLevel;
		replaceFragment(fragmentTransaction, R.id.container, frag);
		if (force) {
			charaEngine.refresh();
		} else {
			charaEngine.reloadAsync();
		}
	}

	/**
	 * Handles message 101: unlocks every existing fragment, then re-shows the remembered tab with
	 * a forced reload.
	 */
	private void refreshCurrentTab() {
		personalDc.clearFragmentSelection();
		showTab(currentTab, true);
	}

	/**
	 * Unlike the character tab, the fragment is swapped before the engine is created or reset;
	 * force calls loadAll, otherwise refreshAll.
	 */
	private void showKnowTab(FragmentTransaction fragmentTransaction, boolean force) {
		replaceFragment(fragmentTransaction, R.id.container, personalDc.getKnowFragment());
		if (knowEngine == null) {
			knowEngine = new PersonalKnowEngine(this, 1, userId);
		} else {
			knowEngine.reset();
		}
		if (force) {
			knowEngine.loadAll();
		}
		else {
			knowEngine.refreshAll();
		}
	}

	/**
	 * setSex runs only when the engine is created, so a later setTruthDareMode never reaches an
	 * existing engine; refresh reloads labels with 0, otherwise the engine switches to its current
	 * type again.
	 */
	private void showImpressTab(FragmentTransaction fragmentTransaction, boolean refresh) {
		replaceFragment(fragmentTransaction, R.id.container, personalDc.getImpressFragment());
		if (truthDareEngine == null) {
			truthDareEngine = new PersonalTruthDareEngine(this, 2, userId);
			truthDareEngine.setSex(truthDareMode);
		} else {
			truthDareEngine.reset();
		}
		if (refresh) {
			truthDareEngine.loadLabels(0);
		} else {
			truthDareEngine.switchType(truthDareEngine.getCurrentType());
		}
	}
	
	public Bitmap getImageBitmap(String url, String path, String name) {
		return personalEngine.loadPersonalImage(url, path, name);
	}
	
	/**
	 * Calls maybeRefresh on the shared personal engine; message 102 calls refresh on the same
	 * engine instead.
	 */
	public void reloadData() {
		personalEngine.maybeRefresh();
	}

	public void setTruthDareMode(int truthDareMode) {
		this.truthDareMode = truthDareMode;
	}

	/**
	 * Stores idx before the switch so messages 100 and 101 re-show the same tab; for example, idx
	 * 5 is stored as 5 but shows the character tab. Any exception from the transaction or the
	 * engine calls is printed and not rethrown.
	 */
	public void showTab(int idx, boolean clearCache) {
		try {
			this.currentTab = idx;
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			switch (idx) {
			case 0:
				showCharaTab(fragmentTransaction, clearCache);
				break;
			case 1:
				showKnowTab(fragmentTransaction, clearCache);
				break;
			case 2:
				showImpressTab(fragmentTransaction, clearCache);
				break;
			default:
				showCharaTab(fragmentTransaction, clearCache);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Most data cases dismiss the loading indicator before binding; obj is cast unchecked to the
	 * type each setter expects, so a sender must post exactly that type or the cast throws.
	 */
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 100:
			// Re-shows the current tab without forcing, but only while the activity reports that
			// it is showing.
			if (context.isShowing()) {
				showTab(currentTab, false);
			}
			break;
		case 103:
			// arg1 carries the tab index posted by PersonalThreeDC.selectTab.
			showTab(message.arg1, false);
			break;
		case 102:
			personalEngine.refresh();
			break;
		case 101:
			refreshCurrentTab();
			break;
		case 203:
			dismissLoading();
			List<PersonalChaCacheModel> chaFiveList = (List<PersonalChaCacheModel>) message.obj;
			personalDc.setChaFiveLevel(chaFiveList);

			break;
		case 202:
			dismissLoading();
			List<PersonalChaCacheModel> chaFourList = (List<PersonalChaCacheModel>) message.obj;
			personalDc.setChaFourLevel(chaFourList);
			break;
		case 201:
			dismissLoading();
			List<PersonalChaCacheModel> chaThreeList = (List<PersonalChaCacheModel>) message.obj;
			personalDc.setChaThreeLevel(chaThreeList);
			break;

		case 200:
			dismissLoading();
			List<Integer> chaTwoList = (List<Integer>) message.obj;
			personalDc.setChaTwoLevel(chaTwoList);
			break;
		case 204:
			dismissLoading();
			List<MPersDimession> chaTwoDiMis = (List<MPersDimession>) message.obj;
			personalDc.setChaTwoDimisionName(chaTwoDiMis);
			break;
		case 205:
			dismissLoading();
			String myCons = (String) message.obj;
			personalDc.setMyCons(myCons);
			break;

		case 206:
			dismissLoading();
			PersonalUserLevelModel userLevel = (PersonalUserLevelModel) message.obj;
			personalDc.setChaOneLevel(userLevel);
			break;
		case 207:
			PersonalUserLevelModel upgradeLockViews = (PersonalUserLevelModel) message.obj;
			personalDc.setChaRefreshLockViews(upgradeLockViews);
			break;
		// 知心 tab
		case 300:
			dismissLoading();
			List<PersonalCategoryModel> ranList = (List<PersonalCategoryModel>) message.obj;
			personalDc.setRaTwoLevel(ranList);
			break;
		case 301:
			dismissLoading();
			List<PersonalCategoryModel> rathList = (List<PersonalCategoryModel>) message.obj;
			personalDc.setRaThreeLevel(rathList);
			break;
		case 302:
			dismissLoading();
			List<PersonalCategoryModel> rafMaleList = (List<PersonalCategoryModel>) message.obj;
			personalDc.setRaFourLevelMale(rafMaleList);
			break;
		case 303:
			dismissLoading();
			List<PersonalCategoryModel> rafFeMaleList = (List<PersonalCategoryModel>) message.obj;
			personalDc.setRaFourLevelFeMale(rafFeMaleList);
			break;
		case 304:
			dismissLoading();
			List<PersonTopMaleRushanswerModel> raMaleList = (List<PersonTopMaleRushanswerModel>) message.obj;
			personalDc.setRaFiveLevelMale(raMaleList);
			break;
		case 305:
			dismissLoading();
			List<PersonTopFemaleRushanswerModel> raFeMaleList = (List<PersonTopFemaleRushanswerModel>) message.obj;
			personalDc.setRaFiveLevelFeMale(raFeMaleList);
			break;
		case 306:
			dismissLoading();
			PersonalUserLevelModel userLev = (PersonalUserLevelModel) message.obj;
			personalDc.setRaOneLevel(userLev);
			break;
		// rushec 刷新过后锁定等级
		case 307:
			dismissLoading();
			PersonalUserLevelModel upLockLevels = (PersonalUserLevelModel) message.obj;
			personalDc.setRaRefreshLockViews(upLockLevels);
			break;
		// truth dare
		case 400:
			dismissLoading();
			// obj must be a non-null Integer because it is unboxed here; its value is the type the
			// truth-or-dare engine switches to.
			int type = (Integer) message.obj;
			truthDareEngine.switchType(type);
		break;
		case 401:
			dismissLoading();
			List<PersonalUserTruLaModel> truth = (List<PersonalUserTruLaModel>) message.obj;
			personalDc.setTruDaTwoTruth(truth);
			break;
		case 402:
			dismissLoading();
			List<PersonalUserDareLaModel> dare = (List<PersonalUserDareLaModel>) message.obj;
			personalDc.setTruDaTwoDare(dare);
			break;
		case 403:
			List<PersonalLabelConModel> mTruFo = (List<PersonalLabelConModel>) message.obj;
			personalDc.setTruDaThreeTruMale(mTruFo);
			break;
		case 404:
			List<PersonalLabelConModel> ftrFo = (List<PersonalLabelConModel>) message.obj;
			personalDc.setTruDaThreeTruFeMale(ftrFo);
			break;
		case 405:
			List<PersonalLabelConModel> mdFo = (List<PersonalLabelConModel>) message.obj;
			personalDc.setTruDaThreeDareMale(mdFo);
			break;
		case 406:
			List<PersonalLabelConModel> fmdFo = (List<PersonalLabelConModel>) message.obj;
			personalDc.setTruDaThreeDareFeMale(fmdFo);
			break;
		case 407:
			List<PersonTopTruthMaleModel> topTruMa = (List<PersonTopTruthMaleModel>) message.obj;
			personalDc.setTruDaFourTruMale(topTruMa);
			break;
		case 408:
			List<PersonTopTruthFemaleModel> topTruFa = (List<PersonTopTruthFemaleModel>) message.obj;
			personalDc.setTruDaFourTruFeMale(topTruFa);
			break;
		case 409:
			List<PersonTopDareMaleModel> dareMa = (List<PersonTopDareMaleModel>) message.obj;
			personalDc.setTruDaFourDareMale(dareMa);
			break;
		case 410:
			List<PersonTopDareFemaleModel> dareFa = (List<PersonTopDareFemaleModel>) message.obj;
			personalDc.setTruDaFourDareFeMale(dareFa);
			break;
		// 级别
		case 411:
			dismissLoading();
			PersonalUserLevelModel userlevel = (PersonalUserLevelModel) message.obj;
			personalDc.setTruDaOneLevel(userlevel);
			break;
		case 412:
			dismissLoading();
			PersonalUserLevelModel upgraLockViews = (PersonalUserLevelModel) message.obj;
			personalDc.setTruDaRefreshLock(upgraLockViews);
			break;
		// Network error: shows a toast and closes the loading indicator without touching any tab.
		case 10:
			showToast(R.string.NET_ERROR);
			dismissLoading();
			break;
		}
	}

	/**
	 * Callback for the profile lookup started in the constructor; a null info or a null display
	 * name leaves the title unchanged, otherwise the name is formatted into the imprint_report
	 * string.
	 */
	@Override
	public void onResponse(UserPartInfo info) {
		if (info != null && info.getAliasOrUsername() != null) {
			personalDc.setTitle(String.format(context.getString(R.string.imprint_report), info.getAliasOrUsername()));
		}
	}

	public void setLoadingFlag(boolean is) {
		this.loadingFlag = is;
	}

	/**
	 * Goes through getCharaFragment, so it creates the character fragment if it does not exist
	 * yet.
	 */
	public void setCharaSelection(int selection) {
		personalDc.getCharaFragment().setTabType(selection);
	}

}
