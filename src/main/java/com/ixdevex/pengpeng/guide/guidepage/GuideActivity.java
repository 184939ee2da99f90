/*
 * Shows a full-screen, swipeable series of six image pages with page-indicator dots, and moves on
 * to InitActivity when the button on the last page is tapped. onCreate sets the window flags and
 * layout, then initViews has initPages build the page list before handing it to the pager adapter
 * and PagePointUtil. openInitActivity calls GuidPageUtil.setGuided, starts InitActivity and
 * finishes this activity. A handler message with what 1 also reaches openInitActivity, but only
 * while canEnter is true.
 */
package com.ixdevex.pengpeng.guide.guidepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.chat.dc.ChatPersAnsPagerAdapter;
import com.ixdevex.pengpeng.common.ui.PagePointUtil;
import com.ixdevex.pengpeng.init.activity.InitActivity;
import com.ixdevex.pengpeng.model.user.InitLoginRsModel;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener {
	ViewPager viewPager;
	List<View> pageViews;
	LinearLayout pointContainer;

	InitLoginRsModel loginResult = null;
	boolean guided = false;
	boolean canEnter = false;
	boolean loaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_FULLSCREEN hides the status bar so the guide images can use the whole screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_guide_page);

		initViews();
	}

	/**
	 * Only what value 1 is handled, and only when canEnter is true. Any other message, or 1 while
	 * canEnter is false, is ignored.
	 */
	private Handler guideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 1:
					if (canEnter) {
						openInitActivity();
					}
					break;
			}
		}
	};

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.vpg_guide_viewpager);
		pointContainer = (LinearLayout) findViewById(R.id.llt_guide_pointcontainer);

		// This must run before the adapter and PagePointUtil are created, because both receive
		// pageViews, which is still null until initPages fills it.
		initPages();

		ChatPersAnsPagerAdapter chatAnswerPageradapter = new ChatPersAnsPagerAdapter(pageViews);
		viewPager.setAdapter(chatAnswerPageradapter);

		// The PagePointUtil instance is not kept. Its constructor gets the pager, the dot
		// container, the page list, false, and the normal and selected point drawables.
		new PagePointUtil(this, viewPager, pointContainer, pageViews, false, R.drawable.dialog_page_point_r, R.drawable.dialog_page_point_r_selected);
	}

	/**
	 * Builds six pages from the same item layout, each showing guidepage_login stretched with
	 * FIT_XY. The order pages are added to pageViews is the order they appear when swiping.
	 */
	private void initPages() {
		pageViews = new ArrayList<View>();
		View pageview1 = getLayoutInflater().inflate(R.layout.view_single_image_viewpager_item, null);
		ImageView imgPhoto = (ImageView) pageview1.findViewById(R.id.img_file);
		imgPhoto.setBackgroundResource(R.drawable.guidepage_login);
		imgPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
		pageViews.add(pageview1);

		View pageview2 = getLayoutInflater().inflate(R.layout.view_single_image_viewpager_item, null);
		ImageView imgPhoto2 = (ImageView) pageview2.findViewById(R.id.img_file);
		imgPhoto2.setBackgroundResource(R.drawable.guidepage_login);
		imgPhoto2.setScaleType(ImageView.ScaleType.FIT_XY);
		pageViews.add(pageview2);

		View pageview3 = getLayoutInflater().inflate(R.layout.view_single_image_viewpager_item, null);
		ImageView imgPhoto3 = (ImageView) pageview3.findViewById(R.id.img_file);
		imgPhoto3.setBackgroundResource(R.drawable.guidepage_login);
		imgPhoto3.setScaleType(ImageView.ScaleType.FIT_XY);
		pageViews.add(pageview3);

		View pageview4 = getLayoutInflater().inflate(R.layout.view_single_image_viewpager_item, null);
		ImageView imgPhoto4 = (ImageView) pageview4.findViewById(R.id.img_file);
		imgPhoto4.setBackgroundResource(R.drawable.guidepage_login);
		imgPhoto4.setScaleType(ImageView.ScaleType.FIT_XY);
		pageViews.add(pageview4);

		View pageview5 = getLayoutInflater().inflate(R.layout.view_single_image_viewpager_item, null);
		ImageView imgPhoto5 = (ImageView) pageview5.findViewById(R.id.img_file);
		imgPhoto5.setBackgroundResource(R.drawable.guidepage_login);
		imgPhoto5.setScaleType(ImageView.ScaleType.FIT_XY);
		pageViews.add(pageview5);

		View pageview6 = getLayoutInflater().inflate(R.layout.view_single_image_viewpager_item, null);
		ImageView imgPhoto6 = (ImageView) pageview6.findViewById(R.id.img_file);
		// Only the sixth page makes the experience button visible and routes its click to this
		// activity's onClick, so the button appears only on the last page.
		Button btnExper = (Button) pageview6.findViewById(R.id.btn_guide_experience);
		btnExper.setVisibility(View.VISIBLE);
		btnExper.setOnClickListener(this);
		imgPhoto6.setBackgroundResource(R.drawable.guidepage_login);
		imgPhoto6.setScaleType(ImageView.ScaleType.FIT_XY);
		pageViews.add(pageview6);
	}

	/**
	 * GuidPageUtil.setGuided runs before the switch. Calling finish() after startActivity removes
	 * the guide from the back stack, so pressing Back in InitActivity does not return here.
	 */
	final void openInitActivity() {
		GuidPageUtil.setGuided(GuideActivity.this);

		Intent intent = new Intent(GuideActivity.this, InitActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_guide_experience:

				openInitActivity();
				break;
		}
	}

	@Override
	public void onContainerShow(ViewGroup parent) {

	}

}
