/*
 * Controls the lock and level views of a profile page in three layout types (0, 1, 2). The
 * constructor binds buttons and type-specific panels, and init then binds icons and frames and
 * sizes background images to screen width. Afterwards updateLevel, updateLevelDescs and
 * updateLockState toggle rows, covers and texts by the viewed user's level and by whether that
 * user is the logged-in one. Fields not bound here stay null unless set from outside; the update
 * methods null-check most of them.
 */
package com.ixdevex.pengpeng.personalcustom;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserLevelModel;
import com.ixdevex.pengpeng.model.preload.multi.MGameLevelInfo;
import com.ixdevex.pengpeng.widget.PerCharaView;
import com.ixdevex.pengpeng.widget.PersonKnowView;
import com.ixdevex.pplib.dao.cache.ImageCacheManager;

import java.util.List;

public class PersonLockViews {
	public PersonalThreeManager manager;
	public Button button0;
	public Button button1;
	public Button button2;
	public Button button3;
	public Button button4;
	public PersonKnowView knowView;
	public PerCharaView charaView;
	public FrameLayout frame0;
	public FrameLayout frame1;
	public LinearLayout levelLayout;
	public RelativeLayout rowPanel0;
	public RelativeLayout rowPanel1;
	public RelativeLayout rowPanel2;
	private RelativeLayout rowLevelExtra;
	public FrameLayout lockCover30;
	public FrameLayout lockCover40;
	public FrameLayout lockCover50;

	public FrameLayout lockCover10;
	public FrameLayout lockCover20;

	public ImageView knowBg;// 绘图背景容器
	public ImageView charaBg;
	public LinearLayout rowLevel10;
	public LinearLayout rowLevel30;
	public LinearLayout rowLevel40;
	public LinearLayout rowLevel50;
	public LinearLayout rowLevel20;

	public TextView levelLabel0;
	public TextView levelLabel1;
	public TextView levelLabel2;
	public TextView levelLabel3;
	public TextView levelLabel4;
	public TextView levelDesc0;
	public TextView levelDesc1;
	public TextView levelDesc2;
	public TextView levelDesc3;
	public TextView levelDesc4;

	public FrameLayout lockFrame0;
	public FrameLayout lockFrame1;
	public FrameLayout lockFrame2;

	public ImageView lockIcon0;
	public ImageView lockIcon1;
	public ImageView lockIcon2;
	public ImageView lockIcon3;
	public ImageView lockIcon4;
	public ImageView lockIcon5;
	public ImageView lockIcon6;
	public ImageView lockIcon7;
	public ImageView lockIcon8;
	public ImageView lockIcon9;
	/**
	 * Copied from the manager at construction. isSelf compares against this copy, so a later
	 * change to manager.userId is not seen here.
	 */
	private String currentUid;

	public PersonLockViews(PersonalThreeManager manager,
			View parent, int type) {
		currentUid = manager.userId;
		this.manager = manager;
		// The width is read once here and reused by every image sizing call afterwards.
		screenWidth = this.manager.context.getWindowManager().getDefaultDisplay()
				.getWidth();
		bindViews(parent, type);
	}

	private void bindViews(View parent, int type) {
		button0 = (Button) parent.findViewById(R.id.btn_know0);
		button1 = (Button) parent.findViewById(R.id.btn_know1);
		button2 = (Button) parent.findViewById(R.id.btn_know2);
		button3 = (Button) parent.findViewById(R.id.btn_person_chat);
		// rowLevelExtra is bound only for type 1. updateLevel shows it as the level-40 row.
		if (type == 1) {
			rowLevelExtra = (RelativeLayout) parent
					.findViewById(R.id.row_level40);
			rowPanel1 = (RelativeLayout) parent
					.findViewById(R.id.row_person_user_know_panel1);
		}
		// Type 0 binds rowPanel0 and rowPanel2; type 2 binds no panel, so updateLevel's null
		// checks skip them.
		if (type == 0) {
			rowPanel0 = (RelativeLayout) parent
					.findViewById(R.id.rel_person_user_know_panel0);
			rowPanel2 = (RelativeLayout) parent
					.findViewById(R.id.row_person_spec_linear_data_interaction);
		}
		// layout type 2 has no fifth button
		if (type != 2)
			button4 = (Button) parent.findViewById(R.id.btn_know3);
	}

