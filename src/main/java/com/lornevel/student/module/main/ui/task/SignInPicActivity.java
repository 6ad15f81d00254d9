/*
 * Takes a sign-in photo, uploads it and submits its URL for the session identified by seqId. A
 * ViewFlipper switches between capture, preview, success and failure children, indexed by the
 * STATE_ constants. The capture, retake and failure buttons each request the camera permission and
 * then launch the camera, which writes to photoFile. onActivityResult compresses that file,
 * fetches an upload token, uploads it, builds mPicUrl from the host URL and the first returned
 * key, and loads a rounded thumbnail into the preview. Submit sends seqId and mPicUrl through
 * uploadAttendancePic. On success it posts a NoopEvent, which closes SignInCodeActivity, and shows
 * the success child.
 */
package com.lornevel.student.module.main.ui.task;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.library.util.DisplayUtils;
import com.lornevel.library.util.PermissionHelper;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.event.NoopEvent;
import com.lornevel.student.module.main.request.StudentCalendarRequest;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.ui.mine.ClipImageActivity;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.base.TakePhotoActivity;
import com.lornevel.stulibrary.upload.EmptyUploadCallback;
import com.lornevel.stulibrary.upload.QiniuUploader;
import com.lornevel.stulibrary.request.models.QiNiuTokenInfo;
import com.lornevel.stulibrary.utils.FileUtil;
import com.lornevel.stulibrary.widgets.dialog.DialogHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import id.zelory.compressor.Compressor;

/**
 * 签到拍照页
 */

public class SignInPicActivity extends TakePhotoActivity
{
    /**
     * Children are switched only by index through the STATE_ constants, so the child order in the
     * layout must match them.
     */
    ViewFlipper flipper;
    ImageView takePicBtn, failTakePicBtn;
    ImageView previewImage;
    TextView submitBtn;
    TextView retakeBtn;

    String seqId;
    /**
     * Created in onViewsReady and used by showPreview to load the thumbnail bitmap.
     */
    RequestManager glideRequests;

    public static void start(Context context, String seqId)
    {
        Intent intent = new Intent(context, SignInPicActivity.class);
        intent.putExtra("seqId", seqId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_pic);
    }

    @Override
    protected void preBindViews()
    {
        super.preBindViews();
        seqId = getIntent().getStringExtra("seqId");
    }

