/*
 * Drives the share page. It normalises the "url" extra, creates the DC that shows it, and then
 * acts on messages. One message code fills the list of share targets. Message 100 stores the
 * image-text item as the payload {"c": item} and shows its title. Messages 1001 and 1004 send that
 * payload to in-app contacts or to the platform picked by index. The share messages depend on an
 * earlier 100: without it, 1001 passes a null "message" extra and 1004 shares nothing.
 */
package com.ixdevex.pengpeng.chat.share;

import android.content.Intent;
import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chat.share.recent.RecentContactsActivity;
import com.ixdevex.pengpeng.model.dao.ChatImageTextItemModel;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.dao.BaseJson;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 分享页面Manager
 */
public class ImageTextShareManager extends BaseManager {
    /**
     * Never null after construction, and it always contains "//".
     */
    public String url = null;
    ImageTextShareDC dc;
    boolean enabled = true;
    private ShareController shareController;

    /**
     * Set by the first case in handleMessage. Message 1004 treats msg.arg1 as an index into this
     * array, so its order matters.
     */
    private int[] shareTypes; //分享支持的类型
    /**
     * Replaced on every message 100 and read by both share paths.
     */
    JSONObject payload; //自身 json 对象

    public ImageTextShareManager(BaseActivity ctx) {
        super(ctx);
        url = context.getIntent().getStringExtra("url");
        url = url == null ? "" : url;
        url = url.contains("//") ? url : "http://" + url;
        dc = new ImageTextShareDC(ctx, R.layout.dc_image_text_share, this, url);
        setMainDC(dc);
        shareController = ShareController.getInstance(context);
    }

    /**
     * Passes the share type and the payload as a string under "type" and "message". If no item has
     * arrived yet, "message" is null.
     */
    public void startShareActivity(int type, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("type", type);
        String msg = null;
        if(payload != null){
            msg = payload.toString();
        }
        intent.putExtra("message", msg);
        context.startActivityAnimation(intent);
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case -2147483545:
                //开始进行分享操作
                //1、初始化各分享方式
                shareTypes = new int[]{20, 19, 21, 24, 25, 26};

                //初始化分享界面显示
                dc.initShare(shareController, shareTypes);
                break;

            case 100:
                //图文分享的内容
                ChatImageTextItemModel imageTextRoomModel = (ChatImageTextItemModel) msg.obj;

                JSONObject innerJson = BaseJson.toJsonObject(imageTextRoomModel);
                // If put fails, the exception is only printed and payload stays an empty object. A
                // later 1004 then finds no "c" and throws inside its own try.
                payload = new JSONObject();
                try {
                    payload.put("c", innerJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String title = imageTextRoomModel.getTitle();
                dc.setTitle(title);
                break;
            case 1001:
                //分享到朋朋
                startShareActivity(7, RecentContactsActivity.class);
                break;
            case 1004:
                try {
                    // Both paths need a "weburl" in the stored item; without one, 1004 does
                    // nothing.
                    JSONObject c = payload != null ? payload.getJSONObject("c") : null;
                    if (c != null && c.has("weburl")) {
                        // arg1 selects a position, not a type: with the array above, arg1 = 1
                        // gives 19. A null array or an index outside 0..5 throws, and the catch
                        // below swallows it.
                        int id = shareTypes[msg.arg1];
                        switch (id) {
                            case 25:
                            case 19:
                            case 20:
                            case 21:
                            case 24:
                                // The web page content (url, title, image) is configured first,
                                // then directShare posts it. The null listener means no result
                                // comes back to this manager.
                                shareController.shareWebPage(shareTypes[msg.arg1], c.optString("weburl"), c.optString("title"), c.optString("imgurl"));
                                shareController.directShare(shareTypes[msg.arg1], (SocializeListeners.SnsPostListener) null);
                                break;
                            case 26:
                                // Type 26 opens the link through Utils instead of a platform and
                                // reports success to the DC at once.
                                Utils.openUrl(c.optString("weburl"), context);
                                dc.onShareSuccess();
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
