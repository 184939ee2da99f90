/*
 * Base fragment for personal-profile pages. It captures a view or layout as a bitmap, places it in
 * a share card held by a PersonShareDC, writes the card to a PNG on external storage and opens a
 * share dialog. init must run before shareView or shareLayout, since it creates shareDc; it also
 * hides the lock buttons and row panels, and the delayed save step shows the buttons again through
 * showLockViews. imagePath and shareContent are shared fields read when a dialog item is clicked.
 * recycleBitmaps frees the bitmaps when a share completes or the dialog is cancelled. The class
 * also builds level-progress text from stored level info and routes lock-cover clicks to games.
 */
package com.ixdevex.pengpeng.personalcustom;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.game.game.GameManager;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserLevelModel;
import com.ixdevex.pengpeng.model.preload.multi.MGameLevelInfo;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pengpeng.share.ShareDialogFrag;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

@NBSInstrumented
public class PersonalBaseFragment extends Fragment implements View.OnClickListener, SocializeListeners.SnsPostListener {
    /**
     * Row containers looked up by id in init.
     */
    public LinearLayout layout0;
    public LinearLayout layout1;
    public LinearLayout layout2;
    public LinearLayout layout3;
    public LinearLayout layout4;
    /**
     * screenshot holds the latest captured view, which is also set as the card's left image; it is
     * recycled together with cachedBitmap.
     */
    public Bitmap screenshot;
    public Bitmap cachedBitmap;
    /**
     * Created by init; before that, shareDc calls inside the share methods throw inside their try
     * blocks and end in the failure toast.
     */
    public PersonShareDC shareDc;
    public BaseManager manager;
    /**
     * Set by setShareText for text types 1 to 14; any other type leaves the previous value, or
     * null, in place for the next share.
     */
    public String shareContent;
    /**
     * Replaced on every share with a new timestamped PNG path and read again at click time, not
     * captured when the dialog opens.
     */
    public String imagePath = null;
    public PersonLockViews lockViews;
    /**
     * A dialog row at position i is shared with shareTypes[i]; the same array is handed to the
     * dialog, so row order and this array must stay aligned.
     */
    public int[] shareTypes;
    private PersonalPreDao preDao;

    /**
     * Leaves manager, shareTypes and preDao null, so the share, level-text and click paths rely on
     * the other constructor having been used.
     */
    public PersonalBaseFragment() {
    }

    /**
     * manager must be non-null, because its context is read at once to build preDao.
     */
    public PersonalBaseFragment(BaseManager manager) {
        this.manager = manager;
        shareTypes = new int[]{20, 19, 21, 24, 25};
        preDao = new PersonalPreDao(manager.context);

    }

