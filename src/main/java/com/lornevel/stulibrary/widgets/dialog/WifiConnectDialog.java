/*
 * Collects a network name and password and starts a Wi-Fi connection through WifiConnector. It
 * also offers a popup list of scanned networks and follows connection state broadcasts. Tapping
 * the arrow starts a scan; the scan-results broadcast leads to scanWifi, which removes duplicates
 * on a pool thread and hands the list to the popup on the UI thread. Picking an item fills the
 * name and stores its capabilities, which confirm later maps to a cipher type. The receiver is
 * registered in show and unregistered on dismiss or detach, with receiverRegistered preventing
 * double calls. The context must be an Activity, because results are posted with runOnUiThread.
 */
package com.lornevel.stulibrary.widgets.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.PopupWindowCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.R;
import com.lornevel.stulibrary.utils.DeviceInfoUtils;
import com.lornevel.stulibrary.utils.ThreadPoolManager;
import com.lornevel.stulibrary.utils.ToastUtils;
import com.lornevel.stulibrary.utils.WifiConnector;
import com.lornevel.stulibrary.utils.WifiListPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WifiConnectDialog extends Dialog implements WifiListPopup.ItemSelectListener {
    private Button confirmButton;
    private Button cancelButton;
    private ImageButton closeButton;
    private TextView arrowView;
    private EditText ssidEdit;
    private TextView stateView;
    private EditText passwordEdit;
    private WifiListPopup wifiListPopup;

    /**
     * Called with the typed name and password before the connection attempt starts.
     */
    public OnConfirmListener listener;
    private String confirmText;
    /**
     * Set only by picking a popup item, so a typed name keeps whatever capabilities were picked
     * last, or null.
     */
    private String capabilities;                   //路由器加密方式
    private String ssid;
    private List<ScanResult> scanResults = new ArrayList<>();
    private Context mContext;
    private WifiManager wifiManager;
    private WifiConnector wifiConnector;
    /**
     * Once set it stays true, so handleStateChange dismisses the dialog only after confirm has
     * been pressed.
     */
    private boolean connecting = false;                 //是否正则尝试连接，在点击连接后会置为true
    private boolean receiverRegistered = false;
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {                        //扫描到wifi列表
                scanWifi();
            } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                handleStateChange(intent);
            }
        }
    };

    private void registerWifiReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // show can run more than once, and the flag keeps the receiver from being registered
        // twice.
        if (!receiverRegistered) {
            context.registerReceiver(wifiReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    private void unregisterWifiReceiver(Context context) {
        // The flag is cleared after the first unregister, so later calls do nothing instead of
        // unregistering twice.
        if (receiverRegistered) {
            context.unregisterReceiver(wifiReceiver);
            receiverRegistered = false;
        }
    }

    private void showWifiList() {
        // The popup opens right away with the list it already has; fresh results arrive later
        // through the scan-results broadcast.
        startScan();                    //开始扫描，扫描完成后popup
        showPopup();
    }

    private void startScan() {
        wifiConnector.prepareScan();
        // Any exception from startScan, such as a missing permission, is only logged, and the
        // dialog carries on.
        try {
            wifiManager.startScan();
        } catch (Exception e) {
            Logger2.error("Permission violation>>" + e.getMessage());
        }
        // The scanning hint appears only when no earlier results exist.
        if (scanResults.size() == 0) {
            stateView.setText("正在扫描可用wifi...");
        }
    }

    public interface OnConfirmListener {
        void onConfirm(String ssid, String upass);
    }

    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_dialog_layout);
        Logger2.error("dialog onCreate");
        setCanceledOnTouchOutside(false);
        initViews();        //初始化
        updateConfirmText();
        // Selections in the popup come back to this dialog through onItemSelected.
        wifiListPopup.setItemSelectListener(this);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger2.error("dialog dismiss");
                unregisterWifiReceiver(mContext);                   //取消监听
            }
        });

        // Created in onCreate on the main thread; it shows WifiConnector's messages as toasts, and
        // showPopup uses it, so no popup can open before onCreate.
        wifiConnector.mHandler = new Handler() {
            @Override
            @SuppressLint("HandlerLeak")
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ToastUtils.showToast(msg.obj + "");
            }
        };
    }

    /**
     * 更新确定的文案，如果用户有设置显示用户自己设置的，否则显示默认的
     */
    private void updateConfirmText() {
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        } else {
            confirmButton.setText("确定");
        }
    }

    @Override
    public void show() {
        super.show();
        updateConfirmText();
        // Connection and scan broadcasts start arriving from this point.
        registerWifiReceiver(mContext);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Covers detach without a dismiss; because of the flag, unregistering again after dismiss
        // does nothing.
        unregisterWifiReceiver(mContext);
    }

    private void initViews() {
        confirmButton = (Button) findViewById(R.id.confirm);
        cancelButton = (Button) findViewById(R.id.cancel);
        ssidEdit = (EditText) findViewById(R.id.ssid);
        passwordEdit = (EditText) findViewById(R.id.password);
        arrowView = (TextView) findViewById(R.id.arrow);
        stateView = (TextView) findViewById(R.id.wifiStateView);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        bindClickListeners();
    }

    private void bindClickListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ssid = ssidEdit.getText().toString();
                String upass = passwordEdit.getText().toString();
                // Both fields must be non-empty; otherwise the user only sees a toast and nothing
                // is sent.
                if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(upass)) {
                    ToastUtils.showToast("请输入名称和密码");
                    return;
                }
                if (listener != null) {
                    listener.onConfirm(ssid, upass);
                }
                // The cipher comes from the capabilities of the last picked item, not from the
                // typed name.
                wifiConnector.connect(ssid, upass, getCipherType(capabilities));//尝试连接
                stateView.setText("正在连接中...");
                connecting = true;
            }
        });

        arrowView.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             showWifiList();
                                         }
                                     }
        );

        View.OnClickListener closeListener = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Hides the keyboard before the dialog closes.
                                                DeviceInfoUtils.hideKeyboard(mContext, passwordEdit);
                                                dismiss();
                                            }
                                        };
        cancelButton.setOnClickListener(closeListener);
        closeButton.setOnClickListener(closeListener);
    }

    public WifiConnectDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        Logger2.error("dialog init");
        // Taking WifiManager from the application context keeps it from holding this dialog's
        // context.
        wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiConnector = new WifiConnector(wifiManager);
        wifiListPopup = new WifiListPopup(context);
        // Broadcasts are received from show until the dialog is dismissed.
    }

    public WifiConnectDialog setListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onItemSelected(String SSID, String CAPABILITIES) {
        capabilities = CAPABILITIES;
        ssid = SSID;
        ssidEdit.setText(SSID);
        ssidEdit.setSelection(SSID.length());
        if (wifiListPopup != null) {
            wifiListPopup.dismiss();
        }
    }


    /**
     * Matches without regard to case and checks WPA before WEP, so "[WPA2-PSK-CCMP][ESS]" gives
     * WPA and "[ESS]" gives NOPASS. Null or empty capabilities, meaning nothing was picked, fall
     * back to WPA.
     */
    private WifiConnector.WifiCipherType getCipherType(String capabilities) {
        if (!TextUtils.isEmpty(capabilities)) {
            if (capabilities.toUpperCase().contains("WPA")) {
                return WifiConnector.WifiCipherType.WIFICIPHER_WPA;
            } else if (capabilities.toUpperCase().contains("WEP")) {
                return WifiConnector.WifiCipherType.WIFICIPHER_WEP;
            } else {
                return WifiConnector.WifiCipherType.WIFICIPHER_NOPASS;
            }
        } else {
            return WifiConnector.WifiCipherType.WIFICIPHER_WPA;
        }
    }


    /**
     * Reads the results on a pool thread and skips empty names. It keeps the first entry for each
     * name-plus-capabilities key, so two access points with the same name and security show once,
     * while the same name with different security shows twice; only the key's presence matters.
     */
    private void scanWifi() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<ScanResult> oriList = wifiManager.getScanResults();
                final List<ScanResult> filtered = new ArrayList<>();
                if (oriList != null && oriList.size() > 0) {
                    HashMap<String, Integer> signalStrength = new HashMap<>();  //从原始列表中过滤掉重复的wifi
                    for (int i = 0; i < oriList.size(); i++) {
                        ScanResult result = oriList.get(i);
                        Logger2.error("wifi-list:" + result.SSID);
                        if (result.SSID.isEmpty()) {                                //ssid 为空时，跳过
                            continue;
                        }
                        String key = result.SSID + " " + result.capabilities;
                        Logger2.error("wifi-list key:" + key);
                        if (!signalStrength.containsKey(key)) {
                            signalStrength.put(key, i);
                            filtered.add(result);
                        }
                    }
                }
                Logger2.error("wifi-list size>>>" + filtered.size());
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scanResults.clear();
                        scanResults.addAll(filtered);
                        if (scanResults.size() == 0) {
                            // An empty list shows a hint to turn on location, since scan results
                            // can come back empty without it.
                            stateView.setText("请打开“位置信息”开关后重试");
                        } else {
                            stateView.setText("");
                            wifiListPopup.setList(scanResults);
                        }
                    }
                });
            }
        });
    }

    private void showPopup() {
        if (wifiConnector.mHandler != null) {
            // Posted to the connector's main-thread handler, and skipped if the popup is already
            // showing.
            wifiConnector.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (wifiListPopup != null && !wifiListPopup.isShowing()) {
                        PopupWindowCompat.showAsDropDown(wifiListPopup, ssidEdit, 0, 0, Gravity.START);
                    }
                }
            });
        }
    }

    /**
     * Uses the NetworkInfo from the broadcast for state and the current WifiInfo for the connected
     * name. States other than the four handled leave the status text unchanged.
     */
    private void handleStateChange(Intent intent) {

        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        NetworkInfo.DetailedState state = networkInfo.getDetailedState();

        Logger2.error("wifi state:" + state);

        if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
            String connect_ssid = wifiInfo.getSSID();
            // WifiInfo.getSSID returns UTF-8 names in double quotes, so the typed name is quoted
            // before comparing.
            String ssid = "\"" + ssidEdit.getText().toString() + "\"";//输入的ssid
            ToastUtils.showToast("已连接到网络:" + connect_ssid);
            stateView.setText("已连接到网络:" + connect_ssid);
            Logger2.error("checkNetWorkState ssid>>" + connect_ssid + "inputSsid>>" + ssid);
            // Closes only after the user has pressed confirm and the connected network matches the
            // typed name; any other connection just updates the status.
            if (connecting && !TextUtils.isEmpty(connect_ssid) && ssid.equals(connect_ssid)) {
                DeviceInfoUtils.hideKeyboard(mContext, passwordEdit);
                dismiss();
            }
        } else if (state == NetworkInfo.DetailedState.CONNECTING) {
            stateView.setText("正在连接中...");
        } else if (state == NetworkInfo.DetailedState.FAILED) {
            stateView.setText("连接失败");
        } else if (state == NetworkInfo.DetailedState.DISCONNECTED) {
            stateView.setText("网络不可用");
        }
    }
}
