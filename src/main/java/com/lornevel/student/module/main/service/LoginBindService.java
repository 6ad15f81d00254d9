/*
 * Reuses the parent's monitoring loop unchanged; only bringToFront differs, opening
 * SchoolLoginActivity instead.
 */
package com.lornevel.student.module.main.service;

import android.content.Intent;
import android.os.IBinder;

import com.lornevel.student.module.main.ui.login.SchoolLoginActivity;

/**
 * 登录页的锁屏服务：和 BindService 一样监控前台应用，把学校版登录页带回前台。
 */
public class LoginBindService extends BindService {

    /**
     * A separate binder is needed so that bound clients get a LoginBindService from getService.
     * The parent's binder field still exists, but this onBind no longer returns it.
     */
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends android.os.Binder {
        public LoginBindService getService() {
            return LoginBindService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    protected void bringToFront() {
        Intent intent = new Intent(this, SchoolLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }
}
