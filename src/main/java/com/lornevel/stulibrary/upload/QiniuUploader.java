/*
 * Uploads a list of local files to Qiniu storage and reports progress through an
 * EmptyUploadCallback. uploadImages, uploadAudio and uploadGif differ only in how they build each
 * file's storage key. Each starts one put per path with a fresh UploadManager from
 * initUploadManager, and gathers successful keys in a map keyed by path. When every path has
 * succeeded, onComplete fires with the keys in input order. compressImage rewrites a JPEG in place
 * on a new thread and then calls uploadImages; the cancelled flag is read by each upload's
 * cancellation signal, so setCancelled(true) asks running puts to stop.
 */
package com.lornevel.stulibrary.upload;

import android.graphics.Bitmap;

import com.lornevel.stulibrary.request.StudentApi;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.lornevel.library.util.Logger2;
import com.lornevel.library.util.Md5Util;
import com.lornevel.stulibrary.utils.BitmapUtils2;
import com.lornevel.stulibrary.utils.FormatUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QiniuUploader {
  private static final String TAG = "QiniuClient";
  private UploadManager uploadManager;
  private String mToken; //token
  private ArrayList<String> paths;
  /**
   * Polled through isCancelled2 by each upload's UpCancellationSignal; no upload method resets it.
   */
  private boolean cancelled = false;
  private EmptyUploadCallback callback;

  public QiniuUploader(String token, String path, EmptyUploadCallback callback) {
    mToken = token;
    this.callback = callback;
    paths = new ArrayList<>();
    paths.add(path);
  }

  public QiniuUploader(String token, ArrayList<String> path, EmptyUploadCallback callback) {
    mToken = token;
    this.callback = callback;
    // The caller's list is kept by reference, so changing it later changes which paths the upload
    // methods send and how many completions they expect.
    paths = path;
  }

  public boolean isCancelled2() {
    return cancelled;
  }

  public void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
  }

  /**
   * Compresses one file on a background thread, then uploads all of paths through uploadImages
   * with the given name, so callbacks on this path start on that thread.
   */
  public void compressImage(final String path, final String name) {

    new Thread() {
      @Override
      public void run() {
        super.run();

        // If decoding fails, the file is uploaded unchanged.
        Bitmap bit = BitmapUtils2.decodeSampledBitmap(path, 0);
        if (bit == null) {
          uploadImages(name);
          return;
        }
        FileOutputStream fos = null;
        ByteArrayOutputStream baos = null;
        try {
          // Opening the stream truncates the file at path; the bitmap is already in memory, and
          // the new JPEG bytes are written back to the same path.
          fos = new FileOutputStream(path);
          baos = new ByteArrayOutputStream();
          bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
          int options = 90;
          // Integer division means the loop runs while the data is at least 101 KB (103424 bytes).
          // After the first pass at 100, the qualities tried are 90, 80 and 70; once options
          // reaches 60 the loop stops, so 70 is the lowest quality whatever the size.
          while (baos.toByteArray().length / 1024 > 100 && options > 60) {
            baos.reset();// 重置baos即清空baos
            Logger2.infoTagged(TAG, "options:" + options);
            bit.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;
          }
          fos.write(baos.toByteArray());
        } catch (IOException e) {
          e.printStackTrace();
          // On a write error the callback gets onError and no upload starts.
          callback.onError(path, e.getMessage());
          return;
        } finally {

          if (bit != null) {
            bit.recycle();
          }
          try {
            if (fos != null) {
              fos.close();
            }
            if (baos != null) {
              baos.close();
            }
          } catch (IOException e1) {

          }
        }
        // 压缩结束后上传
        uploadImages(name);
      }
    }.start();

  }

  /**
   * Uploads above 512 KB are sent in 256 KB chunks. When StudentApi.hostOr(null) returns null,
   * Zone.zone2 is used; otherwise that host serves as both addresses of a FixedZone.
   */
  private void initUploadManager() {
    Configuration config = new Configuration.Builder()
        .chunkSize(256 * 1024)        //分片上传时，每片的大小
        .putThreshhold(512 * 1024)    // 启用分片上传阀值
        .connectTimeout(10)           // 链接超时
        .responseTimeout(10)          // 服务器响应超时
        .zone(StudentApi.hostOr(null) == null ? Zone.zone2        // 设置区域
            : new FixedZone(new ServiceAddress(StudentApi.hostOr(null), null), new ServiceAddress(StudentApi.hostOr(null), null)))
        .build();
    uploadManager = new UploadManager(config);
  }

  /**
   * 批量上传
   *
   * @param name type分为图像和音频
   */
  public void uploadImages(final String name) {

    final Map<String, String> uploadedUrls = new HashMap<>();
    // An empty path list starts nothing and fires no callback, not even onStart or onComplete.
    final int size = paths.size();
    for (int i = 0; i < size; i++) {
      String prefix = (FormatUtils.isEmpty(name) ? "fkls-headpic" : name);
      // Only the prefix live-student-face gets .gif; an empty name falls back to fkls-headpic with
      // .jpg.
      String suffix = prefix.equals("live-student-face") ? ".gif" : ".jpg";
      // Key is prefix/md5(current millis + "_" + index)+suffix, e.g. fkls-headpic/<md5>.jpg.
      final String key = prefix + "/" +
          Md5Util.encode(System.currentTimeMillis() + "_" + i) + suffix; // key 是上传后使用的文件名
      Logger2.infoTagged(TAG, "key:" + key);
      // onStart is called once for each file, not once per batch.
      callback.onStart();
      final String path = paths.get(i);

      final int index = i;
      Map<String, String> params = new HashMap<>();
      params.put("x:arg", "value");//自定义变量
      UploadOptions opt = new UploadOptions(params, null, false, new UpProgressHandler() {
        @Override
        public void progress(String s, double v) {
          Logger2.errorTagged(TAG + " progress() ", " i=" + index + " key= " + s + " percent=" + v);
          callback.onProgress(index, s, v, path);
        }
      }, new UpCancellationSignal() {
        @Override
        public boolean isCancelled() {
          Logger2.infoTagged(TAG, "isCancelled():" + isCancelled2());
          return isCancelled2();
        }
      });
      // A new UploadManager with the same configuration is built before each put.
      initUploadManager();
      uploadManager.put(path, key, mToken, new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
          Logger2.errorTagged(TAG + " complete() "
              , " key=" + key + " info=" + info + " json=" + response
          );
          if (info != null && info.isOK()) {
            // Results are keyed by path, so if paths lists the same file twice the map stays
            // smaller than paths.size() and onComplete never fires.
            uploadedUrls.put(path, key);//添加成功的图像
            callback.onItemSuccess();

            // A failed file keeps this count short, so a batch with one error gets onError for
            // that file and no onComplete.
            if (uploadedUrls.size() == paths.size()) {//当上传的图像数量和上传成功的图像数量一样，表示上传完毕

              //按图像上传的顺序
              ArrayList<String> uploadUrls = new ArrayList<>();
              // Walking paths rather than the map restores input order; the list holds storage
              // keys, not full URLs.
              for (String path : paths) {
                if (uploadedUrls.containsKey(path)) {
                  uploadUrls.add(uploadedUrls.get(path));
                  Logger2.errorTagged(TAG, " i=" + index + " url= " + path);
                }
              }
              callback.onComplete(uploadUrls);
            }

          } else {
            String error = "";
            if (info != null) {
              error = info.error;
            }
            callback.onError(path, error);
          }
        }
      }, opt);
    }
  }
  /**
   * 音频上传
   *
   * @param name type分为图像和音频
   */
  public void uploadAudio(final String name) {
    final Map<String, String> uploadedUrls = new HashMap<>();
    final int size = paths.size();
    for (int i = 0; i < size; i++) {
      String prefix = (FormatUtils.isEmpty(name) ? "fkls-headpic" : name);
      // An empty name gives fkls-headpic/<md5>.jpg; any other name gives name/<md5>.wav.
      final String key = FormatUtils.isEmpty(name) ? prefix + "/" + Md5Util.encode(System.currentTimeMillis() + "_" + i) + ".jpg" :
                                                    prefix + "/" + Md5Util.encode(System.currentTimeMillis() + "_" + i) + ".wav";// key 是上传后使用的文件名
      Logger2.infoTagged(TAG, "key:" + key);
      callback.onStart();
      final String path = paths.get(i);

      final int index = i;
      Map<String, String> params = new HashMap<>();
      params.put("x:arg", "value");//自定义变量
      UploadOptions opt = new UploadOptions(params, null, false, new UpProgressHandler() {
        @Override
        public void progress(String s, double v) {
          Logger2.errorTagged(TAG + " progress() ", " i=" + index + " key= " + s + " percent=" + v);
          callback.onProgress(index, s, v, path);
        }
      }, new UpCancellationSignal() {
        @Override
        public boolean isCancelled() {
          Logger2.infoTagged(TAG, "isCancelled():" + isCancelled2());
          return isCancelled2();
        }
      });
      initUploadManager();
      uploadManager.put(path, key, mToken, new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
          Logger2.errorTagged(TAG + " complete() "
              , " key=" + key + " info=" + info + " json=" + response
          );
          if (info != null && info.isOK()) {
            uploadedUrls.put(path, key);//添加成功的图像
            callback.onItemSuccess();

            // Completion follows the same rule as in uploadImages: every path must succeed before
            // onComplete, with keys in input order.
            if (uploadedUrls.size() == paths.size()) {//当上传的图像数量和上传成功的图像数量一样，表示上传完毕

              //按图像上传的顺序
              ArrayList<String> uploadUrls = new ArrayList<>();
              for (String path : paths) {
                if (uploadedUrls.containsKey(path)) {
                  uploadUrls.add(uploadedUrls.get(path));
                  Logger2.errorTagged(TAG, " i=" + index + " url= " + path);
                }
              }
              callback.onComplete(uploadUrls);
            }

          } else {
            String error = "";
            if (info != null) {
              error = info.error;
            }
            callback.onError(path, error);
          }
        }
      }, opt);

    }
  }

  /**
   * Uploads every path as a GIF keyed by type, student and course; the name-based prefixes of the
   * other methods are not used.
   */
  public void uploadGif(String type, final String courseId, final String studentUserId) {

    final Map<String, String> uploadedUrls = new HashMap<>();
    final int size = paths.size();
    for (int i = 0; i < size; i++) {
      // The timestamp and index are added as numbers: type face, user 7, course 3, time 1000 and i
      // 2 give face/7_3_1002.gif.
      final String key = type + "/" + studentUserId + "_" + courseId + "_" + (System.currentTimeMillis() + i) + ".gif";// key 是上传后使用的文件名
      Logger2.infoTagged(TAG, "key:" + key);
      callback.onStart();
      final String path = paths.get(i);

      final int index = i;
      Map<String, String> params = new HashMap<>();
      params.put("x:arg", "value");//自定义变量
      UploadOptions opt = new UploadOptions(params, null, false, new UpProgressHandler() {
        @Override
        public void progress(String s, double v) {
          Logger2.errorTagged(TAG + " progress() ", " i=" + index + " key= " + s + " percent=" + v);
          callback.onProgress(index, s, v, path);
        }
      }, new UpCancellationSignal() {
        @Override
        public boolean isCancelled() {
          Logger2.infoTagged(TAG, "isCancelled():" + isCancelled2());
          return isCancelled2();
        }
      });
      initUploadManager();
      uploadManager.put(path, key, mToken, new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
          Logger2.errorTagged(TAG + " complete() "
              , " key=" + key + " info=" + info + " json=" + response
          );
          if (info != null && info.isOK()) {
            uploadedUrls.put(path, key);//添加成功的图像
            callback.onItemSuccess();

            // The same all-succeed rule applies as in uploadImages: one failure means onError and
            // no onComplete.
            if (uploadedUrls.size() == paths.size()) {//当上传的图像数量和上传成功的图像数量一样，表示上传完毕

              //按图像上传的顺序
              ArrayList<String> uploadUrls = new ArrayList<>();
              for (String path : paths) {
                if (uploadedUrls.containsKey(path)) {
                  uploadUrls.add(uploadedUrls.get(path));
                  Logger2.errorTagged(TAG, " i=" + index + " url= " + path);
                }
              }
              callback.onComplete(uploadUrls);
            }

          } else {
            String error = "";
            if (info != null) {
              error = info.error;
            }
            callback.onError(path, error);
          }
        }
      }, opt);

    }
  }
}
