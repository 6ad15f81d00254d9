/*
 * Receives the decoded Bitmap that GlideHelper's bitmap-loading methods deliver.
 */
package com.lornevel.library.glide;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
