/*
 * A started service that fetches an emotion package's details, downloads its zip, unpacks it and
 * reports progress through broadcasts. A start intent stores a DownLoadInfo in downloadInfos under
 * the package id, then requests the package detail from mallDao. The DAO callbacks post message
 * 1027 or 1028 to the service's Handler. On 1027, startDownload runs an xUtils download whose
 * callbacks broadcast progress, success or failure. On success the zip's entries are checked, the
 * zip is unzipped into the package's emotion directory and a refresh broadcast is sent. A cancel
 * intent looks up the stored HttpHandler, cancels it, deletes the files and broadcasts flag 4.
 */
package com.ixdevex.pengpeng.integralmall.expression;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.ixdevex.pengpeng.dao.mall.MallDao;
import com.ixdevex.pengpeng.dao.mall.MallDaoImpl;
import com.ixdevex.pengpeng.model.mall.EmotionPackageDetailModel;
import com.ixdevex.pengpeng.toast.ToastText;
import com.ixdevex.pengpeng.utils.FileUtil;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pplib.dao.DaoResponse;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xutils.HttpUtils;
import org.xutils.exception.HttpException;
import org.xutils.http.HttpHandler;
import org.xutils.http.ResponseInfo;
import org.xutils.http.callback.RequestCallBack;

public class EmotionDownloadService extends Service {

    /**
     * Running download handles keyed by package id. Entries are added in startDownload, and
     * cancelDownload reads them to stop a transfer.
     */
    private Map<String, HttpHandler<File>> downloadHandlers;
    /**
     * Entries are added by every start intent, and the shown code removes them only on message
     * 1028.
     */
    private Map<String, DownLoadInfo> downloadInfos; // 表情对于的链接,保存路径,  <packageId, DownloadInfo>


    private HttpUtils httpUtils;
    private Handler handler;

    private MallDao mallDao;

    /**
     * Created lazily on the first showToast and reused afterwards, so a later message replaces the
     * text of the same toast.
     */
    private ToastText toast;

    /**
     * Plain holder carried from the start intent through the detail request into the download
     * callbacks.
     */
    class DownLoadInfo {
        public String url;
        public String savePath;
        public String packageId;

        public DownLoadInfo(String url, String savePath, String packageId) {
            this.url = url;
            this.savePath = savePath;
            this.packageId = packageId;
        }
    }


    /********************************* Service **********************************************/

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; they drive the service only through
        // startService intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        httpUtils = new HttpUtils();
        downloadHandlers = new HashMap<String, HttpHandler<File>>();
        downloadInfos = new HashMap<String, DownLoadInfo>();
        mallDao = new MallDaoImpl(this);

