/*
 * Feeds text from one group conversation to the activity, from two sources: live notifications
 * from a shared observable and a paged history query. start must run before loadHistory, because
 * it opens the conversation that the history query wraps. stop only unregisters the observer. Live
 * messages whose peer or conversation type does not match the group are dropped before any text is
 * read.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.support.annotation.Nullable;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.lornevel.im.manager.UserConfigBuilder;
import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.base.BaseApplication;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Listens to UserConfigBuilder for IM messages and forwards the text elements of messages in this
 * group to activity.onReceiveIMMessage.
 */
public class IMMessageHelper implements Observer {
    private static String TAG = "IMRefreshHelper";
    private String groupId;
    private TIMConversation conversation;
    private InClassActivity activity;
    /**
     * Guards loadHistory so only one fetch runs at a time; both the error and the success path
     * reset it.
     */
    private boolean loadingHistory = false;

    public IMMessageHelper(InClassActivity activity) {
        this.activity = activity;
    }

    public void start(String groupId) {
        UserConfigBuilder.getInstance().addObserver(this);
        this.conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
        this.groupId = groupId;
    }

    public void stop() {
        UserConfigBuilder.getInstance().deleteObserver(this);
    }

    public void loadHistory(@Nullable TIMMessage lastMessage) {
        // A call made while a fetch is in flight returns at once and is not queued.
        if (!loadingHistory) {
            loadingHistory = true;
        } else {
            return;
        }
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        // Asks the SDK for up to 10 messages relative to lastMessage.
        conversationExt.getMessage(10, lastMessage, new TIMValueCallBack<List<TIMMessage>>() {//获取此会话的消息

            @Override
            public void onError(int i, String s) {//获取消息失败
                loadingHistory = false;
                Logger2.errorTagged(TAG, "get message error" + s);
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {//获取消息成功
                loadingHistory = false;
                if (messages != null && messages.size() > 0) {
                    // Only the first message of the returned page is forwarded; the rest of the
                    // list is not read.
                    TIMMessage timMessage = messages.get(0);
                    for (int j = 0; j < timMessage.getElementCount(); j++) {
                        TIMElem elem = timMessage.getElement(j);
                        if (elem.getType() == TIMElemType.Text) {
                            String text = ((TIMTextElem) elem).getText();
                            activity.onReceiveIMMessage(text);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void update(Observable observable, Object o) {
        Logger2.error("o=" + observable + " arg =" + o);
        Logger2.error("IM 消息收到");
        // The check lets a null argument pass the cast; the null case then returns without
        // forwarding anything.
        if (observable instanceof UserConfigBuilder && ((o instanceof TIMMessage) || o == null)) {
            TIMMessage timMessage = (TIMMessage) o;
            // 判断是否本群组消息
            if (timMessage != null && (!timMessage.getConversation().getPeer().equals(groupId) || timMessage.getConversation().getType() != TIMConversationType.Group)) {
                return;
            }
            if (timMessage == null) {
                return;
            }

            // Each text element is forwarded separately, so a message with two text elements calls
            // onReceiveIMMessage twice; other element types are skipped.
            for (int j = 0; j < timMessage.getElementCount(); j++) {
                TIMElem elem = timMessage.getElement(j);
                if (elem.getType() == TIMElemType.Text) {
                    String text = ((TIMTextElem) elem).getText();
                    BaseApplication.getLogger().wtf("IM 消息text =" + text);
                    activity.onReceiveIMMessage(text);
                }
            }
        }
    }
}
