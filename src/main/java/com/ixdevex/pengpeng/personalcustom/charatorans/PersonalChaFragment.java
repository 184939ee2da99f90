/*
 * Fragment for the character tab of a personal page. It builds its views from a layout, wires the
 * lock and share buttons, and exposes bind methods that callers use to fill the chart,
 * recommendation lists, level labels and constellation. State is shared with the manager, in
 * particular loadingFlag. When tabType is 30 or 50 and the flag is set, scrollToTarget scrolls to
 * a section after layout, and the matching bind method then clears the flag. A map from display
 * strings to drawables supplies avatars for recommended items and the constellation icon.
 */
package com.ixdevex.pengpeng.personalcustom.charatorans;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalChaCacheModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserLevelModel;
import com.ixdevex.pengpeng.model.preload.multi.MGameLevelInfo;
import com.ixdevex.pengpeng.model.preload.multi.MPersDimession;
import com.ixdevex.pengpeng.peng.PpBaseDC;
import com.ixdevex.pengpeng.personalcustom.ContelUtil;
import com.ixdevex.pengpeng.personalcustom.PersonLockViews;
import com.ixdevex.pengpeng.personalcustom.PersonOneLevel;
import com.ixdevex.pengpeng.personalcustom.PersonalBaseFragment;
import com.ixdevex.pengpeng.personalcustom.PersonalThreeManager;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.widget.PerCharaView;
import com.ixdevex.pengpeng.widget.RecView;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
@NBSInstrumented
public class PersonalChaFragment extends PersonalBaseFragment implements View.OnClickListener {
    /**
     * Supplies the context, the local level database and loadingFlag, which are shared with other
     * parts of the page.
     */
    PersonalThreeManager manager;
    /**
     * Read by scrollToTarget; null is treated as having no level.
     */
    public PersonalUserLevelModel userLevel;
    PersonOneLevel levelView;
    /**
     * The default of -1 means no automatic scrolling. Only 30 and 50 are acted on.
     */
    private int tabType = -1;
    ScrollView scrollView;
    private LinearLayout lowerRightLayout;
    private LinearLayout lowerLeftLayout;
    private LinearLayout topRecommendLayout;
    private TextView rateText;
    private LinearLayout leftRecommendLayout;
    private LinearLayout rightRecommendLayout;
    private FrameLayout containerLayout;
    TextView birthText;
    ImageView birthIcon;

    public PersonalChaFragment() {
    }

    public PersonalChaFragment(PersonalThreeManager manager) {
        super(manager);
        this.manager = manager;
    }

