/*
 * Lets the user pick the app language from four rows built in a fixed order: auto, zh-CN, en-US
 * and zh-TW. A row whose subtitle is "*" is the marked one, and selectedIndex tracks it; tapping
 * another row moves both. Nothing is stored until the title's right button runs
 * restartWithLanguage. That method saves the code for selectedIndex, applies the locale, refreshes
 * Configs.language, posts the chosen row as an event and relaunches the app's launch activity. The
 * row order here and the index-to-code mapping there have to stay in step.
 */
package com.ixdevex.pengpeng.settings.dc;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.personalcustom.rashanswer.PersonalKnowFragment;
import com.ixdevex.pengpeng.settings.model.SetModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.dc.SetHolder;
import com.ixdevex.pengpeng.widget.NoScrollListView;
import com.ixdevex.pengpeng.widget.PPTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 语言选择界面交互类
 */
public class SetLanguageDC extends BaseDC implements AdapterView.OnItemClickListener {

	PPTitle title;

	NoScrollListView languageList;

	// 语言列表适配器
	LanguageAdapter adapter;

	// 语种供选择列表（自动，简体中文，英语，繁体中文）
	List<SetModel> languages;

	// 被选择的语言的索引
	private int selectedIndex = 0;// 默认为自动

	public SetLanguageDC(Context context, int containerId, BaseManager manager) {
		super(context, containerId, manager);
		initViews();
	}

	/**
	 * 初始化视图和监听
	 */
	private void initViews() {
		title = (PPTitle) findViewById(2131362679);
		languageList = (NoScrollListView) findViewById(2131363338);

		title.setLeftText(getResources().getString(2131165273));
		title.setCenterText(getResources().getString(
				2131166555));
		title.getLeftBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				manager.context.finishAnimation();
			}
		});
		title.setRightText(2131166455);
		title.getRightBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				restartWithLanguage();
			}
		});

		// 本地配置文件语言
		String language = UserConfigs.getLanguage();

		// Indexes 0 to 3 in this list are what restartWithLanguage turns back into a language
		// code, so adding or reordering rows means changing both places.
		languages = new ArrayList<SetModel>();
		SetModel autoRow = new SetModel();
		autoRow.title = manager.context.getResources().getString(
				2131166556);
		// Matching ignores case, so "zh-cn" marks the same row; if the saved value matches none of
		// the four codes, no row is marked and selectedIndex stays 0, which saves as auto.
		if ("auto".equalsIgnoreCase(language)) {
			autoRow.subtitle = "*";
			selectedIndex = 0;
		}
		languages.add(autoRow);

		SetModel simplifiedChineseRow = new SetModel();
		simplifiedChineseRow.title = manager.context.getResources().getString(
				2131166557);
		if ("zh-CN".equalsIgnoreCase(language)) {
			simplifiedChineseRow.subtitle = "*";
			selectedIndex = 1;
		}
		languages.add(simplifiedChineseRow);

		SetModel englishRow = new SetModel();
		englishRow.title = manager.context.getResources().getString(
				2131166558);
		if ("en-US".equalsIgnoreCase(language)) {
			englishRow.subtitle = "*";
			selectedIndex = 2;
		}
		languages.add(englishRow);

		SetModel traditionalChineseRow = new SetModel();
		traditionalChineseRow.title = manager.context.getResources().getString(
				2131166560);
		if ("zh-TW".equalsIgnoreCase(language)) {
			traditionalChineseRow.subtitle = "*";
			selectedIndex = 3;
		}
		languages.add(traditionalChineseRow);

		adapter = new LanguageAdapter(manager, languages);
		languageList.setAdapter(adapter);
		languageList.setOnItemClickListener(this);
		// A colour of 0 is fully transparent, which hides the row dividers.
		languageList.setDivider(new ColorDrawable(0));

		PersonalKnowFragment.setListViewHeight(languageList);
	}

	/**
	 * 设置语言选择
	 * 
	 * @param position
	 */
	private void selectLanguage(int position) {
		// Exactly the row at position gets the marker and every other row is cleared, so at most
		// one row is marked afterwards.
		if (languages != null && languages.size() != 0) {
			selectedIndex = position;

			int length = languages.size();
			for (int i = 0; i < length; i++) {
				if (position == i) {
					languages.get(i).subtitle = "*";
				} else {
					languages.get(i).subtitle = null;
				}
			}

			// Redraws the rows so getView re-reads each subtitle and toggles the marker image.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 保存并重启应用
	 */
	final void restartWithLanguage() {
		// 设置全局语言
		if (selectedIndex == 0) {
			// 自动
			UserConfigs.saveLanguage("auto");
		} else if (selectedIndex == 1) {
			// 简体中文
			UserConfigs.saveLanguage("zh-CN");
		} else if (selectedIndex == 2) {
			// 英文
			UserConfigs.saveLanguage("en-US");
		} else if (selectedIndex == 3) {
			// 繁体中文
			UserConfigs.saveLanguage("zh-TW");
		}
		// The locale and language code are read back from UserConfigs only after the save above,
		// rather than derived from selectedIndex here.
		Utils.setLocale(manager.context.getBaseContext(),
				UserConfigs.getLocale());
		Configs.language = UserConfigs.getLanguageCode();
		// 更新切换语言动态
		EventUtils.post(languages.get(selectedIndex));

		// 重新启动主页
		Intent intent = manager.context.getBaseContext()
				.getPackageManager()
				.getLaunchIntentForPackage(
						manager.context.getBaseContext().getPackageName());
		// With CLEAR_TOP, if the launch activity is already in the task, the activities above it
		// are finished, so the app comes back to its start screen under the new language.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		manager.context.startActivity(intent);

	}

	public class LanguageAdapter extends PengBaseAdapter<SetModel> {

		public LanguageAdapter(BaseManager manager, List<SetModel> list) {
			super(manager, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rootView = null;
			SetHolder holder = null;
			// First use inflates the row, fills the holder and stores it as the view tag; recycled
			// rows fetch the holder back from the tag.
			if (convertView == null) {
				rootView = inflater.inflate(2130903526,
						null);
				holder = new SetHolder();
				holder.init(rootView);
				holder.logoView = (ImageView) rootView.findViewById(2131362030);
				rootView.setTag(holder);
			} else {
				rootView = convertView;
				holder = (SetHolder) rootView.getTag();
			}
			SetModel model = getItem(position);
			// Both branches set visibility because recycled rows keep whatever the previous item
			// left; a null or empty subtitle hides the marker.
			if (TextUtils.isEmpty(model.subtitle)) {
				holder.logoView.setVisibility(View.GONE);
			} else {
				holder.logoView.setVisibility(View.VISIBLE);
			}
			holder.nameText.setText(model.title);
			return rootView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the row that is already marked is ignored.
		if (!TextUtils.isEmpty(adapter.getItem(position)
				.subtitle)) {
			return;
		}
		selectLanguage(position);
	}
}
