/*
 * Application base class. A static block sets SmartRefreshLayout's default header and footer.
 * onCreate stores the singleton, registers with EventBus, has the subclass fill AppConfigParams
 * through setupConfig before AppConfig.applyConfig receives them, and then sets up image loading,
 * AppInitializer and the logger. Foreground and background are tracked by counting started
 * activities; when the count reaches zero, the static inBackground flag is set and a
 * BackgroundEvent is posted. Log folder, file prefix and storage come from AppConfig, UserInfo and
 * LogStorage. The nine-grid image loader displays images with Glide and saves them with Picasso
 * through saveBitmap.
 */
package com.lornevel.stulibrary.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jiongbull.jlog.IStorage;
import com.lzy.ninegrid.NineGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.lornevel.library.log.LogApplication;
import com.lornevel.stulibrary.R;
import com.lornevel.stulibrary.event.BackgroundEvent;
import com.lornevel.stulibrary.log.LogStorage;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.utils.AppInitializer;
import com.lornevel.stulibrary.utils.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * 对 {@link LogApplication} 进行扩展
 */
public abstract class BaseApplication extends LogApplication {

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static BaseApplication instance;
    public AppConfig.AppConfigParams appConfig;
    /**
     * Static and false at start; written only by onActivityForeground and onActivityBackground.
     */
    public static boolean inBackground;
    static {
        // Runs once when the class loads, before any refresh layout is built, so each
        // SmartRefreshLayout without its own header or footer gets the classic ones.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context);
            }
        });
    }

    @Override
    public  void onCreate() {
        super.onCreate();
        instance = this;

        // EventBus register throws for a class without a @Subscribe method; the empty onEvent
        // below provides one.
        EventBus.getDefault().register(this);

        // The subclass's setupConfig must fill these params before applyConfig gets them; the
        // AppConfig values that getLogDir reads depend on this order.
        appConfig = new AppConfig.AppConfigParams();
        //保证config的配置第一步进行
        setupConfig(appConfig);

        AppConfig.applyConfig(appConfig);

        // application生命周期 监听前后台切换
        registerLifecycleCallbacks();
        NineGridView.setImageLoader(new NineGridImageLoader());
        //图片加载
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        // Universal Image Loader gets its default configuration, built from this context.
        ImageLoader.getInstance().init(configuration);

        AppInitializer.getInstance().init(getApplicationContext());

        // The logger starts at level 4; setLogLevel can change it later.
        super.initLoggerWithLevel(4);
    }

    /**
     * 保存bitmap到sd卡
     */
    public File saveBitmap(String fileName, Bitmap bitmap) {
        // mkdirs also creates any missing parent folders, such as klxx.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/klxx/teachermoment");
        if (!file.exists()) {
            file.mkdirs();
        }
        // ".jpg" is added to the name. An existing file with that name is overwritten, since
        // FileOutputStream truncates it.
        fileName = fileName + ".jpg";
        File fileIG = new File(file, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(fileIG);
            try {
                // JPEG at quality 100; the inner finally closes the stream even when compress or
                // flush throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // The toast only reports the outcome; the caller gets the File back whether or not the
            // write worked.
            Toast.makeText(this, "图片已保存到相册", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败请稍后重试", Toast.LENGTH_SHORT).show();
        }

        // Asks the media scanner to index the file so it shows up in the gallery; this is sent
        // after the failure path as well.
        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        final Uri uri = Uri.fromFile(fileIG);
        intent.setData(uri);
        sendBroadcast(intent);
        return fileIG;
    }


    /**
     * Number of activities that are started and not yet stopped.
     */
    private int startedActivityCount = 0;
    private final int flagOne = 1;
    private final int flagTwo = 2;

    /**
     * 注册生命周期回调
     */
    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The first start after the app went to the background brings it back to the
                // foreground.
                startedActivityCount++;
                if (inBackground) {
                    onActivityForeground(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // When the last started activity stops, the app counts as in the background.
                startedActivityCount--;
                if (startedActivityCount == 0) {
                    onActivityBackground(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * 应用回到前台
     */
    public void onActivityForeground(Activity activity) {


        // Only clears the flag; no event is posted for returning to the foreground.
        inBackground = false;
    }

    public void onActivityBackground(Activity activity) {

        inBackground = true;

        // Every subscriber to BackgroundEvent, including this class's onEvent, receives
        // isBackground = true.
        BackgroundEvent backgroundEvent = new BackgroundEvent();
        backgroundEvent.isBackground = true;
        EventBus.getDefault().post(backgroundEvent);

    }

    @Subscribe
    public void onEvent(BackgroundEvent backgroundEvent) {
    }


    /**
     * 配置基类所需的配置信息, 继承Application必须要配置
     */
    protected abstract void setupConfig(AppConfig.AppConfigParams params);


    /**
     * Null before onCreate has run.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext, before onCreate, so classes in secondary dex
        // files can load.
        MultiDex.install(this);
    }

    /**
     * Reinitializes the logger at the given level.
     */
    public void setLogLevel(int level) {
        super.initLoggerWithLevel(level);
    }

    @Override
    public String getLogDir() {
        String logDir;
        // appType and grade choose one of four folders under histudy. Example: appType 1 with
        // grade 5 gives "histudy/appxstumarket"; any other appType with a grade other than 5 gives
        // "histudy/app".
        if (AppConfig.appType == 1) {
            if (AppConfig.grade == 5) {
                logDir = "histudy" + File.separator + "appxstumarket";
            } else {
                logDir = "histudy" + File.separator + "appxstuschool";
            }
        } else {

            if (AppConfig.grade == 5) {
                logDir = "histudy" + File.separator + "appmarket";
            } else {
                logDir = "histudy" + File.separator + "app";
            }
        }
        return logDir;
    }

    @Override
    public String getLogPrefix() {
        // Log files are prefixed with the last user number, or with nothing when it is empty.
        return !TextUtils.isEmpty(UserInfo.getInstance().getLastUserNo()) ? UserInfo.getInstance().getLastUserNo() : "";
    }

    @Override
    public IStorage getStorage() {
        return new LogStorage();
    }

    /**
     * 判断软件是否在后台
     */
    public static boolean isInBackground() {
        return inBackground;
    }

    /**
     * onDisplayImage loads url into imageView through Glide. saveImage downloads url through Picasso
     * and saves it with saveBitmap. getCacheImage always returns null.
     */
    private class NineGridImageLoader implements NineGridView.ImageLoader {
        @Override
        public void onDisplayImage(Context context, final ImageView imageView, String url) {
            // Glide caches on disk with the ALL strategy; the default avatar is the placeholder
            // while loading and the image on error.
            Glide.with(context).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_avatar_new)
                    .error(R.drawable.default_avatar_new)
                    .into(imageView);
        }

        /**
         * Picasso keeps Target objects only by weak reference, so this set holds each one until
         * its success or failure callback removes it.
         */
        private final Set<Target> saveTargets = new HashSet<>();

        @Override
        public void saveImage(String url) {


            Target target = new Target() {
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    saveTargets.remove(this);
                    Toast.makeText(BaseApplication.this, "保存失败请稍后重试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    saveTargets.remove(this);
                    // The name is the current millisecond time plus "momnet"; saveBitmap adds
                    // ".jpg".
                    saveBitmap(System.currentTimeMillis() + "momnet", bitmap);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }

            };
            saveTargets.add(target);
            Picasso.with(getApplicationContext()).load(url).into(target);
        }

        @Override
        public Bitmap getCacheImage(String url) {
            // Offers no cached bitmap.
            return null;
        }
    }
}
