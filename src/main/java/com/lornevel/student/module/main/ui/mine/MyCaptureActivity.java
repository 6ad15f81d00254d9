package com.lornevel.student.module.main.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.lornevel.library.util.DisplayUtils;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;

/**
 * Barcode scan screen. CaptureManager drives DecoratedBarcodeView, and four corner markers are
 * laid over a square of scanFrameSize dp centred on the scanner.
 */
public class MyCaptureActivity extends AppCompatActivity {
    private TextView scanMessageText;
    private ImageView backButton;
    private DecoratedBarcodeView barcodeView;
    private CaptureManager captureManager;
    private RelativeLayout mainLayout;
    private static final int scanFrameSize = 200;
    private static final int cornerOffset = 20;
    private int flag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        getArgument();
        mainLayout = (RelativeLayout) findViewById(R.id.layout_main);
        backButton = (ImageView) findViewById(R.id.img_back);
        scanMessageText = (TextView) findViewById(R.id.tv_scan_message);
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        captureManager = new CaptureManager(this, barcodeView);
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();

        // Posted so it runs after layout; in onCreate the scanner height would still be 0.
        barcodeView.post(new Runnable() {
            @Override
            public void run() {
                addCornerMarkers();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取Arguments参数
     */
    private void getArgument() {
        Intent intent = getIntent();
        if (intent != null) {
            // flag defaults to 0 when the extra is absent.
            flag = intent.getIntExtra("flag", 0);
        }
    }

    /**
     * Margins are measured from mainLayout, from the scanner height and the full screen width. The
     * markers line up only while the scanner starts at mainLayout's top-left and spans the screen.
     */
    private void addCornerMarkers() {
        int frameHeight = barcodeView.getHeight();
        int screenWidth = DisplayUtils.getScreenWidth(this);

        // Indexes run clockwise from top-left. 0 and 1 are top corners, and 0 and 3 are left
        // corners; the three helpers must agree on this.
        for (int i = 0; i < 4; i++) {
            ImageView marker = new ImageView(this);
            marker.setImageResource(getCornerDrawable(i));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = getCornerTop(i, frameHeight);
            layoutParams.leftMargin = getCornerLeft(i, screenWidth);

            Logger2.error(layoutParams.topMargin + "---" + layoutParams.leftMargin);

            marker.setLayoutParams(layoutParams);
            mainLayout.addView(marker);
        }
    }

    private int getCornerDrawable(int position) {
        if (position == 0) {
            return R.drawable.scan_northwest;
        } else if (position == 1) {
            return R.drawable.scan_northeast;
        } else if (position == 2) {
            return R.drawable.scan_southeast;
        } else {
            return R.drawable.scan_southwest;
        }
    }

    /**
     * Top corners sit a fifth of cornerOffset above the frame; bottom ones sit a full cornerOffset
     * above its lower edge. Example: height 1000 px, frame 400 px, offset 40 px gives
     * (1000-400)/2-8 = 292 on top and (1000+400)/2-40 = 660 at the bottom.
     */
    private int getCornerTop(int position, int frameHeight) {
        int extraSpace = 0;
        int calculate = 0;
        int half = 2;
        if (position == 0 || position == 1) {
            extraSpace = DisplayUtils.dpToPx(this, cornerOffset) / 5;
            calculate = (frameHeight - DisplayUtils.dpToPx(this, scanFrameSize)) / half - extraSpace;
        } else {
            calculate = (frameHeight + DisplayUtils.dpToPx(this, scanFrameSize)) / half - DisplayUtils.dpToPx(this, cornerOffset);
        }

        return calculate;
    }

    /**
     * Same rule across the width. Example: width 1080 px, frame 400 px, offset 40 px gives
     * (1080-400)/2-8 = 332 on the left and (1080+400)/2-40 = 700 on the right.
     */
    private int getCornerLeft(int position, int screenWidth) {
        int extraSpace = 0;
        int calculate = 0;
        int half = 2;
        if (position == 0 || position == 3) {
            extraSpace = DisplayUtils.dpToPx(this, cornerOffset) / 5;
            calculate = (screenWidth - DisplayUtils.dpToPx(this, scanFrameSize)) / half - extraSpace;
        } else {
            calculate = (screenWidth + DisplayUtils.dpToPx(this, scanFrameSize)) / half - DisplayUtils.dpToPx(this, cornerOffset);
        }

        return calculate;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera follows the activity lifecycle through CaptureManager, so these forwards must
        // stay.
        captureManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first; default handling runs only when it does not consume
        // it.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

}
