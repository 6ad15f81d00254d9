// Stand-in for the xyzlf ShareLibrary (com.xyzlf.share.library, not served here): sends a share to WeChat.
package com.xyzlf.share.library.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xyzlf.share.library.bean.ShareEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtil {

    private static final int CHANNEL_WEIXIN_CIRCLE = 2;

    /**
     * Channel 1 shares to a WeChat chat, 2 to the moments. A big-image share sends the picture at
     * the entity's image path; any other share sends its URL as a web page.
     */
    public static void startShare(Activity activity, int channel, ShareEntity entity, int requestCode) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, ManifestUtil.getWeixinKey(activity));
        WXMediaMessage message = new WXMediaMessage();
        message.title = entity.getTitle();
        message.description = entity.getContent();
        if (entity.isShareBigImg() && !TextUtils.isEmpty(entity.getImgUrl())) {
            message.mediaObject = new WXImageObject(BitmapFactory.decodeFile(entity.getImgUrl()));
        } else {
            message.mediaObject = new WXWebpageObject(entity.getUrl());
            if (entity.getDrawableId() != 0) {
                Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), entity.getDrawableId());
                if (thumb != null) {
                    message.setThumbImage(thumb);
                }
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + requestCode + "_" + System.currentTimeMillis();
        req.message = message;
        req.scene = channel == CHANNEL_WEIXIN_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Writes the bitmap as a PNG into the app's external files folder (or its files folder when
     * there is none) and returns the file's path; null when it cannot be written.
     */
    public static String saveBitmapToSDCard(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = context.getExternalFilesDir("share");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "share");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
