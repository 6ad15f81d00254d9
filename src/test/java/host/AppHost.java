package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.library.http.StatusCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.LoginUserInfo;
import com.lornevel.stulibrary.utils.UserInfo;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host: starts the backend stand-in, points the app at it, and launches an
 * activity under Robolectric as a device would (by default the launcher activity, or the one named
 * with string extras, as {@code am start} does). It lets the app's requests finish, prints the texts
 * the screen shows and writes a PNG of it.
 * <p>
 * Usage: {@code java host.AppHost [activity class] [key=value ...]} (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    /** The test runs in Robolectric's sandbox class loader, so the arguments go by property. */
    private static final String ARGS = "apphost.args";

    public static void main(String[] args) throws Exception {
        System.setProperty(ARGS, String.join("\n", args));
        BackendServer server = BackendServer.start(Integer.getInteger("port", 0));
        System.setProperty("lornevel.server", "http://127.0.0.1:" + server.port() + "/");
        System.out.println("backend stand-in on port " + server.port());
        Result result = new JUnitCore().run(AppHost.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        String joined = System.getProperty(ARGS, "");
        String[] arguments = joined.isEmpty() ? new String[0] : joined.split("\n");
        Intent intent = new Intent();
        int first = 0;
        if (arguments.length > 0 && !arguments[0].contains("=")) {
            intent.setClassName(RuntimeEnvironment.getApplication(), qualified(arguments[0]));
            first = 1;
        } else {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        }
        for (int i = first; i < arguments.length; i++) {
            // key=value is a string extra; key:i=, key:l=, key:z= give an int, long or boolean (am's --ei, --el, --ez)
            String[] pair = arguments[i].split("=", 2);
            if (pair[0].endsWith(":i")) {
                intent.putExtra(pair[0].substring(0, pair[0].length() - 2), Integer.parseInt(pair[1]));
            } else if (pair[0].endsWith(":l")) {
                intent.putExtra(pair[0].substring(0, pair[0].length() - 2), Long.parseLong(pair[1]));
            } else if (pair[0].endsWith(":z")) {
                intent.putExtra(pair[0].substring(0, pair[0].length() - 2), Boolean.parseBoolean(pair[1]));
            } else {
                intent.putExtra(pair[0], pair[1]);
            }
        }
        String login = System.getProperty("login");
        if (login != null) {
            logIn(login.split(":", 2));
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        long wait = Long.getLong("wait", 3000);
        for (long end = System.currentTimeMillis() + wait; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            // The looper's clock keeps pace, so the screens' delayed posts (autoRefresh(200)...) run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        Activity shown = topActivity(activity);
        System.out.println("screen: " + shown.getClass().getName());
        printTexts(shown.getWindow().getDecorView(), "");
        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // Dialogs have their own windows: print each one of this screen still showing, and draw
        // them over it, dimmed, as a device shows them.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing() || ownerOf(dialog.getContext()) != shown) {
                continue;
            }
            View dialogRoot = dialog.getWindow().getDecorView();
            System.out.println("dialog:");
            printTexts(dialogRoot, "  ");
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((bitmap.getWidth() - dialogRoot.getWidth()) / 2f, (bitmap.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
            canvas.restore();
        }
        String png = System.getProperty("png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png);
    }

    private static Activity ownerOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** -Dlogin=loginNo:password: logs in through the app's request and keeps the user as the login screen does. */
    private static void logIn(String[] account) throws InterruptedException {
        final LoginUserInfo[] result = new LoginUserInfo[1];
        StudentRequest.getInstance().login(account[0], account[1], new StatusCallback<LoginUserInfo>() {
            @Override
            public void onSuccess(LoginUserInfo data) {
                result[0] = data;
            }

            @Override
            public void onError(int status, String msg) {
                System.out.println("login failed: " + msg);
            }
        });
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (result[0] != null) {
            LoginUserInfo.UserBean user = result[0].user;
            UserInfo.getInstance().save(user.userId + "", result[0].token, user.imIdentity, user.imToken,
                    user.avatar, user.name, user.phone);
            UserInfo.getInstance().setLastUserNo(user.loginNo);
        }
    }

    private static String qualified(String name) {
        return name.startsWith(".") ? R.class.getPackage().getName() + name : name;
    }

    /** The activity the launched one has started, if any (as the screen a person would see). */
    private static Activity topActivity(Activity launched) {
        Activity current = launched;
        Intent next;
        while ((next = shadowOf(current).getNextStartedActivity()) != null) {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
                for (int i = 0; i < 40; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            } catch (Exception e) {
                System.out.println("could not open " + next + ": " + e);
                break;
            }
        }
        return current;
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
