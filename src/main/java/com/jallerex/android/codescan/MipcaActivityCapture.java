/*
 * Scans a QR code from the live camera preview and returns its text as the "result" extra with
 * RESULT_OK. The camera opens in onResume only after permission has been granted. The preview
 * starts once both the camera and the surface exist, from whichever of onResume and surfaceCreated
 * comes second. Each frame is decoded on its own; the first success stops frame delivery and
 * finishes the activity. onPause releases the camera, and the next resume opens it again.
 */
package com.jallerex.android.codescan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jallerex.android.R;
import com.jallerex.android.common.T;
import com.jallerex.android.ui.BaseActivity;

import java.io.IOException;

/**
 * 扫描二维码，结果以"result"返回
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    @BindView(R.id.previewView)
    SurfaceView previewView;

    private Camera camera;
    private Camera.Size size;
    /**
     * Tells onResume whether the surface already exists, so that it can start the preview right
     * away.
     */
    private boolean hasSurface;
    /**
     * Stays false when permission is denied, and then onResume opens no camera.
     */
    private boolean permitted;
    private QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ButterKnife.bind(this);
        setHaveHead();
        setTitle("扫一扫");
        previewView.getHolder().addCallback(this);
        // 权限结果在onResume之前到达
        onPermissionRequests(Manifest.permission.CAMERA, new OnBooleanListener() {
            @Override
            public void onClick(boolean granted) {
                permitted = granted;
                if (!granted) {
                    T.showShort("请允许使用相机");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (permitted) {
            camera = Camera.open();
            // The preview size is read once per open and is used to interpret every frame in
            // onPreviewFrame.
            size = camera.getParameters().getPreviewSize();
            camera.setPreviewCallback(this);
            if (hasSurface) {
                startPreview(previewView.getHolder());
            }
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            T.showShort("相机打开失败");
            // When this fails, the camera stays open but shows nothing until onPause releases it.
            return;
        }
        // Rotates only the on-screen preview; the frame data passed to onPreviewFrame keeps the
        // sensor's orientation.
        camera.setDisplayOrientation(90);
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // Frame callbacks are stopped before the camera is released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Decodes the whole frame. PlanarYUVLuminanceSource reads the first width*height bytes as
        // luminance, which is the Y plane of the default preview format.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // The callback is cleared first, so later frames cannot deliver a second result while
            // the activity finishes.
            camera.setPreviewCallback(null);
            Intent intent = new Intent();
            intent.putExtra("result", text);
            setResult(RESULT_OK, intent);
            finish();
        } catch (ReaderException e) {
            // 本帧没有二维码，等下一帧
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, MipcaActivityCapture.class);
    }
}
