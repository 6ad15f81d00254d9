/*
 * Wraps the moment endpoints of the student server. Each public method turns its arguments into a
 * string map, gets a MomentApi proxy from the inherited createApi, and hands the Observable, the
 * callback and a result class to the inherited request. GET endpoints receive the map as query
 * parameters and POST endpoints receive it as the request body, so the key names here must match
 * what the server reads. In loadTeacherMoments and addComment, a zero id is left out of the map,
 * and the class is reached only through its lazily created singleton.
 */
package com.lornevel.student.module.main.request;

import com.lornevel.library.http.OriginalModel;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.student.module.main.request.models.CommentDetailBean;
import com.lornevel.student.module.main.request.models.FollowBean;
import com.lornevel.student.module.main.request.models.MessageCountBean;
import com.lornevel.student.module.main.request.models.MomentMessageBean;
import com.lornevel.student.module.main.request.models.PraiseBean;
import com.lornevel.student.module.main.request.models.ShareInfoBean;
import com.lornevel.student.module.main.request.models.TeacherMomentListModel;
import com.lornevel.stulibrary.request.StudentApi;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public class MomentRequest extends StudentApi {
    /**
     * Created on the first getInstance call and then kept; the private constructor makes
     * getInstance the only way to get one.
     */
    private static MomentRequest sInstance;

    private MomentRequest() {
    }

    /**
     * Synchronized on the class, so two threads making the first call together still share one
     * instance; later calls just return the stored one.
     */
    public synchronized static MomentRequest getInstance() {
        if (sInstance == null) {
            sInstance = new MomentRequest();
        }
        return sInstance;
    }

    /**
     * Retrofit service description where every method returns the raw OriginalModel; the concrete
     * bean type comes from the Class argument each public method passes to request.
     */
    interface MomentApi {

        @GET("moment/list")
        Observable<OriginalModel> fetchMomentList(@QueryMap Map<String, String> props);

        @POST("moment/praise")
        Observable<OriginalModel> postMomentPraise(@Body Map<String, String> props);

        @POST("moment/teacher/praise")
        Observable<OriginalModel> postTeacherMomentPraise(@Body Map<String, String> props);

        @GET("moment/new/message/count")
        Observable<OriginalModel> fetchNewMessageCount(@QueryMap Map<String, String> props);

        @GET("moment/teacher/dynamic/info")
        Observable<OriginalModel> fetchTeacherMomentInfo(@QueryMap Map<String, String> props);

        @POST("moment/favorite/teacher")
        Observable<OriginalModel> postFavoriteTeacher(@Body Map<String, String> props);

        @GET("moment/teacher/info")
        Observable<OriginalModel> fetchTeacherInfo(@QueryMap Map<String, String> props);

        @POST("moment/comment")
        Observable<OriginalModel> postComment(@Body Map<String, String> props);

        @GET("moment/message/list")
        Observable<OriginalModel> fetchMessageList(@QueryMap Map<String, String> props);

        @GET("moment/favorite/teacher/list")
        Observable<OriginalModel> fetchFavoriteTeacherList(@QueryMap Map<String, String> props);

        @POST("moment/comment/delete")
        Observable<OriginalModel> postCommentDelete(@Body Map<String, String> props);

        @GET("moment/share/info")
        Observable<OriginalModel> fetchShareInfo(@QueryMap Map<String, String> props);

    }


    /**
     * Builds the list query from up to three optional ids plus paging, and an id of 0 is treated
     * as absent and not sent. For example, teacherId 0, momentId 5, pushMomentId 0, page 1 and
     * size 10 give the query momentId=5, pageNo=1, pageSize=10. Paging values are always sent,
     * even when they are zero.
     */
    public void loadTeacherMoments(long teacherId, long momentId, long pushMomentId,
                                   int pageNumber, int pageSize,
                                   ResultCallback<TeacherMomentListModel> callback) {
        MomentApi api = createApi(MomentApi.class);
        Map<String, String> props = new HashMap<String, String>();
        if (teacherId != 0) {
            props.put("teacherId", teacherId + "");
        }
        if (momentId != 0) {
            props.put("momentId", momentId + "");
        }
        if (pushMomentId != 0) {
            props.put("pushMomentId", pushMomentId + "");
        }
        props.put("pageNo", pageNumber + "");
        props.put("pageSize", pageSize + "");
        request(api.fetchMomentList(props), callback, TeacherMomentListModel.class);
    }

    /**
     * Posts momentId and status to moment/praise; type is sent unchanged as status, and the reply
     * is read as a plain String.
     */
    public void praiseMoment(long momentId, int type,
                             ResultCallback<String> callback) {
        MomentApi api = createApi(MomentApi.class);
        Map<String, String> props = new HashMap<String, String>();
        props.put("momentId", momentId + "");
        props.put("status", type + "");
        request(api.postMomentPraise(props), callback, String.class);
    }

    /**
     * Sends the same body as praiseMoment but to the teacher praise endpoint, and the reply is
     * parsed as PraiseBean instead of String.
     */
    public void praiseTeacherMoment(long momentId, int type,
                                    ResultCallback<PraiseBean> callback) {
        MomentApi api = createApi(MomentApi.class);
        Map<String, String> props = new HashMap<String, String>();
        props.put("momentId", momentId + "");
        props.put("status", type + "");
        request(api.postTeacherMomentPraise(props), callback, PraiseBean.class);
    }

    /**
     * The empty map yields a GET with no query parameters.
     */
    public void loadNewMessageCount(ResultCallback<MessageCountBean> callback) {
        MomentApi api = createApi(MomentApi.class);
        Map<String, String> props = new HashMap<String, String>();
        request(api.fetchNewMessageCount(props), callback, MessageCountBean.class);
    }

    /**
     * Fetches from the teacher dynamic info endpoint keyed only by momentId, and reads the answer
     * as CommentDetailBean.
     */
    public void loadMomentComments(long momentId, ResultCallback<CommentDetailBean> callback) {
        MomentApi api = createApi(MomentApi.class);
        Map<String, String> props = new HashMap<String, String>();
        props.put("momentId", momentId + "");
        request(api.fetchTeacherMomentInfo(props), callback, CommentDetailBean.class);
    }

    /**
     * Posts teacherId and status; the int type is sent as its decimal text, so 1 becomes "1".
     */
    public void favoriteTeacher(long teacherId, int type, ResultCallback<String> callback) {
        MomentApi api = createApi(MomentApi.class);
        Map<String, String> props = new HashMap<String, String>();
        props.put("teacherId", teacherId + "");
        props.put("status", type + "");
        request(api.postFavoriteTeacher(props), callback, String.class);
    }

    /**
     * Unlike favoriteTeacher, type goes under the key favorite rather than status, and the reply
     * is a single FollowBean.ItemsBean.
     */
    public void loadTeacherInfo(long teacherId, int type,
                                ResultCallback<FollowBean.ItemsBean> callback) {
        MomentApi api = createApi(MomentApi.class);
        Map<String, String> props = new HashMap<String, String>();
        props.put("teacherId", teacherId + "");
        props.put("favorite", type + "");
        request(api.fetchTeacherInfo(props), callback, FollowBean.ItemsBean.class);
    }

    /**
     * momentId and content are always sent, and commentId only when it is non-zero. content + ""
     * keeps any non-null text as it is, while a null content becomes the text null. The reply is
     * parsed as an Integer.
     */
    public void addComment(long momentId, long commentId, String content,
                           ResultCallback<Integer> callback) {
        MomentApi api = createApi(MomentApi.class);
        Map<String, String> props = new HashMap<String, String>();
        props.put("momentId", momentId + "");
        if (commentId != 0) {
            props.put("commentId", commentId + "");
        }
        props.put("content", content + "");
        request(api.postComment(props), callback, Integer.class);
    }

    /**
     * newMessage and messageType are always sent, and commentId always carries message_comment_id.
     * Paging is added only when that id is not "-1": with "-1" the query is newMessage,
     * messageType and commentId=-1, while with "42", page 2 and size 20 it also gets pageNo=2 and
     * pageSize=20. A null id throws NullPointerException at the equals call, before any request is
     * built.
     */
    public void loadMessageList(int newMessage, int messageType, String message_comment_id, int pageNumber, int pageSize,
                                ResultCallback<MomentMessageBean> callback) {
        MomentApi api = createApi(MomentApi.class);
        Map<String, String> props = new HashMap<String, String>();
        props.put("newMessage", String.valueOf(newMessage));
        props.put("messageType", String.valueOf(messageType));
        if (!message_comment_id.equals("-1")) {
            props.put("pageNo", pageNumber + "");
            props.put("pageSize", pageSize + "");
        }
        props.put("commentId", message_comment_id);
        request(api.fetchMessageList(props), callback, MomentMessageBean.class);
    }

    /**
     * Collections.emptyMap is immutable but is never written to here, so the GET goes out without
     * parameters.
     */
    public void loadFavoriteTeachers(ResultCallback<FollowBean> callback) {
        MomentApi api = createApi(MomentApi.class);
        Map<String, String> props = Collections.emptyMap();
        request(api.fetchFavoriteTeacherList(props), callback, FollowBean.class);
    }

    /**
     * Only commentId is sent, and the reply is read as a String.
     */
    public void deleteComment(long commentId, ResultCallback<String> callback) {
        MomentApi api = createApi(MomentApi.class);
        Map<String, String> props = new HashMap<String, String>();
        props.put("commentId", commentId + "");
        request(api.postCommentDelete(props), callback, String.class);
    }

    /**
     * The id argument is sent under the key momentId.
     */
    public void loadShareInfo(long id, ResultCallback<ShareInfoBean> callback) {
        MomentApi api = createApi(MomentApi.class);
        Map<String, String> props = new HashMap<String, String>();
        props.put("momentId", id + "");
        request(api.fetchShareInfo(props), callback, ShareInfoBean.class);
    }

}
