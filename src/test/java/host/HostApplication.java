package host;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.facebook.soloader.SoLoader;
import com.lornevel.student.module.main.StudentApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The host's part before the app starts, as a device would have it: Fresco's native loader in
 * test mode (no .so here), and ARouter's route cache, which a device fills by scanning the dex.
 */
public class HostApplication extends StudentApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        seedRouteCache(this);
        super.onCreate();
    }

    static void seedRouteCache(Context context) {
        Set<String> routes = new HashSet<>();
        for (String module : new String[]{"app", "arouterapi"}) {
            for (String kind : new String[]{"Root", "Providers", "Interceptors"}) {
                String name = "com.alibaba.android.arouter.routes.ARouter$$" + kind + "$$" + module;
                try {
                    Class.forName(name);
                    routes.add(name);
                } catch (ClassNotFoundException ignored) {
                }
            }
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            SharedPreferences sp = context.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE);
            sp.edit().putStringSet("ROUTER_MAP", routes)
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
