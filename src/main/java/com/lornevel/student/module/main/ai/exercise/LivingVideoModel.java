/*
 * Submits a recorded live-video GIF for a lesson sequence. submitVideo fetches a Qiniu upload
 * token, uploadGif sends the file, and postGif reports the resulting URL to the lesson server. If
 * the path is empty, the token request fails, or the upload fails or returns no URL, postGif is
 * still called with an empty URL. The server's reply is only logged, and nothing is returned to
 * the caller.
 */
package com.lornevel.student.module.main.ai.exercise;

import android.text.TextUtils;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.request.StudentLessonRequest;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.stulibrary.request.models.QiNiuTokenInfo;
import com.lornevel.stulibrary.upload.EmptyUploadCallback;
import com.lornevel.stulibrary.upload.QiniuUploader;
import com.lornevel.stulibrary.utils.FormatUtils;
import com.lornevel.stulibrary.utils.UserInfo;

import java.util.ArrayList;

public class LivingVideoModel {
    private LivingVideoModel.LivingVideoListener listener;
    private final String TAG = "LivingVideoModel";

    public interface LivingVideoListener {

    }

    public void submitVideo(String gifPath, String seqId, String csId, String sourcePage) {
        // With no GIF to upload, the submission is reported at once with an empty URL.
        if (TextUtils.isEmpty(gifPath)) {
            postGif("", seqId, csId, sourcePage);
            return;
        }

        // 调用接口topen接口上传
        StudentRequest.getInstance().fetchQiniuToken(new ResultCallback() {
            @Override
            public void onSuccess(Object ret) {
                QiNiuTokenInfo result = (QiNiuTokenInfo) ret;
                // A null token result or an empty token ends the flow here without calling
                // postGif, unlike the onFailure branch below.
                if (result == null) {
                    return;
                }
                String token = result.getToken();
                String domain = result.getHostUrl();
                String bucket = result.getBucketName();
                if (FormatUtils.isEmpty(token)) {
                    return;
                }

                uploadGif(token, domain, gifPath, bucket, seqId, csId, sourcePage);
            }

            @Override
            public void onFailure(String errmsg) {
                Logger2.errorTagged(TAG,"getQiniuToken failed:"+errmsg);
                postGif("", seqId, csId, sourcePage);
            }
        });
    }

    /**
     * The posted URL is domain joined directly to the first key from onComplete with no separator
     * inserted, so any slash between them must come from domain or the key.
     */
    public void uploadGif(String token, final String domain, String gifPath, String bucket, final String seqId, final String csId, final String sourcePage) {
        QiniuUploader uploader=new QiniuUploader(token, gifPath, new EmptyUploadCallback() {

            @Override
            public void onError(String code, String message) {
                super.onError(code, message);
                Logger2.errorTagged(TAG,"gif上传失败:"+message);
                postGif("", seqId, csId, sourcePage);
            }

            @Override
            public void onComplete(ArrayList<String> urlList) {
                // Only the first entry is used; a null or empty list is treated as a failed
                // upload.
                if (urlList == null || urlList.size() == 0) {
                    Logger2.errorTagged(TAG,"uploadQiniu failed :(urlList==null || urlList.size()==0)");
                    postGif("", seqId, csId, sourcePage);
                } else {
                    String url = domain + urlList.get(0);
                    postGif(url, seqId, csId, sourcePage);
                }
            }

        });
        // The upload starts only after the callback above is attached, and it passes the bucket,
        // the current user id and csId to the uploader.
        uploader.uploadGif(bucket, UserInfo.getInstance().getUserId(), csId);

    }

    private void postGif(String url, String seqId, String csId, String sourcePage) {
        StudentLessonRequest.getInstance().uploadLiveGif(url, seqId, csId, sourcePage, new ResultCallback() {

            @Override
            public void onSuccess(Object ret) {
                String retStr = (String) ret;
                Logger2.errorTagged(TAG, "postGif succeed");
            }

            @Override
            public void onFailure(String msg) {
                Logger2.errorTagged(TAG, "failed s->" + msg);
            }
        });
    }

    public void setListener(LivingVideoModel.LivingVideoListener listener) {
        this.listener = listener;
    }


}
