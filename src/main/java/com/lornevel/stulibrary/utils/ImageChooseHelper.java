/*
 * Lets an activity get one image path from the camera or the gallery, optionally sends it through
 * the system crop screen or an overridable custom crop, and reports the result through
 * ImageChooseCallback. takePhoto and openAlbum start the camera or gallery through the activity's
 * activityHelper, asking for permissions first when they are missing, and startSystemCrop launches
 * the crop intent. The host must forward its onActivityResult here, where the request code decides
 * whether to crop, report a path or cancel. takePhotoFile and cropFile are temp files shared
 * across these steps, and initParams replaces both. saveState and restoreState carry their paths
 * and the identity string across activity recreation.
 */
package com.lornevel.stulibrary.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.lornevel.library.util.DisplayUtils;
import com.lornevel.library.util.FileUtils;
import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.widgets.dialog.DialogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Once instance of this class only associated with one image for sure.
 */
@SuppressWarnings({"ResultOfMethodCallIgnored"})
@Deprecated
public class ImageChooseHelper {

    private static final String TAG = "ImageChooseHelper";

    // Bundle keys shared by saveState and restoreState; a path saved under one key is only found
    // again under the same key.
    private static final String KEY_TAKE_PHOTO_PATH = "com.lornevel.doubleteacherstudent.DATA_FILE_PATH_TAKE_PHOTO";
    private static final String KEY_CUT_PHOTO_PATH = "com.lornevel.doubleteacherstudent.DATA_FILE_PATH_CUT_PHOTO";
    private static final String KEY_HELPER_IDENTITY = "com.lornevel.doubleteacherstudent.DATA_HEPLER_IDENTITY";
    // Request codes matched in onActivityResult; only REQUEST_CROP is launched by this class
    // itself, while camera and gallery results are handled only when they arrive under the other
    // two codes.
    public static final int REQUEST_TAKE_PHOTO = 0;
    public static final int REQUEST_ALBUM = 1;
    public static final int REQUEST_CROP = 2;
    // Base folder for temp images, resolved on the first initParams call and reused after that.
    private File imageDir;
    // Camera output file; each initParams call replaces it with a fresh temp file, and a non-OK
    // result deletes it.
    private File takePhotoFile;
    private boolean needCrop = false;
    // When true, cropping goes through startSystemCrop; when false, customCrop gets the source and
    // destination paths, and a REQUEST_CROP result reports cropFile as-is.
    private boolean systemCrop = true;
    // When false, the album choice in the dialog calls onAlbumFallback instead of openAlbum.
    private boolean useSystemPermission = true;
    private File cropFile = null;
    // Crop output size in pixels, passed to the system crop as outputX and outputY; initCropSize
    // sets 100 dp each and setConfig can replace it.
    private int mCropWidth;
    private int mCropHeight;
    private float cropRatio = 1f;
    private BaseActivity activity;


    private ImageChooseCallback callback;
    // Last path resolved from a gallery result.
    private String chosenPath = "";
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private int mMaxCount = 9;

    // Caller-set tag that is kept across saveState and restoreState; within this class only
    // getIdentity reads it.
    private String identity;

    /**
     * 是否需要裁剪, should call setConfig(boolean systemPermission, boolean systemCrop, int maxWidth, int height) first
     *
     * @param needCrop needCrop image (true:callback only when crop completed)
     */
    public ImageChooseHelper(BaseActivity activity, boolean needCrop, ImageChooseCallback callback) {
        this.activity = activity;
        this.needCrop = needCrop;
        this.callback = callback;

        initCropSize();
    }

    /**
     * @param needCrop is need crop image
     */
    public ImageChooseHelper(BaseActivity activity, boolean needCrop) {
        this(activity, needCrop, null);
    }

    /**
     * set callback for this chooser
     */
    public void setCallback(ImageChooseCallback callback) {
        this.callback = callback;
    }

