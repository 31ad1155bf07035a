/*
 * Scans QR codes from the back camera preview and returns the decoded text to the caller under the
 * extra "result". A HandlerThread created in onResume and quit in onPause does the decoding. The
 * camera opens once permission is granted, the preview surface exists and the activity is resumed,
 * whichever of onResume, surfaceCreated or the permission result comes last. Frames are taken one
 * at a time: each is decoded off the main thread, the outcome comes back through mainHandler, and
 * a failed decode asks for the next frame.
 */
package com.valbevik.framework.ui.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.valbevik.framework.R;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.FxActivity;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * 二维码扫描：相机预览帧交给zxing解码，成功后把"result"返回
 */
public class CaptureActivity extends FxActivity implements SurfaceHolder.Callback {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 1;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Tracks whether the SurfaceHolder currently has a surface; the camera can only preview into
     * an existing one.
     */
    private boolean hasSurface = false;
    private Camera camera;
    private HandlerThread decodeThread;
    /**
     * Non-null only between onResume and onPause; surfaceCreated and the preview callback use this
     * to tell whether the activity is running.
     */
    private Handler decodeHandler;
    private Handler mainHandler;

    @Override
    protected void initView() {
        setContentView(R.layout.fx_capture);
        surfaceView = getView(R.id.fx_capture_preview);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        mainHandler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setfxTtitle(R.string.fx_scan_title);
        onBackText();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh thread each resume, because onPause quits the previous one.
        decodeThread = new HandlerThread("fx_decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        } else if (hasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // The camera is released before the thread quits; quit discards decode jobs still queued.
        closeCamera();
        decodeThread.quit();
        decodeThread = null;
        decodeHandler = null;
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty result array, as when the request is interrupted, counts as a denial and
            // closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (hasSurface) {
                    openCamera();
                }
            } else {
                ToastUtil.showToast(context, R.string.fx_camera_error);
                finishActivity();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // Opens only when resumed (decodeHandler set), not already open and permission granted;
        // otherwise onResume or the permission result opens it later.
        if (camera == null && decodeHandler != null
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void openCamera() {
        try {
            // Camera.open returns null when the device has no back-facing camera; that is turned
            // into an exception so the catch block handles it.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when the device lists it; otherwise the default focus
            // mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // 竖屏显示
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            // Releases whatever was opened before the failure, then leaves the screen.
            closeCamera();
            ToastUtil.showToast(context, R.string.fx_camera_error);
            finishActivity();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 取下一帧预览，在解码线程中解码
     */
    private void requestFrame() {
        // One-shot: the camera delivers a single frame and drops the callback, so the next frame
        // must be requested again after decoding.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, Camera cam) {
                if (decodeHandler == null || data == null) {
                    return;
                }
                Camera.Size size = cam.getParameters().getPreviewSize();
                final int width = size.width;
                final int height = size.height;
                decodeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final String text = decodeFrame(data, width, height);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (text != null) {
                                    handleResult(text);
                                } else if (camera != null) {
                                    requestFrame();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 解码一帧YUV(NV21)预览数据，没有二维码时返回null
     */
    public static String decodeFrame(byte[] yuv, int width, int height) {
        // Only the luminance plane is used: the first width times height bytes of the NV21 buffer,
        // taken as the full frame and not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height,
                0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        try {
            Result result = reader.decode(bitmap, hints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /**
     * 扫描成功，返回结果
     */
    protected void handleResult(String text) {
        // Stops the preview first so no further frames reach the decoder.
        closeCamera();
        Intent intent = new Intent();
        intent.putExtra("result", text);
        setResult(RESULT_OK, intent);
        finishActivity();
    }
}
