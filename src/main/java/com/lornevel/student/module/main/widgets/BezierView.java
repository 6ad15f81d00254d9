/*
 * Draws a smoothed progress curve through a list of points, fills the area under it with a
 * vertical gradient, and places a position marker, a person badge with the user's name and round
 * avatar, and a crown on it. setPointList turns the points into a cubic Bézier path plus a
 * PathMeasure; startProgress then animates a distance along that path, writing the marker position
 * into a shared field that onDraw reads. startProgress and onDraw do nothing until a point list
 * has been set. The status value picks which marker and badge bitmaps are drawn, and the avatar
 * comes from a bitmap set from outside, the Fresco memory cache, or an asynchronous Glide load.
 */
package com.lornevel.student.module.main.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.event.BitmapEvent;
import com.lornevel.stulibrary.utils.CommonUtils;
import com.lornevel.stulibrary.utils.UserInfo;

import java.util.List;

public class BezierView extends View {

    /**
     * 控制点的位置
     */
    private float lineSmoothness = 0.2f;
    /**
     * 路径长度的缩放比例
     */
    private float lengthScale = 1.0f;

    /**
     * drawPointDots stops at the first point to the right of the curve end, so points are expected
     * in ascending x order.
     */
    private List<Point> mPointList;
    private boolean showPoints = false;
    /**
     * mPath and mPathMeasure are always replaced together in buildPath; every length and position
     * used for drawing comes from the measure.
     */
    private Path mPath;
    private PathMeasure mPathMeasure;

    /**
     * Replaced by the measured height on every drawFill call, so 450 only matters before the first
     * draw.
     */
    private float viewHeight = 450;

    /**
     * Left x where the bottom edge of the gradient fill ends.
     */
    private float baseX = 0;


    /**
     * 未开始状态
     */
    public static final int STATUS_UNSTART = 0;
    /**
     * 进行中状态
     */
    public static final int STATUS_ING = 1;
    /**
     * 已完成状态
     */
    public static final int STATUS_END = 2;

    final boolean ready = true;

    /**
     * The crown is decoded once; personBgHeight comes from the unstart badge and is the largest
     * value progressOffsetY reaches.
     */
    Bitmap crownBitmap = null;
    int personBgHeight = 0;

    /**
     * progressOffsetY climbs from 0 to personBgHeight as the animation runs, and lifts the crown
     * when progress is exactly 1.0.
     */
    ValueAnimator animator;
    int progressOffsetY = 0;

    /**
     * When non-null, drawMarkers uses this as the avatar without consulting any cache or loader.
     */
    Bitmap loadedImage = null;

    /**
     * Does not invalidate; the bitmap appears on the next draw.
     */
    public void setLoadedImage(Bitmap loadedImage){
        this.loadedImage =loadedImage;
    }