        // The no-argument Handler attaches to the looper of the thread running onCreate, so
        // handleDownloadMessage runs there whatever thread the DAO callbacks use.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                handleDownloadMessage(msg);
            }
        };
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            if (null == intent)
                return super.onStartCommand(intent, flags, startId);

            // The same extra key is reused as an int flag in the outgoing broadcasts; here it is
            // read as a String.
            String operate = intent.getStringExtra("emotion_download_flag");

            if (TextUtils.isEmpty(operate))
                return super.onStartCommand(intent, flags, startId);

            if (operate.equals("emotion_download_start")) { // 开始下载
                // The key is used as spelled and must match what the sender puts in the intent and
                // what the broadcast uses.
                String url = intent.getStringExtra("emotion_dowanl_url");
                String savePath = intent.getStringExtra("emotion_download_savepath");
                String packageId = intent.getStringExtra("emotion_download_package");

                DownLoadInfo downLoadInfo = new DownLoadInfo(url, savePath, packageId);

                // A second start for the same package id replaces the earlier info.
                downloadInfos.put(packageId, downLoadInfo);

                // The download begins only after the detail request succeeds. If
                // requestEmotionDetail throws NumberFormatException on a non-numeric id, the catch
                // below prints it and the stored info stays in the map.
                requestEmotionDetail(packageId); // 请求下载表情详情

            } else if ("emotion_download_cancel".equals(operate)) { // 取消下载

                String packageId = intent.getStringExtra("emotion_download_package");

                if (!TextUtils.isEmpty(packageId))
                    cancelDownload(packageId);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Every path, including the early returns, gives the superclass's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }


    /*********************************  Event Handle *********************************************/

    /*获取表情详情之后的消息处理*/
    private void handleDownloadMessage(Message msg) {
        // The what codes come from requestEmotionDetail: 1027 carries the detail model, and 1028
        // carries the package id as a String.
        switch (msg.what) {
            case 1027:
                LogInfo.log("EmotionDownloadService", "\u627e\u5230\u8868\u60c5\u8be6\u60c5\u5f00\u59cb\u4e0b\u8f7d");

                EmotionPackageDetailModel model = (EmotionPackageDetailModel) msg.obj;

                // The key is rebuilt from the model's numeric id. A start sent with "12" matches a
                // model id of 12. An id sent as "012" would become "12", get would return null and
                // startDownload would return silently.
                startDownload(downloadInfos.get(String.valueOf(model.getEmotionPackageId())));
                break;
            case 1028:

                ToastText.makeText(this, getString(2131166113), 2000).show();

                // Removing by msg.obj (the package id String) drops the stored info and supplies
                // its url for a failure broadcast with an empty message.
                sendDownloadBroadcast(3, 0, "", downloadInfos.remove(msg.obj).url);
                break;
            default:
                break;
        }
    }


    /**
     * 开始下载表情
     *
     * @param downLoadInfo 下载链接、保存路径和表情包id
     */
    private void startDownload(final DownLoadInfo downLoadInfo) {

        if (null == downLoadInfo)
            return;

        // All three fields must be non-empty, or nothing is downloaded and only a log line is
        // written.
        if (TextUtils.isEmpty(downLoadInfo.url) || TextUtils.isEmpty(downLoadInfo.packageId) || TextUtils.isEmpty(downLoadInfo.savePath)) {
            LogInfo.log("EmotionDownloadService", "emotion package downLoadInfo.url or downLoadInfo.packAgeId or downLoadInfo.savePath is null");
            return;
        }

        LogInfo.log("EmotionDownloadService", " downoad emotin packageId " + downLoadInfo.packageId + "  savepath " + downLoadInfo.savePath + " \n   url  " + downLoadInfo.url);

        //先要清除之前下载的文件,若存在
        deleteDownloadFiles(downLoadInfo.packageId);

        // The callbacks capture the final downLoadInfo. The local handler shadows the Handler
        // field.
        HttpHandler<File> handler = httpUtils.download(downLoadInfo.url, downLoadInfo.savePath, new RequestCallBack<File>() {
            @Override
            public void onFailure(HttpException error, String msg) {

                deleteDownloadFiles(downLoadInfo.packageId);
                sendDownloadBroadcast(3, 0, msg, downLoadInfo.url);
                showToast(getString(2131166113));
                LogInfo.log("EmotionDownloadService", "onFailure  downLoadInfo.url " + downLoadInfo.url + " error msg " + msg);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

                // The multiplication is done in long before dividing. With total 2,000,000 and
                // current 500,000 the result is 50. A total of 0 or less gives 0 instead of
                // dividing by zero.
                int percent = total > 0 ? (int) ((current * 100) / total) : 0;
                LogInfo.log("EmotionDownloadService", "onLoading  current " + current + "  total " + total + " progress " + percent);
                sendDownloadBroadcast(1, percent, "downloading", downLoadInfo.url);
            }

            @Override
            public void onSuccess(ResponseInfo<File> fileResponseInfo) {
                LogInfo.log("EmotionDownloadService", "onSuccess  downLoadInfo.url " + downLoadInfo.url + " \u4e0b\u8f7d\u6210\u529f");

                try {

                    // The check runs before unzip, so no entry is written if any entry resolves
                    // outside the target. Its IOException reaches the catch below, which deletes
                    // files and broadcasts failure.
                    checkZipEntries(new File(downLoadInfo.savePath), ExpressionEngine.getEmotionDir(downLoadInfo.packageId));
                    FileUtil.unzip(new File(downLoadInfo.savePath), ExpressionEngine.getEmotionDir(downLoadInfo.packageId));
                    sendDownloadBroadcast(2, 0, "success", downLoadInfo.url);
                    // The refresh broadcast follows the success broadcast only when unzipping did
                    // not throw.
                    ExpressionEngine.sendRefreshBroadcast(getApplicationContext());

                } catch (Exception e) {
                    LogInfo.log("EmotionDownloadService", "onFailure  downLoadInfo.url " + downLoadInfo.url + " error msg " + e.getMessage());
                    deleteDownloadFiles(downLoadInfo.packageId);
                    sendDownloadBroadcast(3, 0, downLoadInfo.packageId + "\u89e3\u538b\u51fa\u9519", downLoadInfo.url);
                    showToast(getString(2131166113));
                }

            }
        });
        downloadHandlers.put(downLoadInfo.packageId, handler);
    }


    /**
     * 确认压缩包内所有条目都解压在目标目录之内
     */
    private static void checkZipEntries(File zip, String destDir) throws IOException {
        // The trailing separator keeps a sibling such as /e/123 from passing a prefix test against
        // /e/12.
        String base = new File(destDir).getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                // Canonical paths resolve ".." segments. With destDir /e/12, an entry "../x.png"
                // becomes /e/x.png, which does not start with /e/12/, so it is rejected. An entry
                // that resolves to /e/12 itself passes once the separator is appended.
                String path = new File(destDir, entries.nextElement().getName()).getCanonicalPath();
                if (!(path + File.separator).startsWith(base)) {
                    throw new IOException("zip entry outside " + destDir);
                }
            }
        } finally {
            // Closed in finally, so the zip is released even when an entry is rejected.
            zipFile.close();
        }
    }


    /**
     * 删除下载相关的文件
     *
     * @param packageId 表情包id
     */
    public static void deleteDownloadFiles(String packageId) {

        // Removes both the zip and the unpacked directory for the package and swallows any
        // exception. It runs before each download, on download or unzip failure and on cancel.
        try {
            if (new File(ExpressionEngine.getEmotionZipPath(packageId)).exists()) {// 删除压缩文件

                new File(ExpressionEngine.getEmotionZipPath(packageId)).delete();
            }

            if (new File(ExpressionEngine.getEmotionDir(packageId)).exists()) {// 删除解压文件

                FileUtil.deleteDirectory(ExpressionEngine.getEmotionDir(packageId));
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * 加载表情详情
     *
     * @param packageId 表情包id
     */
    private void requestEmotionDetail(final String packageId) {

        // Integer.parseInt throws NumberFormatException for a non-numeric id before any request is
        // made.
        mallDao.getEmotionPackageDetail(true, Integer.parseInt(packageId), new DaoResponse.Listener<EmotionPackageDetailModel>() {
            @Override
            public void onResponse(EmotionPackageDetailModel response) {

                // A null response is treated the same as an error; both post 1028 with the package
                // id.
                if (null != response) {

                    sendMessage(1027, response);
                } else {

                    sendMessage(1028, packageId);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object error) {
                sendMessage(1028, packageId);
            }
        });

    }


    /**
     * 取消表情包下载,此时不管是否已经下载完，都需要删除相关文件
     */
    private void cancelDownload(String packageId) {

        // Only packages that reached startDownload have a handle. A cancel that arrives while the
        // detail request is still pending does nothing here.
        if (downloadHandlers.containsKey(packageId)) {

            HttpHandler<File> handler = downloadHandlers.get(packageId);
            handler.cancel();

            deleteDownloadFiles(packageId);

            // For flag 4, sendDownloadBroadcast ignores msg. The url is taken from the handler's
            // request callback.
            sendDownloadBroadcast(4, 0, packageId, handler.getRequestCallBack().getRequestUrl());
        }
    }

    /**
     * 发送下载状态广播
     *
     * @param flag  广播标志
     * @param value 下载进度
     * @param msg   消息
     * @param url   下载链接
     */
    final void sendDownloadBroadcast(int flag, int value, String msg, String url) {

        Intent intent = new Intent();
        intent.setAction("emotion_broadcast_action");
        intent.putExtra("emotion_download_flag", flag);
        intent.putExtra("emotion_dowanl_url", url);

        // Flags used in this service are 1 (progress), 2 (success), 3 (failure) and 4 (cancel).
        // Only flag 1 adds a progress extra and only flag 3 adds a message; case 3 then falls into
        // the empty default.
        switch (flag) {

            case 1:
                intent.putExtra("emotion_download_progress", value);
                break;

            case 3:
                intent.putExtra("emotion_download_msg", msg);

            default:
                break;
        }

        sendBroadcast(intent);
    }


    /*********************************** Utils ***************************************************/

    /**
     * 通过 handler 发送消息
     */
    public void sendMessage(int what, Object obj) {
        // obtainMessage takes a pooled Message already targeted at this handler, so sendToTarget
        // queues it on the handler's looper.
        Message msg = this.handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;

        msg.sendToTarget();
    }


    public void showToast(String str) {
        if (toast == null) {
            toast = ToastText.makeText(getApplicationContext(), str,
                    2000);
            toast.setPosition(Gravity.CENTER, 0, 0);
        }
        toast.setText(str);
        toast.show();
    }

}