    /**
     * Must run before any bind method, because every view field is looked up here. The lock-view
     * fields are all assigned before lockViews.init(0, view) is called, and the buttons are read
     * from lockViews only after that call.
     */
    private void initViews(View view) {
        levelView = new PersonOneLevel(view, this.manager);

        lockViews = new PersonLockViews(manager, view, 0);

        lockViews.rowLevel10 = (LinearLayout) view.findViewById(2131362943);
        lockViews.levelDesc0 = ((TextView) view.findViewById(2131363005));
        lockViews.levelDesc1 = ((TextView) view.findViewById(2131363015));
        lockViews.levelDesc2 = ((TextView) view.findViewById(2131363029));
        lockViews.levelDesc3 = ((TextView) view.findViewById(2131363042));
        lockViews.levelDesc4 = ((TextView) view.findViewById(2131363055));
        rateText = ((TextView) view.findViewById(2131363023));
        scrollView = (ScrollView) view.findViewById(2131362998);
        containerLayout = (FrameLayout) view.findViewById(2131362954);


        lockViews.rowLevel20 = (LinearLayout) view.findViewById(2131363010);
        lockViews.rowLevel30 = (LinearLayout) view.findViewById(2131363020);
        lockViews.rowLevel40 = (LinearLayout) view.findViewById(2131363034);
        lockViews.rowLevel50 = (LinearLayout) view.findViewById(2131363047);
        lockViews.lockCover10 = (FrameLayout) view.findViewById(2131363003);
        lockViews.lockCover20 = (FrameLayout) view.findViewById(2131363012);
        lockViews.lockCover30 = (FrameLayout) view.findViewById(2131363026);
        lockViews.lockCover40 = (FrameLayout) view.findViewById(2131363039);
        lockViews.lockCover50 = (FrameLayout) view.findViewById(2131363052);



        lockViews.levelLabel0 = (TextView) view.findViewById(2131363006);
        lockViews.levelLabel1 = (TextView) view.findViewById(2131363016);
        lockViews.levelLabel2 = (TextView) view.findViewById(2131363030);
        lockViews.levelLabel3 = (TextView) view.findViewById(2131363043);
        lockViews.levelLabel4 = (TextView) view.findViewById(2131363056);
        lockViews.charaBg = (ImageView) view.findViewById(2131362955);



        birthText = (TextView) view.findViewById(2131363022);
        birthIcon = (ImageView) view.findViewById(2131363021);

        topRecommendLayout = (LinearLayout) view.findViewById(2131363024);
        lowerRightLayout = (LinearLayout) view.findViewById(2131363049);
        lowerLeftLayout = (LinearLayout) view.findViewById(2131363048);

        leftRecommendLayout = (LinearLayout) view.findViewById(2131363035);
        rightRecommendLayout = (LinearLayout) view.findViewById(2131363036);

        lockViews.charaView = (PerCharaView) view.findViewById(2131362956);
        lockViews.init(0,view);
        lockViews.button0.setOnClickListener(this);
        lockViews.button1.setOnClickListener(this);
        lockViews.button2.setOnClickListener(this);
        lockViews.button3.setOnClickListener(this);
        lockViews.button4.setOnClickListener(this);
        // Uses tabType as it stands at view creation, so setTabType has to be called before
        // onCreateView for this first scroll to happen.
        scrollToTarget();
        init(view, 0);
        setLockClickListeners(lockViews, this);
    }

    /**
     * Fills one top recommendation row. The avatar comes from avatarResMap keyed by the user name.
     * The looked-up Integer is unboxed, so the name is expected to be one of the map's keys.
     */
    private void bindRecommendItem(View rootView, PersonalChaCacheModel model, int position) {
        ImageView imageView = (ImageView) rootView.findViewById(2131362939);
        TextView nameText = (TextView) rootView.findViewById(2131362941);
        TextView rateText = (TextView) rootView.findViewById(2131362942);
        RecView mRecView = (RecView) rootView.findViewById(2131362940);

        imageView.setBackgroundResource(avatarResMap.get(model.getUserName()));
        nameText.setText(TextUtils.isEmpty(model.getUserName()) ? "" : model.getUserName());
        rateText.setText(model.getLikelyRate() + "%");
        // Passes a 1-based position, so the first item gets 1.
        mRecView.setRate(model.getLikelyRate(), position + 1);
    }

    /**
     * Fills one avatar row; a null model leaves the inflated row empty. isShowName picks getName
     * over getUserName and makes the avatar click through to the profile. isLikelyRate picks which
     * rate is shown. An empty gender sets no default image.
     */
    private void bindItem(View rootView, PersonalChaCacheModel model, boolean isShowName, boolean isLikelyRate) {
        if (model != null) {
            NetworkImageView networkImageView = ((NetworkImageView) rootView.findViewById(2131362936));
            TextView rateText = ((TextView) rootView.findViewById(2131362938));
            TextView nameText = ((TextView) rootView.findViewById(2131362937));
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).weight = 1.0F;
            if (!TextUtils.isEmpty(model.getGender())) {
                if (model.getGender().equals("M")) {
                    networkImageView.setDefaultImageResId(2130837845);
                } else if (model.getGender().equals("F")) {
                    networkImageView.setDefaultImageResId(2130837844);
                } else {
                    networkImageView.setDefaultImageResId(2130837846);
                }
            }
            // The uid is stored as the view's tag so the click listener can read it back from the
            // clicked view.
            networkImageView.setTag(model.getUid());
            networkImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The listener is always attached, but it only logs the event and jumps when
                    // isShowName was true at bind time.
                    if (isShowName) {
                        //添加事件统计
                        StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_custom_page_tab_image"));
                        String uid = (String) v.getTag();
                        jumpToUrl(uid);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            if (isLikelyRate) {
                rateText.setText(model.getLikelyRate() + "%");
            } else {
                rateText.setText(model.getUnlikeLyRate() + "%");
            }
            if (isShowName) {
                nameText.setText("" + model.getName());
            } else {
                nameText.setText("" + model.getUserName());
            }
            // The default image set above is shown until this URL has loaded.
            networkImageView.setImageUrl(model.getImg(), ImageLoader.ImageType.CIRCLE);
        }
    }

