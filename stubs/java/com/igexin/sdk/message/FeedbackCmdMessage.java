// Stand-in for the Getui push SDK (not served here): the result of a message receipt (feedback).
package com.igexin.sdk.message;

public class FeedbackCmdMessage extends GTCmdMessage {

    private final String actionId;
    private final String result;
    private final long timeStamp;

    public FeedbackCmdMessage(String appid, String taskId, String messageId, String actionId, String result,
                              long timeStamp, String clientId) {
        super(10006);
        setAppid(appid);
        setTaskId(taskId);
        setMessageId(messageId);
        setClientId(clientId);
        this.actionId = actionId;
        this.result = result;
        this.timeStamp = timeStamp;
    }

    public String getActionId() {
        return actionId;
    }

    public String getResult() {
        return result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
