/*
 * Shows an image passed as the intent's data in one of two crop views, lets the user crop it and
 * returns the cropped result to the caller. The "type" extra picks the view once in onCreate, and
 * onResume shows that view and loads the image into it. saveCroppedImage clips from the same view,
 * writes a JPEG into the app cache directory and sets its file Uri as the RESULT_OK data before
 * finishing. Cancel and back only finish.
 */
package com.lornevel.student.module.main.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.widgets.view.ClipViewLayout;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class ClipImageActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "ClipImageActivity";
    private ImageView backButton;
    private ClipViewLayout firstClipView, secondClipView;
    private TextView cancelButton, okButton;

    /**
     * Values for the "type" intent extra; any other value, including a missing extra, uses the
     * second clip view.
     */
    public static final int TYPE_FIRST = 1, TYPE_SECOND = 2;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        type = getIntent().getIntExtra("type",TYPE_SECOND);
        initViews();
    }

    /**
     * 初始化组件
     */
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.backbtn);
        firstClipView = (ClipViewLayout) findViewById(R.id.clipViewLayout1);
        secondClipView = (ClipViewLayout) findViewById(R.id.clipViewLayout2);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        okButton = (TextView) findViewById(R.id.bt_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // The source image is set again on every resume, not only on first creation.
        super.onResume();
        if(type == TYPE_FIRST) {
            firstClipView.setVisibility(View.VISIBLE);
            secondClipView.setVisibility(View.GONE);
            firstClipView.setImageSrc(getIntent().getData());
        }else {
            secondClipView.setVisibility(View.VISIBLE);
            firstClipView.setVisibility(View.GONE);
            secondClipView.setImageSrc(getIntent().getData());
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bt_ok) {
            saveCroppedImage();//裁剪后的图片保存
        } else if(v.getId() == R.id.btn_cancel || v.getId() == R.id.backbtn) {
            // No result is set here, so the caller receives RESULT_CANCELED.
            finish();
        }
    }

    /**
     * 保存裁剪之后的图片
     */
    private void saveCroppedImage() {
        Bitmap mBitmap = null;
        // Clips from the view that onResume made visible; a null bitmap is logged and the screen
        // stays open.
        if(type == TYPE_FIRST) {
            mBitmap = firstClipView.clip();//生成裁剪图片
        }else {
            mBitmap = secondClipView.clip();
        }
        if(mBitmap == null){
            Log.e("android", "zoomedCropBitmap == null");
            return;
        }

        //使用时间戳命名文件
        String fileName = "cropped_"+System.currentTimeMillis()+".jpg";

        // Naming the file cropped_<millis>.jpg gives each crop its own cache file instead of
        // overwriting the previous one.
        Uri uri = Uri.fromFile(new File(getCacheDir(),fileName));
        Logger2.debug("crop uri=" + uri);
        if (uri != null) {
            OutputStream outputStream = null;
            boolean saved = false;
            try {
                outputStream = getContentResolver().openOutputStream(uri);
                if (outputStream != null) {
                    // Quality 100 is the maximum for JPEG, and saved becomes true only when
                    // compress reports success.
                    saved = mBitmap.compress(
                            Bitmap.CompressFormat.JPEG, 100, outputStream);
                }

            } catch (IOException ex) {
                Log.e("android", "Cannot open file: " + uri, ex);
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        // A failed close also counts as a failed save, because the file may be
                        // incomplete.
                        saved = false;
                        e.printStackTrace();
                    }
                }
            }

            // If the write above failed, the screen stays open and no result is set.
            if (!saved) {
                return;
            }
            Intent intent = new Intent();
            intent.setData(uri);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