    //点击图片跳转的方法
    private void jumpToUrl(String uid) {
        JumpUtils.jumpToProfileByUserId(manager.context, uid);
    }

    /**
     * Built in onCreateView after initViews, so bind methods that read it must run after view
     * creation.
     */
    HashMap<String, Integer> avatarResMap;

    /**
     * Keys are localized strings from resources. Both recommended user names and constellation
     * names from ContelUtil are looked up here.
     */
    private void initAvatarMap() {
        avatarResMap = new HashMap<>();
        avatarResMap.put(getString(2131166669), 2130838646);
        avatarResMap.put(getString(2131166672), 2130838298);
        avatarResMap.put(getString(2131166673), 2130838644);
        avatarResMap.put(getString(2131166674), 2130837530);
        avatarResMap.put(getString(2131166675), 2130838251);
        avatarResMap.put(getString(2131166676), 2130838645);
        avatarResMap.put(getString(2131166677), 2130838252);
        avatarResMap.put(getString(2131166679), 2130837762);
        avatarResMap.put(getString(2131166680), 2130838681);
        avatarResMap.put(getString(2131166670), 2130838682);
        avatarResMap.put(getString(2131166671), 2130838642);
        avatarResMap.put(getString(2131166678), 2130838643);
    }

    public void setTabType(int type) {
        this.tabType = type;
    }


    /**
     * Ignores a null model. Level descriptions of type 0 from the local database are applied
     * before the level itself.
     */
    public void updateLevel(PersonalUserLevelModel username) {
        if (username != null) {
            List<MGameLevelInfo> list = manager.personalDb.getLevelInfosByType(0);
            lockViews.updateLevelDescs(list);
            lockViews.updateLevel(username);
        }
    }

    /**
     * Appends a percent sign, so callers pass only the number.
     */
    public void setRateText(String rate) {
        rateText.setText(rate + "%");
    }

    /**
     * Scrolls again after new dimensions, since the chart's content may change the page height.
     */
    public void setDimensions(List<MPersDimession> dimensionModels) {
        lockViews.charaView.setDimensionModels(dimensionModels);
        scrollToTarget();
    }

    public void setLockedState(boolean isVip) {
        lockViews.updateLockState(isVip);
    }


