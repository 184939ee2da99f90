/*
 * Wraps the Umeng social SDK as a process-wide singleton that registers six share handlers (SMS,
 * QQ, Sina Weibo, Qzone and two WeChat handlers), then prepares share content and runs platform
 * login. Callers get the controller with getInstance from an Activity, which records that Activity
 * and creates the Umeng service; selectPlatform can then re-create the service under a descriptor
 * such as "qq:info". Each share* method clears earlier content with resetShareContent and loads a
 * fresh platform-specific content object, which directShare, a ShareDialogFrag or the
 * ShareFragment then sends. The activity, socialService and content fields are shared mutable
 * state for every caller; release drops the singleton and destroy clears the service.
 */
package com.ixdevex.pengpeng.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.AdapterView;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.toast.ToastText;
import com.ixdevex.pplib.utils.LogInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.RenrenShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMTencentSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 普通分享控制类
 */
public class ShareController {
    private static final String TAG = "com.ixdevex.pengpeng.share";
    /**
     * The single shared controller; getInstance creates it, and release sets it back to null so
     * the next getInstance with an Activity builds a new one.
     */
    private static ShareController instance;
    /**
     * Guards creation of the singleton in getInstance so that two threads cannot both run the
     * constructor.
     */
    static Object lock = new Object();
    /**
     * Kept from the last directShare call so that destroy can unregister the same listener from
     * the SDK config.
     */
    private SocializeListeners.SnsPostListener snsListener;
    /**
     * Umeng service that holds the current share content; it is null until getInstance or
     * selectPlatform runs initSocialService, and destroy sets it back to null.
     */
    private UMSocialService socialService = null;
    private UMImage shareImage = null;
    /**
     * Activity used for resource strings, images and SDK calls; getInstance overwrites it on each
     * call that receives an Activity, and several methods fall back to the top Activity when it is
     * null.
     */
    private Activity activity;
    /**
     * Holds a platform hint string set by the set*Tip helpers, or the target URL in the web-page
     * share methods; resetShareContent sets it back to an empty string.
     */
    private String tipText = "";
    private String shareText = "";
    private ShareFragment shareFragment;
    /**
     * Platform chosen by the most recent directShare call; destroy sets it to GENERIC.
     */
    private SHARE_MEDIA shareMedia;

    /**
     * Registers each platform handler with the SDK once, when the singleton is first built. A null
     * activity is replaced by the application's top Activity only for the handler constructors
     * below; the activity field itself is set later by getInstance.
     */
    private ShareController(Activity activity) {
        super();
        if (activity == null) {
            activity = PengpengApplication.getTopActivity();
        }
        // Created here and again lazily by the show methods, since destroy sets this field to
        // null.
        shareFragment = ShareFragment.newInstance();
        // 添加短信
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();

        // 添加QQ
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();
        // The QQ handler is registered first and then given a null Activity.
        qqSsoHandler.setActivity(null);

        // 添加新浪微博
        SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
        sinaSsoHandler.addToSocialSDK();

        // 添加QQ空间
        QZoneSsoHandler qzone = new QZoneSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qzone.addToSocialSDK();
        // 添加微信朋友圈
        UMWXHandler wxHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // setToCircle(true) makes this handler post to WeChat Moments; the second handler below
        // leaves it unset and so covers WeChat friends.
        wxHandler.setToCircle(true);
        wxHandler.addToSocialSDK();
        wxHandler.setRefreshTokenAvailable(false);


        // 添加微信好友
        UMWXHandler wxCircleHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxCircleHandler.setRefreshTokenAvailable(false);
        wxCircleHandler.addToSocialSDK();




    }

    /**
     * Returns the shared controller, creating it on the first call that passes an Activity. Each
     * Activity call also records that Activity and, when socialService is null (first use or after
     * destroy), builds the service keyed by the package name. A non-Activity context changes
     * nothing and returns whatever instance exists, which is null before any Activity call or
     * after release.
     */
    public static ShareController getInstance(Context context) {
        ShareController controller = null;
        if (context instanceof Activity) {
            WeakReference<Activity> weakReference = new WeakReference<Activity>((Activity) context);
            if (null == instance) {
                synchronized (lock) {
                    // Checked again inside the lock because another thread may have created the
                    // instance between the outer check and acquiring the lock.
                    if (null == instance) {
                        instance = new ShareController(weakReference.get());
                    }

                    instance.activity = weakReference.get();
                }
            } else {
                instance.activity = weakReference.get();
            }
            // Rebuilds the service after destroy, which nulls socialService without clearing the
            // singleton.
            if (instance.socialService == null) {
                instance.initSocialService(instance.activity.getPackageName());
            }
            controller = instance;
        } else {
            // No Activity to record, so the existing instance, possibly null, is returned
            // unchanged.
            controller = instance;
        }

        return controller;
    }

    /**
     * Replaces socialService with the Umeng service for the given descriptor and turns on the
     * SDK's toast messages. It returns the static singleton rather than this, which is the same
     * object once getInstance has run.
     */
    private ShareController initSocialService(String platformInfo) {

        socialService = UMServiceFactory.getUMSocialService(platformInfo);

        socialService.getConfig().openToast();

        return instance;
    }