    // A null bundle does nothing. Each path key is optional, but identity is overwritten even when
    // its key is absent, which leaves it null. An exception is printed and keeps whatever fields
    // were already set.
    public void restoreState(@Nullable Bundle bundle) {
        if (bundle != null) {
            try {
                String takePhotoPath = bundle.getString(KEY_TAKE_PHOTO_PATH);
                if (takePhotoPath != null) {
                    takePhotoFile = new File(takePhotoPath);
                }
                String cutPhotoPath = bundle.getString(KEY_CUT_PHOTO_PATH);
                if (cutPhotoPath != null) {
                    cropFile = new File(cutPhotoPath);
                }
                identity = bundle.getString(KEY_HELPER_IDENTITY);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // Only non-null file paths are written, so restoreState leaves those fields untouched when
    // their keys are absent; identity is always written, even when it is null.
    public void saveState(Bundle outState) {

        if (takePhotoFile != null) {
            outState.putString(KEY_TAKE_PHOTO_PATH, takePhotoFile.getAbsolutePath());
        }

        if (cropFile != null) {
            outState.putString(KEY_CUT_PHOTO_PATH, cropFile.getAbsolutePath());
        }

        outState.putString(KEY_HELPER_IDENTITY, identity);
    }

    /**
     * 初始化参数
     */
    private void initParams() {

        // The app-specific external files dir is used when external storage is mounted, otherwise
        // the internal files dir; an img subfolder under it is created if missing.
        if (imageDir == null) {
            String fileTakePhoneDir = null;
            if (DeviceInfoUtils.isExternalStorageMounted()) {
                if (activity.getExternalFilesDir(null) != null) {
                    fileTakePhoneDir = activity.getExternalFilesDir(null).getPath();
                }
            } else {
                if (activity.getFilesDir() != null) {
                    fileTakePhoneDir = activity.getFilesDir().getPath();
                }
            }
            Logger2.infoTagged("ImageChooseHelper fileTakePhoneDir=", fileTakePhoneDir + File.separator + "img");
            imageDir = new File(fileTakePhoneDir + File.separator + "img");

            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }
        }

        try {
            // createTempFile puts random characters between the prefix and the suffix, so two
            // calls in the same second still get distinct files. The suffix is the epoch second
            // plus .jpg, giving names like phone<random>N.jpg.
            takePhotoFile = File.createTempFile("phone", System.currentTimeMillis() / 1000 + ".jpg", imageDir);
            cropFile = File.createTempFile("crop", System.currentTimeMillis() / 1000 + ".jpg", imageDir);
            Logger2.infoTagged(TAG, " mFileTakePhone.getAbsolutePath()=" + takePhotoFile.getAbsolutePath() + " mFileCrop.getAbsolutePath()" + cropFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.infoTagged(TAG, " initParams IOException");
        }

    }

    public void initCropSize() {
        // Converts 100 dp to pixels for this display. The constructor calls this, so a later
        // setConfig overrides it.
        mCropWidth = DisplayUtils.dpToPx(activity, 100);
        mCropHeight = DisplayUtils.dpToPx(activity, 100);
    }


    /**
     * show dialog for chose image from album or take photo.
     */
    public void showChooseDialog() {
        // The first listener is the camera choice and always creates fresh temp files; the second
        // is the album choice.
        DialogHelper.showChooseImageDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(true);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (useSystemPermission) {
                    openAlbum();
                } else {
                    onAlbumFallback();
                }
            }
        });
    }

