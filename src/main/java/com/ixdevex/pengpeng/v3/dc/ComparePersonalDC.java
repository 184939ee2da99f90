/*
 * Builds a screen that compares the user with a chat partner in three level categories (cha, ans
 * and truth, matching flags 0, 1 and 2). It also shows a chart of character answers with a
 * similarity percentage, a PK rate view and truth tags. Callers push each side's data through the
 * public setters, which store it in fields and redraw the affected rows. The level setters should
 * run before setCharaData, fillTruthTags and fillPkRate, because those check the stored level of
 * the same side and quietly skip while it is null or too low. Taps on the two radio buttons are
 * forwarded to the manager as messages.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalCategoryModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserLevelModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserTruLaModel;
import com.ixdevex.pengpeng.model.preload.multi.MGameLevelInfo;
import com.ixdevex.pengpeng.model.preload.multi.MPersDimession;
import com.ixdevex.pengpeng.personalcustom.PersonalDB;
import com.ixdevex.pengpeng.personalcustom.charatorans.PersonChaViewConfig;
import com.ixdevex.pengpeng.personalcustom.charatorans.PersonalCharaDB;
import com.ixdevex.pengpeng.personalcustom.rashanswer.PkViewRateModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.widget.PerCharaView;
import com.ixdevex.pengpeng.widget.PersonKnowView;
import com.ixdevex.pengpeng.widget.ProgressView;
import com.ixdevex.pengpeng.widget.RecyleImageView;
import com.ixdevex.pplib.dao.cache.ImageCacheManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class ComparePersonalDC extends TitleBaseDC {

    /**
     * Supplies the current/next level info pair used for the progress bar in fillLevelRow; level
     * icons come from a separate PersonalDB built there with a null manager.
     */
    private PersonalDB personalDB;

    /**
     * Level rows filled by fillLevelRow; the digit matches the flag passed to setLevelModel (0
     * cha, 1 ans, 2 truth).
     */
    private LinearLayout myLevelRow0;
    private LinearLayout friLevelRow0;
    private LinearLayout myLevelRow1;
    private LinearLayout friLevelRow1;
    private LinearLayout myLevelRow2;
    private LinearLayout friLevelRow2;

    /**
     * Latest non-null level per side and category; each stays null until its setter receives a
     * model, and every threshold check treats null as "do not show".
     */
    private PersonalUserLevelModel friCharaLevel;
    private PersonalUserLevelModel friAnsLevel;
    private PersonalUserLevelModel friTruthLevel;
    private PersonalUserLevelModel myCharaLevel;
    private PersonalUserLevelModel myAnsLevel;
    private PersonalUserLevelModel myTruthLevel;
    //对方和我的真心话标签容器
    private LinearLayout friTruthList;
    private LinearLayout myTruthList;

    /**
     * One limit row per category (ans, cha, truth in that order), made visible by updateLevelRows
     * in place of both placeholder rows once either side reaches level 20.
     */
    private LinearLayout ansLimitRow;
    private LinearLayout friChaLimitRow;
    private LinearLayout myTruthLimitRow;

    /**
     * Placeholder rows labelled in initView; updateLevelRows toggles them and rewrites their hint
     * text.
     */
    private LinearLayout myChaRow;

    private LinearLayout friChaRow;

    private LinearLayout myAnsRow;
    private LinearLayout friAnsRow;
    private LinearLayout myTruthRow;
    private LinearLayout friTruthRow;

    /**
     * Screen width in pixels, set by loadImages; it is zero before that call, which would give
     * zero-size layout params in loadImage.
     */
    private int imageWidth;

    private RadioButton mineRadio;
    private RadioButton friRadio;

    private RecyleImageView myHeadImage;
    private PerCharaView charaView;
    private RecyleImageView friHeadImage;
    private PersonKnowView knowView;

    private TextView charaScoreText;
    private LinearLayout charaScoreRow;

    /**
     * Answer lists for the character chart and the similarity score; each is null until
     * setCharaData supplies that side.
     */
    private List<Integer> myCharaAnswers;
    private List<Integer> friCharaAnswers;
    private ChatUserInfo chatInfo;

    public ComparePersonalDC(BaseManager manager, LayoutInflater inflater, ViewGroup parentView, ChatUserInfo info) {
        super(manager, inflater, parentView);
        view = inflateView(R.layout.compare_activity);
        personalDB = new PersonalDB(manager.context, manager);
        // Must be assigned before initView, because fillPlaceholderRow reads the partner's gender
        // from it; if it is null, that lookup throws and the error is reported rather than
        // propagated.
        chatInfo = info;
        initView();
    }

    private void loadImage(ImageView imageView, int resid) {
        if (imageView != null) {
            Bitmap bitmap = ImageCacheManager.getInstance().loadResource(resid);
            imageView.setImageBitmap(bitmap);
            // Width fills imageWidth and height keeps the bitmap's aspect ratio; multiplying
            // before dividing keeps integer precision, e.g. 1080 wide with a 600x400 bitmap gives
            // 1080*400/600 = 720.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth, imageWidth * bitmap.getHeight() / bitmap.getWidth());
            imageView.setLayoutParams(layoutParams);
        }
    }

    private void fillPlaceholderRow(LinearLayout unlockRow, int flag) {
        try {
            // Cleared first so that repeated calls replace the row instead of stacking items.
            unlockRow.removeAllViews();
            View itemView = manager.context.getLayoutInflater().inflate(R.layout.chat_personal_level_v3, null);
            TextView levelName = (TextView) itemView.findViewById(R.id.chat_personal_level_v3_name);
            // Flag 0 labels the user's own row; flag 1 picks the female or male pronoun from the
            // partner's gender; any other flag keeps the layout's default text.
            switch (flag) {
                case 0:
                    levelName.setText(getResources().getString(R.string.chat_me));
                    break;
                case 1:
                    if (chatInfo.getProfileGender() == ProfileModel.Gender.FEMALE)
                        levelName.setText(getResources().getString(R.string.chat_her));
                    else
                        levelName.setText(getResources().getString(R.string.chat_him));
                    break;

            }
            unlockRow.addView(itemView);
        } catch (Exception ex) {
            // A failure is only reported, so the row may be left empty.
            StatisticsManager.reportError(context, ex);
        }
    }

    // Shows both level rows while both levels are below 20, otherwise only the limit row
    private void updateLevelRows(LinearLayout myLevelRow0, LinearLayout friLevelRow0, String levelName, LinearLayout ansLimitRow, PersonalUserLevelModel friLevel, PersonalUserLevelModel myLevel) {
        // Parameters shadow the fields of the same names, so only the rows passed in change. If
        // either side's level is still unknown, nothing changes; the other side's setter calls
        // this again once its model arrives.
        if (friLevel != null && myLevel != null) {
            if (friLevel.level >= 20 || myLevel.level >= 20) {
                ansLimitRow.setVisibility(View.VISIBLE);
                friLevelRow0.setVisibility(View.GONE);
                myLevelRow0.setVisibility(View.GONE);
                return;
            } else {
                ansLimitRow.setVisibility(View.GONE);
                myLevelRow0.setVisibility(View.VISIBLE);
                friLevelRow0.setVisibility(View.VISIBLE);
                // In the below-20 branch, a level under 10 shows the quoted unlock hint and 10 to
                // 19 shows the category name, e.g. partner 15 and me 4: the partner row shows the
                // name and my row shows the hint.
                if (friLevel.level < 10) {
                    ((TextView) friLevelRow0.findViewById(R.id.chat_power_level_tx)).setText("\"" + getResources().getString(R.string.unlock_need_hint) + "\"");
                } else {
                    ((TextView) friLevelRow0.findViewById(R.id.chat_power_level_tx)).setText(levelName);
                }
                if (myLevel.level < 10) {
                    ((TextView) myLevelRow0.findViewById(R.id.chat_power_level_tx)).setText("\"" + getResources().getString(R.string.unlock_need_hint) + "\"");
                } else {
                    ((TextView) myLevelRow0.findViewById(R.id.chat_power_level_tx)).setText(levelName);

                }

            }
        }
    }

    private void fillLevelRow(LinearLayout unlockRow, PersonalUserLevelModel levelModel, boolean isMine, int flag) {
        if (levelModel != null) {
            // Cleared each time so a newer model replaces the earlier display.
            unlockRow.removeAllViews();
            View itemView = inflate(context, R.layout.chat_personal_level, null);
            ImageView levelIcon = (ImageView) itemView.findViewById(R.id.chat_personal_level_icon);
            //新手等级
            ImageView newLevelIcon = (ImageView) itemView.findViewById(R.id.chat_personal_level_new_icon);
            //等级进度条
            ProgressView levelProgress = (ProgressView) itemView.findViewById(R.id.chat_personal_level_progress);
            TextView levelDesc = (TextView) itemView.findViewById(R.id.chat_power_level_tx);
            TextView levelName = (TextView) itemView.findViewById(R.id.chat_personal_level_name);

            StringBuffer sb = new StringBuffer();

            // The user's row shows the nickname and the partner's row shows the alias in the
            // accent colour; both values come from chatInfo, and without chatInfo the name keeps
            // the layout text.
            if (chatInfo != null) {
                if (isMine) {
                    levelName.setText(chatInfo.getNickname());
                } else {
                    levelName.setText(chatInfo.getAlias());
                    levelName.setTextColor(manager.context.getResources().getColor(R.color.f_fa286e));
                }
            }

            // A level of zero or less falls to the else branch, which shows the "none" text and
            // the new-level icon and hides the tier icon and the progress bar.
            if (levelModel.level > 0) {
                // Integer division groups levels into tiers of ten for both the icon and the
                // description, e.g. level 23 gives tier 2.
                levelIcon.setBackgroundResource(new PersonalDB(manager.context, null).getLevelIcon(flag, levelModel.level / 10));
                sb.append(String.format(getResources().getString(R.string.chat_personal_level_desc), levelModel.level / 10));
                // Index 0 is the current level, whose description is appended; index 1 is the next
                // level, whose standard is the progress target.
                MGameLevelInfo[] levelInfoPair = personalDB.getLevelInfoPair(levelModel);
                if (levelInfoPair != null && levelInfoPair.length > 0) {
                    MGameLevelInfo nowLevelInfo = levelInfoPair[0];
                    if (nowLevelInfo != null) {
                        sb.append(nowLevelInfo.getLevelDesc());
                    }
                    levelProgress.setProTextsize(10.0F);
                    // Sizes are given in dp and converted with the display density, e.g. 93 at
                    // density 3.0 gives 279 px.
                    levelProgress.setMinTxtWidth((int) (17 * context.getResources().getDisplayMetrics().density));
                    levelProgress.setWidht((int) (93 * context.getResources().getDisplayMetrics().density));
                    levelProgress.setChatView(true);
                    levelProgress.setProTxt(String.valueOf(levelModel.getQuantity()));
                    if (levelInfoPair[1] != null) {
                        // Progress is quantity*100/standard in integer math, e.g. 30 of 120 gives
                        // 25; without a next level the bar is drawn full at 100.
                        int percentage = levelModel.getQuantity() * 100 / levelInfoPair[1].getStandard();
                        levelProgress.setProgress(percentage);
                    } else {
                        levelProgress.setProgress(100);
                    }
                }
            } else {
                sb.append(getResources().getString(R.string.none_chat_power_level));
                newLevelIcon.setVisibility(View.VISIBLE);
                levelIcon.setVisibility(View.GONE);
                levelProgress.setVisibility(View.GONE);
            }
            levelDesc.setText(sb.toString());
            unlockRow.addView(itemView);
        }
    }

    private void updateCharaScore() {
        // The row needs both answer lists. With both levels known, it is hidden while either is 10
        // or less and otherwise shows likelyRate plus "%". If a level is still null, the
        // visibility stays as it was.
        if (friCharaAnswers == null || myCharaAnswers == null) {
            charaScoreRow.setVisibility(View.GONE);
            return;
        }
        if (friCharaLevel != null && myCharaLevel != null) {
            if (friCharaLevel.level <= 10 || myCharaLevel.level <= 10) {
                charaScoreRow.setVisibility(View.GONE);
            } else {
                charaScoreRow.setVisibility(View.VISIBLE);
                charaScoreText.setText(String.valueOf(PersonalCharaDB.likelyRate(friCharaAnswers, myCharaAnswers)) + "%");
            }
        }
    }

    @Override
    public void initView() {
        // Every lookup below depends on the layout the constructor inflates before calling this
        // method.
        if (view != null) {
            setCenterTitleRes(R.string.compare_title);
            title.setLeftText(R.string.goback);
            title.getLeftBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The back button only closes the screen through the context's finish
                    // animation.
                    manager.context.finishAnimation();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            myLevelRow0 = (LinearLayout) view.findViewById(R.id.cara_mine_level_row0);
            friLevelRow0 = (LinearLayout) view.findViewById(R.id.cara_fri_level_row0);

            myLevelRow1 = (LinearLayout) view.findViewById(R.id.cara_mine_level_row1);
            friLevelRow1 = (LinearLayout) view.findViewById(R.id.cara_fri_level_row1);

            myLevelRow2 = (LinearLayout) view.findViewById(R.id.cara_mine_level_row2);
            friLevelRow2 = (LinearLayout) view.findViewById(R.id.cara_fri_level_row2);

            myChaRow = (LinearLayout) view.findViewById(R.id.cara_mine_level_row1_cha);
            friChaRow = (LinearLayout) view.findViewById(R.id.cara_fri_level_row1_cha);

            myAnsRow = (LinearLayout) view.findViewById(R.id.cara_mine_level_row1_ans);
            friAnsRow = (LinearLayout) view.findViewById(R.id.cara_fri_level_row1_ans);

            myTruthRow = (LinearLayout) view.findViewById(R.id.cara_mine_level_row2_truth);
            friTruthRow = (LinearLayout) view.findViewById(R.id.cara_fri_level_row2_truth);

            // Own rows get flag 0 ("me") and partner rows get flag 1 (gender pronoun), matching
            // the cases in fillPlaceholderRow.
            fillPlaceholderRow(myChaRow, 0);
            fillPlaceholderRow(myAnsRow,0);
            fillPlaceholderRow(myTruthRow, 0);

            fillPlaceholderRow(friChaRow, 1);
            fillPlaceholderRow(friAnsRow,1);
            fillPlaceholderRow(friTruthRow, 1);

            myTruthList = (LinearLayout) view.findViewById(R.id.cara_mine_truth_list);
            friTruthList = (LinearLayout) view.findViewById(R.id.cara_fri_truth_list);

            ansLimitRow = (LinearLayout) view.findViewById(R.id.cara_mine_level_row1_ans_limit);
            friChaLimitRow = (LinearLayout) view.findViewById(R.id.cara_fri_level_row0_limit);
            myTruthLimitRow = (LinearLayout) view.findViewById(R.id.cara_mine_level_row2_truth_limit);

            mineRadio = (RadioButton) view.findViewById(R.id.compare_key_mine);
            friRadio = (RadioButton) view.findViewById(R.id.compare_key_fri);

            myHeadImage = (RecyleImageView) view.findViewById(R.id.image_mine_heard);
            charaView = (PerCharaView) view.findViewById(R.id.image_compare_config);
            friHeadImage = (RecyleImageView) view.findViewById(R.id.image_fri_heard);
            knowView = (PersonKnowView) view.findViewById(R.id.image_what_learants);
            charaScoreText = (TextView) view.findViewById(R.id.chara_score_layout_text);
            charaScoreRow = (LinearLayout) view.findViewById(R.id.chara_score_layout);
            // The initial colours are the same ones onClick sets when compare_key_mine is tapped.
            friRadio.setOnClickListener(this);
            mineRadio.setOnClickListener(this);
            friRadio.setTextColor(Color.WHITE);
            mineRadio.setTextColor(context.getResources().getColor(R.color.f_cfcfcf));
        }
    }

    /**
     * Stores one side's answers and refreshes the score, then draws the chart for every side whose
     * answers are present and whose cha level is above 10. Both sides share the same describle
     * text, and 1 marks the partner config and 0 the user's.
     */
    public void setCharaData(List<Integer> data, boolean isMine, String describle) {
        try {
            if (isMine) {
                myCharaAnswers = data;
            } else {
                friCharaAnswers = data;
            }
            // The score is refreshed before the size check, so it updates even while the chart
            // view has not been laid out.
            updateCharaScore();

            // The chart configs need real pixel sizes. Before layout the width or height is 0, so
            // only the stored answers are kept and a later call draws the chart.
            if (charaView.getWidth() == 0 || charaView.getHeight() == 0) {
                return;
            }
            if (friCharaAnswers != null && friCharaLevel != null && friCharaLevel.level > 10) {
                charaView.setConfigFri(new PersonChaViewConfig(manager.context, friCharaAnswers, describle, charaView.getWidth(),
                        charaView.getHeight(), 1, 3));
            }

            if (myCharaAnswers != null && myCharaLevel != null && myCharaLevel.level > 10) {
                charaView.setConfigMine(new PersonChaViewConfig(manager.context, myCharaAnswers, describle, charaView.getWidth(),
                        charaView.getHeight(), 0, 3));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Routes a level model by flag (0 cha, 1 ans, 2 truth) to the matching setter, which updates
     * row visibility, and then draws the level row. An unknown flag leaves unlockRow null, so
     * nothing is drawn; a null model is ignored by the setter and skips the fill.
     */
    public void setLevelModel(boolean isMine, int flag, PersonalUserLevelModel levelModel) {
        LinearLayout unlockRow = null;
        try {
            switch (flag) {
                case 0:
                    if (isMine) {
                        unlockRow = myLevelRow0;
                        setMyLevelCha(levelModel);
                    } else {
                        unlockRow = friLevelRow0;
                        setFriLevelCha(levelModel);
                    }
                    break;
                case 1:
                    if (isMine) {
                        unlockRow = myLevelRow1;
                        setMyLevelAns(levelModel);
                    } else {
                        unlockRow = friLevelRow1;
                        setFriLevelAns(levelModel);
                    }
                    break;
                case 2:
                    if (isMine) {
                        unlockRow = myLevelRow2;
                        setMyLevelTruth(levelModel);
                    } else {
                        unlockRow = friLevelRow2;
                        setFriLevelTruth(levelModel);
                    }
                    break;
            }
            if (unlockRow != null && levelModel != null) {
                fillLevelRow(unlockRow, levelModel, isMine, flag);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 填充 真心话标签
     */
    public void fillTruthTags(boolean isMine, List<PersonalUserTruLaModel> truList) {
        // Null or empty input returns at once, keeping any tags already shown.
        if (truList == null||truList.size()==0) {
            return;
        }
        // At most the first three tags are shown, e.g. five tags give three rows.
        int truSzie = truList.size() >= 3 ? 3 : (truList.size());
        // Tags need that side's truth level of at least 20. The check comes before removeAllViews,
        // so a failed check leaves the earlier tags in place.
        if (isMine) {
            if (myTruthLevel == null || myTruthLevel.level < 20) {
                return;
            }
            myTruthList.removeAllViews();
        } else {
            if (friTruthLevel == null || friTruthLevel.level < 20) {
                return;
            }
            friTruthList.removeAllViews();
        }

        for (int i = 0; i < truSzie; i++) {
            PersonalUserTruLaModel m = truList.get(i);

            // Each row shows a tag's label name and its count.
            View v = LayoutInflater.from(context).inflate(R.layout.chat_personal_truth_item, null);
            TextView txt = (TextView) v.findViewById(R.id.chat_personal_truth_txt);
            TextView num = (TextView) v.findViewById(R.id.chat_personal_truth_num);

            num.setText(String.valueOf(m.getCount()));

            txt.setText(m.getLabelName());

            if (isMine) {
                myTruthList.addView(v);
            } else {
                friTruthList.addView(v);
            }
        }
    }

    /**
     * Sets the user's or the partner's rate model on knowView, each with its own fixed code. Both
     * branches return early when the list is null or empty, when knowView is missing, or when that
     * side's ans level is null or 10 or less.
     */
    public void fillPkRate(boolean isMine, List<PersonalCategoryModel> modelList, String title) {
        if (isMine) {
            if (modelList == null || modelList.size() <= 0 || knowView == null) {
                return;
            }
            if (myAnsLevel == null || myAnsLevel.level <= 10) {
                return;
            }
            knowView.setMODE(2);
            PkViewRateModel rateModel = new PkViewRateModel(manager.context, title, 101, modelList);
            knowView.setMineModel(rateModel);
        } else {
            if (modelList == null || modelList.size() <= 0 || knowView == null) {
                return;
            }
            if (friAnsLevel == null || friAnsLevel.level <= 10) {
                return;
            }
            knowView.setMODE(2);
            PkViewRateModel rateModel = new PkViewRateModel(manager.context, title, 102, modelList);
            knowView.setFrimModel(rateModel);
        }
    }

    public void loadImages() {
        // imageWidth is set first because loadImage sizes both head images from it.
        imageWidth = Utils.getScreenWidth(getContext());
        loadImage(myHeadImage, R.drawable.contrast_two_heads);
        loadImage(friHeadImage, R.drawable.contrast_boy_head);
        // knowView gets the same full-width, aspect-kept size as friHeadImage, and charaView the
        // same as myHeadImage, since each is computed from the same drawable.
        Bitmap bitmap = ImageCacheManager.getInstance().loadResource(R.drawable.contrast_boy_head);
        FrameLayout.LayoutParams kRnowLp = new FrameLayout.LayoutParams(imageWidth, imageWidth * bitmap.getHeight() / bitmap.getWidth());
        knowView.setLayoutParams(kRnowLp);

        bitmap = ImageCacheManager.getInstance().loadResource(R.drawable.contrast_two_heads);
        FrameLayout.LayoutParams chartLp = new FrameLayout.LayoutParams(imageWidth, imageWidth * bitmap.getHeight() / bitmap.getWidth());
        charaView.setLayoutParams(chartLp);
    }


    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Each radio greys its own text, whitens the other and posts its message to the manager
        // (1001 for mine, 1002 for the partner); any other id goes to the base handler.
        switch (v.getId()) {
            case R.id.compare_key_mine:
                friRadio.setTextColor(Color.WHITE);
                mineRadio.setTextColor(context.getResources().getColor(R.color.f_cfcfcf));
                manager.sendEmptyMessage(1001);
                break;
            case R.id.compare_key_fri:
                friRadio.setTextColor(context.getResources().getColor(R.color.f_cfcfcf));
                mineRadio.setTextColor(Color.WHITE);
                manager.sendEmptyMessage(1002);
                break;
            default:
                super.onClick(v);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void setCharaDimissenNames(List<MPersDimession> dimessList) {
        // Passed straight to charaView for the dimension labels of the chart.
        charaView.setDimensionModels(dimessList);
    }

    /**
     * Each level setter ignores null, stores its model and refreshes the category's row pair
     * together with the other side's stored level, so rows change only after both sides have
     * arrived.
     */
    public void setFriLevelAns(PersonalUserLevelModel friLevelAns) {
        if (friLevelAns != null) {
            try {
                friAnsLevel = friLevelAns;
                String levelName = "\"" + getResources().getString(R.string.level_ans) + "\"";
                updateLevelRows(myAnsRow, friAnsRow, levelName, ansLimitRow, friLevelAns, myAnsLevel);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Uses friChaLimitRow as the limit row for the cha category on both sides.
     */
    public void setFriLevelCha(PersonalUserLevelModel friLevelCha) {

        if (friLevelCha != null) {
            try {
                friCharaLevel = friLevelCha;
                String levelName = "\"" + getResources().getString(R.string.level_cha) + "\"";
                updateLevelRows(myChaRow, friChaRow, levelName, friChaLimitRow, friLevelCha, myCharaLevel);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Uses myTruthLimitRow as the limit row for the truth category on both sides.
     */
    public void setFriLevelTruth(PersonalUserLevelModel friLevelTruth) {
        if (friLevelTruth != null) {
            try {
                friTruthLevel = friLevelTruth;
                String levelName = "\"" + getResources().getString(R.string.level_truth) + "\"";
                updateLevelRows(myTruthRow, friTruthRow, levelName, myTruthLimitRow, friLevelTruth, myTruthLevel);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Shares ansLimitRow and the quoted level_ans name with setFriLevelAns, so both calls lead to
     * the same row state.
     */
    public void setMyLevelAns(PersonalUserLevelModel myLevelAns) {
        if (myLevelAns != null) {
            try {
                myAnsLevel = myLevelAns;
                String levelName = "\"" + getResources().getString(R.string.level_ans) + "\"";
                updateLevelRows(myAnsRow, friAnsRow, levelName, ansLimitRow, friAnsLevel, myLevelAns);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Stored myCharaLevel also decides whether setCharaData draws the user's chart and whether the
     * score row shows.
     */
    public void setMyLevelCha(PersonalUserLevelModel myLevelCha) {
        if (myLevelCha != null) {
            try {
                myCharaLevel = myLevelCha;
                String levelName = "\"" + getResources().getString(R.string.level_cha) + "\"";
                updateLevelRows(myChaRow, friChaRow, levelName, friChaLimitRow, friCharaLevel, myLevelCha);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * fillTruthTags reads the stored myTruthLevel, so this should run before tags are filled for
     * the user.
     */
    public void setMyLevelTruth(PersonalUserLevelModel myLevelTruth) {
        if (myLevelTruth != null) {
            try {
                myTruthLevel = myLevelTruth;
                String levelName = "\"" + getResources().getString(R.string.level_truth) + "\"";
                updateLevelRows(myTruthRow, friTruthRow, levelName, myTruthLimitRow, friTruthLevel, myLevelTruth);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
