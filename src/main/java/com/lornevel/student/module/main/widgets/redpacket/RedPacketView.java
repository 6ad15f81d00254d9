/*
 * Runs a falling-item game. The bottom catcher follows the user's finger horizontally, and items
 * fall from the top. The countdown timer ticks every 250 ms and spawns one sprite per tick. A
 * ValueAnimator running for gameSeconds moves every sprite on each frame, tests it against the
 * catcher and sorts caught sprites into marker lists. onDraw renders the rotated sprites, the
 * catcher, explosion bitmaps and the "+1", "+0" and "+1 积分" labels from those lists. Callers set
 * the topic count and the integral flag, then call startGame(). Topic catches are reported to
 * RedPacketListener.
 */
package com.lornevel.student.module.main.widgets.redpacket;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lornevel.student.module.main.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 红包雨view.
 */
public class RedPacketView extends View {

    private static final String TAG = "SpriteTest";
    /**
     * Indices 0 to 2 are used for types 1 and 2. Indices from 3 onward are used for type 3.
     */
    private int[] starBitmapIds = new int[]{
            R.drawable.star_01,
            R.drawable.star_02,
            R.drawable.star03,
            R.drawable.bomb_01,
            R.drawable.bomb_02
    };

    private int spawnCount;
    private Bitmap bookBitmap;

    /**
     * 其他一些配置.
     */
    private Paint bitmapPaint;
    private CatcherSprite catcher;
    private ArrayList<FallingSprite> sprites = new ArrayList<>();
    private ValueAnimator animator;
    private boolean paused = true;
    private int mWidth;
    private int mHeight;
    private Canvas canvas;
    private Paint textPaint;
    private CountDownTimer countdownTimer;
    private Bitmap boomBitmap;
    /**
     * The four marker lists hold caught sprites only for drawing labels or explosions. Timer ticks
     * drop their oldest entries, and the end of the animation clears three of them.
     */
    private List<FallingSprite> boomItems = new ArrayList<>();
    private List<FallingSprite> scoredItems = new ArrayList<>();
    private int tickCount;
    /**
     * Each entry is one remaining scorable topic, so type-1 catches score only while this list is
     * non-empty.
     */
    private List<String> topicList = new ArrayList<>();
    /**
     * The timer and animator read this in init(), and setGameSecond applies a new value to both
     * and to the integral spawn check in onTick.
     */
    private int gameSeconds = 10;
    private List<FallingSprite> missedItems = new ArrayList<>();
    private RedPacketListener listener;
    private boolean hasIntegral = false;
    private List<FallingSprite> integralItems = new ArrayList<>();
    private int startCount = 0;
    private ValueAnimator fallAnimator;
    private int topicNum;
    /**
     * 红包数量.
     */
    private int count;
    /**
     * 掉落速度.
     */
    private int speed;

