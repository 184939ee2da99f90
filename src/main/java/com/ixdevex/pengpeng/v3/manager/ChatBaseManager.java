package com.ixdevex.pengpeng.v3.manager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chat.ChatManager;
import com.ixdevex.pengpeng.chat.fragment.ChatSayFragment;
import com.ixdevex.pengpeng.chat.share.recent.RecentContactsActivity;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.chat.ChatEmotionModel;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.chat.ImBaseModel;
import com.ixdevex.pengpeng.utils.Downloader;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.cache.ImageCacheManager;
import com.ixdevex.pplib.utils.ImageUtils;
import com.ixdevex.pplib.utils.StringEscapeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Shared chat logic: random greeting and reply text, media download, and copying a message to the
 * clipboard.
 */
public class ChatBaseManager extends BaseManager {

    protected HashMap<String,ChatModel> modelsById=new HashMap<>();
    public int pendingCount;

    public static HashMap<String,String> pathToMsgId=new HashMap<>();

    public List<ImBaseModel> messages=new ArrayList<>();

    public int replyIndex=0;

    public String []greetings;
    public String []replies;
    public ChatSayFragment sayFragment ;

    public ChatBaseManager(BaseActivity activity) {
        super(activity);
        greetings=context.getResources().getStringArray(2131230731);
        replies=context.getResources().getStringArray(2131230733);
        sayFragment=new ChatSayFragment(this);
    }