    /**
     * Each case from 1 to 14 sets both the card caption and shareContent; unknown types change
     * neither.
     */
    private void setShareText(int textType){
        switch (textType){
            case 1:
                shareDc.titleText.setText("准到爆!善变的我,全靠碰碰帮我记录!每日一刷,等级越高越有意思~~");
                shareContent = "普大喜奔,我又在碰碰升级啦!~";
                break;
            case 2:
                shareDc.titleText.setText("碰碰知我心!刚玩了一些新的性格测试题,我的性格曲线又性感一把~~大家快来看看吧!");
                shareContent = "碰碰知我心!我的性格曲线又性感一把~~";
                break;
            case 3:
                shareDc.titleText.setText("碰碰真是星座小达人,偶的内心秘密星座都被挖出来啦!人家好害羞呀!");
                shareContent = "报告,又发现了一个星座小达人,大名碰碰";
                break;
            case 4:
                shareDc.titleText.setText("通过碰碰性格测试能找到臭味相投的朋友哦~~快来碰碰找我玩,看看最match死党是你吗?");
                shareContent = "通过碰碰性格测试能找到臭味相投的朋友还真是有点意思~~你们快来!";
                break;
            case 5:
                shareDc.titleText.setText("据碰碰数据大调查,这么多明星和我配哟~~快来碰碰试试和你匹配的明星是谁吧!");
                shareContent = "据碰碰数据大调查,这些明星和我配耶,你们觉得像么?";
                break;
            case 6:
                shareDc.titleText.setText("碰碰的趣味抢答题目超屌的!级别越高能发现越多牛人!等你来挑战我哦!");
                shareContent = "碰碰之趣味抢答!我有升级啦!~";
                break;
            case 7:
                shareDc.titleText.setText("碰碰居然读取了我的大脑分区!像我么?你也来试试吧!和小伙伴一起答题比拼的体验还蛮有意思的!");
                shareContent = "请点击查看我的大脑分区";
                break;
            case 8:
                shareDc.titleText.setText("碰碰学霸指数,不被鄙视的必备武器!快来和全网碰碰朋友大(Bi)比(Xia)拼(Xian)吧");
                shareContent = "学霸指数,不被鄙视的必备武器!";
                break;
            case 9:
                shareDc.titleText.setText("我想象,也许有一天你也能成为碰碰上最有文化的朋友.海量题目等着你,快来挑战!");
                shareContent = "原来我认识这么多文化人,望众人点开检阅一番";
                break;
            case 10:
                shareDc.titleText.setText("在碰碰上,要成为一名文化人并不困难,只要你多做题,多反思,多求证,多邀请比自己牛(Sha)的人");
                shareContent = "一网捕获全网文化人,题和人都有意思,想求人事的准入券在此";
                break;
            case 11:
                shareDc.titleText.setText("碰碰里真心话大冒险题目真搞笑~还有帅哥萌妹子一起玩,挑战底线啊~~");
                shareContent = "真心话大冒险再次刷夜了,升级进行时!快来一起玩!";
                break;
            case 12:
                shareDc.titleText.setText("碰碰上玩完真心话大冒险还能打小标签哦!又准又萌~小伙伴们快来一起玩真心话大冒险吧!");
                shareContent = "请点击查看我的节操考评";
                break;
            case 13:
                shareDc.titleText.setText("碰碰上真心话大冒险贴的小标签又准又萌!快来看我身边这些女汉子和萌妹子吧~~");
                shareContent = "那些最无节操的亲列队了~嘘!";
                break;
            case 14:
                shareDc.titleText.setText("碰碰真奇妙,最小清新,最萌,最性感的这儿都齐了~速来围观!");
                shareContent = "最小清新,最萌,最性感的这儿都齐了~速来围观!";
                break;
            default:
                break;
        }
    }

    /**
     * Each bitmap is recycled and then nulled, so a second call does nothing; any exception is
     * reported through StatisticsManager rather than thrown.
     */
    private void recycleBitmaps() {
        try {
            if (cachedBitmap != null) {
                cachedBitmap.recycle();
                cachedBitmap = null;
            }
            if (screenshot != null) {
                screenshot.recycle();
                screenshot = null;
            }
        } catch (Exception e) {
            StatisticsManager.reportError(manager.context, e);
        }
    }

