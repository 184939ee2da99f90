package com.ixdevex.pengpeng.qrcode;

import android.hardware.Camera;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.qrcode.camera.CameraManager;
import com.ixdevex.pengpeng.qrcode.view.ViewfinderResultPointCallback;
import com.ixdevex.pengpeng.qrcode.view.ViewfinderView;

import java.util.EnumMap;
import java.util.Map;

/**
 * The QR scanner. Each camera preview frame is decoded with zxing until one holds a QR code. A code
 * made by "my QR code" (app_web_url followed by a user id) opens that user's profile; any other
 * text is taken as a group's invite token (its code as GroupQrcodeDC draws it) and opens that group's page.
 */
public class CaptureManager extends BaseManager implements Camera.PreviewCallback {

    private final CameraManager cameraManager;
    private final ViewfinderView viewfinderView;
    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    private boolean scanning;

    public CaptureManager(BaseActivity context) {
        super(context);
        BaseDC captureDC = new BaseDC(context, R.layout.activity_capture, this) {
        };
        setMainDC(captureDC);
        cameraManager = new CameraManager(context);
        viewfinderView = (ViewfinderView) captureDC.findViewById(R.id.viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback(viewfinderView));
    }

    public void onResume() {
        if (cameraManager.openDriver()) {
            scanning = true;
            cameraManager.requestPreviewFrame(this);
        } else {
            showToast(R.string.qrcode_camera_error);
        }
    }

    public void onPause() {
        scanning = false;
        cameraManager.stopPreview();
        cameraManager.closeDriver();
    }

    public void onStop() {
        onPause();
    }

    public void onDestroy() {
        cameraManager.closeDriver();
        viewfinderView.releaseDrawable();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!scanning) {
            return;
        }
        Camera.Size size = cameraManager.getPreviewSize();
        String text = size == null ? null : decode(data, size.width, size.height);
        if (text == null) {
            cameraManager.requestPreviewFrame(this);
        } else {
            scanning = false;
            onScanned(text);
        }
    }

    /**
     * The text of the QR code in the NV21 frame, or null when it holds none.
     */
    String decode(byte[] data, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    void onScanned(String text) {
        String prefix = context.getString(R.string.app_web_url);
        if (text.startsWith(prefix) && text.length() > prefix.length()) {
            JumpUtils.jumpToProfileByUserId(context, text.substring(prefix.length()));
        } else {
            // A group's code holds its invite token: the group's page (source 2) shows it and joins by it.
            JumpUtils.jumpToGroupInfo(context, text, 2);
        }
        context.finishAnimation();
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
