/*
 * Shows a four-page swipeable course guide made of full-page images, with a row of four dot
 * indicators, and then opens the home screen. onCreate reads the "update" extra and finds the
 * pager, then initPages builds the pages. initPages marks the guide as seen, picks one of two
 * image sets by screen shape, and attaches a page listener. That listener recolors the dots and
 * swaps the pager's touch listener. On the last page a touch down routes to /main/HomeActivity,
 * passing the extra on as "login", and finishes this activity once the route arrives.
 */
package com.lornevel.student.module.main.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lornevel.library.util.DisplayUtils;
import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseGuideActivity extends BaseActivity {
    /**
     * Serves a fixed list of prebuilt views, and the key object for each page is the view itself,
     * so isViewFromObject can compare by identity.
     */
    class CourseGuidePagerAdapter extends PagerAdapter {

        private List<View> views;


        public CourseGuidePagerAdapter(List<View> views) {
            this.views = views;
        }


        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            // The view is prebuilt and reused, which works because destroyItem detaches it first;
            // a view can have only one parent at a time.
            container.addView(v);
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view, which stays in the list for when the pager instantiates this
            // position again.
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
       /**
     * 引导页
     */
    private ViewPager viewPager;

    /**
     * Value of the "update" intent extra, false when absent, forwarded to the home screen as the
     * "login" flag.
     */
    private boolean isUpdate;


    // 底部小点图片
    private List<ImageView> pointViews = new ArrayList<ImageView>();

    // 装载Item
    private List<View> pageViews;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_guide);
        isUpdate = getIntent().getBooleanExtra("update", false);
        viewPager = (ViewPager) findViewById(R.id.viewpager_course_guide);
        initPages();
    }

    private void initPages() {
        // The flag is stored before any page is shown, so leaving early still counts the guide as
        // seen.
        SpUtils.setBoolean("isLoadCourseGuide", true);
        // Exactly four dots, matching the four images of either set and the last-page index 3 used
        // in onPageSelected.
        pointViews.add((ImageView) findViewById(R.id.img_guide_point1));
        pointViews.add((ImageView) findViewById(R.id.img_guide_point2));
        pointViews.add((ImageView) findViewById(R.id.img_guide_point3));
        pointViews.add((ImageView) findViewById(R.id.img_guide_point4));

        pageViews = new ArrayList<View>();

        // Integer division truncates the ratio, so this is true only when the height is at least
        // twice the width. For example 2340/1080 = 2 gives true, while 1920/1080 = 1 gives false.
        boolean isFullScreen = DisplayUtils.getScreenHeight(this) / DisplayUtils.getScreenWidth(this) > 1;
        // Both sets hold four drawables, listed in display order rather than in their numeric
        // order.
        int[] resId = isFullScreen ? new int[]{R.drawable.img_course_guide5, R.drawable.img_course_guide6, R.drawable.img_course_guide8, R.drawable.img_course_guide7} : new int[]{R.drawable.img_course_guide1, R.drawable.img_course_guide3, R.drawable.img_course_guide4, R.drawable.img_course_guide2};
        for (int id : resId) {
            pageViews.add(createGuideImage(id));
        }

        // 设置监听事件
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every dot gets fresh 10dp square params with 7.5dp side margins, vertically
                // centered. Only the drawable differs: orange for the selected page, gray for the
                // others.
                for (int i = 0; i < pointViews.size(); i++) {
                    if (i == position) {
                        pointViews.get(i).setImageResource(R.drawable.bg_point_orange);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(CourseGuideActivity.this, 10), DisplayUtils.dpToPx(CourseGuideActivity.this, 10));
                        params.gravity = Gravity.CENTER_VERTICAL;
                        params.leftMargin = DisplayUtils.dpToPxDouble(CourseGuideActivity.this, 7.5);
                        params.rightMargin = DisplayUtils.dpToPxDouble(CourseGuideActivity.this, 7.5);
                        pointViews.get(i).setLayoutParams(params);
                    } else {
                        pointViews.get(i).setImageResource(R.drawable.bg_point_gray);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(CourseGuideActivity.this, 10), DisplayUtils.dpToPx(CourseGuideActivity.this, 10));
                        params.leftMargin = DisplayUtils.dpToPxDouble(CourseGuideActivity.this, 7.5);
                        params.rightMargin = DisplayUtils.dpToPxDouble(CourseGuideActivity.this, 7.5);
                        params.gravity = Gravity.CENTER_VERTICAL;
                        pointViews.get(i).setLayoutParams(params);
                    }
                }
                // Position 3 is the last page. Here each touch down on the pager, including one
                // that starts a swipe back, starts navigation. Returning false still lets the
                // pager handle the event.
                if (position == 3) {
                    viewPager.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            ARouter.getInstance().build("/main/HomeActivity")
                                    .withBoolean("login", isUpdate).navigation(CourseGuideActivity.this, new NavCallback() {
                                @Override
                                public void onArrival(Postcard post) {
                                    CourseGuideActivity.this.finish();
                                }
                            });
                            }
                            return false;
                        }
                    });
                } else {
                    // Replaces the last-page listener, so once the user leaves page 3 a touch no
                    // longer starts navigation.
                    viewPager.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 设置适配器
        CourseGuidePagerAdapter adapter = new CourseGuidePagerAdapter(pageViews);

        viewPager.setAdapter(adapter);

    }

    /**
     * 工厂方法
     */
    private View createGuideImage(int id) {
        // CENTER_CROP fills the whole page and crops whatever part of the image does not fit the
        // screen shape.
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setImageResource(id);
        return iv;
    }
}