    @Override
    protected void onViewsReady()
    {
        super.onViewsReady();
        titleView.setText("签到");
        glideRequests = Glide.with(this);

        flipper = (ViewFlipper) findViewById(R.id.viewFlipper);

        takePicBtn = (ImageView) findViewById(R.id.ivTakePic);
        takePicBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                requestCameraPermission();
            }
        });

        previewImage = (ImageView) findViewById(R.id.imageView);
        retakeBtn = (TextView) findViewById(R.id.tvRetake);
        retakeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                requestCameraPermission();
            }
        });

        submitBtn = (TextView) findViewById(R.id.tvSubmit);
        submitBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitPic();
            }
        });

        failTakePicBtn = (ImageView) findViewById(R.id.ivFailTakePic);
        failTakePicBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                requestCameraPermission();
            }
        });

        // The page always opens on the capture child, whatever state it showed before.
        flipper.setDisplayedChild(STATE_CAPTURE);
    }

    /**
     * onActivityResult matches on this code to recognise the camera's result.
     */
    private static final int REQUEST_CODE_CAMERA = 100;
    /**
     * Set by each launchCamera call and read when the camera returns; every launch gets a new
     * millisecond-based name, so a retake writes a new file rather than overwriting the old one.
     */
    private File photoFile;

    private void launchCamera()
    {
        File rootDir = FileUtil.ensureDirectory(Environment.getExternalStorageDirectory().getPath() + "/image/");
        photoFile = new File(rootDir, System.currentTimeMillis() + ".jpg");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if ( Build.VERSION.SDK_INT >= 24 )
        {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The authority built here must equal the provider authority declared in the manifest,
            // or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(SignInPicActivity.this, AUTHORITY + ".fileprovider", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        else
        {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        }
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private void requestCameraPermission()
    {
        // The result reaches this callback only because onRequestPermissionsResult forwards it to
        // PermissionHelper; if granted, the camera launches, and if denied, only a toast is shown.
        PermissionHelper.requestPermissions(this, REQUEST_CODE_CROP, new String[]{Manifest.permission.CAMERA}, new PermissionHelper.PermissionCallback()
        {
            @Override
            public void onGranted()
            {
                launchCamera();
            }

            @Override
            public void onDenied()
            {
                showToast("若使用拍照功能请允许拍照权限");
            }
        });
    }

    // 照片压缩
    public File compressImage(File file)
    {
        // Uses the Compressor library to scale the photo to fit within 300 by 300 pixels at JPEG
        // quality 90, writing it into a "compress" directory under external storage. It returns
        // null on IOException, which onActivityResult turns into a toast.
        try
        {
            Compressor lubanImpl = new Compressor(this);
            File compressedFile = lubanImpl.setMaxWidth(300).setMaxHeight(300).setQuality(90)
                    .setDestinationDirectoryPath(Environment.getExternalStorageDirectory().getPath() + "/compress/")
                    .setCompressFormat(Bitmap.CompressFormat.JPEG).compressToFile(file);

            return compressedFile;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled results and other request codes are ignored, and so is a result that arrives
        // when photoFile is null.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK)
        {
            if ( photoFile != null )
            {
                File compressedFile = compressImage(photoFile);
                if ( compressedFile == null )
                {
                    showToast("图片加载失败");
                    return;
                }
                // The upload works on a path, so the compressed file is turned into a file Uri and
                // resolved back to a path through FileUtil.
                Uri uri = Uri.fromFile(compressedFile);
                uploadImage(FileUtil.getPathFromUri(getApplicationContext(), uri));
            }
        }
    }

    /**
     * Opens ClipImageActivity with type 2 and the given Uri under REQUEST_CODE_CROP; a null Uri
     * does nothing.
     */
    public void startCrop(Uri uri)
    {
        if (uri == null)
            return;
        Intent intent = new Intent();
        intent.setClass(SignInPicActivity.this, ClipImageActivity.class);
        intent.putExtra("type", 2);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * Loading is shown while the token is fetched, dismissed when it arrives, then shown again for
     * the upload and dismissed by the uploader callback. If the token info is null, loading ends
     * and nothing else happens.
     */
    public void uploadImage(final String path)
    {
        showLoading();
        StudentRequest.getInstance().fetchQiniuToken(
                new ResultCallback()
                {
                    @Override
                    public void onSuccess(Object result)
                    {
                        // The callback is a raw ResultCallback, so the result arrives as Object
                        // and is cast here.
                        QiNiuTokenInfo info = (QiNiuTokenInfo) result;
                        onTokenReceived(info);
                    }

                    public void onTokenReceived(QiNiuTokenInfo info)
                    {
                        dismissLoading();
                        if ( info != null )
                        {
                            String token = info.getToken();
                            String hostUrl = info.getHostUrl();
                            String bucketName = info. getBucketName ();
                            showLoading();
                            uploadToQiniu( token, hostUrl, path, bucketName);
                        }
                    }

                    @Override
                    public void onFailure(String msg)
                    {
                        dismissLoading();
                        showToast(msg);
                    }
                }
        );
    }

    public void uploadToQiniu(final String token, final String hostUrl,
                              final String path, String bucketName)
    {
        QiniuUploader task = new QiniuUploader(token, path, new EmptyUploadCallback()
        {
            @Override
            public void onComplete(ArrayList<String> uploadParams)
            {
                dismissLoading();
                // The URL is hostUrl followed by the first returned key, so "H/" and "a.jpg" give
                // "H/a.jpg". A null or empty list ends loading without a preview and leaves
                // mPicUrl unchanged.
                if ( uploadParams != null && uploadParams.size() > 0 )
                {
                    mPicUrl = hostUrl + uploadParams.get(0);
                    showPreview(mPicUrl);
                }
            }

            @Override
            public void onError(String msg, String error)
            {
                super.onError( msg, error );
                dismissLoading();
                showToast("图片加载失败。");
            }
        } );
        task.uploadImages(bucketName);
    }

    /**
     * Null until the first upload completes, and submitPic sends whatever value it holds. A retake
     * replaces it only once the new upload completes, so until then the earlier photo's URL is
     * still the one submitted.
     */
    String mPicUrl;

    private void submitPic()
    {
        showLoading();
        StudentCalendarRequest.getInstance().uploadAttendancePic(seqId, mPicUrl,
                new StatusCallback<String>()
                {
                    @Override
                    public void onSuccess(String signTime)
                    {
                        dismissLoading();
                        // SignInCodeActivity.onSignFinish receives this event and finishes, so
                        // only this page remains, showing the success child.
                        EventBus.getDefault().post(new NoopEvent());
                        flipper.setDisplayedChild(STATE_SUCCESS);
                    }

                    @Override
                    public void onError(int code, String msg)
                    {
                        dismissLoading();
                        // Codes 205 and 206 show msg in a dialog whose confirm button posts
                        // NoopEvent and finishes this page, which closes both pages. Other codes
                        // switch to the failure child, whose button restarts capture.
                        if ( code == 205 || code == 206 )
                        {
                            DialogHelper.showConfirmDialogWithFlag(SignInPicActivity.this,
                                    msg, null, null, null, "确认", new DialogHelper.DialogCallback()
                                    {
                                        @Override
                                        public void onClick(Dialog dialog)
                                        {
                                            EventBus.getDefault().post(new NoopEvent());
                                            finish();
                                        }
                                    }, false);

                        }
                        else
                        {
                            flipper.setDisplayedChild(STATE_FAILURE);
                        }
                    }
                });
    }

    private void showPreview(String url)
    {
        BaseApplication.getLogger().e("pic url:" + url);
        // The preview spans the screen width minus 20dp on each side; for example, a 1080px screen
        // at density 3 gives 1080 - 60 * 2 = 960px.
        final int previewWidth = DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 20) * 2;
        String thumbnailUrl = buildThumbnailUrl(url);
        // SIZE_ORIGINAL makes Glide deliver the bitmap at its full size, so the real aspect ratio
        // is available for the height calculation below.
        glideRequests.asBitmap().load(thumbnailUrl). into(
                new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition)
                    {
                        dismissLoading();
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        // The height keeps the bitmap's aspect ratio: a 600 by 400 bitmap at a
                        // width of 960 gives 960 * 400 / 600 = 640. Multiplying before dividing
                        // keeps the integer result exact until the final truncation.
                        int previewHeight = previewWidth * height / width;
                        ViewGroup.LayoutParams layoutParams = previewImage.getLayoutParams();
                        layoutParams.height = previewHeight;
                        layoutParams.width = previewWidth;
                        previewImage.setImageBitmap(resource);
                        flipper.setDisplayedChild(STATE_PREVIEW);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable)
                    {
                        super.onLoadFailed(errorDrawable);
                        dismissLoading();
                        showToast("图片加载失败");
                    }
                });
    }

    /**
     * Forces a 16px corner radius onto the image URL. "a.jpg?roundPic/radius/8" is cut at
     * "?roundPic" and becomes "a.jpg?roundPic/radius/16". "a.jpg?imageMogr2/x" is returned
     * unchanged. A plain "a.jpg" becomes "a.jpg?roundPic/radius/16". The roundPic check runs
     * first, so a URL containing both markers is cut at "?roundPic".
     */
    private String buildThumbnailUrl(String url)
    {
        if (url.contains("?roundPic"))
        {
            int index = url.indexOf("?roundPic");
            url = url.substring(0, index) + "?roundPic/radius/16";
        }
        else if (!url.contains("?imageMogr2"))
        {
            url = url + "?roundPic/radius/16";
        }
        return url;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets PermissionHelper deliver the result to the callback passed in
        // requestCameraPermission.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * These are ViewFlipper child indices for activity_signin_pic, in layout order.
     */
    private static final int STATE_CAPTURE = 0;
    private static final int STATE_PREVIEW = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAILURE = 3;

    private static final int REQUEST_CODE_CROP = 102;
    /**
     * launchCamera appends ".fileprovider" to this value to form the FileProvider authority.
     */
    private static final String AUTHORITY = "com.lornevel.doubleteacherstudent";
}