	/**
	 * Shows the cached bitmap and resizes the view to full screen width at the bitmap's aspect
	 * ratio, using integer division. Example: screen 1080 and bitmap 720 x 669 give height 1080 *
	 * 669 / 720 = 1003. A null view is skipped; otherwise its layout params are replaced with
	 * FrameLayout params.
	 */
	private void setImageFromCache(ImageView iv, int rid) {
		if (iv != null) {
			Bitmap bitmap = ImageCacheManager.getInstance().loadResource(rid);
			iv.setImageBitmap(bitmap);
			int nH = screenWidth * bitmap.getHeight() / bitmap.getWidth();
			FrameLayout.LayoutParams layouyParams = new FrameLayout.LayoutParams(screenWidth, nH);
			iv.setLayoutParams(layouyParams);
		}
	}

	private int screenWidth;

	/**
	 * Each type fills the same icon slots, but the pairing of slot to drawable differs per type,
	 * so changing one level image means editing the matching slot in each method. charaView must
	 * be non-null here because it is not checked.
	 */
	private void layoutType0() {
		setImageFromCache(lockIcon0, R.drawable.level_bottom);
		setImageFromCache(lockIcon1, R.drawable.level30);
		setImageFromCache(lockIcon2, R.drawable.level20);
		setImageFromCache(lockIcon3, R.drawable.level50);
		setImageFromCache(lockIcon4, R.drawable.level10);
		setImageFromCache(lockIcon5, R.drawable.level40);
		setImageFromCache(lockIcon6, R.drawable.level60);
		setImageFromCache(lockIcon7, R.drawable.level70);
		setImageFromCache(lockIcon8, R.drawable.level90);
		setImageFromCache(lockIcon9, R.drawable.level80);
		setImageFromCache(charaBg, R.drawable.level_bg);
		// The background is loaded again so charaView gets the same width and aspect-ratio height
		// as its background image.
		Bitmap bmpBg = ImageCacheManager.getInstance().loadResource(
				R.drawable.level_bg);
		int nH = screenWidth * bmpBg.getHeight() / bmpBg.getWidth();
		FrameLayout.LayoutParams layouyParams = new FrameLayout.LayoutParams(screenWidth, nH);
		charaView.setLayoutParams(layouyParams);
	}

	/**
	 * Same pattern as type 0, with knowBg and knowView taking the background; knowView must be
	 * non-null.
	 */
	private void layoutType1() {
		setImageFromCache(lockIcon0, R.drawable.level_bottom);
		setImageFromCache(lockIcon1, R.drawable.newlevel50);
		setImageFromCache(lockIcon2, R.drawable.newlevel40);
		setImageFromCache(lockIcon3, R.drawable.newlevel20);
		setImageFromCache(lockIcon4, R.drawable.newlevel10);
		setImageFromCache(lockIcon5, R.drawable.newlevel60);
		setImageFromCache(lockIcon6, R.drawable.newlevel70);
		setImageFromCache(lockIcon7, R.drawable.newlevel90);
		setImageFromCache(lockIcon8, R.drawable.newlevel80);
		setImageFromCache(lockIcon9, R.drawable.newlevel30);
		setImageFromCache(knowBg, R.drawable.newlevel_ipetfish_bg);
		Bitmap bmpBg = ImageCacheManager.getInstance().loadResource(
				R.drawable.newlevel_ipetfish_bg);
		int nH = screenWidth * bmpBg.getHeight() / bmpBg.getWidth();
		FrameLayout.LayoutParams layouyParams = new FrameLayout.LayoutParams(screenWidth, nH);
		knowView.setLayoutParams(layouyParams);
	}