    /**
     * Builds a WeChat API client for the configured app id on each call and asks it whether the
     * WeChat app is installed; directShare uses it before WeChat and Moments shares.
     */
    public static boolean isWeixinInstalled(Context context) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", true);
        return wxapi.isWXAppInstalled();
    }

    /**
     * The set*Tip helpers put a localised platform hint into tipText; they read from activity, so
     * it must be non-null when they run.
     */
    private void setWeixinTip() {
        this.tipText = activity.getString(R.string.hint_not_install_weixin);
    }

    private void setWeixinCircleTip() {
        this.tipText = activity.getString(R.string.hint_not_install_weixin_circle);
    }

    private void setQqTip() {
        this.tipText = activity.getString(R.string.hint_not_install_qq);
    }

    private void setQzoneTip() {
        this.tipText = activity.getString(R.string.hint_not_install_qzone);
    }

    private void setSinaTip() {
        this.tipText = activity.getString(R.string.hint_not_install_sina);
    }

    private void setRenrenTip() {
        this.tipText = activity.getString(R.string.hint_not_install_renren);
    }

    /**
     * Empty, so Tencent Weibo shares leave tipText as it was.
     */
    private void setTencentWbTip() {
    }

    /**
     * Re-creates the service under a descriptor built from the share type and caller info. With
     * non-empty platformInfo, a known type yields "name:info", for example type 21 with "abc"
     * gives "qq:abc". An unknown type such as 28 leaves the package name, which gets no suffix
     * because of the equality check below. Null or empty platformInfo always yields the package
     * name.
     */
    public ShareController selectPlatform(int shareType, String platformInfo) {
        if (activity == null) {
            activity = PengpengApplication.getTopActivity();
        }
        String curPlatform = activity.getPackageName();
        if (platformInfo != null && platformInfo.length() > 0) {
            switch (shareType) {
                case 17:
                    curPlatform = "pengpeng_comunity";
                    break;
                case 18:
                    curPlatform = "pengpeng_friends";
                    break;
                case 19:
                    curPlatform = "wechat_friends";
                    break;
                case 20:
                    curPlatform = "wechat_circle";
                    break;
                case 21:
                    curPlatform = "qq";
                    break;
                case 22:
                    curPlatform = "qzone";
                    break;
                case 23:
                    curPlatform = "sms";
                    break;
                case 24:
                    curPlatform = "sina";
                    break;
                case 25:
                    curPlatform = "renren";
                    break;
                case 27:
                    curPlatform = "tencent_wb";
                    break;
                case 26:
                    curPlatform = "copy_url";
                    break;
                case 30:
                    curPlatform = "copy_invite_code";
                    break;
                default:
                    break;

            }

            // Only the named platforms are suffixed; the package-name fallback stays bare.
            if (!curPlatform.equals(activity.getPackageName())) {
                curPlatform += ":" + platformInfo;
            }

        }
        return initSocialService(curPlatform);
    }

    /**
     * Looks up the registered handler by request code in the current service config; returns null
     * when the service or its config is absent.
     */
    public UMSsoHandler getSsoHandler(int shareType) {
        if (socialService != null && socialService.getConfig() != null) {
            return socialService.getConfig().getSsoHandler(shareType);
        }
        return null;
    }

    /**
     * Clears the controller's text, tip and image and wipes every content slot on the service, so
     * content from a previous share cannot leak into the next. Each share* method calls it first.
     */
    public void resetShareContent() {
        shareImage = null;
        tipText = "";
        shareText = "";
        if (socialService != null) {
            socialService.setShareContent(null);
            socialService.setAppWebSite(null);
            socialService.setShareImage(null);
            socialService.setShareMedia(null);
        }
    }

    /**
     * Shows the shared ShareFragment in the given container, using R.id.drawerLayout when layoutId
     * is 0. Any exception, such as committing after state loss, is reported to statistics instead
     * of being thrown.
     */
    public void showFragment(int layoutId, FragmentManager fm) {
        try {
            FragmentTransaction transaction = fm.beginTransaction();
            if (shareFragment == null) {
                shareFragment = ShareFragment.newInstance();
            }
            transaction.replace(layoutId == 0 ? R.id.drawerLayout : layoutId, shareFragment);
            transaction.commit();
        } catch (Exception e) {
            StatisticsManager.reportError(activity, e);
        }
    }

    /**
     * Same as showFragment but first tells the fragment which index to show; the index is set
     * before the transaction commits.
     */
    public void showFragmentAt(int layoutId, FragmentManager fm, int index) {
        try {
            FragmentTransaction transaction = fm.beginTransaction();
            if (shareFragment == null) {
                shareFragment = ShareFragment.newInstance();

            }
            shareFragment.setShowIndex(index);
            transaction.replace(layoutId == 0 ? R.id.drawerLayout : layoutId, shareFragment);
            transaction.commit();
        } catch (Exception e) {
            StatisticsManager.reportError(activity, e);
        }
    }

    /**
     * Maps a share type to an SDK platform, sets its hint, and asks the SDK to share the content
     * already loaded by a share* method without opening a chooser. Types 17 and 18 return at once
     * and do nothing. Any other type, such as 26 or 30, keeps shareMedia as it was before the
     * call.
     */
    public void directShare(int shareType, SocializeListeners.SnsPostListener listener) {
        try {
            snsListener = listener;

            // With a listener, a missing WeChat app ends the call with a toast and a completion
            // callback of status 0. Without a listener the code goes on to the direct share.
            switch (shareType) {
                case 17:
                case 18:
                    return;
                case 19:
                    shareMedia = SHARE_MEDIA.WEIXIN;
                    setWeixinTip();
                    if (!isWeixinInstalled(activity)) {
                        if (listener != null) {
                            ToastText.makeTextFromRes(activity, R.string.toast_weixin_not_installed, 2000).show();
                            listener.onComplete(SHARE_MEDIA.WEIXIN, 0, null);
                            return;
                        }
                    }
                    break;
                case 20:
                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                    setWeixinCircleTip();
                    if (!isWeixinInstalled(activity)) {
                        if (listener != null) {
                            ToastText.makeTextFromRes(activity, R.string.toast_weixin_not_installed, 2000).show();
                            // The callback reports SHARE_MEDIA.WEIXIN here too, so listeners see
                            // the same media for friends and Moments when WeChat is missing.
                            listener.onComplete(SHARE_MEDIA.WEIXIN, 0, null);
                            return;
                        }
                    }
                    break;
                case 21:
                    shareMedia = SHARE_MEDIA.QQ;
                    setQqTip();
                    break;
                case 22:
                    shareMedia = SHARE_MEDIA.QZONE;
                    setQzoneTip();
                    break;
                case 24:
                    shareMedia = SHARE_MEDIA.SINA;
                    setSinaTip();
                    break;
                case 25:
                    shareMedia = SHARE_MEDIA.RENREN;
                    setRenrenTip();
                    break;
                case 27:
                    shareMedia = SHARE_MEDIA.TENCENT;
                    setTencentWbTip();
                    break;
                case 23:
                    shareMedia = SHARE_MEDIA.SMS;
                    break;
                default:
                    break;

            }

            // Needs socialService to exist, so getInstance must have run with an Activity since
            // the last destroy; any exception is reported rather than thrown.
            socialService.directShare(activity, shareMedia, listener);
        } catch (Exception e) {
            StatisticsManager.reportError(activity, e);
        }
    }

    /**
     * Loads a generic web-page share with a drawable image, or hands QQ (type 21) to
     * shareQQWithDrawable with the default title. The Renren type 25 sets the web site only for
     * Renren; other types set it for every platform. Blank or null content becomes the default
     * WeChat content string before it is set on the service.
     */
    public void shareWebPageWithDrawable(int shareType, String url, String content, int urlResId) {
        LogInfo.log(TAG, "platform:" + shareType + "targetUrl:" + url + "content:" + content + "drawableId:" + urlResId);

        resetShareContent();
        this.shareText = content;
        // tipText was just reset to an empty string, so this branch runs and tipText then holds
        // the URL.
        if (this.tipText != null) {
            this.tipText = url;
            if (shareType == 25)
                socialService.setAppWebSite(SHARE_MEDIA.RENREN, url);
            else
                socialService.setAppWebSite(url);
            if (shareType == 21) {
                // 用qq的参数来分享，可以选择显示图片和标题
                shareQQWithDrawable(activity.getString(R.string.weixin_title), url, content, urlResId);
                return;
            }
        }
        if (content == null || content.trim().equals("")) {
            this.shareText = activity.getString(R.string.weixin_content_default);
        }
        socialService.setShareContent(shareText);

        // A resource id of 0 means no image, so the service keeps the null image set by the reset.
        if (urlResId != 0) {
            shareImage = new UMImage(activity, urlResId);
            socialService.setShareImage(shareImage);
        }
    }

    /**
     * Like shareWebPageWithDrawable but takes an image path. Sina (type 24) goes straight to
     * shareSinaWithPath with an empty title, and QQ (type 21) goes to the QQ helpers, using the
     * default_avatar drawable when imagePath is null. Content is set as given, with no default for
     * null or blank text.
     */
    public void shareWebPage(int shareType, String url, String content, String imagePath) {
        resetShareContent();
        this.shareText = content;
        if (shareType == 24) {
            shareSinaWithPath("", url, content, imagePath);
            return;
        }
        if (this.tipText != null) {
            this.tipText = url;
            if (shareType == 25)
                socialService.setAppWebSite(SHARE_MEDIA.RENREN, url);
            else
                socialService.setAppWebSite(url);
            if (shareType == 21) {
                if (imagePath == null) {
                    // 用qq的参数来分享，可以选择显示图片和标题
                    shareQQWithDrawable(activity.getString(R.string.weixin_title), url, content, R.drawable.default_avatar);
                    return;
                } else {
                    // 用qq的参数来分享，可以选择显示图片和标题
                    shareQQWithPath(activity.getString(R.string.weixin_title), url, content, imagePath);
                    return;
                }

            }
        } else {
            socialService.setAppWebSite(null);
        }
        if (content != null && content.trim().equals("")) {
        }
        socialService.setShareContent(shareText);

        // A null path sets the service image to null, so no image is shared.
        if (imagePath != null) {
            shareImage = new UMImage(activity, imagePath);
            socialService.setShareImage(shareImage);
        } else {
            socialService.setShareImage(null);
        }
    }


    /**
     * Removes the WeChat, QQ, Qzone and Sina platforms and handlers from the SDK config, but only
     * when the caller is the Activity the controller last recorded. Exceptions are only printed.
     * The activity and the singleton are then cleared whatever happened above, so the next
     * getInstance builds a new controller and registers the handlers again.
     */
    public void release(Activity curActivity) {
        try {
            if (socialService != null) {
                if (activity == curActivity) {
                    SocializeConfig config = socialService.getConfig();
                    config.removePlatform(SHARE_MEDIA.WEIXIN);//微信好友
                    config.removePlatform(SHARE_MEDIA.WEIXIN_CIRCLE);//微信朋友圈
                    config.removeSsoHandler(SHARE_MEDIA.WEIXIN);
                    config.removeSsoHandler(SHARE_MEDIA.WEIXIN_CIRCLE);
                    config.removeSsoHandler(SHARE_MEDIA.QQ);
                    config.removeSsoHandler(SHARE_MEDIA.QZONE);
                    config.removeSsoHandler(SHARE_MEDIA.SINA);
                    config.removePlatform(SHARE_MEDIA.QQ);
                    config.removePlatform(SHARE_MEDIA.QZONE);
                    config.removePlatform(SHARE_MEDIA.SINA);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity = null;
        instance = null;

    }

    /**
     * Replaces any existing "ShareDialog" fragment with a new ShareDialogFrag in one transaction,
     * so at most one share dialog is shown at a time. The cancel listener is attached after show
     * is called.
     */
    public void showShareDialogWithCancel(FragmentManager fm, String title, AdapterView.OnItemClickListener listener, ShareDialogFrag.OnCancelClickListener cancelListener, int... shareTypes) {
        try {
            FragmentTransaction transaction = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag("ShareDialog");
            if (prev != null) {
                transaction.remove(prev);
            }
            ShareDialogFrag dialogFrag = new ShareDialogFrag(this, title, listener, shareTypes);
            dialogFrag.show(transaction, "ShareDialog");
            dialogFrag.setOnCancelClickListener(cancelListener);
        } catch (Exception e) {
            StatisticsManager.reportError(activity, e);
        }
    }

    /**
     * Same dialog as showShareDialogWithCancel without a cancel listener; exceptions are reported
     * to statistics.
     */
    public void showShareDialog(FragmentManager fm, String title, AdapterView.OnItemClickListener listener, int... shareTypes) {
        try {
            FragmentTransaction transaction = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag("ShareDialog");
            if (prev != null) {
                transaction.remove(prev);
            }
            ShareDialogFrag dialogFrag = new ShareDialogFrag(this, title, listener, shareTypes);
            dialogFrag.show(transaction, "ShareDialog");
        } catch (Exception e) {
            StatisticsManager.reportError(activity, e);
        }
    }

    /**
     * Only passes this controller, the listener and the share types to the shared fragment; it
     * does not add the fragment to any layout, which showFragment or showFragmentAt does.
     */
    public void showShareFragment(AdapterView.OnItemClickListener listener, int... shareTypes) {
        if (shareFragment == null) {
            shareFragment = ShareFragment.newInstance();
        }
        shareFragment.setup(this, listener, shareTypes);


    }

    /**
     * A titleResId of 0 gives an empty title; otherwise the title is read from the given Activity,
     * whose support fragment manager hosts the dialog.
     */
    public void showShareDialogByRes(BaseActivity context, int titleResId, AdapterView.OnItemClickListener listener, int... shareTypes) {
        String title;
        if (titleResId == 0) {
            title = "";
        } else {
            title = context.getString(titleResId);
        }
        showShareDialog(context.getSupportFragmentManager(), title, listener, shareTypes);
    }

    /**
     * Fetches the user's profile from the platform and reports it through the AuthInfoListener:
     * onDataStart first, then onDataComplete with the SDK map, or onDataEmpty when the map is
     * null. For QQ the SDK handler is prepared first, because the fetch is done through it.
     */
    public void getPlatformInfo(final AuthInfoListener listener, final SHARE_MEDIA media) {
        try {
            if (activity == null) {
                activity = PengpengApplication.getTopActivity();
            }
            // Platforms are compared by their SDK request code, so this block runs only for QQ.
            if (media.getReqCode() == SHARE_MEDIA.QQ.getReqCode()) {
                if (socialService.getConfig().getSsoHandler(media.getReqCode()) != null) {
                    if (socialService.getConfig().getSsoHandler(media.getReqCode()) instanceof UMTencentSsoHandler) {
                        try {
                            // 通过反射在QQ未初始化时先初始化
                            UMTencentSsoHandler tencentSsoHandler = (UMTencentSsoHandler) socialService.getConfig().getSsoHandler(media.getReqCode());
                            // validTencent and initTencent are private methods of the SDK handler,
                            // reached by reflection; initTencent runs only when validTencent
                            // returns false. Any reflection failure is printed, and the fetch
                            // below is still attempted.
                            Method validTencent = UMTencentSsoHandler.class.getDeclaredMethod("validTencent");
                            validTencent.setAccessible(true);
                            boolean validated = (Boolean) validTencent.invoke(tencentSsoHandler);
                            if (!validated) {
                                Method initTencent = UMTencentSsoHandler.class.getDeclaredMethod("initTencent");
                                initTencent.setAccessible(true);
                                initTencent.invoke(tencentSsoHandler);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            socialService.getPlatformInfo(activity, media, new SocializeListeners.UMDataListener() {
                @Override
                public void onStart() {
                    listener.onDataStart();
                }

                @Override
                public void onComplete(int status, Map<String, Object> info) {
                    if (info != null) {
                        listener.onDataComplete(status, info);
                    } else {
                        listener.onDataEmpty(media);
                    }

                }
            });
        } catch (Exception e) {
            StatisticsManager.reportError(activity, e);
        }
    }

    /**
     * Starts the SDK's OAuth flow for the platform, after setting the platform hint, and forwards
     * each of the four SDK callbacks (start, error, complete, cancel) to the matching
     * AuthInfoListener method. The showToast argument is not read.
     */
    public void doOauthVerify(final AuthInfoListener listener, final SHARE_MEDIA media, boolean showToast) {
        try {
            if (activity == null) {
                activity = PengpengApplication.getTopActivity();
            }

            setTipForMedia(media);
            // 授权代码
            socialService.doOauthVerify(activity, media,
                    new SocializeListeners.UMAuthListener() {

                        @Override
                        public void onStart(SHARE_MEDIA platform) {
                            listener.onAuthStart(platform);
                        }

                        @Override
                        public void onError(SocializeException e, SHARE_MEDIA platform) {
                            // The error is logged and printed before the listener is told, so the
                            // trace is recorded even if the listener throws.
                            LogInfo.error(platform.name() + " auth error on ShareController.e=");
                            e.printStackTrace();
                            listener.onAuthError(e, platform);
                        }

                        @Override
                        public void onComplete(Bundle value, SHARE_MEDIA platform) {

                            listener.onAuthComplete(value, platform);

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            listener.onAuthCancel(platform);
                        }
                    });
        } catch (Exception e) {
            StatisticsManager.reportError(activity, e);
        }
    }

    /**
     * Compares by enum ordinal: QQ and Sina set their hints, Renren changes nothing, and any other
     * platform is only logged as not yet supported.
     */
    void setTipForMedia(SHARE_MEDIA media) {
        if (media.ordinal() == SHARE_MEDIA.QQ.ordinal()) {
            setQqTip();
        } else if (media.ordinal() == SHARE_MEDIA.SINA.ordinal()) {
            setSinaTip();
        } else if (media.ordinal() != SHARE_MEDIA.RENREN.ordinal()) {
            LogInfo.log("ShareController", "暂未支持其他平台");
        }
    }

    /**
     * 用来接受平台授权返回数据的接口
     */
    public interface AuthInfoListener {
        /**
         * Called from getPlatformInfo when the SDK returns a non-null profile map.
         */
        public void onDataComplete(int status, Map<String, Object> info);

        /**
         * Called from getPlatformInfo when the SDK returns a null map, with the platform that was
         * asked.
         */
        public void onDataEmpty(SHARE_MEDIA media);

        /**
         * The onAuth* methods mirror the SDK callbacks that doOauthVerify forwards, one to one.
         */
        public void onAuthComplete(Bundle value, SHARE_MEDIA platform);

        public void onAuthCancel(SHARE_MEDIA platform);

        public void onAuthError(SocializeException e, SHARE_MEDIA platform);

        public void onAuthStart(SHARE_MEDIA platform);

        public void onDataStart();

        /** WeChat's user profile, fetched by WeiXinManager after its own auth. */
        public void onWeixinUserReady(com.ixdevex.pengpeng.model.weixin.WeixinUserModel user);
    }

    /**
     * Resets all content first, then shares only an image loaded from the given URL.
     */
    public void setShareImageUrl(String url) {
        resetShareContent();
        shareImage = new UMImage(activity, url);

        socialService.setShareImage(shareImage);
    }

    /**
     * A null or blank title becomes the default WeChat content string. Content is reset before the
     * titled image is built, and the image is given a size limit of 100 before it goes to the
     * service.
     */
    public void setShareImageWithTitle(String url, String title) {
        String titleNew = title;
        if (title == null || title.trim().equals("")) {
            titleNew = activity.getString(R.string.weixin_content_default);
        }
        resetShareContent();
        shareImage = new UMImage(activity, url);
        shareImage.setTitle(titleNew);//设置图片标题
        shareImage.setImageSizeLimit(100);//设置图片大小限制
        socialService.setShareImage(shareImage);
    }

    /**
     * Builds a QQ share object from whichever arguments are set: non-null title and content, a
     * non-null target URL used as both link and web site, and an image only when the resource id
     * is non-zero. It becomes the service's share media after a full reset.
     */
    public void shareQQWithDrawable(String title, String targetUrl, String content, int urlResId) {
        LogInfo.log(TAG, "platform:QQShare|title:" + title + "|targetUrl:" + targetUrl + "|content:" + content + "|drawableId:" + urlResId);
        resetShareContent();
        QQShareContent qqShareContent = new QQShareContent();
        if (title != null) {
            qqShareContent.setTitle(title);
        }
        if (targetUrl != null) {
            qqShareContent.setTargetUrl(targetUrl);
            qqShareContent.setAppWebSite(targetUrl);
        }
        if (content != null) {
            qqShareContent.setShareContent(content);
        }

        if (urlResId != 0) {
            UMImage image = new UMImage(activity, urlResId);
            qqShareContent.setShareImage(image);
        }
        socialService.setShareMedia(qqShareContent);

    }

    /**
     * Qzone share from a Bitmap; null fields are skipped, and a null bitmap means no image.
     */
    public void shareQZone(String title, String targetUrl, String content, Bitmap bitmap) {
        resetShareContent();
        QZoneShareContent shareContent = new QZoneShareContent();
        if (title != null) {
            shareContent.setTitle(title);
        }
        if (targetUrl != null) {
            shareContent.setTargetUrl(targetUrl);
            shareContent.setAppWebSite(targetUrl);
        }
        if (content != null) {
            shareContent.setShareContent(content);
        }

        if (bitmap != null) {
            UMImage image = new UMImage(activity, bitmap);
            shareContent.setShareImage(image);

        }
        socialService.setShareMedia(shareContent);
    }

    /**
     * Renren share that can take a Bitmap and a file path. When both are given, the file image is
     * set second and replaces the bitmap image; an empty or null path is skipped.
     */
    public void shareRenren(String title, String targetUrl, String content, Bitmap bitmap, String path) {
        resetShareContent();
        RenrenShareContent shareContent = new RenrenShareContent();
        if (title != null) {
            shareContent.setTitle(title);
        }
        if (targetUrl != null) {
            shareContent.setTargetUrl(targetUrl);
            shareContent.setAppWebSite(targetUrl);
        }
        if (content != null) {
            shareContent.setShareContent(content);
        }

        if (bitmap != null) {
            UMImage image = new UMImage(activity, bitmap);
            shareContent.setShareImage(image);

        }

        if(!TextUtils.isEmpty(path)){
            UMImage image = new UMImage(activity, new File(path));
            shareContent.setShareImage(image);
        }

        socialService.setShareMedia(shareContent);
    }

    /**
     * Same as shareQQWithDrawable, but the image comes from a path or URL string and is skipped
     * only when that string is null.
     */
    public void shareQQWithPath(String title, String targetUrl, String content, String urlPath) {
        LogInfo.log(TAG, "platform:QQShare|title:" + title + "|targetUrl:" + targetUrl + "|content:" + content + "|urlPath:" + urlPath);
        resetShareContent();
        QQShareContent qqShareContent = new QQShareContent();
        if (title != null) {
            qqShareContent.setTitle(title);
        }
        if (targetUrl != null) {
            qqShareContent.setTargetUrl(targetUrl);
            qqShareContent.setAppWebSite(targetUrl);
        }
        if (content != null) {
            qqShareContent.setShareContent(content);
        }

        if (urlPath != null) {
            UMImage image = new UMImage(activity, urlPath);
            qqShareContent.setShareImage(image);
        }
        socialService.setShareMedia(qqShareContent);
    }


    /**
     * Empty hook that destroy calls before it drops the listener and service.
     */
    public void onReset() {
    }

    /**
     * Qzone version of the drawable share; resource id 0 means no image.
     */
    public void shareQZoneWithDrawable(String title, String targetUrl, String content, int urlResId) {
        LogInfo.log(TAG, "platform:QZoneShare|title:" + title + "|targetUrl:" + targetUrl + "|content:" + content + "|drawableId:" + urlResId);
        resetShareContent();
        QZoneShareContent qZoneShareContent = new QZoneShareContent();
        if (title != null) {
            qZoneShareContent.setTitle(title);
        }
        if (targetUrl != null) {
            qZoneShareContent.setTargetUrl(targetUrl);
            qZoneShareContent.setAppWebSite(targetUrl);
        }
        if (content != null) {
            qZoneShareContent.setShareContent(content);
        }

        if (urlResId != 0) {
            UMImage image = new UMImage(activity, urlResId);
            qZoneShareContent.setShareImage(image);
        }
        socialService.setShareMedia(qZoneShareContent);
    }

    /**
     * WeChat friends share from a Bitmap; the same null checks as the other share builders apply.
     */
    public void shareWeixin(String title, String targetUrl, String content, Bitmap bitmap) {
        resetShareContent();
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        if (title != null) {
            weixinContent.setTitle(title);
        }
        if (targetUrl != null) {
            weixinContent.setTargetUrl(targetUrl);
            weixinContent.setAppWebSite(targetUrl);
        }
        if (content != null) {
            weixinContent.setShareContent(content);
        }

        if (bitmap != null) {
            UMImage image = new UMImage(activity, bitmap);
            weixinContent.setShareImage(image);

        }
        socialService.setShareMedia(weixinContent);
    }

    /**
     * Qzone version of the path share; a null path means no image.
     */
    public void shareQZoneWithPath(String title, String targetUrl, String content, String urlPath) {
        LogInfo.log(TAG, "platform:QZoneShare|title:" + title + "|targetUrl:" + targetUrl + "|content:" + content + "|urlPath:" + urlPath);
        resetShareContent();
        QZoneShareContent qZoneShareContent = new QZoneShareContent();
        if (title != null) {
            qZoneShareContent.setTitle(title);
        }
        if (targetUrl != null) {
            qZoneShareContent.setTargetUrl(targetUrl);
            qZoneShareContent.setAppWebSite(targetUrl);
        }
        if (content != null) {
            qZoneShareContent.setShareContent(content);
        }

        if (urlPath != null) {
            UMImage image = new UMImage(activity, urlPath);
            qZoneShareContent.setShareImage(image);
        }
        socialService.setShareMedia(qZoneShareContent);
    }

    /**
     * Clears content and drops the Activity, fragment, listener and service. The listener is
     * unregistered before the config listeners are cleared, while socialService is still set. The
     * singleton itself stays, so the next getInstance with an Activity rebuilds the service, and
     * the show methods recreate the fragment.
     */
    public void destroy() {
        resetShareContent();
        activity = null;
        shareFragment = null;
        shareMedia = SHARE_MEDIA.GENERIC;
        if (socialService != null && socialService.getConfig() != null) {
            socialService.getConfig().unregisterLisreners(snsListener);
            socialService.getConfig().cleanListeners();

        }
        onReset();
        snsListener = null;
        socialService = null;
    }


    /**
     * WeChat friends share with a drawable image; resource id 0 means no image.
     */
    public void shareWeixinWithDrawable(String title, String targetUrl, String content, int urlResId) {
        LogInfo.log(TAG, "platform:WXShare|title:" + title + "|targetUrl:" + targetUrl + "|content:" + content + "|drawableId:" + urlResId);
        resetShareContent();
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        if (title != null) {
            weixinContent.setTitle(title);
        }
        if (targetUrl != null) {
            weixinContent.setTargetUrl(targetUrl);
            weixinContent.setAppWebSite(targetUrl);
        }
        if (content != null) {
            weixinContent.setShareContent(content);
        }

        if (urlResId != 0) {
            UMImage image = new UMImage(activity, urlResId);
            weixinContent.setShareImage(image);
        }

        socialService.setShareMedia(weixinContent);
    }

    /**
     * WeChat Moments share from a Bitmap, built as CircleShareContent rather than
     * WeiXinShareContent.
     */
    public void shareWeixinCircle(String title, String targetUrl, String content, Bitmap bitmap) {
        LogInfo.log(TAG, "platform:WXCircleShare|title:" + title + "|targetUrl:" + targetUrl + "|content:" + content + "|bitmap:" + bitmap);
        resetShareContent();
        CircleShareContent circleMedia = new CircleShareContent();
        if (title != null) {
            circleMedia.setTitle(title);
        }
        if (targetUrl != null) {
            circleMedia.setTargetUrl(targetUrl);
            circleMedia.setAppWebSite(targetUrl);
        }
        if (content != null) {
            circleMedia.setShareContent(content);
        }
        if (bitmap != null) {
            UMImage image = new UMImage(activity, bitmap);
            circleMedia.setShareImage(image);
        }

        socialService.setShareMedia(circleMedia);
    }

    /**
     * WeChat friends share whose image comes from a path or URL string; null means no image.
     */
    public void shareWeixinWithPath(String title, String targetUrl, String content, String urlPath) {
        LogInfo.log(TAG, "platform:WXShare|title:" + title + "|targetUrl:" + targetUrl + "|content:" + content + "|urlPath:" + urlPath);
        resetShareContent();
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        if (title != null) {
            weixinContent.setTitle(title);
        }
        if (targetUrl != null) {
            weixinContent.setTargetUrl(targetUrl);
            weixinContent.setAppWebSite(targetUrl);
        }
        if (content != null) {
            weixinContent.setShareContent(content);
        }
        if (urlPath != null) {
            UMImage image = new UMImage(activity, urlPath);
            weixinContent.setShareImage(image);
        }
        socialService.setShareMedia(weixinContent);
    }

    /**
     * WeChat Moments share with a drawable image; resource id 0 means no image.
     */
    public void shareWeixinCircleWithDrawable(String title, String targetUrl, String content, int urlResId) {
        LogInfo.log(TAG, "platform:WXCircleShare|title:" + title + "|targetUrl:" + targetUrl + "|content:" + content + "|drawableId:" + urlResId);
        resetShareContent();
        CircleShareContent circleMedia = new CircleShareContent();
        if (title != null) {
            circleMedia.setTitle(title);
        }
        if (targetUrl != null) {
            circleMedia.setTargetUrl(targetUrl);
            circleMedia.setAppWebSite(targetUrl);
        }
        if (content != null) {
            circleMedia.setShareContent(content);
        }
        if (urlResId != 0) {

            UMImage image = new UMImage(activity, urlResId);

            circleMedia.setShareImage(image);

        }
        socialService.setShareMedia(circleMedia);
    }

    /**
     * WeChat Moments share whose image comes from a path or URL string; null means no image.
     */
    public void shareWeixinCircleWithPath(String title, String targetUrl, String content, String urlPath) {
        LogInfo.log(TAG, "platform:WXCircleShare|title:" + title + "|targetUrl:" + targetUrl + "|content:" + content + "|urlPath:" + urlPath);
        resetShareContent();
        CircleShareContent circleMedia = new CircleShareContent();
        if (title != null) {
            circleMedia.setTitle(title);
        }
        if (targetUrl != null) {
            circleMedia.setTargetUrl(targetUrl);
            circleMedia.setAppWebSite(targetUrl);
        }
        if (content != null) {
            circleMedia.setShareContent(content);
        }

        if (urlPath != null) {
            UMImage image = new UMImage(activity, urlPath);
            circleMedia.setShareImage(image);
        }
        socialService.setShareMedia(circleMedia);
    }

    /**
     * Sina Weibo share with a drawable image; resource id 0 means no image.
     */
    public void shareSinaWithDrawable(String title, String targetUrl, String content, int urlResId) {
        LogInfo.log(TAG, "platform:SinaShare|title:" + title + "|targetUrl:" + targetUrl + "|content:" + content + "|drawableId:" + urlResId);
        resetShareContent();
        SinaShareContent sinaContent = new SinaShareContent();
        if (title != null) {
            sinaContent.setTitle(title);
        }
        if (targetUrl != null) {
            sinaContent.setTargetUrl(targetUrl);
            sinaContent.setAppWebSite(targetUrl);
        }
        if (content != null) {
            sinaContent.setShareContent(content);
        }

        if (urlResId != 0) {

            UMImage image = new UMImage(activity, urlResId);

            sinaContent.setShareImage(image);

        }
        socialService.setShareMedia(sinaContent);
    }

    /**
     * Sina Weibo share from a path or URL string; shareWebPage calls it for type 24 with an empty
     * title.
     */
    public void shareSinaWithPath(String title, String targetUrl, String content, String urlPath) {
        LogInfo.log(TAG, "platform:SinaShare|title:" + title + "|targetUrl:" + targetUrl + "|content:" + content + "|urlPath:" + urlPath);
        resetShareContent();
        SinaShareContent sinaContent = new SinaShareContent();
        if (title != null) {
            sinaContent.setTitle(title);
        }
        if (targetUrl != null) {
            sinaContent.setTargetUrl(targetUrl);
            sinaContent.setAppWebSite(targetUrl);
        }
        if (content != null) {
            sinaContent.setShareContent(content);
        }

        if (urlPath != null) {
            UMImage image = new UMImage(activity, urlPath);
            sinaContent.setShareImage(image);
        }
        socialService.setShareMedia(sinaContent);
    }

    /**
     * Renren share with a drawable image; resource id 0 means no image.
     */
    public void shareRenrenWithDrawable(String title, String targetUrl, String content, int urlResId) {
        LogInfo.log(TAG, "platform:RenRenShare|title:" + title + "|targetUrl:" + targetUrl + "|content:" + content + "|drawableId:" + urlResId);
        resetShareContent();
        RenrenShareContent renrenContent = new RenrenShareContent();
        if (title != null) {
            renrenContent.setTitle(title);
        }
        if (targetUrl != null) {
            renrenContent.setTargetUrl(targetUrl);
            renrenContent.setAppWebSite(targetUrl);
        }
        if (content != null) {
            renrenContent.setShareContent(content);
        }

        if (urlResId != 0) {

            UMImage image = new UMImage(activity, urlResId);

            renrenContent.setShareImage(image);

        }
        socialService.setShareMedia(renrenContent);
    }

    /**
     * Renren share whose image comes from a path or URL string; a null path means no image, while
     * shareRenren also skips an empty one.
     */
    public void shareRenrenWithPath(String title, String targetUrl, String content, String urlPath) {
        LogInfo.log(TAG, "platform:RenRenShare|title:" + title + "|targetUrl:" + targetUrl + "|content:" + content + "|urlPath:" + urlPath);
        resetShareContent();
        RenrenShareContent renrenContent = new RenrenShareContent();
        if (title != null) {
            renrenContent.setTitle(title);
        }
        if (targetUrl != null) {
            renrenContent.setTargetUrl(targetUrl);
            renrenContent.setAppWebSite(targetUrl);
        }
        if (content != null) {
            renrenContent.setShareContent(content);
        }

        if (urlPath != null) {
            UMImage image = new UMImage(activity, urlPath);
            renrenContent.setShareImage(image);
        }
        socialService.setShareMedia(renrenContent);
    }


}
