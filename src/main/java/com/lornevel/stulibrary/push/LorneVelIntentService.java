/*
 * Handles what the push SDK delivers and passes each kind of message on. A transmitted message is
 * acknowledged with a feedback call and its byte payload is turned into a string. That string goes
 * to LorneVelPushManager.handlePassThroughMessage. A notification's content goes to
 * handleNotificationArrived, and a non-empty client id goes to onRegIdReceived. Command results
 * are routed by action code to handlers that map the SDK result code to a string resource and only
 * log it. The service-pid, online-state and notification-click callbacks only log.
 */
package com.lornevel.stulibrary.push;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.R;

/**
 * Receives igexin push SDK callbacks; LorneVelPushManager.initPush registers it through
 * registerPushIntentService.
 */
public class LorneVelIntentService extends GTIntentService {

    /**
     * LorneVelPushManager compares a message's messageType with this value; a match posts
     * CodeMessageEvent(8014).
     */
    public static final int MESSAGE_TYPE_LIVE_STOP = 1006;
    /**
     * A messageType equal to this value makes LorneVelPushManager post CodeMessageEvent(8015) with
     * the messageTitle field.
     */
    public static final int MESSAGE_TYPE_LIVE_NOTICE = 1008;
    private static final String TAG = "LorneVelIntentService";
    private static int sequenceNumber = 0;
    /**
     * Replaced on every message whose payload is not null, so it holds the decoded text of the
     * latest message this instance received.
     */
    private String payload;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        // This local variable hides the field of the same name, so the lines below write the field
        // through this.payload.
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        // The feedback result is only logged; a failed acknowledgement does not stop the payload
        // from being handled.
        Log.d(TAG, "call sendFeedbackMessage = " + ((result ? "success" : "failed")));
        Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = "
                + pkg + "\ncid = " + cid);

        // A null payload is logged and dropped, and nothing is forwarded to LorneVelPushManager.
        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // Decodes with the platform default charset, which on Android is UTF-8.
            this.payload = new String(payload);
            Log.d(TAG, "receiver payload = " + this.payload);
            // The text is passed on unparsed; the manager parses it as JSON and decides which
            // events to post.
            LorneVelPushManager.getInstance().handlePassThroughMessage(context,this.payload);

        }

        Log.d(TAG, "----------------------------------------------------------------------------------------------");
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // Only fills a pooled Message with what set to 1 and the client id as obj.
        sendClientIdMessage(clientid, 1);
        Logger2.error("onReceiveClientId:" + clientid);
        // TextUtils.isEmpty is true for both null and "", so only a real id is stored and
        // registered with the server.
        if (!TextUtils.isEmpty(clientid)) {
            LorneVelPushManager.getInstance().onRegIdReceived(context, clientid);

        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

        // Each action value is paired with the message subclass it is cast to, so a different
        // subclass under one of these values would throw ClassCastException; other actions fall
        // through and are only logged.
        int action = cmdMessage.getAction();

        if (action == 10009) {
            handleSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10010) {
            handleBindAliasResult((BindAliasCmdMessage) cmdMessage);
        } else if (action == 10011) {
            handleUnBindAliasResult((UnBindAliasCmdMessage) cmdMessage);
        } else if (action == 10006) {
            handleFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }


    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        Log.d(TAG, "onNotificationMessageArrived -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid +
                "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());

        // Only the content is forwarded; the title and ids shown in the log above are not used
        // further.
        LorneVelPushManager.getInstance().handleNotificationArrived(context, msg.getContent());
    }

    /**
     * Clicks are only logged here; link opening for pass-through data runs through
     * LorneVelPushManager.handleNotificationClick instead.
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Log.d(TAG, "onNotificationMessageClicked -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId() +
                "\nmessageid = " + msg.getMessageId() + "\npkg = " + msg.getPkgName() +
                "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

    private void handleSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        // Starts as the unknown-exception text, so codes missing from the switch log the same text
        // as 20005.
        int text = R.string.add_tag_unknown_exception;
        // Integer.valueOf throws NumberFormatException for a null or non-numeric code, and the
        // exception leaves onReceiveCommandResult; for example, "20003" selects
        // add_tag_error_repeat.
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.add_tag_success;
                break;

            case 20001:
                text = R.string.add_tag_error_count;
                break;

            case 20002:
                text = R.string.add_tag_error_frequency;
                break;

            case 20003:
                text = R.string.add_tag_error_repeat;
                break;

            case 20004:
                text = R.string.add_tag_error_unbind;
                break;

            case 20005:
                text = R.string.add_tag_unknown_exception;
                break;

            case 20006:
                text = R.string.add_tag_error_null;
                break;

            case 20008:
                text = R.string.add_tag_error_not_online;
                break;

            case 20009:
                text = R.string.add_tag_error_black_list;
                break;

            case 20010:
                text = R.string.add_tag_error_exceed;
                break;

            default:
                break;
        }

        // The service is itself a Context, so getResources resolves the chosen id; the result is
        // only written to the log.
        Log.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    private void handleBindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
        String sn = bindAliasCmdMessage.getSn();
        String code = bindAliasCmdMessage.getCode();

        // Any code outside 0 and 30001–30008 keeps this default, the same text as 30004.
        int text = R.string.bind_alias_unknown_exception;
        // Same parsing rule as the tag handler: a null or non-numeric code throws; "30005", for
        // example, selects bind_alias_error_cid_lost.
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.bind_alias_success;
                break;
            case 30001:
                text = R.string.bind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.bind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.bind_alias_error_request_filter;
                break;
            case 30004:
                text = R.string.bind_alias_unknown_exception;
                break;
            case 30005:
                text = R.string.bind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.bind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.bind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.bind_alias_error_sn_invalid;
                break;
            default:
                break;
        }

        // Nothing else is done with the bind result; callers see it only in the log.
        Log.d(TAG, "bindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    private void handleUnBindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMessage) {
        String sn = unBindAliasCmdMessage.getSn();
        String code = unBindAliasCmdMessage.getCode();

        // Uses the same code set as binding, each mapped to its unbind resource; unlisted codes
        // log the unknown-exception text.
        int text = R.string.unbind_alias_unknown_exception;
        // A code that is not a number makes Integer.valueOf throw before anything is logged.
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.unbind_alias_success;
                break;
            case 30001:
                text = R.string.unbind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.unbind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.unbind_alias_error_request_filter;
                break;
            case 30004:
                text = R.string.unbind_alias_unknown_exception;
                break;
            case 30005:
                text = R.string.unbind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.unbind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.unbind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.unbind_alias_error_sn_invalid;
                break;
            default:
                break;
        }

        Log.d(TAG, "unbindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Feedback acknowledgements are unpacked only to be logged as one line.
     */
    private void handleFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    /**
     * Sets what to the action and obj to the client id on a Message taken from the pool.
     */
    private void sendClientIdMessage(String clientId, int action) {
        Message msg = Message.obtain();
        msg.what = action;
        msg.obj = clientId;
    }
}