    /**
     * get content uri of the image file in media database, inserting it when missing.
     *
     * @param file image file
     * @return content uri for the file in media, or null if the file does not exist
     */
    public Uri getMediaUri(File file) {
        String filePath = file.getAbsolutePath();
        // Looks up the MediaStore row whose DATA column equals the file's absolute path.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // With no matching row, a file that exists on disk is inserted with only its path and
            // the new row's uri is returned; a file that does not exist gives null.
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                Uri uri = activity.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                return uri;
            } else {
                return null;
            }
        }
    }

    /**
     * override this method if need customise the fallback action when this has no permission.
     */
    public void onAlbumFallback() {

    }

    /**
     * override this method if need cutom crop action
     */
    public void customCrop(String srcPath, String destPath) {

    }

    // The authority is the app package name plus .provider, so it has to match a FileProvider
    // declared under that authority.
    public static Uri getFileUri(File file, Context context) {
        return FileProvider.getUriForFile(context,
                context.getApplicationInfo().packageName + ".provider", file);
    }


    /**
     * 要求必须是已定位在context对应历史堆栈的Activity中
     */
    public void takePhoto(boolean isNeedInit) {
        // isNeedInit true replaces takePhotoFile and cropFile with new temp files; false reuses
        // the current ones, which must already be set.
        if (isNeedInit) {
            initParams();
        }
        try {
            boolean hasPermission = activity.activityHelper.hasPermissions(PermissionsChecker.PERMISSIONS);
            // The file is registered with the helper before branching, so it is set whether the
            // camera opens now or permissions are requested first. Any exception in these calls
            // shows a toast instead.
            activity.activityHelper.setFile(takePhotoFile);
            if (hasPermission) {
                activity.activityHelper.openCamera(takePhotoFile);
            } else {
                activity.activityHelper.requestPermissions(activity, 7, PermissionsChecker.PERMISSIONS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.showToast("无法使用相机拍照功能");
        }
    }

    public void openAlbum() {
        if (activity.activityHelper.hasPermissions(PermissionsChecker.PERMISSIONS)) {
            activity.activityHelper.openGallery();
        } else {
            activity.activityHelper.requestPermissions(activity, 5, PermissionsChecker.PERMISSIONS);
        }
    }

    // The source path arrives as a string before initParams runs, so replacing takePhotoFile here
    // does not change the source. The crop then writes to a freshly created cropFile.
    private void startSystemCrop(String chooseImgFilePath) {
        initParams();
        Logger2.infoTagged(TAG, "chooseImgFilePath:" + chooseImgFilePath + "  |mFileCrop:" + cropFile);
        // An empty source path or a failed temp-file creation returns quietly, with no callback
        // and no cancel.
        if (FormatUtils.isEmpty(chooseImgFilePath) || cropFile == null) {
            return;
        }
        // 需要调用系统裁剪库时再获取uri
        Uri uri = getMediaUri(new File(chooseImgFilePath));
        // A source file that does not exist yields no uri and also returns quietly.
        if (uri == null) {
            return;
        }
        // Extras ask for a 1:1 crop scaled to mCropWidth by mCropHeight and saved as JPEG into
        // cropFile, which REQUEST_CROP later reports.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", mCropWidth);
        intent.putExtra("outputY", mCropHeight);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        Logger2.infoTagged(TAG, "intent:" + intent.getDataString());
        activity.startActivityForResult(intent, REQUEST_CROP);
    }


    /**
     * 需要用到这个Helper的界面要在OnActivityResult回调中要重写这个方法
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        Logger2.infoTagged(TAG, "requestCode:" + requestCode);
        // A non-OK result for any request code deletes both temp files and calls cancel; with a
        // null callback only the files are removed.
        if (resultCode != Activity.RESULT_OK) {
            if (takePhotoFile != null && takePhotoFile.exists()) {
                takePhotoFile.delete();
            }
            if (cropFile != null && cropFile.exists()) {
                cropFile.delete();
            }
            if (callback != null) callback.cancel();
            return;
        }

        switch (requestCode) {
            case REQUEST_TAKE_PHOTO: {
                Logger2.infoTagged("ImageChooseHepler", " mIsNeedCrop=" + needCrop);
                if (needCrop) {
                    // 启动切图库
                    if (takePhotoFile != null && cropFile != null) {
                        Logger2.infoTagged("ImageChooseHepler", " mIsSystemComesCrop=" + systemCrop);
                        //是否调用系统裁剪库
                        if (systemCrop) {
                            Logger2.infoTagged("ImageChooseHepler", " REQUEST_FOR_TAKE_PHOTO SystemCropImage=" + takePhotoFile.getAbsolutePath());
                            startSystemCrop(takePhotoFile.getAbsolutePath());
                        } else {
                            //自定义裁剪程序
                            customCrop(takePhotoFile.getAbsolutePath(), cropFile.getAbsolutePath());
                        }
                    }
                } else {
                    // Without cropping, the photo path is reported at once; notifyPathChosen
                    // throws if no callback is set.
                    Logger2.infoTagged("ImageChooseHepler", " mFileTakePhone=" + takePhotoFile);
                    if (takePhotoFile != null) {
                        notifyPathChosen(takePhotoFile.getAbsolutePath());
                    }
                }
            }
            break;
            case REQUEST_ALBUM: {

                Logger2.infoTagged(TAG, " from album data=" + data);
                if (data != null) {
                    Uri originalUri = data.getData();
                    Logger2.infoTagged(TAG, "originalUri=" + originalUri);
                    // Resolves the gallery uri to a file path. If that comes back empty and the
                    // intent has an action, the action is parsed as a uri and its path is used
                    // instead.
                    chosenPath = FileUtil.getPathFromUri(activity, originalUri);
                    if (FormatUtils.isEmpty(chosenPath) && !FormatUtils.isEmpty(data.getAction())) {
                        chosenPath = Uri.parse(data.getAction()).getPath();
                    }
                    Logger2.infoTagged(TAG, " from album pathChoosed=" + chosenPath);
                    if (!FormatUtils.isEmpty(chosenPath)) {
                        if (needCrop) {
                            Logger2.infoTagged(TAG, "mIsSystemComesCrop:" + systemCrop);
                            if (systemCrop) {
                                Logger2.infoTagged("ImageChooseHepler", " REQUEST_FOR_FROM_ALBUM SystemCropImage=" + chosenPath);
                                startSystemCrop(chosenPath);
                            } else {
                                // cropFile is only set by initParams or restoreState, so a gallery
                                // pick with custom crop before any camera use skips cropping and
                                // reports nothing.
                                if (cropFile != null) {
                                    customCrop(chosenPath, cropFile.getAbsolutePath());
                                }
                            }
                        } else {
                            notifyPathChosen(chosenPath);
                        }
                    }
                }
            }
            break;
            case REQUEST_CROP: //返回cropfile 是通过系统裁剪库
            {
                Logger2.infoTagged(TAG, "mFileCrop:" + cropFile + "   |mIsSystemComesCrop:" + systemCrop);
                // Both branches of the size check report cropFile's path. The decode only logs
                // whether the file gives a bitmap, and an OutOfMemoryError there is swallowed, so
                // the path is still reported.
                if (cropFile != null) {
                    if (systemCrop) {
                        try {
                            Logger2.infoTagged(TAG, "getFolderSize:" + DataCleanManager.getFolderSize(cropFile));
                            if (DataCleanManager.getFolderSize(cropFile) < 0) {
                                //no result
                                Bitmap bmap = data.getParcelableExtra("data");
                                Logger2.infoTagged(TAG, "bmap ? null:" + (bmap == null));
                                notifyPathChosen(cropFile.getAbsolutePath());
                            } else {
                                InputStream in = activity.getContentResolver().openInputStream(Uri.fromFile(cropFile));
                                try {
                                    Bitmap bmap = BitmapFactory.decodeStream(in);
                                    Logger2.infoTagged(TAG, "bmap ? null:" + (bmap == null));
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                } finally {
                                    FileUtils.close(in);
                                }
                                notifyPathChosen(cropFile.getAbsolutePath());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        notifyPathChosen(cropFile.getAbsolutePath());
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    public void onDestroy() {

    }

    /**
     * Save image to the SD card
     *
     * @param bmp  the bitmap of the image need be saved
     * @param path the path of the image need be saved
     */
    public void saveBitmap(final Bitmap bmp, final String path) {
        // Compresses and writes on a new thread, so the method returns before the file exists and
        // no completion is reported. The bitmap is recycled at the end, so callers must not use it
        // afterwards.
        Thread newThread = new Thread() {
            @Override
            public void run() {
                super.run();
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(path);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
                    int options = 100;
                    // Kilobytes come from integer division, so 102,400 bytes counts as 100 and
                    // stops the loop. The first pass compresses again at quality 100, then at 90,
                    // 80 and so on down to 10, stopping once the size fits or quality runs out.
                    while (baos.toByteArray().length / 1024 > 100 && options > 0) {
                        // 重置baos即清空baos
                        baos.reset();
                        Logger2.infoTagged(TAG, "options:" + options);
                        // 这里压缩options%，把压缩后的数据存放到baos中
                        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
                        // 每次都减少10
                        options -= 10;
                    }
                    baos.writeTo(fos);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (bmp != null) {
                        bmp.recycle();
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e1) {
                        //ignored
                    }
                }
            }
        };
        newThread.start();
    }

    // Throws NullPointerException when either the callback or the path is null, so a callback must
    // be set before any result arrives.
    private void notifyPathChosen(String pathChoosed) {
        if (callback != null && pathChoosed != null) {
            callback.onImageChosen(pathChoosed);
        } else {
            throw new NullPointerException("mImageChooseCallBack is null,pathChoosed is null");
        }
    }


    /**
     * set config first before show chooser dialog.
     */
    public void setConfig(boolean useSystemPermission, boolean systemCrop, int mCropWidth, int mCropHeight) {
        this.useSystemPermission = useSystemPermission;
        this.systemCrop = systemCrop;
        this.mCropWidth = mCropWidth;
        this.mCropHeight = mCropHeight;
    }

    public void setSelectedPaths(ArrayList<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
    }

    public void setMaxCount(int mMaxCount) {
        this.mMaxCount = mMaxCount;
    }


    public void setCropRatio(float cropRatio) {
        this.cropRatio = cropRatio;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getIdentity() {
        return identity;
    }

    // onImageChosen receives a single absolute file path; cancel runs for any non-OK activity
    // result.
    public interface ImageChooseCallback {
        void onImageChosen(String pathChoosed);

        void onImagesSelected(ArrayList<String> selectedPath);

        void cancel();
    }

}
