/*
 * Launches a mini program through an IWXAPI supplied by setWxApi, which must be called before
 * launchMiniProgram. The request carries the fixed mini program id and the given page path, and
 * uses the release type only when AppConfig.environment is 2 and the preview type otherwise.
 */
package com.lornevel.stulibrary.utils;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WxMiniProgramShare {
    private static final String TAG = "WXMiniProgramShare";
    public static final String miniProgramUserName = "YOUR_MINI_PROGRAM_ID";
    public static final String appId = "YOUR_WX_APP_ID";
    private Context context;

    public WxMiniProgramShare(Context context) {
        this.context = context;
    }

    private IWXAPI wxApi;
    public void setWxApi(IWXAPI wxApi) {
        this.wxApi = wxApi;
    }



    public void launchMiniProgram(String path) {
        // Without an installed client it shows a toast and sends nothing.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "设备未安装微信客户端", Toast.LENGTH_LONG).show();
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        if (AppConfig.environment == 2){
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        }else {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;// 正式版:0，测试版:1，体验版:2
        }
        req.userName = miniProgramUserName; // 填小程序原始id
        req.path = path;
        wxApi.sendReq(req);
    }
}