    /**
     * 各种位置参数.
     */
    private int boardX;
    private int boardY;
    /**
     * This runs from the constructors, before any measure pass. boardX and boardY are therefore
     * still 0 here, and the catcher is positioned from the display size.
     */
    private void init() {


        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);
        //设置计分文字画笔.
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(30);
        textPaint.setStrokeWidth(10);
        textPaint.setColor(Color.RED);
        //炸弹贴图.
        boomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boom);
        //书本贴图.
        bookBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.book);
        catcher = new CatcherSprite(getContext(), bookBitmap, boardX, boardY);

        //设置硬件加速.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //设置定时器.
        //每隔0.25s出现一个.
        //答题时间定时器.
        initCountdownTimer();
        initFallAnimator();
    }

    /**
     * 初始化答题时间定时器.
     */
    private void initCountdownTimer() {
        // The timer runs for gameSeconds × 1000 ms with a 250 ms interval. With 10 seconds that
        // gives up to about 40 ticks, and each tick spawns one sprite.
        countdownTimer = new CountDownTimer(gameSeconds * 1000, 250) {
            @Override
            public void onTick(long millisUntilFinished) {
                tickCount = tickCount + 1;
                // millisUntilFinished/1000 stays at gameSeconds − 2 for one full second of 250 ms
                // ticks. For example, every tick between 8999 and 8000 ms passes when gameSeconds
                // is 10, and each of them spawns one type-2 sprite.
                if (hasIntegral && millisUntilFinished / 1000 == gameSeconds - 2) {
                    spawnSprites(1, 2);
                }
                //该出现炸弹了.
                if (tickCount % 4 == 0 || tickCount == 30) {
                    spawnSprites(1, 3);
                    if (boomItems.size() > 0) {
                        boomItems.remove(0);
                    }
                } else {
                    // Ordinary ticks spawn a topic item and drop the oldest label from each marker
                    // list, so labels fade out one per tick.
                    spawnSprites(1, 1);
                    if (scoredItems.size() > 0) {
                        scoredItems.remove(0);
                    }
                    if (missedItems.size() > 0) {
                        missedItems.remove(0);
                    }
                    if (integralItems.size() > 0) {
                        integralItems.remove(0);
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        };
    }

    /**
     * 初始化下落动画.
     */
    private void initFallAnimator() {
        //生成下落的实体.
        // 使用ofFloat生成一个值为浮点型的ValueAnimator
        animator = ValueAnimator.ofFloat(0, 1);
        // 直接给属性设置监听器，该监听器这里的能监听渐变过程中属性值的变化情况

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                for (int i = 0; i < sprites.size(); i++) {
                    FallingSprite sprite = sprites.get(i);
                    //运动轨迹.
                    sprite.y = (sprite.y + (RedPacketView.this.getHeight() * sprite.speedFactor) / 1000);
                    if (sprite.hitTest(catcher.x, catcher.y)) {
                        //处理碰撞.
                        if (topicList.size() > 0 && sprite.type == 1) {
                            topicList.remove(0);
                            scoredItems.add(sprite);
                            listener.onScore(sprite);
                        } else if (sprite.type == 2) {
                            integralItems.add(sprite);
                            listener.onBomb(sprite);
                        } else if (sprite.type == 3) {
                            boomItems.add(sprite);
                            missedItems.add(sprite);
                        } else {
                            missedItems.add(sprite);
                        }
                        // The index is decremented after removal so the element that shifted into
                        // slot i is not skipped.
                        sprites.remove(i);
                        i--;
                    }
                }
                float cVal = (Float) animation.getAnimatedValue();
                // The final frame, at value 1, clears the explosion, score and integral markers.
                // missedItems keeps its entries.
                if (cVal == 1f) {
                    //清除boomItems.
                    boomItems.clear();
                    //清除scoreItems.
                    scoredItems.clear();
                    //清除integral.
                    integralItems.clear();
                }
                invalidate();
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        // The duration is taken from gameSeconds.
        animator.setDuration(gameSeconds * 1000);
    }

    /**
     * 结束游戏.
     */
    public void stopGame() {
        // The falling sprites, the animator and countdownTimer stop.
        countdownTimer.cancel();
        // clear() recycles every sprite bitmap before emptying the list, so the invalidate() that
        // follows draws no falling items.
        clear();
        //重新绘制.
        invalidate();
        //结束动画.
        animator.cancel();
    }

    /**
     * 开始游戏.
     */
    public void startGame() {
        // startCount makes only the first call effective. Any later call, including one after
        // stopGame(), does nothing.
        if (startCount == 0) {
            startCount = startCount + 1;
            clear();
            //开始定时器.
            countdownTimer.start();
            //开始下落动画.
            animator.start();
        }
    }

    public RedPacketView(Context context) {
        super(context);
        init();
    }

    public RedPacketView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SpriteStyle);
        // count and speed come from the SpriteStyle attributes, with defaults of 35 and 10. The
        // one-argument constructor skips this step and leaves speed at 0.
        count = array.getInt(R.styleable.SpriteStyle_count, 35);
        speed = array.getInt(R.styleable.SpriteStyle_speed, 10);
        array.recycle();
        init();
    }

    public void pauseAnimation() {
        animator.cancel();
    }

    public void resumeAnimation() {
        // Calling start() after cancel() runs the animator again from value 0 for a full duration.
        animator.start();
    }

    private void clear() {
        for (FallingSprite FallingSprite : sprites) {
            FallingSprite.recycle();
        }
        sprites.clear();
    }

    /**
     * 生成下落项目.
     */
    private void spawnSprites(int spawnCount, int type) {
        if (starBitmapIds == null || starBitmapIds.length == 0) {
            return;
        }

        for (int i = 0; i < spawnCount; i++) {
            FallingSprite sprite;
            if (type == 1 || type == 2) {
                // nextInt(3) picks one of the first three bitmaps.
                int idx = new Random().nextInt(3);
                Bitmap bm = BitmapFactory.decodeResource(getResources(), starBitmapIds[idx]);
                // mWidth and mHeight are 0 before the first measure, and in that case
                // FallingSprite uses the display size.
                sprite = new FallingSprite(getContext(), bm, speed, mWidth, mHeight, type);
            } else {
                int idx = new Random().nextInt(1) + 3;
                Bitmap bm = BitmapFactory.decodeResource(getResources(), starBitmapIds[idx]);
                sprite = new FallingSprite(getContext(), bm, speed, mWidth, mHeight, type);
            }
            sprites.add(sprite);
        }

    }

    /**
     * 设置题目的数量.
     */
    public void setTopicNum(int topicNum) {
        this.topicNum = topicNum;
        //生成队列.
        topicList.clear();
        for (int i = 0; i < topicNum; i++) {
            topicList.add("topic");
        }
    }

    public void setHasIntegral(boolean hasIntegral) {
        this.hasIntegral = hasIntegral;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        // boardX and boardY hold the measured size, but they are read only when the catcher is
        // created in init().
        mHeight = getMinimumHeight();
        boardX = getMeasuredWidth();
        boardY = getMeasuredHeight();
    }

    /**
     * 画.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        this.canvas = canvas;
        //绘制飘落实体.
        for (int i = 0; i < sprites.size(); i++) {
            FallingSprite sprite = sprites.get(i);
            Matrix matrix = new Matrix();
            // Centring the bitmap on the origin, rotating it, then translating it back spins the
            // sprite around its own centre at (x, y).
            matrix.setTranslate(-sprite.width / 2, -sprite.height / 2);
            matrix.postRotate(sprite.rotation);
            matrix.postTranslate(sprite.width / 2 + sprite.x, sprite.height / 2 + sprite.y);
            canvas.drawBitmap(sprite.bitmap, matrix, bitmapPaint);
        }
        //绘制书本位图.
        canvas.drawBitmap(catcher.bitmap, catcher.x, catcher.y, bitmapPaint);
        //绘制炸弹.
        for (int i = 0; i < boomItems.size(); i++) {
            FallingSprite sprite = boomItems.get(i);
            canvas.drawBitmap(boomBitmap, sprite.x, sprite.y, bitmapPaint);
        }
        //绘制得分.
        for (int i = 0; i < scoredItems.size(); i++) {
            // Each label is drawn half a sprite-width to the right of the sprite's x and one
            // sprite-height above its y.
            canvas.drawText("+1", scoredItems.get(i).x + scoredItems.get(i).width / 2, scoredItems.get(i).y - scoredItems.get(i).height, textPaint);
        }
        //绘制未得分.
        for (int i = 0; i < missedItems.size(); i++) {
            canvas.drawText("+0", missedItems.get(i).x + missedItems.get(i).width / 2, missedItems.get(i).y - missedItems.get(i).height, textPaint);
        }

        for (int i = 0; i < integralItems.size(); i++) {
            canvas.drawText("+1 积分", integralItems.get(i).x + integralItems.get(i).width / 2, integralItems.get(i).y - integralItems.get(i).height, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The catcher is centred on the finger's x and its y never changes. ACTION_DOWN
                // returns true so the view keeps receiving the following MOVE events.
                catcher.x = event.getX() - catcher.width / 2;
                boardX = (int) event.getX();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                catcher.x = event.getX() - catcher.width / 2;
                boardX = (int) event.getX();
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 设置游戏总时长.
     */
    public void setGameSecond(int gameSecond) {
        // This also replaces the countdown timer, so it should be called before startGame() for
        // the new length to take effect on both the timer and the animator.
        gameSeconds = gameSecond;
        initCountdownTimer();
        animator.setDuration(gameSeconds * 1000);
    }

    public void setOnRedPacketClickListener(RedPacketListener listener) {
        this.listener = listener;
    }

    public interface RedPacketListener {
        /**
         * 打中掉落项.
         */
        void onHit(FallingSprite sprite);

        /**
         * 答对的题目.
         */
        void onScore(FallingSprite sprite);

        /**
         * 接到积分项.
         */
        void onBomb(FallingSprite sprite);
    }
}
