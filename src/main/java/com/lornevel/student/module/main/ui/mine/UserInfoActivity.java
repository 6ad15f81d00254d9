/*
 * Profile editing screen: it loads the profile into the views, lets the user change the name and
 * the avatar, and saves through StudentRequest.updateProfile. Changing the avatar is a chain of
 * activity results: a camera or gallery pick, then a ClipImageActivity crop, then a Qiniu token
 * fetch and upload, whose completion rewrites avatarUrl. The save button is enabled by
 * updateSaveButton when the trimmed name differs from the loaded name, and by setSaveEnabled after
 * a crop. Save sends avatarUrl, editedName and gender as they stand at click time. When
 * AppConfig.isLogEnabled is set, avatar taps do nothing and the save button and arrow are hidden.
 */
package com.lornevel.student.module.main.ui.mine;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.glide.transformation.MaskTransformation;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.UserInfoBean;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.request.models.QiNiuTokenInfo;
import com.lornevel.stulibrary.upload.EmptyUploadCallback;
import com.lornevel.stulibrary.upload.QiniuUploader;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.utils.CommonUtils;
import com.lornevel.stulibrary.utils.FileUtil;
import com.lornevel.stulibrary.utils.FormatUtils;
import com.lornevel.stulibrary.widgets.dialog.DialogHelper;

import java.io.File;
import java.util.ArrayList;

public class UserInfoActivity extends BarActivity implements View.OnClickListener {
    private static final String TAG = "UserInfoActivity";
    private static final String FILE_PROVIDER_AUTHORITY = "com.lornevel.doubleteacherstudent";
    /**
     * Request codes used to tell apart camera, gallery and crop results in onActivityResult, and
     * the two permission prompts in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_PICK_IMAGE = 101;
    private static final int REQUEST_CROP = 102;
    private static final int PERMISSION_READ_STORAGE_REQUEST = 103;
    private static final int PERMISSION_CAMERA_REQUEST = 104;
    /**
     * Name as loaded from the server; updateSaveButton compares every edit against it.
     */
    protected String originalName = "";
    protected TextView nameText;
    protected TextView birthdayText;
    protected TextView idNumberText;
    protected RelativeLayout headLayout;
    protected RelativeLayout sexLayout;
    protected TextView sexText;
    protected SimpleDraweeView headImage;
    /**
     * File the camera writes into; it is read back on REQUEST_CAMERA to start the crop.
     */
    private File cameraImageFile;
    private String placeholderText;
    private int gender;
    /**
     * Last trimmed name passed to updateSaveButton and the name sent on save; the setText in
     * handleUserInfo fires the TextWatcher, so it holds the loaded name right after loading.
     */
    private String editedName = "";
    private int originalGender;
    /**
     * Avatar URL sent on save: it starts as the loaded avatar and is replaced only by a successful
     * upload, as hostUrl plus the returned key.
     */
    private String avatarUrl;
    private ImageView arrowView;