    private void loadBitmaps() {
        crownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_crown);
        Bitmap personBm = BitmapFactory.decodeResource(getResources(), R.drawable.ico_person_bg_unstart);
        personBgHeight = personBm.getHeight();
    }

    public BezierView(Context context) {
        super(context);
        loadBitmaps();
    }

    public BezierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmaps();
    }

    /**
     * Rebuilds the path but does not redraw; the curve appears after startProgress or another
     * invalidation.
     */
    public void setPointList(List<Point> pointList) {
        mPointList = pointList;
        buildPath();

    }

    /**
     * Rebuilds and redraws only when the value changes; postInvalidate allows calling from a
     * non-UI thread.
     */
    public void setLineSmoothness(float lineSmoothness) {
        if (lineSmoothness != this.lineSmoothness) {
            this.lineSmoothness = lineSmoothness;
            buildPath();
            postInvalidate();
        }

    }

    /**
     * This setter and the colour setters below only store values, which take effect on the next
     * draw.
     */
    public void setShowPoints(boolean showPoints) {
        this.showPoints = showPoints;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setGradientColors(int gradientStartColor, int gradientEndColor) {
        this.gradientStartColor = gradientStartColor;
        this.gradientEndColor = gradientEndColor;
    }

    int lineColor = 0xFFD7D7D7;

    int gradientStartColor = 0x33999999;
    int gradientEndColor = 0xFFFFFFFF;

    /**
     * Marker position on the path, written by startProgress and its animator and read by onDraw;
     * it stays (0,0) until startProgress runs.
     */
    float position[] = new float[2];
    /**
     * Fraction of the path length reached; an exact 1.0 switches drawMarkers to the completed
     * layout with the crown raised.
     */
    double progress = 0;
    int status = STATUS_UNSTART;

    public void startProgress(int status, final double progress) {
        if (mPointList == null) {
            return;
        }
        this.status = status;
        this.progress = progress;
        // Stops any running animation so two animators never write position at once.
        cancel();
        if (progress == 0) {
            // Zero progress puts the marker at the path start without animating.
            mPathMeasure.getPosTan(0, position, null);
            invalidate();
        } else {
            // The cast truncates the length before multiplying: length 801.7 and progress 0.5 give
            // 400.5, and ofInt then animates 0 to 400.
            final double distance = (int) mPathMeasure.getLength() * progress;
            animator = ValueAnimator.ofInt(0, (int) distance);
            // Duration scales with progress, so 0.5 animates for 1000 ms and 1.0 for 2000 ms.
            animator.setDuration((long) (progress * 2000));
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    // Value 200 of distance 400 with a 60 px badge gives an offset of 30, reaching
                    // 60 at the end.
                    progressOffsetY = (int) ((double) value / distance * personBgHeight);

                    mPathMeasure.getPosTan(value, position, null);
                    invalidate();
                }
            });
            animator.start();
        }


    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPointList == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(lineColor);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);

        Path dst = new Path();
        // Zero-length segment at the origin, a widely used workaround so the segment copied by
        // getSegment renders on older Android versions.
        dst.rLineTo(0, 0);
        // With lengthScale 1.0 the whole curve is copied; smaller values draw only a leading part
        // of it.
        float length = mPathMeasure.getLength() * lengthScale;
        boolean success = mPathMeasure.getSegment(0, length, dst, true);
        if (success) {
            // The stroke is drawn before drawFill, which extends and closes dst; stroking
            // afterwards would also outline the fill edges.
            canvas.drawPath(dst, paint);

            float pos[] = new float[2];
            mPathMeasure.getPosTan(length, pos, null);

            drawFill(canvas, dst, pos);

            // position is the animated marker point, pos the end of the drawn curve where the
            // crown goes.
            drawMarkers(canvas,position,pos);
            if (showPoints) {
                drawPointDots(canvas, pos);
            }
        }
    }

    /**
     * 填充曲线下方的渐变区域
     *
     * @param canvas 画布
     * @param dst    路径
     * @param pos    曲线终点位置
     */
    private void drawFill(Canvas canvas, Path dst, float[] pos) {
        Logger2.error("=====height:" + getMeasuredHeight());
        viewHeight = getMeasuredHeight();
        // Drops straight down from the curve end, runs left along the bottom to baseX, and close()
        // returns to the curve start, enclosing the area under the curve.
        dst.lineTo(pos[0], viewHeight);
        dst.lineTo(baseX, viewHeight);
        dst.close();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88CCCCCC);
        // 梯度渐变
        Shader mShader = new LinearGradient(0, pos[1], 0, viewHeight, new int[]{gradientStartColor, gradientEndColor}, null, Shader.TileMode.REPEAT);
        paint.setShader(mShader);
        canvas.drawPath(dst, paint);
    }

    private void drawPointDots(Canvas canvas, float pos[]) {
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.FILL);
        Point point;
        for (int i = 0; i < mPointList.size(); i++) {
            point = mPointList.get(i);
            // Points past the curve end are skipped, and the loop ends at the first such point.
            if (point.x > pos[0]) {
                break;
            }

            canvas.drawCircle(point.x, point.y, 5, paint);
        }
    }

    private void drawMarkers(Canvas canvas, float[] pos, float[] lastPos) {
        Bitmap markerBm = null;
        Bitmap personBm = null;

        // Any status other than STATUS_UNSTART or STATUS_END gets the in-progress bitmaps; all are
        // decoded on every draw.
        if(status == STATUS_UNSTART){
            markerBm = BitmapFactory.decodeResource(getResources(), R.drawable.ico_position_unstart);
            personBm = BitmapFactory.decodeResource(getResources(), R.drawable.ico_person_bg_unstart);

        }else if(status == STATUS_END){
            markerBm = BitmapFactory.decodeResource(getResources(), R.drawable.ico_position_end);
            personBm = BitmapFactory.decodeResource(getResources(), R.drawable.ico_person_bg_end);
        }else{
            markerBm = BitmapFactory.decodeResource(getResources(), R.drawable.ico_position_ing);
            personBm = BitmapFactory.decodeResource(getResources(), R.drawable.ico_person_bg_ing);
        }

        // Both bitmaps are centred horizontally on the marker x; the halving is integer division.
        float left = (float) (pos[0] - markerBm.getWidth() / 2);
        float personLeft = (float) (pos[0] - personBm.getWidth() / 2);

        if(progress==1.0){
            // When complete and the marker is within 5 px of the curve end, marker and badge move
            // left by half the crown width to make room for the crown.
            if(lastPos[0] - pos[0] < 5){
                left = (float) (pos[0] - markerBm.getWidth() / 2 - crownBitmap.getWidth()/2);
                personLeft = (float) (pos[0] - personBm.getWidth() / 2 - crownBitmap.getWidth()/2);
            }
            // The crown's right edge sits at the curve end x; when complete it rises by
            // progressOffsetY and 2 more px, e.g. end y 200, crown 40, offset 60, offsetY 10 gives
            // top 88.
            canvas.drawBitmap(crownBitmap, lastPos[0] - crownBitmap.getWidth() - offsetX,
                    lastPos[1] - crownBitmap.getHeight() - progressOffsetY - offsetY - 2, new Paint());
        }else{
            canvas.drawBitmap(crownBitmap, lastPos[0] - crownBitmap.getWidth() - offsetX,
                    lastPos[1] - crownBitmap.getHeight() - offsetY, new Paint());
        }

        //如果超出左边界
        if(personLeft < 0){
            // Pins the badge at offsetX and recentres the marker under it so neither starts left
            // of the view.
            personLeft = offsetX ;
            left = personLeft + personBm.getWidth()/2 - markerBm.getWidth()/2 ;
        }

        // The marker is vertically centred on the curve point; the badge sits fully above it,
        // offsetY px higher.
        canvas.drawBitmap(markerBm, left - offsetX,
                pos[1] - markerBm.getHeight()/2, new Paint());
        canvas.drawBitmap(personBm, personLeft - offsetX,
                pos[1] - personBm.getHeight() - offsetY, new Paint());

        // Falls back to the last user number when the name is empty.
        String text = UserInfo.getInstance().getName();
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(0xFF333333);
        paint2.setTextSize(16);
        if(TextUtils.isEmpty(text)){
            text = UserInfo.getInstance().getLastUserNo();
        }

        Rect bounds = new Rect();
        paint2.getTextBounds(text, 0, text.length(), bounds);
        int textWidth = bounds.width();

        // Centres the text over the badge: badge left 100, badge width 40 and text width 60 give
        // 90; the result is then clamped inside the view width and at 0.
        float textLeft = personLeft - (textWidth - personBm.getWidth())/2 - offsetX;
        float textRight = textLeft + textWidth;
        if(textRight > this.getMeasuredWidth()){
            textLeft = this.getMeasuredWidth() - textWidth;
        }
        if(textLeft < 0){
            textLeft = 0;
        }

        // When complete the text also rises by the crown height.
        if(progress==1.0){
            canvas.drawText(text, textLeft, pos[1] - crownBitmap.getHeight() - personBm.getHeight() - offsetY - 5, paint2);
        }else{
            canvas.drawText(text, textLeft, pos[1] - personBm.getHeight() - offsetY - 5, paint2);
        }

        // A 100×100 thumbnail URL is requested; a null result falls back to the default avatar
        // drawable.
        Bitmap avator = loadAvatarBitmap(CommonUtils.toThumbnailUrl(UserInfo.getInstance().getAvatar(), 100, 100));
        Bitmap circleBm;
        if(avator == null){
            circleBm = BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar_news);
        }else{
            circleBm = avator;
        }

        // Radius 50 on a 100 px square makes the rounded rectangle a full circle.
        circleBm = toCircleBitmap(circleBm,100,50);
        Rect rectSrc = new Rect(0,0,circleBm.getWidth(),circleBm.getHeight());
        int avatarLeft = (int) (personLeft - offsetX) + 2;
        int avatarTop = (int) (pos[1] - personBm.getHeight() - offsetY + 2);
        // The circle is scaled into a 30×30 box inset 2 px from the badge's top-left corner.
        Rect rectDst = new Rect(avatarLeft, avatarTop, avatarLeft + 30, avatarTop + 30);
        canvas.drawBitmap(circleBm, rectSrc, rectDst, new Paint());
    }

    // 创建虚线效果
    private PathEffect createDashEffect(float lineLength) {
        return new DashPathEffect(new float[]{lineLength * lengthScale, lineLength}, 0);
    }

    /**
     * Builds a Catmull-Rom style cubic spline: each segment from point i-1 to point i gets control
     * points pushed along the direction between their neighbours, scaled by lineSmoothness.
     */
    private void buildPath() {
        mPath = new Path();
        float lastStartX = Float.NaN; // 当前点X坐标
        float lastStartY = Float.NaN; // 当前点Y坐标
        float curEndX = Float.NaN; // 上一个点X坐标
        float curEndY = Float.NaN; // 上一个点Y坐标
        float nextEndX = Float.NaN; // 上上个点X坐标
        float nextEndY = Float.NaN; // 上上个点Y坐标

        Point nextPoint;
        Point curPoint;
        Point lastPoint;
        int count = mPointList.size();
        for (int i = 0; i < count; i++) {
            // On the first pass these NaN checks seed the current point, and both earlier points
            // default to point 0; afterwards the shift at the loop end keeps all six values set.
            if (Float.isNaN(lastStartX)) { // 判断当前点是否存在
                curPoint = mPointList.get(i);
                lastStartX = curPoint.x;
                lastStartY = curPoint.y;
            }

            if (Float.isNaN(curEndX)) { // 判断上一个点是否存在
                if (i > 0) {
                    lastPoint = mPointList.get(i - 1);
                    curEndX = lastPoint.x;
                    curEndY = lastPoint.y;
                } else { // 当前为起始点
                    curEndX = lastStartX;
                    curEndY = lastStartY;
                }
            }

            if (Float.isNaN(nextEndX)) { // 判断上上个点是否存在
                if (i > 1) {
                    lastPoint = mPointList.get(i - 2);
                    nextEndX = lastPoint.x;
                    nextEndY = lastPoint.y;
                } else { // 当前为起始点
                    nextEndX = curEndX;
                    nextEndY = curEndY;
                }
            }

            // For the last point the following point is the point itself, so the final segment
            // ends flat toward it.
            if (i < count - 1) {
                nextPoint = mPointList.get(i + 1);
            } else {
                nextPoint = new Point((int) lastStartX, (int) lastStartY);
            }
            // Control points are P(i-1)+s·(P(i)−P(i-2)) and P(i)−s·(P(i+1)−P(i-1)); for
            // (0,0),(100,50),(200,0) with s 0.2, i=1 gives cubicTo(20,10, 60,50, 100,50).
            if (i == 0) {
                mPath.moveTo(lastStartX, lastStartY); // 起始顶点
            } else {
                // 绘制三次贝塞尔曲线
                float wx = curEndX + lineSmoothness * (lastStartX - nextEndX);
                float wy = curEndY + lineSmoothness * (lastStartY - nextEndY);
                float vx = lastStartX - lineSmoothness * (nextPoint.x - curEndX);
                float vy = lastStartY - lineSmoothness * (nextPoint.y - curEndY);
                mPath.cubicTo(wx, wy, vx, vy, lastStartX, lastStartY);
            }
            // Shifts the window one point forward: pre-previous ← previous ← current ← next.
            nextEndX = curEndX;
            nextEndY = curEndY;
            curEndX = lastStartX;
            curEndY = lastStartY;
            lastStartX = nextPoint.x;
            lastStartY = nextPoint.y;

        }
        // With fewer than two points the path has no segments and a length of 0.
        mPathMeasure = new PathMeasure(mPath, false/* 不闭合 */);
    }

    /**
     * Horizontal and vertical offsets applied to the crown, marker, badge and text positions.
     */
    int offsetX = 0;
    int offsetY = 10;

    /**
     * Runs on every draw: returns loadedImage when set, otherwise synchronously checks only
     * Fresco's in-memory bitmap cache.
     */
    private Bitmap loadAvatarBitmap(String avatar) {
        if(loadedImage != null){
            return loadedImage;
        }
        Uri uri = Uri.parse(avatar);
        DataSource<CloseableReference<CloseableImage>>
                dataSource = Fresco.getImagePipeline().fetchImageFromBitmapCache(ImageRequest.fromUri(uri), CallerThreadExecutor.getInstance());
        try {
            CloseableReference<CloseableImage> imageReference = dataSource.getResult();
            // A null reference means the image is not cached; Glide then loads it at original size
            // (Integer.MIN_VALUE is Glide's original-size marker) and posts it as a BitmapEvent
            // instead of returning it.
            if (imageReference != null) {
                try {
                    CloseableImage image = imageReference.get();
                    Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
                    if (bitmap != null) {
                        return bitmap;
                    }
                } finally {
                    // The cache reference is released after the bitmap is read, and the data
                    // source is closed in the outer finally.
                    CloseableReference.closeSafely(imageReference);
                }
            } else {
          // 缓存中没有时异步加载，加载完成后通过事件发出
          Glide.with(getContext()).asBitmap().load(avatar).into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
              @Override
              public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                  org.greenrobot.eventbus.EventBus.getDefault().post(new BitmapEvent(resource));
              }
          });
            }
        } finally {
            dataSource.close();
        }
        // Reached when nothing was found in the cache; loadedImage is null here, so the caller
        // draws the default avatar.
        return loadedImage;
    }

    /**
     * Centre-crops to a square, scales it to targetWidth and paints it through a BitmapShader into
     * a rounded rectangle of radius adius; a 200×100 input crops x 50..150, keeps scale 1.0 for
     * target 100, and yields 100×100.
     */
    private Bitmap toCircleBitmap(Bitmap bm, int targetWidth, int adius) {
        if (bm == null) {
            throw new NullPointerException("Bitmap can't be null");
        }

        float w = bm.getWidth();
        float h = bm.getHeight();

        float W = targetWidth;
        float H = targetWidth;

        float _x = 0;
        float _y = 0;

        if (w > h) {
            _x = (w - h) / 2;
        } else {
            _y = (h - w) / 2;
        }

        // The shorter side becomes the square side, and the offsets above centre the crop along
        // the longer side.
        float o = h > w ? w : h;
        float min = (int) o;
        // Scaling the square side to the target width makes the cropped bitmap roughly targetWidth
        // square.
        float scaleWith = (W * 1.0f) / min;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWith, scaleWith);
        Bitmap scaledBitmap = Bitmap.createBitmap(bm, (int) _x, (int) _y, (int) min, (int) min, matrix, true);
        //shader方式绘制圆
        BitmapShader shader = new BitmapShader(scaledBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        Bitmap circleBitmap = Bitmap.createBitmap((int) W, (int) H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        Paint localPaint = new Paint();
        localPaint.setAntiAlias(true);
        localPaint.setShader(shader);
        RectF rect = new RectF(0, 0, W, H);
        canvas.drawRoundRect(rect, adius, adius, localPaint);   //绘制圆角矩形
        return circleBitmap;
    }
}
