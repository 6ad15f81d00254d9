/*
 * Checks that picking another child in the children list logs in again as that child. After a
 * login as "20230001" and a push client id delivered to the push manager, choosing the second row
 * must end the screen with a toast. It must also replace the user id, last user number and token,
 * log the IM client in as "stu_10002", and make the server store a device entry for user "10002"
 * carrying the same push id.
 */
package com.lornevel.student.module.main.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.BackendTestBase;
import com.lornevel.stulibrary.utils.UserInfo;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChildrenListActivityTest extends BackendTestBase {

    @Test
    public void pickingAChildLogsInAsThatChildAndRegistersPushAndImAgain() throws Exception {
        login("20230001", "123456");
        // The push id is handed over before switching, so that the registration made after the
        // switch can carry it to the server.
        PushManager.getInstance().deliverClientId(RuntimeEnvironment.getApplication(), "getui-cid-7");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChildrenListActivity.start(caller);
        ChildrenListActivity children = Robolectric.buildActivity(ChildrenListActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView list = children.findViewById(R.id.list_child);
        idleUntil(() -> list.getChildCount() == 2, 5000);
        assertEquals("张小明", ((TextView) list.getChildAt(0).findViewById(R.id.nameView)).getText().toString());
        assertEquals("ID:20230002", ((TextView) list.getChildAt(1).findViewById(R.id.loginId)).getText().toString());
        // The old token is kept to show that the switch really opened a new session.
        String oldToken = UserInfo.getInstance().getToken();

        list.getChildAt(1).performClick();
        // Waits for the list screen to finish, which it does once the switch has succeeded.
        idleUntil(children::isFinishing, 5000);
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("10002", UserInfo.getInstance().getUserId());
        assertEquals("20230002", UserInfo.getInstance().getLastUserNo());
        assertTrue(!oldToken.equals(UserInfo.getInstance().getToken()));
        // The IM login follows the switch asynchronously, under "stu_" plus the new user id.
        idleUntil(() -> "stu_10002".equals(TIMManager.getInstance().getLoginUser()), 5000);
        assertEquals("stu_10002", TIMManager.getInstance().getLoginUser());
        // `devices` is the server's live array, so entries added after this line are seen by the
        // wait below.
        JSONArray devices = BackendState.stored(server, "devices");
        idleUntil(() -> devices.stream().anyMatch(d -> "10002".equals(((JSONObject) d).getString("userId"))), 5000);
        // The first device entry for user "10002" must hold the push id delivered at the start.
        JSONObject device = (JSONObject) devices.stream().filter(d -> "10002".equals(((JSONObject) d).getString("userId"))).findFirst().get();
        assertEquals("getui-cid-7", device.getString("regId"));
    }
}