    /**
     * iconType 15 to 19 each choose a drawable for the right icon; any other value keeps the
     * current background.
     */
    private void setIconBackground(int iconType){
        switch (iconType){
            case 15:
                shareDc.iconRight.setBackgroundResource(2130838409);
                break;
            case 16:
                shareDc.iconRight.setBackgroundResource(2130838407);
                break;
            case 17:
                shareDc.iconRight.setBackgroundResource(2130838421);
                break;
            case 18:
                shareDc.iconRight.setBackgroundResource(2130838420);
                break;
            case 19:
                shareDc.iconRight.setBackgroundResource(2130838408);
                break;
            default:
                break;
        }
    }
    /**
     * Restores buttons 0 to 3 and the optional button4; the row panels hidden in init are not
     * shown again here.
     */
    public void showLockViews(){
        try {
            if(lockViews!=null) {
                lockViews.button0.setVisibility(View.VISIBLE);
                lockViews.button1.setVisibility(View.VISIBLE);
                lockViews.button2.setVisibility(View.VISIBLE);
                lockViews.button3.setVisibility(View.VISIBLE);
                if(lockViews.button4!=null)
                    lockViews.button4.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            StatisticsManager.reportError(manager.context, e);
        }
    }

    public void init(View view, int shareType) {

        layout0 = (LinearLayout) view.findViewById(2131362999);
        layout1 = (LinearLayout)  view.findViewById(2131363007);
        layout2 = (LinearLayout)  view.findViewById(2131363017);
        layout3 = (LinearLayout)  view.findViewById(2131363031);
        layout4 = (LinearLayout)  view.findViewById(2131363044);
        // Buttons 0 to 3 are required when lockViews is set; button4 and the three row panels may
        // be absent, hence the null checks.
        if (lockViews != null) {
            lockViews.button0.setVisibility(View.GONE);
            lockViews.button1.setVisibility(View.GONE);
            lockViews.button2.setVisibility(View.GONE);
            lockViews.button3.setVisibility(View.GONE);
            if(lockViews.button4!=null)
                lockViews.button4.setVisibility(View.GONE);
            if(lockViews.rowPanel1!=null)
                lockViews.rowPanel1.setVisibility(View.GONE);
            if(lockViews.rowPanel2!=null)
                lockViews.rowPanel2.setVisibility(View.GONE);
            if(lockViews.rowPanel0!=null)
                lockViews.rowPanel0.setVisibility(View.GONE);
        }
        // Built last, from the manager's context, the root view and shareType; every later card
        // update goes through this object.
        shareDc = new PersonShareDC(manager.context, view, shareType);
    }

    /**
     * Flow: show loading, capture thatView, fill the card, create an empty file, then after 200 ms
     * save the card into it and open the share dialog.
     */
    public void shareView(View thatView,int level,int imageType,int goodNum,String imageUrl,int textType,int iconType) {
        try {
            // Loading is shown before anything else, so it is dismissed on the null-capture
            // branch, in the outer catch and in the delayed step.
            manager.showLoading();
            shareDc.updateBadge();
            thatView.setDrawingCacheEnabled(true);
            screenshot = CommonUiUtils.captureView(thatView);
            // A null capture ends the share with a toast; no file is created and no dialog opens.
            if (screenshot == null) {
                manager.dismissLoading();
                manager.showToast(2131166658);
            } else {
                setShareText(textType);
                setIconBackground(iconType);
                shareDc.showUnlock(level, imageType, goodNum, imageUrl);
                shareDc.iconLeft.setImageBitmap(screenshot);
                // The height keeps the capture's aspect ratio at the icon's current width. For
                // example, a width of 300 and a 600x900 capture give 300*900/600 = 450. A capture
                // width of 0 throws ArithmeticException, which the outer catch turns into the
                // failure toast.
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(shareDc.iconLeft.getWidth(), shareDc.iconLeft.getWidth() * screenshot.getHeight() / screenshot.getWidth());
                shareDc.iconLeft.setLayoutParams(imageParams);
                // Invalidating the three card layouts queues a redraw, so the saved image shows
                // the new caption, icon and capture.
                shareDc.tagLayout.invalidate();
                shareDc.contentLayout.invalidate();
                shareDc.shareLayout.invalidate();
                // doing share.
                String pathSdcard = Environment.getExternalStorageDirectory().getAbsolutePath() + "/androidtest/";
                File folder = new File(pathSdcard);
                // mkdir makes only the last directory level; if it fails, createNewFile below
                // throws IOException and the outer catch shows the failure toast.
                if(!folder.exists())
                    folder.mkdir();
                // The name is the current time in milliseconds, so each share writes a new file
                // instead of reusing the last one.
                imagePath = pathSdcard + System.currentTimeMillis() + ".png";
                File file = new File(imagePath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // The 200 ms delay gives the invalidated layouts time to redraw before
                // saveScreenshot reads scrollView.
                manager.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            FileOutputStream fos;
                            // imagePath is read when the runnable runs, so if two shares start
                            // within the delay, both runnables write to the later path.
                            fos = new FileOutputStream(new File(imagePath));
                            CommonUiUtils.saveScreenshot(shareDc.scrollView,fos,300);
                            // The lock buttons are shown again only after the card has been
                            // written to the file.
                            showLockViews();
                            manager.dismissLoading();
                            // The activity's, not the fragment's, so a share still opens after a tab
                            // switch has detached this fragment. The item listener reads imagePath and
                            // shareContent when clicked, not when posted, so a later share replaces
                            // what an open dialog sends.
                            ShareController.getInstance((Context) manager.context).showShareDialogWithCancel(manager.context.getSupportFragmentManager(), manager.context.getString(2131166663), new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    NBSEventTraceEngine.onItemClickEnter(view, i, this);
                                    ShareController shareController = ShareController.getInstance((Context) manager.context);
                                    shareController.setShareImageWithTitle(imagePath, shareContent);
                                    // Passing this fragment as the post listener routes the
                                    // outcome to onComplete, which recycles the bitmaps.
                                    shareController.directShare(shareTypes[i], PersonalBaseFragment.this);
                                    NBSEventTraceEngine.onItemClickExit();
                                }
                            }, new ShareDialogFrag.OnCancelClickListener() {
                                @Override
                                public void onCancelClick() {
                                    // Cancelling frees the bitmaps as well, so neither a cancelled
                                    // nor a completed share leaves them allocated.
                                    recycleBitmaps();
                                }
                            }, shareTypes);

                        } catch (FileNotFoundException e) {
                            // When the file cannot be opened, showLockViews, dismissLoading and
                            // the dialog later in this block are skipped.
                            e.printStackTrace();
                        }

                    }
                }, 200);

            }
        } catch (Exception e) {
            // This catch covers capture, layout arithmetic, and folder and file creation, but not
            // the delayed step, which runs later on the manager.
            e.printStackTrace();
            manager.dismissLoading();
            manager.showToast(2131166658);
        }
    }

    /**
     * Same flow as shareView, except that loading starts only after a successful capture, the
     * badge is not updated, widths are logged and the toast and dialog texts are literals.
     */
    public void shareLayout(LinearLayout thatLayout ,int level,int imageType,int goodNum,String imageUrl,int textType,int iconType) {
        try {
            thatLayout.setDrawingCacheEnabled(true);
            screenshot = CommonUiUtils.captureView(thatLayout);
            if (screenshot == null) {
                // Dismissing here is harmless even though loading was never shown on this path.
                manager.showToast("分享失败,请稍候重试!");
                manager.dismissLoading();
            } else {
                manager.showLoading();
                setShareText(textType);
                setIconBackground(iconType);
                // Logs the icon and unlock-layout widths, measured and laid out, before showUnlock
                // changes the card.
                LogInfo.log("personalhaoshi","width "+shareDc.iconLeft.getWidth()+" linearlayout width "+shareDc.unlockLayout.getWidth()+"  mesurewidth  "+shareDc.iconLeft.getMeasuredWidth()+" linearlayout mesurewidth "+shareDc.unlockLayout.getMeasuredWidth());
                shareDc.showUnlock(level, imageType, goodNum,imageUrl);
                shareDc.iconLeft.setImageBitmap(screenshot);
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(shareDc.iconLeft.getWidth(), shareDc.iconLeft.getWidth() * screenshot.getHeight() / screenshot.getWidth());
                shareDc.iconLeft.setLayoutParams(imageParams);
                shareDc.tagLayout.invalidate();
                shareDc.contentLayout.invalidate();
                shareDc.shareLayout.invalidate();
                // doing share.
                String pathSdcard = Environment.getExternalStorageDirectory().getAbsolutePath() + "/androidtest/";
                File folder = new File(pathSdcard);
                if(!folder.exists())
                    folder.mkdir();
                imagePath = pathSdcard + System.currentTimeMillis() + ".png";
                File file = new File(imagePath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Same delayed save-and-dialog step as in shareView, including reading imagePath
                // and shareContent late.
                manager.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            FileOutputStream fos;
                            fos = new FileOutputStream(new File(imagePath));
                            CommonUiUtils.saveScreenshot(shareDc.scrollView,fos,300);
                            showLockViews();
                            manager.dismissLoading();
                            // The listeners match shareView's: a click shares shareTypes[i] with
                            // the current imagePath and shareContent, and a cancel recycles the
                            // bitmaps.
                            ShareController.getInstance((Context) manager.context).showShareDialogWithCancel(manager.context.getSupportFragmentManager(), "分享到社交网络", new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    NBSEventTraceEngine.onItemClickEnter(view, i, this);
                                    ShareController shareController = ShareController.getInstance((Context) manager.context);
                                    shareController.setShareImageWithTitle(imagePath, shareContent);
                                    shareController.directShare(shareTypes[i], PersonalBaseFragment.this);
                                    NBSEventTraceEngine.onItemClickExit();
                                }
                            }, new ShareDialogFrag.OnCancelClickListener() {
                                @Override
                                public void onCancelClick() {
                                    recycleBitmaps();
                                }
                            }, shareTypes);

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                }, 200);

            }
        } catch (Exception e) {
            e.printStackTrace();
            manager.showToast("分享失败,请稍候重试!");
            manager.dismissLoading();
        }
    }

    public void initUserLevel(PersonalUserLevelModel model, int typeid) {
        PersonalUserLevelModel levelModel = new PersonalUserLevelModel();
        levelModel.setTypeid(typeid);
        levelModel.setLevel(0);
        levelModel.setQuantity(0);
    }

    /**
     * 设置个性化个人页面等级信息内容
     *
     * @param model 待设置等级对象
     * @param level 当前可显示几级等级信息
     */
    public void setLevelText(PersonalUserLevelModel model, int level, TextView textView, String digest) {
        try {
            // Level entries are loaded by the model's typeid as a string; a null or empty list
            // returns early and leaves textView unchanged.
            List<MGameLevelInfo> levelInfos = preDao.listLevelInfos(String.valueOf(model.getTypeid()));
            if (levelInfos == null || levelInfos.size() == 0) return;
            String txt = null;
            // Typeids 0, 1 and 2 pick the underlined link text; any other typeid leaves txt null,
            // which string concatenation renders as the word null.
            switch (model.getTypeid()) {
                case 2:
                    txt = getString(2131166785);
                    break;
                case 0:
                    txt = getString(2131166783);
                    break;
                case 1:
                    txt = getString(2131166784);
                    break;
            }
            int lev = 0;
            // Sums what is still needed to reach each level up to level. Entries must be in
            // ascending levelId order, because the first levelId above level stops the loop.
            // Example: model level 10, quantity 3, level 30, entries 10/20/30 with standards
            // 5/8/12. Entry 10 is skipped, entry 20 adds 8-3 = 5 and entry 30 adds 12, giving 17.
            for (int i = 0, len = levelInfos.size(); i < len; i++) {
                MGameLevelInfo infos = levelInfos.get(i);
                if (level < infos.getLevelId()) break;
                if (model.getLevel() >= infos.getLevelId()) continue;
                // Only a model level more than 10 below levelId (full standard) or exactly 10
                // below (standard minus quantity) adds anything; a level of 15 against levelId 20
                // adds nothing.
                if (model.getLevel() < infos.getLevelId() - 10) {
                    lev += infos.getStandard();
                } else if (model.getLevel() == infos.getLevelId() - 10) {
                    lev += (infos.getStandard() - model.getQuantity());
                }
            }
            String s = "<u>" + txt + "</u>";
            // String.replace swaps every x in digest, including any inside words, for the total;
            // the underlined text is then appended and rendered as HTML. A null digest throws here
            // and is only printed.
            digest = digest.replace("x", String.valueOf(lev)) + s;
            textView.setText(Html.fromHtml(digest));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Works on the lockViews argument, not the field; covers 10 to 40 are required, and only cover
     * 50 is null-checked.
     */
    public void setLockClickListeners(PersonLockViews lockViews,View.OnClickListener onClickListener){
        try {
            lockViews.lockCover10.setOnClickListener(onClickListener);
            lockViews.lockCover20.setOnClickListener(onClickListener);
            lockViews.lockCover30.setOnClickListener(onClickListener);
            lockViews.lockCover40.setOnClickListener(onClickListener);
            if(lockViews.lockCover50!=null)
                lockViews.lockCover50.setOnClickListener(onClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Trace enter and exit calls bracket the switch, so every click id, matched or not, is
        // recorded as one event.
        NBSEventTraceEngine.onClickEventEnter(v, this);
            // Five ids start game type 1, four start type 3 and five start type 2; any other id
            // does nothing.
            switch (v.getId()) {
                case 2131363003:
                case 2131363012:
                case 2131363026:
                case 2131363039:
                case 2131363052:
                    GameManager.startShakeGame(1, manager.context);
                    break;
                case 2131363058:
                case 2131363066:
                case 2131363071:
                case 2131363076:
                    GameManager.startShakeGame(3, manager.context);
                    break;
                case 2131363079:
                case 2131363084:
                case 2131363091:
                case 2131363098:
                case 2131363105:
                    GameManager.startShakeGame(2, manager.context);
                    break;
                default:
                    break;
            }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {
        // Only status 200 shows the success toast, but the bitmaps are recycled whatever the
        // status.
        if (i == 200) {
            manager.showToast("分享成功");
        }
        recycleBitmaps();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getClass returns the runtime class, so a subclass is traced under its own name.
        NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    public void onPause() {
        // The stop is reported before super.onPause, and the start in onStart before
        // super.onStart, both with the runtime class name and the current visibility where needed.
        NBSFragmentSession.getInstance().fragmentSessionStopped(this.getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName());
        super.onStart();
    }
}
