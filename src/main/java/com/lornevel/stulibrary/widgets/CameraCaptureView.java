package com.lornevel.stulibrary.widgets;

import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Camera capture surface. GIF_DIR is the folder that captured frames are saved to as GIFs.
 */
public class CameraCaptureView extends SurfaceView {

    /** A folder directly under the external storage root, so one mkdir creates it. */
    public static final String GIF_DIR = Environment.getExternalStorageDirectory().getPath() + "/gif";

    public CameraCaptureView(Context context) {
        super(context);
    }

    public CameraCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