    public static void start(Context baseActivity) {
        baseActivity.startActivity(new Intent(baseActivity, UserInfoActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_userinfo);
        // Hides the platform ActionBar if there is one; the title and save button used here come
        // from BarActivity's own views.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        loadUserInfo();
    }

    @Override
    public void onClick(View v) {
        // Head row: the dialog offers camera and gallery, and each choice either proceeds at once
        // or requests its missing permissions and continues in onRequestPermissionsResult.
        if (v.getId() == R.id.llHead) {
            if (AppConfig.isLogEnabled) {
                return;
            }
            DialogHelper.showChooseImageDialog(UserInfoActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The photo is written under external storage, so capture needs both CAMERA
                    // and WRITE_EXTERNAL_STORAGE; both are requested together if either one is
                    // missing.
                    if (ContextCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(UserInfoActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_CAMERA_REQUEST);
                    } else {
                        takePhoto();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ContextCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(UserInfoActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_READ_STORAGE_REQUEST);
                    } else {
                        pickImage();
                    }
                }
            });
        } else if (v.getId() == R.id.tv_right) {
            showLoading();
            // Save stops without any message when the ID text is empty, for example when no
            // profile has been loaded.
            String mStuId = idNumberText.getText().toString().trim();
            if (TextUtils.isEmpty(mStuId)) {
                dismissLoading();
                return;
            }
            Logger2.errorTagged(TAG, "mStuId:" + mStuId);
            Logger2.infoTagged(TAG, "beforemNickName:" + originalName);
            Logger2.infoTagged(TAG, "mGender:" + gender);

            showLoading();
            // Gender is sent as a decimal string, for example 2 becomes "2"; on success the screen
            // closes, and on failure the server message is toasted and editing can go on.
            StudentRequest.getInstance().updateProfile(avatarUrl, editedName, Integer.toString(gender), new ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleSaveSuccess((String) o);
                }

                public void handleSaveSuccess(String result) {
                    dismissLoading();
                    showToast("修改成功");
                    finish();
                }

                @Override
                public void onFailure(String message) {
                    dismissLoading();
                    showToast(message);
                }
            });

        }
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        titleView.setText(R.string.userinfo);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(R.string.save);
        rightTextView.setOnClickListener(this);
        // Must come after setOnClickListener, which makes the view clickable again; save starts
        // visible but inactive until the name or the avatar changes.
        rightTextView.setClickable(false);
        arrowView = (ImageView) findViewById(R.id.arrow);
        idNumberText = (TextView) findViewById(R.id.tv_user_idnub);
        birthdayText = (TextView) findViewById(R.id.tv_user_birthday);
        headLayout = (RelativeLayout) findViewById(R.id.llHead);
        headLayout.setOnClickListener(this);
        headImage = (SimpleDraweeView) findViewById(R.id.ivHead);
        nameText = (TextView) findViewById(R.id.tv_user_name);
        nameText.setCursorVisible(true);
        sexText = (TextView) findViewById(R.id.tv_user_sex);
        sexLayout = (RelativeLayout) findViewById(R.id.user_sex);
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameText.setCursorVisible(false);

            }
        });
        // Each change to the name, including the programmatic setText in handleUserInfo, reaches
        // updateSaveButton with the trimmed text.
        nameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger2.infoTagged(TAG, "beforeTextChanged:" + nameText.getText().toString().trim());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger2.infoTagged(TAG, "onTextChanged:" + nameText.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger2.infoTagged(TAG, "afterTextChanged:" + nameText.getText().toString().trim());
                updateSaveButton(nameText.getText().toString().trim());
            }
        });
        // Paired with the early return in onClick, this leaves the profile read-only while the
        // flag is set.
        if (AppConfig.isLogEnabled) {
            arrowView.setVisibility(View.INVISIBLE);
            rightTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Two-step avatar upload: fetch a token, then upload the cropped file at path. Loading is
     * dismissed between the steps and shown again for the upload. A null token info or an empty
     * token goes to handleAvatarUploadFailed, while a failed token request only shows a toast.
     */
    public void uploadHeadImage(String path) {
        showLoading();
        StudentRequest.getInstance().fetchQiniuToken(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                QiNiuTokenInfo qiNiuTokenInfo = (QiNiuTokenInfo) o;
                handleUploadToken(qiNiuTokenInfo);
            }

            public void handleUploadToken(QiNiuTokenInfo qiNiuTokenInfo) {
                dismissLoading();
                if (qiNiuTokenInfo != null) {
                    String token = qiNiuTokenInfo.getToken();
                    final String hostUrl = qiNiuTokenInfo.getHostUrl();
                    final String bucketName = qiNiuTokenInfo.getBucketName();
                    if (!FormatUtils.isEmpty(token)) {
                        showLoading();
                        uploadToQiniu(token, hostUrl, path, bucketName);
                        return;
                    }
                }
                handleAvatarUploadFailed();
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                showToast(message);
            }
        });
    }

    /**
     * Uploads the file at path into bucketName with the given token; the callbacks below decide
     * whether avatarUrl changes.
     */
    public void uploadToQiniu(final String token, final String hostUrl, final String path, final String bucketName) {
        QiniuUploader qiniuUploader = new QiniuUploader(token, path, new EmptyUploadCallback() {
            @Override
            public void onComplete(ArrayList<String> urlList) {
                dismissLoading();
                String qiniuUrl = null;
                // Only the first returned key is used, prefixed with hostUrl; for example hostUrl
                // "H/" and key "k.jpg" give "H/k.jpg". An empty or null list leaves avatarUrl as
                // it was, with no message.
                if (urlList != null && urlList.size() > 0) {
                    qiniuUrl = urlList.get(0);
                    avatarUrl = hostUrl + qiniuUrl;
                    Logger2.errorTagged(TAG, "headpic=" + avatarUrl);
                }
            }

            @Override
            public void onError(String src, String error) {
                Logger2.errorTagged(TAG, "onItemFailed().reason:" + error);
                Logger2.errorTagged(TAG, "onItemFailed().path:" + src);
                // The base callback handles the error first, then loading is closed and the
                // preview is reverted.
                super.onError(src, error);
                dismissLoading();
                handleAvatarUploadFailed();
            }
        });
        Logger2.errorTagged(TAG, "bucketName=" + bucketName);
        qiniuUploader.uploadImages(bucketName);
    }

    /**
     * Reverts the preview to a 100x100 thumbnail of avatarUrl, which still holds the previous URL
     * because only a successful upload changes it, then recomputes the save state from the name
     * alone, which undoes the enabling done after the crop when the name is unchanged.
     */
    private void handleAvatarUploadFailed() {
        showToast("头像上传失败");
        headImage.setImageURI(CommonUtils.toThumbnailUrl(avatarUrl, 100, 100));
        updateSaveButton(editedName);
    }

    /**
     * Stores the name and enables save only when it is non-empty and differs from originalName:
     * for example, with "Ann" loaded, typing "Ann" keeps save disabled and "Anna" enables it; the
     * parameter shadows the field, so the this prefix is needed.
     */
    private void updateSaveButton(String editedName) {
        this.editedName = editedName;
        if (FormatUtils.isEmpty(this.editedName)) {
            rightTextView.setClickable(false);
            rightTextView.setTextColor(getResources().getColor(R.color.color_dddddd));
        } else if (this.editedName.equals(originalName)) {
            rightTextView.setClickable(false);
            rightTextView.setTextColor(getResources().getColor(R.color.color_dddddd));
        } else {
            rightTextView.setTextColor(getResources().getColor(R.color.color_ffd400));
            rightTextView.setClickable(true);
        }
    }

    /**
     * Sets the save state directly, without looking at the name, so that a new avatar alone can be
     * saved after a crop.
     */
    private void setSaveEnabled(boolean flags) {
        Logger2.infoTagged(TAG, "flags：" + flags);
        if (flags) {
            rightTextView.setTextColor(getResources().getColor(R.color.color_ffd400));
            rightTextView.setClickable(true);
        } else {
            rightTextView.setClickable(false);
            rightTextView.setTextColor(getResources().getColor(R.color.color_dddddd));
        }
    }

    /**
     * Loads the profile with loading shown; on failure the server message is toasted and the views
     * keep their layout values.
     */
    public void loadUserInfo() {
        showLoading();
        StudentRequest.getInstance().loadUserProfile(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                UserInfoBean userInfoBean = (UserInfoBean) o;
                handleUserInfo(userInfoBean);
            }

            public void handleUserInfo(UserInfoBean userInfoBean) {
                dismissLoading();
                if (userInfoBean != null) {
                    dismissLoading();
                    idNumberText.setText(userInfoBean.getLoginNo());
                    // originalName is set before nameText.setText, so the TextWatcher call to
                    // updateSaveButton sees equal names and keeps save disabled.
                    originalName = userInfoBean.getName();
                    nameText.setText(originalName);
                    gender = userInfoBean.getGender();
                    originalGender = gender;
                    // Values 0 and 1 show one label and 2 the other; any other value leaves
                    // sexText as it was.
                    if (gender == 0 || gender == 1) {
                        sexText.setText("男");
                    } else if (gender == 2) {
                        sexText.setText("女");
                    }
                    avatarUrl = userInfoBean.getAvatar();
                    headImage.setImageURI(CommonUtils.toThumbnailUrl(avatarUrl, 100, 100));
                }
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                showToast(message);
            }
        });

    }

    /**
     * Loads url with Glide, center-cropped, then applies MaskTransformation with maskId before
     * drawing into imageView.
     */
    public static void loadImage(FragmentActivity activity, ImageView imageView, int maskId, String url) {
        Glide.with(activity).load(url).centerCrop().transform(new MaskTransformation(activity, maskId)).into(imageView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Drives the avatar chain: a camera file or picked image goes to the crop, and the crop
        // result updates the preview, enables save and starts the upload; a result that is not OK
        // ends the chain silently.
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (resultCode == Activity.RESULT_OK && cameraImageFile != null) {
                    startCrop(Uri.fromFile(cameraImageFile));
                }
                break;
            case REQUEST_PICK_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // startCrop returns without doing anything when the picked URI is null.
                    startCrop(data.getData());
                }
                break;
            case REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    Uri contentUri = data.getData();
                    if (contentUri == null) {
                        return;
                    }

                    // The uploader needs a file path, so the content URI is converted here, while
                    // the preview uses the URI itself.
                    String path = FileUtil.getPathFromUri(getApplicationContext(), contentUri);
                    Logger2.debug("crop uri path:" + path);
                    headImage.setImageURI(contentUri);
                    setSaveEnabled(true);
                    uploadHeadImage(path);
                }
                break;
        }
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "请选择图片"), REQUEST_PICK_IMAGE);
    }

    private void takePhoto() {
        // The photo goes into an image directory under external storage, named by the current time
        // in milliseconds plus .jpg, so each capture gets a new file.
        String parent = Environment.getExternalStorageDirectory().getPath();
        String filter = parent + "/image/";
        File file = FileUtil.ensureDirectory(filter);
        cameraImageFile = new File(file, System.currentTimeMillis() + ".jpg");

        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this, "com.lornevel.doubleteacherstudent.fileprovider", cameraImageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Opens ClipImageActivity with the image as the intent data and an integer type extra of 2;
     * the cropped image's URI comes back under REQUEST_CROP.
     */
    public void startCrop(Uri photo) {
        if (photo == null)
            return;
        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        intent.putExtra("type", 2);
        intent.setData(photo);
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the permission request was cancelled
        if (requestCode == PERMISSION_CAMERA_REQUEST) {
            // Both results are checked: CAMERA first, then the storage result.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            }
        } else if (requestCode == PERMISSION_READ_STORAGE_REQUEST) {
            // The gallery opens only if the single storage permission in this request was granted;
            // a denial ends the flow silently.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            }
        }
    }
}
