/*
 * Upload events: per-file start, progress, success or error, then the stored keys once all files
 * succeed.
 */
package com.lornevel.stulibrary.upload;

import java.util.ArrayList;

public interface UploadCallback {
  void onStart();

  void onItemSuccess();

  void onProgress(int i, String key, double percent, String path);

  void onError(String path, String info);

  void onComplete(ArrayList<String> uploadUrls);
}
