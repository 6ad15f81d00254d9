/*
 * Receives calls from page JavaScript through bridgeJS, decodes a Base64 JSON payload, and routes
 * it to the listener by action. The position given at construction is passed back with each count
 * callback so the caller knows which item changed.
 */
package com.lornevel.student.module.main.ui.teachermoment;

import android.webkit.JavascriptInterface;

import com.lornevel.library.util.Base64;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    private static final String COUNT_ACTION = "count";
    private static final String SHOW_MP_PAGE_ACTION = "showMpPage";

    private static final int PRAISE_TYPE = 1;
    private static final int COMMENT = 2;

    private JsBridgeListener listener;

    private int position;

    public JsBridge(JsBridgeListener listener, int position){
        this.listener = listener;
        this.position = position;
    }

    /**
     * The annotation is what exposes this method to JavaScript once the object is registered on a
     * WebView.
     */
    @JavascriptInterface
    public void bridgeJS(String action, String array){
        try {
            // Decoding happens before the listener check; encoding and JSON errors are only
            // printed, so a malformed payload produces no callback.
            String jsonStr = new String(Base64.decode(array), "UTF-8");
            if (listener != null){
                if (action.equals(COUNT_ACTION)){
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // optInt yields 0 for a missing key, so a payload without type matches neither
                    // branch and is ignored.
                    int type = jsonObject.optInt("type");
                    int count = jsonObject.optInt("count");
                    // Praise events (type 1) pass the praise value and count; comment events (type
                    // 2) pass only the count.
                    if (type == PRAISE_TYPE){
                        int praise = jsonObject.optInt("praise");
                        listener.onPraiseCount(praise,position,count);
                    }else if (type == COMMENT){
                        listener.onCommentCount(count,position);
                    }
                }else if (action.equals(SHOW_MP_PAGE_ACTION)){
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String url = jsonObject.optString("url");
                    listener.onShowMpPage(url);

                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface JsBridgeListener{
        void onPraiseCount(int praise, int position, int count);
        void onCommentCount(int count, int position);
        void onShowMpPage(String url);
    }
}