    /**
     * When the flag is set, it is cleared at once if the user has no level or is below the tab's
     * threshold: 20 for tab 30 and 40 for tab 50. Otherwise it stays set for bindConfig or
     * bindRightRecommend to clear. The scroll is posted so that it runs after layout, when sizes
     * are measured.
     */
    public void scrollToTarget() {
        if (tabType == 30) {
            if (manager.loadingFlag) {
                if (userLevel == null) {
                    manager.loadingFlag = false;//没有等级
                } else {
                    if (userLevel.level < 20) {
                        manager.loadingFlag = false;
                    }
                }
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        lockViews.levelDesc2.getLocationOnScreen(location);
                        int top = location[1];
                        // Scrolls by how far levelDesc2 lies below the scroll view's height. For
                        // example, with top 1500 and height 1200 it scrolls by 300. If top is 800,
                        // the result is negative and clamped to 0, so it scrolls by 30 percent of
                        // the height, which is 360.
                        int scrollY = top - scrollView.getMeasuredHeight();
                        LogInfo.debug("personalhaoshi", "&&&&&&title height " + top + " scrollview height " + scrollView.getMeasuredHeight());
                        if (scrollY < 0) {
                            scrollY = 0;
                        }
                        if (scrollY == 0) {
                            scrollView.smoothScrollBy(0, (int) (scrollView.getMeasuredHeight() * 0.3));
                        } else {
                            scrollView.smoothScrollBy(0, scrollY);
                        }
                    }
                });
            }
        } else if (tabType == 50) {
            if (manager.loadingFlag) {
                if (userLevel == null) {
                    manager.loadingFlag = false;
                } else {
                    if (userLevel.level < 40) {
                        manager.loadingFlag = false;
                    }
                }
                // Tab 50 jumps straight to the bottom of the scroll content.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        }

    }

    /**
     * Needs the views to exist and the fragment to be attached, because getString fails on a
     * detached fragment. Thresholds 10 to 50 map to level labels 0 to 4 in order.
     */
    public void bindUserLevel(PersonalUserLevelModel user) {
        if (user != null && lockViews != null && levelView != null && getActivity() != null) {
            setLevelText(user, 10, lockViews.levelLabel0, getString(2131166160));
            setLevelText(user, 20, lockViews.levelLabel1, getString(2131166162));
            setLevelText(user, 30, lockViews.levelLabel2, getString(2131166161));
            setLevelText(user, 40, lockViews.levelLabel3, getString(2131166159));
            setLevelText(user, 50, lockViews.levelLabel4, getString(2131166158));
            levelView.updateLevel(user, 0);
            scrollToTarget();
        }
    }

    /**
     * Builds the chart config from the chart's current size with stage 0 and variant 2. If the
     * chart has not been laid out yet, its width and height are 0 and every scaled coordinate is
     * 0. On tab 30 it scrolls and then clears loadingFlag, so later binds do not scroll again.
     */
    public void bindConfig(List<Integer> list) {
        lockViews.charaView.setConfigMine(new PersonChaViewConfig(manager.context, list, UserConfigs.getUserId(), lockViews.charaView.getWidth(),
                lockViews.charaView.getHeight(), 0, 2));
        if (tabType == 30) {
            scrollToTarget();
            manager.loadingFlag = false;
        }
    }

    /**
     * Shows up to three items. A null or empty list returns without clearing, so the earlier items
     * stay. Loading the user's own profile then sets the constellation text and icon.
     */
    public void bindLeftRecommend(List<PersonalChaCacheModel> users) {
        if (users != null && users.size() != 0) {
            topRecommendLayout.removeAllViews();
            LayoutInflater layoutInflater = manager.context.getLayoutInflater();
            for (int start = 0; start < 3; ++start) {
                if (users.size() > start) {
                    View convertView = layoutInflater.inflate(2130903404, null);
                    bindRecommendItem(convertView, users.get(start), start);
                    topRecommendLayout.addView(convertView);
                }
            }
            ProfileDao profileDao = new ProfileDao(manager.context);
            profileDao.loadProfile(UserConfigs.getUserId(), UserConfigs.getUserId(), 0, true, new DaoResponse.Listener<ProfileModel>() {
                @Override
                public void onResponse(ProfileModel data) {
                    if (data != null) {
                        if (data.getBirthDate() > 0) {
                            try {
                                final Calendar calendar = Calendar.getInstance();
                                calendar.setTime(data.getRealBirthDate());
                                Date date = data.getRealBirthDate();
                                // Date.getMonth is zero-based, hence the +1. Any failure,
                                // including a constellation name missing from the map, is caught
                                // and printed.
                                birthText.setText(ContelUtil.getConstellationName(date.getMonth() + 1, date.getDate(), getActivity()));
                                birthIcon.setBackgroundResource(avatarResMap.get(ContelUtil.getConstellationName(date.getMonth() + 1, date.getDate(), getActivity())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Fills both columns with up to five items each. The left column takes users in order, and the
     * right column takes them from the end backwards. With three users A, B and C, the left shows
     * A, B, C and the right shows C, B, A.
     */
    public void bindRightRecommend(List<PersonalChaCacheModel> users) {
        if (users == null || users.size() == 0) {
            return;
        }
        leftRecommendLayout.removeAllViews();
        rightRecommendLayout.removeAllViews();
        LayoutInflater layoutInflater = manager.context.getLayoutInflater();
        for (int start = 0; start < 5; ++start) {
            if (users.size() > start) {
                View convertView = layoutInflater.inflate(2130903405, null);
                bindItem(convertView, users.get(start), true, true);
                leftRecommendLayout.addView(convertView);
            }
            if (users.size() > start) {
                View itemView = layoutInflater.inflate(2130903405, null);
                bindItem(itemView, users.get(users.size() - (start + 1)), true, true);
                rightRecommendLayout.addView(itemView);
            }
        }

        // On tab 50, this is where the pending bottom scroll happens and loadingFlag is cleared.
        if (tabType == 50) {
            scrollToTarget();
            manager.loadingFlag = false;
        }
    }

    /**
     * Like bindRightRecommend, but with three rows per side, names from getUserName and no profile
     * jump. Any exception is printed and ignored.
     */
    public void bindLowerRecommend(List<PersonalChaCacheModel> users) {

        try {
            if (users == null || users.size() == 0) {
                return;
            }
            lowerLeftLayout.removeAllViews();
            lowerRightLayout.removeAllViews();
            LayoutInflater layoutInflater = manager.context.getLayoutInflater();
            // One weighted params object is shared by every row so the rows split each column's
            // height equally.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1.0f;
            for (int start = 0; start < 3; ++start) {
                if (users.size() > start) {
                    View convertView = layoutInflater.inflate(2130903403, null);
                    bindItem(convertView, users.get(start), false, true);
                    lowerLeftLayout.addView(convertView, layoutParams);
                }
                if (users.size() > start) {
                    View itemView = layoutInflater.inflate(2130903403, null);
                    bindItem(itemView, users.get(users.size() - (start + 1)), false, true);
                    lowerRightLayout.addView(itemView, layoutParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each of the ids button1 to button5 hides lockViews.button0 to button4 respectively, then
     * shares the matching layout with its own images, colour, title and two index values. Any
     * other id is passed to the base class.
     */
    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.button1:
                lockViews.button0.setVisibility(View.INVISIBLE);
                shareView((View) layout0, 2130838434, 2130838432, R.color.white, getString(2131165992), 1, 18);
                break;
            case R.id.button2:
                lockViews.button1.setVisibility(View.INVISIBLE);
                shareView((View) layout1, 2130838437, 2130838431, 2131296419, getString(2131166157), 2, 19);
                break;
            case R.id.button3:
                lockViews.button2.setVisibility(View.INVISIBLE);
                shareView((View) layout2, 2130838436, 2130838432, R.color.white, getString(2131166156), 3, 16);
                break;
            case R.id.button4:
                lockViews.button3.setVisibility(View.INVISIBLE);
                shareView((View) layout3, 2130838437, 2130838431, 2131296419, getString(2131166152), 4, 19);
                break;
            case R.id.button5:
                lockViews.button4.setVisibility(View.INVISIBLE);
                shareView(layout4, 2130838436, 2130838432, R.color.white, getString(2131166151), 5, 16);
                break;
            default:
                super.onClick(view);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is a PpBaseDC built from the layout id rather than from the given
        // inflater. The view lookups happen before the avatar map exists, and the initial
        // scrollToTarget call does not read that map.
        View view = new PpBaseDC(getActivity(), 2130903414, manager);
        initViews(view);
        initAvatarMap();
        return view;
    }

    @Override
    public void onResume() {
        LogInfo.info("PersonChaFragment onResume");
        super.onResume();

    }
}