	/**
	 * lockIcon4 and lockIcon9 are not touched here because init does not bind them for type 2.
	 * levelLayout must be non-null and gets full screen width with wrapped height.
	 */
	private void layoutType2() {
		setImageFromCache(lockIcon0, R.drawable.level_bottom);
		setImageFromCache(lockIcon1, R.drawable.newlevel60_2);
		setImageFromCache(lockIcon2, R.drawable.newlevel50_2);
		setImageFromCache(lockIcon3, R.drawable.newlevel10_2);
		setImageFromCache(lockIcon5, R.drawable.newlevel30_2);
		setImageFromCache(lockIcon6, R.drawable.newlevel40_2);
		setImageFromCache(lockIcon7, R.drawable.newlevel20_2);
		setImageFromCache(lockIcon8, R.drawable.newlevel0);
		ImageCacheManager.getInstance().loadResource(
				R.drawable.newlevel_90_90);
		LinearLayout.LayoutParams layouyParams = new LinearLayout.LayoutParams(screenWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		levelLayout.setLayoutParams(layouyParams);
	}

	/**
	 * Puts the covers into their locked state. Covers 10 and 20 always show, while 30, 40 and 50
	 * show only on the user's own page and are hidden for others.
	 */
	private void resetCovers() {
		if (lockCover10 != null)
			lockCover10.setVisibility(View.VISIBLE);
		if (lockCover20 != null)
			lockCover20.setVisibility(View.VISIBLE);
		if (lockCover30 != null) {
			if (isSelf()) {
				lockCover30.setVisibility(View.VISIBLE);
			} else
				lockCover30.setVisibility(View.GONE);
		}
		if (lockCover40 != null) {
			if (isSelf()) {
				lockCover40.setVisibility(View.VISIBLE);
			} else
				lockCover40.setVisibility(View.GONE);
		}
		if (lockCover50 != null) {
			if (isSelf()) {
				lockCover50.setVisibility(View.VISIBLE);
			} else
				lockCover50.setVisibility(View.GONE);
		}
	}

	/**
	 * Lock frames 0 to 2 are hidden on another user's page and left unchanged on one's own.
	 */
	private void hideSelfLevelFrames() {
		if (!isSelf()) {
			if (lockFrame0 != null) {
				lockFrame0.setVisibility(View.GONE);
			}

			if (lockFrame1 != null) {
				lockFrame1.setVisibility(View.GONE);
			}

			if (lockFrame2 != null) {
				lockFrame2.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Must run after the constructor and before updateLevel. It binds icons and frames, resets
	 * covers, hides other users' frames, then sizes images for the type. Any type other than 0 to
	 * 2 binds views but applies no layout.
	 */
	public void init(int type, View parent) {
		lockIcon0 = (ImageView) parent.findViewById(R.id.img_know0);
		lockIcon1 = (ImageView) parent.findViewById(R.id.img_know1);
		lockIcon2 = (ImageView) parent.findViewById(R.id.img_know2);
		lockIcon3 = (ImageView) parent.findViewById(R.id.img_know3);
		lockIcon5 = (ImageView) parent.findViewById(R.id.img_know4);
		lockIcon6 = (ImageView) parent.findViewById(R.id.img_know5);
		lockIcon7 = (ImageView) parent.findViewById(R.id.img_know6);
		lockIcon8 = (ImageView) parent.findViewById(R.id.img_know7);
		frame0 = (FrameLayout) parent.findViewById(R.id.frl_person_user_define);
		frame1 = (FrameLayout) parent.findViewById(R.id.frl_person_user_know);
		lockFrame0 = (FrameLayout) parent.findViewById(R.id.fl_know0);
		lockFrame1 = (FrameLayout) parent.findViewById(R.id.fl_know1);
		lockFrame2 = (FrameLayout) parent.findViewById(R.id.fl_know2);
		resetCovers();
		if (type != 2)
			lockIcon9 = (ImageView) parent.findViewById(R.id.img_know8);
		if (type != 2)
			lockIcon4 = (ImageView) parent.findViewById(R.id.img_know9);
		hideSelfLevelFrames();
		switch (type) {
		case 0:
			layoutType0();
			break;
		case 1:
			layoutType1();
			break;
		case 2:
			layoutType2();
			break;
		}
	}

	public void updateLevel(final PersonalUserLevelModel userLevel) {
		// A null level only resets the covers; rows and buttons keep their state.
		if (userLevel == null) {
			resetCovers();
		} else {
			// button0 to button3 are not null-checked, so the layout must contain their ids.
			// button4 and the panels depend on the type and may be null.
			if (!isSelf()) {
				button0.setVisibility(View.GONE);
				button1.setVisibility(View.GONE);
				button2.setVisibility(View.GONE);
				button3.setVisibility(View.GONE);
				if (button4!=null) {
					button4.setVisibility(View.GONE);
				}
				if (rowPanel1!=null) {
					rowPanel1.setVisibility(View.GONE);
				}
				if (rowPanel2!=null) {
					rowPanel2.setVisibility(View.GONE);
				}
				if (rowPanel0!=null) {
					rowPanel0.setVisibility(View.GONE);
				}
			}
			// Rows 10 and 20 depend only on the level, while rows 30, 40 and 50 and the extra row
			// also require isSelf. Example on one's own page at level 35: rows 10, 20 and 30 show,
			// and rows 40 and 50 and the extra row hide.
			if (rowLevelExtra != null) {
				if (isSelf()) {
					rowLevelExtra.setVisibility(userLevel.level < 40 ? View.GONE
							: View.VISIBLE);
				} else
					rowLevelExtra.setVisibility(View.GONE);
			}
			if (rowLevel10 != null) {
				rowLevel10.setVisibility(userLevel.level < 10 ? View.GONE
						: View.VISIBLE);
			}
			if (rowLevel20 != null) {
				rowLevel20.setVisibility(userLevel.level < 20 ? View.GONE
						: View.VISIBLE);
			}
			if (rowLevel30 != null) {
				if (isSelf()) {
					rowLevel30.setVisibility(userLevel.level < 30 ? View.GONE
							: View.VISIBLE);
				} else
					rowLevel30.setVisibility(View.GONE);
			}
			if (rowLevel40 != null) {
				if (isSelf()) {
					rowLevel40.setVisibility(userLevel.level < 40 ? View.GONE
							: View.VISIBLE);
				} else
					rowLevel40.setVisibility(View.GONE);
			}

			if (rowLevel50 != null) {
				if (isSelf()) {
					rowLevel50.setVisibility(userLevel.level < 50 ? View.GONE
							: View.VISIBLE);
				} else
					rowLevel50.setVisibility(View.GONE);
			}

			// Covers are the inverse of rows: each hides once its level is reached. At level 35 on
			// one's own page, covers 10 to 30 hide and covers 40 and 50 show. On another user's
			// page, covers 30 to 50 hide at any level.
			if (lockCover10 != null)
				lockCover10.setVisibility(userLevel.level >= 10 ? View.GONE
						: View.VISIBLE);
			if (lockCover20 != null)
				lockCover20.setVisibility(userLevel.level >= 20 ? View.GONE
						: View.VISIBLE);
			if (lockCover30 != null) {
				if (isSelf()) {
					lockCover30.setVisibility(userLevel.level >= 30 ? View.GONE
							: View.VISIBLE);
				} else
					lockCover30.setVisibility(View.GONE);
			}
			if (lockCover40 != null) {
				if (isSelf()) {
					lockCover40.setVisibility(userLevel.level >= 40 ? View.GONE
							: View.VISIBLE);
				} else
					lockCover40.setVisibility(View.GONE);
			}
			if (lockCover50 != null) {
				if (isSelf()) {
					lockCover50.setVisibility(userLevel.level >= 50 ? View.GONE
							: View.VISIBLE);
				} else
					lockCover50.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Fills up to five descriptions from the list in order; entries past the fifth are ignored. A
	 * null list changes nothing, and a shorter list leaves the remaining texts as they were.
	 */
	public void updateLevelDescs(List<MGameLevelInfo> levelInfos) {
		if (levelInfos != null) {
			if (levelInfos.size() > 0) {
				if (levelDesc0 != null)
					levelDesc0.setText(levelInfos.get(0).getLevelDesc());
			}

			if (levelInfos.size() > 1) {
				if (levelDesc1 != null)
					levelDesc1.setText(levelInfos.get(1).getLevelDesc());
			}

			if (levelInfos.size() > 2) {
				if (levelDesc2 != null)
					levelDesc2.setText(levelInfos.get(2).getLevelDesc());
			}

			if (levelInfos.size() > 3) {
				if (levelDesc3 != null)
					levelDesc3.setText(levelInfos.get(3).getLevelDesc());
			}

			if (levelInfos.size() > 4) {
				if (levelDesc4 != null)
					levelDesc4.setText(levelInfos.get(4).getLevelDesc());
			}

		}
	}

	/**
	 * Sets every row and cover by the flag alone, ignoring isSelf and level. Locked hides all rows
	 * and shows all covers, and unlocked does the reverse. A later updateLevel call overrides
	 * this.
	 */
	public void updateLockState(boolean isLocked) {
		if (rowLevel10 != null)
			rowLevel10.setVisibility(isLocked ? View.GONE : View.VISIBLE);
		if (rowLevel20 != null)
			rowLevel20.setVisibility(isLocked ? View.GONE : View.VISIBLE);
		if (rowLevel30 != null)
			rowLevel30.setVisibility(isLocked ? View.GONE : View.VISIBLE);
		if (rowLevel40 != null)
			rowLevel40.setVisibility(isLocked ? View.GONE : View.VISIBLE);
		if (rowLevel50 != null)
			rowLevel50.setVisibility(isLocked ? View.GONE : View.VISIBLE);
		if (lockCover10 != null)
			lockCover10.setVisibility(isLocked ? View.VISIBLE : View.GONE);
		if (lockCover20 != null)
			lockCover20.setVisibility(isLocked ? View.VISIBLE : View.GONE);
		if (lockCover30 != null)
			lockCover30.setVisibility(isLocked ? View.VISIBLE : View.GONE);
		if (lockCover40 != null)
			lockCover40.setVisibility(isLocked ? View.VISIBLE : View.GONE);
		if (lockCover50 != null)
			lockCover50.setVisibility(isLocked ? View.VISIBLE : View.GONE);
	}

	public boolean isSelf() {
		// An empty captured uid counts as not self.
		if (TextUtils.isEmpty(currentUid))
			return false;
		return UserConfigs.getUid().equals(currentUid);
	}
}
