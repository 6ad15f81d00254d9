/*
 * Shows a two-page image guide and then opens a login screen. onCreate records the guide as shown,
 * finds the pager and background layout, and builds the pages. initPages chooses an image pair by
 * screen shape and attaches a touch listener to the last page only. Any touch event on that page
 * calls enterApp, which starts the school or the regular login depending on AppConfig.isLogEnabled
 * and then finishes this activity.
 */
package com.lornevel.student.module.main.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lornevel.library.util.DisplayUtils;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.login.LoginActivity;
import com.lornevel.student.module.main.ui.login.SchoolLoginActivity;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.utils.SpUtils;
import com.lornevel.stulibrary.widgets.FixViewPager;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/main/guideActivity")
public class GuideActivity extends Activity {
    /**
     * 引导页
     */
    protected FixViewPager viewPager;

    /**
     * 引导背景
     */
    protected RelativeLayout guideLayout;

    // 装载Item
    private List<View> pageViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpUtils.getInt("KEY_THEME");

        setContentView(R.layout.activity_guide);

        // Stored before the pages are built, so the flag is set even if the user leaves without
        // reaching the last page.
        SpUtils.setBoolean("KEY_SHOWGUIDE", true);

        initViews();
        initPages();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        viewPager = (FixViewPager) findViewById(R.id.guide_viewpager);
        viewPager.setScroll(true);
        guideLayout = (RelativeLayout) findViewById(R.id.guide);
    }

    private void initPages() {
        pageViews = new ArrayList<View>();
        // Integer division as in the course guide: true only when the height is at least twice the
        // width. For example 2160/1080 = 2 picks guide4 and guide5, while 1920/1080 = 1 picks
        // guide1 and guide2.
        boolean isFullScreen = DisplayUtils.getScreenHeight(GuideActivity.this) / DisplayUtils.getScreenWidth(GuideActivity.this) > 1;
        int[] resId;
        resId = isFullScreen ? new int[]{R.drawable.guide4, R.drawable.guide5} : new int[]{R.drawable.guide1, R.drawable.guide2};
        for (int id : resId) {
            pageViews.add(createGuideItem(id));
        }
        // The last view belongs to the final page, which is the second one with two images.
        View view = pageViews.get(pageViews.size() - 1);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                enterApp();
                // Returning false leaves the event unconsumed, so the view's normal touch handling
                // still runs.
                return false;
            }
        });

        GuidePagerAdapter adapter = new GuidePagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
    }

    /**
     * 工厂方法
     */
    private View createGuideItem(int id) {
        // Inflating with a null parent drops the layout_ attributes of the item's root; the pager
        // assigns its own layout params when it adds the page.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_guide_item_guide, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iguide_img);
        iv.setImageResource(id);
        return view;
    }

    /**
     * Uses the same scheme as the course guide adapter: prebuilt views are attached and detached,
     * and each page's key is its own view.
     */
    class GuidePagerAdapter extends PagerAdapter {
        private List<View> views;

        public GuidePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            container.addView(v);
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    private void enterApp() {
        // The same flag picks between school login and regular login in SplashActivity as well.
        if (AppConfig.isLogEnabled) {
            SchoolLoginActivity.start(this);
        } else {
            LoginActivity.startLogin(this);
        }
        finish();
    }

}
