/*
 * Implements every UploadCallback method as a no-op. QiniuUploader accepts only this type, so
 * callers pass it or a subclass that overrides the events they need.
 */
package com.lornevel.stulibrary.upload;

import java.util.ArrayList;

public class EmptyUploadCallback implements UploadCallback {

  @Override
  public void onStart() {

  }

  @Override
  public void onItemSuccess() {

  }

  @Override
  public void onProgress(int i, String key, double percent, String path) {

  }

  @Override
  public void onError(String path, String info) {

  }

  @Override
  public void onComplete(ArrayList<String> uploadUrls) {

  }
}
