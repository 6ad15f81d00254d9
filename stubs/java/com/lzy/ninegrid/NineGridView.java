// Stand-in for NineGridView (com.lzy.widget:ninegridview, not served here): up to nine images in a grid.
package com.lzy.ninegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lays the adapter's images out as one sized image, a 2x2 grid for four, or rows of three, and
 * loads each cell's thumbnail through the static ImageLoader. Tapping a cell goes to the adapter.
 */
public class NineGridView extends ViewGroup {

    /** How the app loads images into the cells. */
    public interface ImageLoader {

        void onDisplayImage(Context context, ImageView imageView, String url);

        Bitmap getCacheImage(String url);

        void saveImage(String url);
    }

    private static final int MAX_SIZE = 9;
    private static ImageLoader sImageLoader;

    private final int mGridSpacing;
    private final int mSingleImageSize;
    private final List<ImageView> mImageViews = new ArrayList<>();
    private NineGridViewAdapter mAdapter;
    private List<ImageInfo> mImageInfo = Collections.emptyList();
    private int mColumnCount;
    private int mRowCount;
    private int mGridWidth;
    private int mGridHeight;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs are ignored here, while the real view reads spacing, single-image size and ratio,
     * maximum count and mode from XML attributes; the 3dp and 250dp match its defaults.
     */
    public NineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mGridSpacing = (int) (3 * density);
        mSingleImageSize = (int) (250 * density);
    }

    public static void setImageLoader(ImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    public static ImageLoader getImageLoader() {
        return sImageLoader;
    }

    public void setAdapter(NineGridViewAdapter adapter) {
        mAdapter = adapter;
        List<ImageInfo> list = adapter.getImageInfo() != null ? adapter.getImageInfo() : Collections.<ImageInfo>emptyList();
        mImageInfo = list.size() > MAX_SIZE ? list.subList(0, MAX_SIZE) : list;
        int count = mImageInfo.size();
        mColumnCount = count == 4 ? 2 : Math.min(count, 3);
        mRowCount = count == 0 ? 0 : (count + mColumnCount - 1) / mColumnCount;
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView imageView = getImageView(i);
            addView(imageView);
            if (sImageLoader != null) {
                sImageLoader.onDisplayImage(getContext(), imageView, mImageInfo.get(i).getThumbnailUrl());
            }
        }
        requestLayout();
    }

    private ImageView getImageView(final int index) {
        if (index < mImageViews.size()) {
            return mImageViews.get(index);
        }
        ImageView imageView = mAdapter.generateImageView(getContext());
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.onImageItemClick(getContext(), NineGridView.this, index, mImageInfo);
            }
        });
        mImageViews.add(imageView);
        return imageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        int total = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int count = mImageInfo.size();
        if (count == 1) {
            // One image keeps its own proportions inside a square box.
            ImageInfo info = mImageInfo.get(0);
            int box = Math.min(mSingleImageSize, total);
            int w = info.getImageViewWidth();
            int h = info.getImageViewHeight();
            // The real view sizes a single image by its single-image ratio setting, not by the
            // ImageInfo width and height as this stub does; here a 400x800 image in a 250px box
            // gives 125 by 250.
            mGridWidth = w > 0 && h > 0 && h > w ? box * w / h : box;
            mGridHeight = w > 0 && h > 0 && w > h ? box * h / w : box;
        } else if (count > 1) {
            mGridWidth = mGridHeight = Math.max(0, (total - mGridSpacing * 2) / 3);
        }
        if (count > 0) {
            width = mGridWidth * mColumnCount + mGridSpacing * (mColumnCount - 1) + getPaddingLeft() + getPaddingRight();
            height = mGridHeight * mRowCount + mGridSpacing * (mRowCount - 1) + getPaddingTop() + getPaddingBottom();
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(mGridWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mGridHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % mColumnCount) * (mGridWidth + mGridSpacing);
            int top = getPaddingTop() + (i / mColumnCount) * (mGridHeight + mGridSpacing);
            getChildAt(i).layout(left, top, left + mGridWidth, top + mGridHeight);
        }
    }
}
