/*
 * Lists the child accounts linked to the signed-in phone number and lets the user switch the
 * session to one of them. onViewsReady builds the list and loads the linked accounts into
 * childrenListBean. A tap in the adapter calls onItemClick, which logs the current account out and
 * then logs in as the chosen child. onLoginSuccess then stores the new user, sets up push, signs
 * in to IM, posts a LoginMutiEvent and closes the screen. Loading indicators are shown and
 * dismissed around each network step.
 */
package com.lornevel.student.module.main.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.tencent.imsdk.TIMCallBack;
import com.lornevel.im.ImHelper;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.event.LoginMutiEvent;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.ChildrenListBean;
import com.lornevel.student.module.main.request.models.LoginUserInfo;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.push.LorneVelIntentService;
import com.lornevel.stulibrary.push.LorneVelPushService;
import com.lornevel.stulibrary.utils.SpUtils;
import com.lornevel.stulibrary.utils.UserInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChildrenListActivity extends BarActivity implements ChildrenListAdapter.OnItemClickListener {
    private static final String TAG = "ChildrenListActivity";
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ChildrenListAdapter adapter;

    /**
     * Last response from loadChildrenList, null until it arrives; onItemClick checks it and will
     * not log in as a child while it is null or holds no children.
     */
    private ChildrenListBean childrenListBean;

    public static void start(Context context) {
        Intent intent = new Intent(context, ChildrenListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_childlist);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        mRecyclerView = (RecyclerView) findViewById(R.id.list_child);
        titleView.setText("选择登录学员");
        adapter = new ChildrenListAdapter(this);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // The load starts after the adapter is attached, so handleSuccess can pass the children
        // straight to it.
        loadChildrenList();
    }

    @Override//孩子选择登录
    public void onItemClick(LoginUserInfo.UserBean userBean, int position) {
        //值可能是空，要判断
        StudentRequest.getInstance().logout(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                showToast(message);
            }

            public void handleSuccess(String msg) {
                dismissLoading();
                ImHelper.logout(null);
                // This check runs only after a successful logout, so when no children were loaded
                // the user ends up logged out with the screen still open.
                if (childrenListBean == null || childrenListBean.getChildren() == null || childrenListBean.getChildren().size() <= 0) {
                    return;
                }
                showLoading();
                // userId is sent as its decimal string, so 3000L becomes "3000".
                StudentRequest.getInstance().loginWithAccountVerification(userBean.phone, null,
                        userBean.userId + "",
                        2, new ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                handleSuccess((LoginUserInfo) o);
                            }

                            @Override
                            public void onFailure(String message) {
                                dismissLoading();
                                showToast(message);
                            }

                            public void handleSuccess(LoginUserInfo loginUserInfo) {
                                dismissLoading();
                                onLoginSuccess(loginUserInfo);
                            }
                        });
            }
        });
    }

    /**
     * 成功
     */
    private void onLoginSuccess(LoginUserInfo loginUserInfo) {
        Logger2.error("登陆成功");
        showToast("切换成功");
        dismissLoading();
        // The toast is shown before this check, so a response without a user still reports success
        // but saves nothing and leaves the screen open.
        if (loginUserInfo.user == null) return;

        // The new identity, token and IM credentials replace the stored user; loginIm reads the IM
        // credentials from the response rather than from this store.
        UserInfo.getInstance().save(loginUserInfo.user.userId + "", loginUserInfo.token,
                loginUserInfo.user.imIdentity, loginUserInfo.user.imToken,
                loginUserInfo.user.avatar, loginUserInfo.user.name,
                loginUserInfo.user.phone
        );
        UserInfo.getInstance().setLastUserNo(loginUserInfo.user.loginNo);
        Logger2.error("username==============" + UserInfo.getInstance().getName());

        //注册设备
        String pushId = SpUtils.getString("KEY_XIAOMI_PUSH_REGID");
        // When a push id was saved earlier, it is sent to the server as the device registration,
        // and the outcome is only logged. Without one, PushManager is started with this app's push
        // service and intent service instead.
        if (!TextUtils.isEmpty(pushId)) {
            StudentRequest.getInstance().registerDevice(pushId, new ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleSuccess((String) o);
                }

                @Override
                public void onFailure(String message) {
                    BaseApplication.getLogger().wtf("注册设备失败：" + message);
                }

                public void handleSuccess(String msg) {
                    BaseApplication.getLogger().wtf("注册设备成功");

                }
            });
        } else {
            PushManager.getInstance().initialize(this, LorneVelPushService.class);
            PushManager.getInstance().registerPushIntentService(this, LorneVelIntentService.class);
        }

        // IM login is asynchronous and only logs its outcome, so the event is posted and the
        // screen finishes without waiting for it.
        loginIm(loginUserInfo);

        LoginMutiEvent loginMutiEvent = new LoginMutiEvent();
        EventBus.getDefault().post(loginMutiEvent);

        finish();
    }


    /**
     * Requires loginUserInfo.user to be non-null; the only caller checks this first.
     */
    private void loginIm(LoginUserInfo loginUserInfo) {

        ImHelper.login(this, loginUserInfo.user.imIdentity, loginUserInfo.user.imToken, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

                BaseApplication.getLogger().wtf("IM login fail:" + s);
            }

            @Override
            public void onSuccess() {

                BaseApplication.getLogger().wtf("IM login success");
            }
        });
    }


    private void loadChildrenList() {
        showLoading();
        // Linked accounts are looked up by the phone number of the currently stored user.
        StudentRequest.getInstance().loadLinkedAccounts(UserInfo.getInstance().getPhone(), new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((ChildrenListBean) o);
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                showToast(message);
            }

            public void handleSuccess(ChildrenListBean bean) {

                childrenListBean = bean;
                dismissLoading();
                // A null bean, a null list and an empty list all show the empty state, and the
                // adapter keeps whatever data it already had.
                if (bean == null || bean.getChildren() == null || bean.getChildren().size() == 0) {
                    showEmptyState();
                } else {
                    adapter.setData(bean.getChildren());
                }
            }
        });
    }


    // Fills the list with sample children for testing
    private void loadTestData() {
        List<LoginUserInfo.UserBean> dataList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            LoginUserInfo.UserBean userBean = new LoginUserInfo.UserBean();
            userBean.avatar = "https://files.example/girl_3.png";
            userBean.loginNo = "135000000010" + i;
            userBean.name = "张三" + i;
            userBean.userId = (i + 1) * 1000L;
            dataList.add(userBean);
        }
        adapter.setData(dataList);
    }
}
