/*
 * Plays one-shot view effects: two dismissals, a repeating pulse, and a reset of the animator
 * duration scale. playDismissAnimation uses property animators in an AnimatorSet.
 * playShakeAnimation and playPulseAnimation use view Animation objects, and playShakeAnimation
 * hands off to the private playScaleFadeAnimation from its end callback. Both dismissals first
 * swing the icon, then grow the view to twice its size about its center while fading it out, and
 * finish with the view GONE. Each call builds its own animation objects, so no state is shared
 * between calls.
 */
package com.lornevel.stulibrary.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import com.lornevel.stulibrary.base.BaseApplication;
import java.lang.reflect.Method;

public class ViewAnimations {

    /**
     * 消失动画
     * 1) 抖动图标 2) 淡出 3)放大
     */
    public static void playDismissAnimation(final View view, ImageView illumineIcon) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha",
                new float[] { 1, 0 });
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX",
                new float[] { 1, 2 });
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY",
                new float[] { 1, 2 });
        ObjectAnimator rotate = ObjectAnimator.ofFloat(illumineIcon, "rotation",
                new float[]{ 0,20,-20,0});
        // CycleInterpolator(4) drives time through a four-cycle sine, so the icon swings back and
        // forth several times instead of passing the keyframes once.
        rotate.setDuration(500).setInterpolator(new CycleInterpolator(4));
        AnimatorSet as = new AnimatorSet();
        // alpha starts only when rotate ends, and scaleX and scaleY start together with alpha, so
        // the view fades while it grows.
        as.play(alpha).after(rotate).with(scaleX).with(scaleY);
        // This duration replaces each child's own, so the swing and the fade-and-grow phase each
        // last 500 ms, about 1 s in total.
        as.setDuration(500);
        as.start();
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
                animation.cancel();
                animation.removeAllListeners();
                // The view is hidden first, then alpha and scale are animated back to 1 so it has
                // normal size and opacity when shown again.
                view.animate().alpha(1).scaleX(1).scaleY(1).start();
            }
        });
    }

    /**
     * 消失动画
     * 1) 抖动 2) 淡出 3)放大
     */
    public static void playShakeAnimation(final View view, ImageView illumineIcon) {
        // The pivot is the view's own center (0.5 of its width and height).
        Animation rotate = new RotateAnimation(0, 20, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // With a four-cycle sine the interpolated fraction runs between -1 and 1, so the rotation
        // swings between -20 and 20 degrees four times within 500 ms.
        rotate.setInterpolator(new CycleInterpolator(4));
        rotate.setRepeatCount(0);
        rotate.setDuration(500);
        rotate.setFillBefore(true);
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chaining from the end callback makes the view's fade-and-grow begin only after
                // the icon's shake finishes.
                playScaleFadeAnimation(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        illumineIcon.startAnimation(rotate);
    }

    private static void playScaleFadeAnimation(final View view) {
        // A one-element array lets the anonymous listener clear the set even though the local
        // variable itself is final.
        final AnimationSet[] set = {new AnimationSet(true)};
        // The set was created with shareInterpolator true, so this linear interpolator drives both
        // children.
        set[0].setInterpolator(new LinearInterpolator());
        Animation scale = new ScaleAnimation(1, 2, 1, 2, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setRepeatCount(0);
        scale.setDuration(500);
        view.setAnimation(scale);
        Animation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setRepeatCount(0);
        fadeAnimation.setDuration(500);
        view.setAnimation(fadeAnimation);
        // Both children run together for 500 ms: scale from 1 to 2 about the center, and alpha
        // from 1 to 0.
        set[0].addAnimation(scale);
        set[0].addAnimation(fadeAnimation);
        set[0].setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                // Cleared before cancelling: cancel() ends the set again, and that second call
                // finds nothing to cancel.
                if (set[0] != null) {
                    AnimationSet ended = set[0];
                    set[0] = null;
                    ended.cancel();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(set[0]);
    }

    /**
     * 扩散动画
     * 放大
     */
    public static void playPulseAnimation(final View view) {
        final Animation scale = new ScaleAnimation(1, 2, 1, 2, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // A repeat count of 2 plays the scale three times, restarting from 1x each time, so the
        // pulse lasts about 3 s.
        scale.setRepeatCount(2);
        scale.setDuration(1000);
        view.startAnimation(scale);
        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scale.cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * 动画播放速度不为1时，强制改回1
     */
    public static void restoreAnimatorScale() {
        // A missing setting reads as the default 0, which also differs from 1 and triggers the
        // reset.
        if (Settings.Global.getFloat(BaseApplication.getInstance().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 0) != 1.0f) {
            try {
                // ValueAnimator.setDurationScale is reached by reflection and invoked with a null
                // receiver because it is static. For example, a developer setting of 0.5 becomes
                // 1.0 for animators in this process.
                Class<?> clazz = Class.forName("android.animation.ValueAnimator");
                Method m = clazz.getMethod("setDurationScale", Float.TYPE);
                m.invoke(null, 1.0f);
            } catch (Throwable e) {
            }
        }
    }
}
