/*
 * Singleton client that records a user action name by posting a body of the form {"event": name}
 * to student/event/record, using the StudentApi base for its host and request helpers, with the
 * reply read as a String.
 */
package com.lornevel.stulibrary.request;

import com.lornevel.library.http.OriginalModel;
import com.lornevel.library.http.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 埋点：把用户在界面上的操作名记录到后台
 */
public class LogApi extends StudentApi {

    private static LogApi sInstance;

    private LogApi() {
    }

    /**
     * Lazily created under the class lock, so concurrent first calls still share one instance.
     */
    public synchronized static LogApi getInstance() {
        if (sInstance == null) {
            sInstance = new LogApi();
        }
        return sInstance;
    }

    interface EventApi {
        @POST("student/event/record")
        Observable<OriginalModel> postEvent(@Body Map<String, String> props);
    }

    public void search(String event, ResultCallback<String> callback) {
        EventApi api = createApi(EventApi.class);
        Map<String, String> props = new HashMap<>();
        props.put("event", event);
        request(api.postEvent(props), callback, String.class);
    }
}