    /**
     * The newest shown message of this file whose upload has not been sent yet.
     */
    protected ChatModel findUnsentUpload(String path) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            ImBaseModel m = messages.get(i);
            if (m instanceof ChatModel && path != null && path.equals(((ChatModel) m).getPath())
                    && TextUtils.isEmpty(((ChatModel) m).getMsgText())) {
                return (ChatModel) m;
            }
        }
        return null;
    }

    /**
     * The body of a package emotion (subType 8) that goes out: its id, package, type and name. The
     * id, package and type are set on the model too, as the stored message reads them back
     * (ChatEngine), so that a gif sticker takes the gif row.
     */
    protected static Json emotionBody(ChatModel model, ChatEmotionModel emotion) {
        model.setEmoId(emotion.id);
        model.setEmoPid(emotion.getPkgId());
        model.setEmoType(emotion.getEmotionType());
        Json body = new Json();
        body.putInt("i", emotion.id);
        body.putInt("p", emotion.getPkgId());
        body.putInt("t", emotion.getEmotionType());
        body.putObject("c", StringEscapeUtils.escapeJava(emotion.getName()));
        return body;
    }

    /**
     * This needs a "url" in the message JSON, and does nothing when it is empty. The download
     * always goes to the path derived from the url, even when the model already has its own path.
     */
    protected void downloadMedia(final ChatModel p,  Downloader.DownloaderListener listener) {
        String url= new Json(p.getMsgText()).getString("url");
        if(!TextUtils.isEmpty(url)){
            String path = UserConfigs.getAudioPath(url);
            if(TextUtils.isEmpty(p.getPath())) {
                p.setPath(path);
            }
            p.setMsgStatus(0);
            // Registered in ChatManager's map, not in this class's pathToMsgId, so download
            // callbacks can find the message by path.
            ChatManager.pathToMsgId.put(path,p.getMsgId());
            modelsById.put(p.getMsgId(),p);
            Downloader.startDownload(PengpengApplication.getInstance(), url, path,listener);
        }
    }

    /**
     * Subtype 1 copies the unescaped "c" text. Subtype 3 copies the file path, only if the file
     * exists.
     */
    protected void openChatItem(ImBaseModel m){
        if(m instanceof ChatModel){
            ChatModel model=(ChatModel)m;
            if(model.getSubType()==1){
                Json json = new Json(model.getMsgText());
                String text=StringEscapeUtils.unescapeJava(json.getString("c"));

                Utils.copyToClipboard(text,context);
            }else if(model.getSubType()==3 && Utils.isFileExist(model.getPath())){
                Utils.copyToClipboard(model.getPath(),context);
            }
        }
    }

    /**
     * Models whose download starts are removed from the caller's list, so the list must support
     * Iterator.remove. Any exception silently ends the loop and skips the remaining items.
     */
    public void downloadPending(final List<ImBaseModel> models,Downloader.DownloaderListener listener){
            try{
                if(models==null || models.size()==0)return;
                Iterator<ImBaseModel> iter=models.iterator();
                while (iter.hasNext()){
                    ImBaseModel p=iter.next();
                    if(!(p instanceof ChatModel)){
                        continue;
                    }
                    ChatModel model=(ChatModel)p;
                    //未下载的消息，开始下载并移出列表
                    if(model.getSubType()==2 &&
                            model.getMsgStatus()==0 &&
                            TextUtils.isEmpty(model.getPath())){
                        downloadMedia(model,listener);
                        iter.remove();
                    }
                }
            }catch ( Exception e){
            }
    }

    private static boolean isCopyable(ImBaseModel m) {
        if (!(m instanceof ChatModel)) return false;
        ChatModel model = (ChatModel) m;
        return model.getSubType() == 1 || (model.getSubType() == 3 && Utils.isFileExist(model.getPath()));
    }

    /** What both chats' long-press menus share: Copy, and the report's (19) and the block's (20) results. */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                // The long-press menu's Copy puts the message's text on the clipboard.
                openChatItem((ImBaseModel) msg.obj);
                if (isCopyable((ImBaseModel) msg.obj)) {
                    showToast(R.string.invite_copied);
                }
                break;
            case 19:
                showToast(Boolean.TRUE.equals(msg.obj) ? R.string.utils_report_ok : R.string.utils_request_failed);
                break;
            case 20:
                showToast(Boolean.TRUE.equals(msg.obj) ? R.string.utils_black_ok : R.string.utils_request_failed);
                break;
            default:
                break;
        }
    }

    /** The long-press menu's Forward: a game card (sub type 300) goes on with its game, any other message as its text. */
    protected void forwardMessage(ChatModel model) {
        if (model.getSubType() == 300) {
            GameUtils.openSharedGameFromChat(context, model);
        } else {
            forwardMessage(model.getMsgText(), model.getSubType());
        }
    }

    /** type is the message's sub type, sent on with it. */
    public void forwardMessage(String msg, int type) {
        Intent intent = new Intent(context, RecentContactsActivity.class);
        intent.putExtra("message", msg);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * A picture or sticker is saved as the full-size viewer saves one: a file on this phone at once,
     * one from the web once it is fetched. Any other message has no picture to save.
     */
    protected void savePicture(ChatModel model) {
        if (model.getSubType() != 3 && model.getSubType() != 8) {
            showToast(R.string.photo_no_photo_to_save);
        } else if (Utils.isFileExist(model.getPath())) {
            saveBitmap(model.getPath(), ImageCacheManager.getInstance().loadFile(model.getPath()));
        } else {
            final String url = model.getMsgText1();
            ImageCacheManager.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley answers at once with no bitmap while it fetches.
                    if (response.getBitmap() != null) {
                        saveBitmap(url, response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    saveBitmap(url, null);
                }
            });
        }
    }

    private void saveBitmap(String source, Bitmap bitmap) {
        showToast(ImageUtils.saveBitmap(ImageUtils.getSavePath(source), bitmap, context)
                ? R.string.photo_saved : R.string.download_photo_fail);
    }

    /** The title bar's "< Chats", which the chat screen passes on by its id, leaves the chat as the back key does. */
    @Override
    public void onClicked(int viewId) {
        if (viewId == R.id.llPpLeft) {
            backOnKeyDown();
        }
    }

    /**
     * The index is in [0, length). A fixed string is used when the array is null or empty.
     */
    public String randomGreeting(){
        String default_msg;
        if (greetings != null && greetings.length != 0) {

            Random random = new Random();
            int index = random.nextInt(greetings.length);
            default_msg = greetings[index];
        } else {
            default_msg = context.getString(2131166832);
        }
        return default_msg;
    }

    public String randomReply(){
        String default_msg;
        if (replies != null && replies.length != 0) {

            Random random = new Random();
            int index = random.nextInt(replies.length);
            default_msg = replies[index];
        } else {
            default_msg = context.getString(2131166833);
        }
        return default_msg;
    }


    public void refreshSayFragment() {
        sayFragment.hideInput();
    }

    public boolean isSayShowing() {
        return sayFragment.isPanelOpen();
    }
}
