/*
 * Runs StudentRequest's account calls against the in-process backend: student-ID login, SMS login
 * choosing a child, password reset, profile update and a rejected token. Results come back through
 * Reply, and SMS codes are read from the server rather than from a phone. Only the last test
 * registers with EventBus, and it unregisters in a finally block.
 */
package com.lornevel.student.module.main.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.lornevel.student.module.main.request.models.ChildrenListBean;
import com.lornevel.student.module.main.request.models.LoginUserInfo;
import com.lornevel.student.module.main.request.models.UserInfoBean;
import com.lornevel.stulibrary.event.CodeMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountRequestTest extends BackendTestBase {

    /**
     * Set by on() when EventBus delivers a CodeMessageEvent.
     */
    private CodeMessageEvent event;

    @Subscribe
    public void on(CodeMessageEvent event) {
        this.event = event;
    }

    @Test
    public void studentIdLoginGivesTokenAndImIdentityAndWrongPasswordTheServerMessage() throws Exception {
        // The login helper also stores the token, as the login screen does.
        LoginUserInfo info = login("20230001", "123456");
        assertNotNull(info.token);
        assertEquals("张小明", info.user.name);
        assertEquals("stu_10001", info.user.imIdentity);
        assertEquals("im-token-10001", info.user.imToken);

        Reply<LoginUserInfo> wrong = new Reply<>();
        StudentRequest.getInstance().login("20230001", "654321", wrong);
        // Reply formats a status error as "status:message".
        assertEquals("8001:账号或密码错误", wrong.await().error);
    }

    @Test
    public void smsLoginListsTheChildrenAndLogsInAsOne() throws Exception {
        String phone = "13800000001";
        // The reply is not awaited; the test polls the server until it has issued a code.
        StudentRequest.getInstance().sendLoginSmsCode(phone, new Reply<String>());
        idleUntil(() -> server.lastSmsCode(phone) != null, 10000);
        String code = server.lastSmsCode(phone);

        Reply<ChildrenListBean> children = new Reply<>();
        StudentRequest.getInstance().loadAccountsByVerifyCode(phone, code, children);
        ChildrenListBean list = children.ok();
        assertEquals(2, list.getChildren().size());
        assertEquals(10001, list.getChildren().get(0).userId);
        assertEquals(10002, list.getChildren().get(1).userId);

        Reply<LoginUserInfo> login = new Reply<>();
        // The chosen child's userId is sent as a string.
        StudentRequest.getInstance().loginWithAccountVerification(phone, code, list.getChildren().get(1).userId + "", 1, login);
        assertEquals(10002, login.ok().user.userId);
        assertNotNull(login.data.token);
    }

    @Test
    public void passwordResetReplacesThePassword() throws Exception {
        Reply<String> forgot = new Reply<>();
        StudentRequest.getInstance().requestPasswordReset("20230003", "13900000002", forgot);
        forgot.ok();
        Reply<String> reset = new Reply<>();
        // The reset code is the one the server sent to that phone.
        StudentRequest.getInstance().resetPassword("20230003", "13900000002", server.lastSmsCode("13900000002"), "new-pass", reset);
        reset.ok();

        // The new password logs in and the old one is refused.
        assertEquals("王小刚", login("20230003", "new-pass").user.name);
        Reply<LoginUserInfo> old = new Reply<>();
        StudentRequest.getInstance().login("20230003", "654321", old);
        assertEquals("8001:账号或密码错误", old.await().error);
    }

    @Test
    public void profileUpdateIsReadBack() throws Exception {
        // Logging in stores the token that the profile calls use.
        login("20230002", "abc123");
        Reply<String> update = new Reply<>();
        // The gender goes out as the string "2" and is read back as the int 2.
        StudentRequest.getInstance().updateProfile(server.baseUrl() + "files/avatar/new.png", "张小红红", "2", update);
        update.ok();

        Reply<UserInfoBean> profile = new Reply<>();
        StudentRequest.getInstance().loadUserProfile(profile);
        UserInfoBean bean = profile.ok();
        assertEquals("20230002", bean.getLoginNo());
        assertEquals("张小红红", bean.getName());
        assertEquals(2, bean.getGender());
        assertEquals(server.baseUrl() + "files/avatar/new.png", bean.getAvatar());
    }

    @Test
    public void rejectedTokenPostsCodeMessageEventInsteadOfTheCallback() throws Exception {
        login("20230001", "123456");
        // Tokens are dropped after login, so the next call is refused.
        server.invalidateTokens();
        EventBus.getDefault().register(this);
        try {
            Reply<UserInfoBean> profile = new Reply<>();
            StudentRequest.getInstance().loadUserProfile(profile);
            idleUntil(() -> event != null, 10000);
            assertEquals(8004, event.code);
            assertEquals("登录已失效，请重新登录", event.message);
            // A short wait to show the callback does not come after the event.
            idleUntil(() -> profile.done, 300);
            assertFalse(profile.done);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
