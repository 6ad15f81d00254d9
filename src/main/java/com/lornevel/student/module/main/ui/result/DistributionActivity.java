/*
 * Shows a sharing poster for one seqId. The server returns poster image URLs, a QR code URL, a
 * name and a count of registered days, and these fill the poster views. The poster image is picked
 * from a comma-separated URL list by screen shape and width, using isAllScreenDevice, whose answer
 * is cached in static fields for the whole process. A long press offers to save the poster, and
 * the share button sends it to WeChat; both capture posterLayout as a bitmap, so whatever that
 * layout draws at that moment is what gets saved or shared. Share results come back through
 * onActivityResult under request code 20112, and destroying the screen posts an EventBus message.
 */
package com.lornevel.student.module.main.ui.result;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.DisplayUtils;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.PosterBean;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.utils.BitmapUtils2;
import com.lornevel.stulibrary.utils.CommonUtils;
import com.lornevel.stulibrary.widgets.dialog.DialogHelper;
import com.xyzlf.share.library.bean.ShareEntity;
import com.xyzlf.share.library.util.ManifestUtil;
import com.xyzlf.share.library.util.ShareUtil;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.functions.Consumer;

/**
 * 海报二维码页面
 */

public class DistributionActivity extends BaseActivity {

    /**
     * Read from the launching intent. It stays null when the intent or the extra is missing, and
     * it is passed to the poster request either way.
     */
    private String seqId;
    private ImageView posterImage;
    private LinearLayout shareLayout;
    private ImageView backView;
    private LinearLayout posterLayout;
    private TextView nameView;
    private TextView registerDaysView;
    private ImageView qrCodeImage;

    /**
     * Stores seqId under the "seqId" extra, which onCreate reads back.
     */
    public static void start(String seqId, Context context) {
        Intent intent = new Intent(context, DistributionActivity.class);
        intent.putExtra("seqId", seqId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disturibution);
        Intent intent = getIntent();
        if (intent != null) {
            seqId = intent.getStringExtra("seqId");
        }

        posterImage = (ImageView) findViewById(R.id.img_disturibution_poster);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share_btn);
        posterLayout = (LinearLayout) findViewById(R.id.ll_poster);
        backView = (ImageView) findViewById(R.id.img_back);
        qrCodeImage = (ImageView) findViewById(R.id.img_disturibution_qrcode);
        nameView = (TextView) findViewById(R.id.tv_disturibution_name);
        registerDaysView = (TextView) findViewById(R.id.tv_disturibution_days);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Logger2.error("isAllScreenDevice=====" + isAllScreenDevice(this));
        // The callback writes to the views, so every findViewById call above must run before this
        // request is sent.
        StudentWorkRequest.getInstance().fetchPosterPicUrl(seqId, new ResultCallback<PosterBean>() {
            @Override
            public void onSuccess(PosterBean data) {
                // A null or empty ledgerPicUrl leaves the poster image unset, while the QR code,
                // name and days below are still filled.
                if (!TextUtils.isEmpty(data.ledgerPicUrl)) {
                    // A single URL is always used as it is. With several URLs, a device that is
                    // not full screen uses index 0, a full-screen device wider than 730 uses index
                    // 3, and any other full-screen device uses index 1. For example, "a,b,c,d" on
                    // a 1080-wide full-screen device loads d.
                    String[] urls = data.ledgerPicUrl.split(",");
                    if (urls.length > 1) {
                        if (isAllScreenDevice(DistributionActivity.this)) {
                            if (DisplayUtils.getScreenWidth(DistributionActivity.this) > 730) {
                                Glide.with(DistributionActivity.this).load(urls[3]).into(posterImage);
                            } else {
                                Glide.with(DistributionActivity.this).load(urls[1]).into(posterImage);
                            }
                        } else {
                            Glide.with(DistributionActivity.this).load(urls[0]).into(posterImage);
                        }
                    } else {
                        Glide.with(DistributionActivity.this).load(urls[0]).into(posterImage);
                    }
                }
                Glide.with(DistributionActivity.this).load(data.qrCodeUrl).into(qrCodeImage);
                nameView.setText("我是" + data.name);
                registerDaysView.setText("已在\"快乐学习\"学习" + data.registerDays + "天");
            }

            @Override
            public void onFailure(String errMsg) {
                // A failure only shows the error text, and the views keep their layout defaults.
                showToast(errMsg);
            }
        });

        // Returning false below reports the long press as not consumed, after the save dialog has
        // been shown.
        posterImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogHelper.showSavePicDialog(DistributionActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //弹框button点击事件
                        new RxPermissions(DistributionActivity.this)
                                .request("android.permission.WRITE_EXTERNAL_STORAGE")
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        if (granted) {//权限授权成功
                                            // Captures the whole posterLayout, not posterImage
                                            // alone, and saves that bitmap to the gallery under
                                            // the name "demoapp".
                                            Bitmap bitmap = BitmapUtils2.captureView(posterLayout);
                                            BitmapUtils2.saveBitmapToGallery(DistributionActivity.this, bitmap, "demoapp");
                                        } else {
                                            showToast("保存图片请允许应用访问SD卡");
                                        }
                                    }
                                });
                    }
                });
                return false;
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing goes ahead only when the WeChat check passes with the app key read from
                // the manifest; otherwise a toast says WeChat is not installed.
                if (CommonUtils.isWXMiniProgramSupported(baseActivity, ManifestUtil.getWeixinKey(baseActivity))) {

                    ShareEntity entity = new ShareEntity("", "");
                    entity.setShareBigImg(true);

                    // The captured bitmap is written to external storage, and its path is handed
                    // over as the image URL while the title and text stay empty. Request code
                    // 20112 must match the check in onActivityResult.
                    Bitmap bitmap = BitmapUtils2.captureView(posterLayout);
                    entity.setImgUrl(ShareUtil.saveBitmapToSDCard(DistributionActivity.this, bitmap));
                    ShareUtil.startShare(DistributionActivity.this, 1, entity, 20112);
                } else {
                    showToast("未安装微信");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-null result for request 20112 with a completed share status shows the success toast.
        if (requestCode == 20112 && data != null) {
            int channel = data.getIntExtra("extra_show_channel", -1);
            int state = data.getIntExtra("extra_share_status", -1);
            // Status 1 is the only value that gives feedback. A missing extra reads as -1 and,
            // like any other status, is ignored.
            if (state == 1) {
                showToast("分享成功");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts the Integer 20 to the default EventBus on every destroy, whether or not anything
        // was shared.
        EventBus.getDefault().post(20);
    }

    // 手机是否是全面屏手机
    private static volatile boolean screenChecked = false;
    /**
     * These two fields memoize the answer for the process. screenChecked is set before any
     * measuring, so the result of the first call is returned on every later call, including the
     * early false on versions below Lollipop.
     */
    private static volatile boolean allScreenDevice = false;

    public static boolean isAllScreenDevice(Context context) {
        if (screenChecked)
            return allScreenDevice;
        screenChecked = true;
        allScreenDevice = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            float width = 0f;
            float height = 0f;
            display.getRealSize(point);
            // The shorter side is taken as the width, so rotating the device does not change the
            // result.
            if (point.x < point.y) {
                width = point.x;
                height = point.y;
            } else {
                width = point.y;
                height = point.x;
            }
            // The test is on the long-to-short ratio: 1080x2160 gives 2.0 and counts as full
            // screen, while 1080x1920 gives about 1.78 and does not. If the WindowManager is null,
            // the cached value stays false.
            if (height / width >= 1.97f) {
                allScreenDevice = true;
            }
        }

        return allScreenDevice;
    }
}
