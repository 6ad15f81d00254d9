// Stand-in for NineGridView (com.lzy.widget:ninegridview, not served here): a grid adapter whose tap previews.
package com.lzy.ninegrid.preview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.NineGridViewAdapter;

import java.util.List;

public class NineGridViewClickAdapter extends NineGridViewAdapter {

    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        super(context, imageInfo);
    }

    /**
     * Shows the tapped image full screen (the cached thumbnail first, then the big image through the
     * loader). A tap closes it; a long press hands the big image's URL to the loader to save.
     */
    @Override
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        final ImageInfo info = imageInfo.get(index);
        final NineGridView.ImageLoader loader = NineGridView.getImageLoader();
        Context viewContext = nineGridView.getContext();
        final Dialog dialog = new Dialog(viewContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(viewContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (loader != null) {
            Bitmap cached = loader.getCacheImage(info.getThumbnailUrl());
            if (cached != null) {
                imageView.setImageBitmap(cached);
            }
            loader.onDisplayImage(viewContext, imageView, info.getBigImageUrl());
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (loader != null) {
                    loader.saveImage(info.getBigImageUrl());
                }
                return true;
            }
        });
        dialog.setContentView(imageView);
        dialog.show();
    }
}
