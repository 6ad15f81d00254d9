/*
 * Wraps the wrong-topic endpoints. Each method gets a WrongTopicApi proxy from the inherited
 * createApi and passes the Observable, callback and result class to request. All four service
 * calls are GETs, and the class is used only through its lazily created singleton.
 */
package com.lornevel.student.module.main.request;

import com.lornevel.library.http.OriginalModel;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.student.module.main.request.models.ExerciseModel;
import com.lornevel.student.module.main.request.models.PractiseModel;
import com.lornevel.student.module.main.request.models.SubjectListModel;
import com.lornevel.stulibrary.request.StudentApi;
import com.lornevel.stulibrary.utils.TopicUrlUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public class WrongTopicRequest extends StudentApi {
    private static WrongTopicRequest sInstance;

    private WrongTopicRequest() {
    }

    /**
     * Synchronized lazy creation, the same pattern used by MomentRequest and StudentRequest.
     */
    public synchronized static WrongTopicRequest getInstance() {
        if (sInstance == null) {
            sInstance = new WrongTopicRequest();
        }
        return sInstance;
    }

    interface WrongTopicApi {
        /**
         * Takes no parameters at all, so loadSubjects builds no map.
         */
        @GET("student/wrong/topic/subject/list")
        Observable<OriginalModel> fetchSubjectList();

        @GET("student/wrong/answer/analysis")
        Observable<OriginalModel> fetchAnswerAnalysis(@QueryMap Map<String, String> props);

        @GET("student/wrong/topic/exercise/list")
        Observable<OriginalModel> fetchExerciseList(@QueryMap Map<String, String> props);

        @GET("student/wrong/topic/collect")
        Observable<OriginalModel> collectTopic(@QueryMap Map<String, String> props);
    }

    public void loadSubjects(ResultCallback<SubjectListModel> callback) {
        WrongTopicApi api = createApi(WrongTopicApi.class);
        request(api.fetchSubjectList(), callback, SubjectListModel.class);
    }

    /**
     * topicWrongNotebookId is a long turned into decimal text, and topicId is passed through
     * unchanged.
     */
    public void loadExerciseAnalysis(long topicWrongNotebookId,String topicId, ResultCallback<ExerciseModel> callback) {
        WrongTopicApi api = createApi(WrongTopicApi.class);
        Map<String, String> props = new HashMap<>();
        props.put("topicWrongNotebookId", topicWrongNotebookId + "");
        props.put("topicId", topicId);
        request(api.fetchAnswerAnalysis(props), callback, ExerciseModel.class);
    }

    /**
     * subjectId becomes its decimal text, so 3 becomes "3".
     */
    public void loadExercises(long subjectId, ResultCallback<PractiseModel> callback) {
        WrongTopicApi api = createApi(WrongTopicApi.class);
        Map<String, String> props = new HashMap<>();
        props.put("subjectId", subjectId + "");
        request(api.fetchExerciseList(props), callback, PractiseModel.class);
    }

    /**
     * The argument is sent under the key topicWrongId. collectStatus is read from
     * TopicUrlUtils.counterD at call time, so whatever value it holds then is what goes out. The
     * reply is parsed as PractiseModel.
     */
    public void collectWrongTopic(String topicSubjectLinkId, ResultCallback<PractiseModel> callback) {
        WrongTopicApi api = createApi(WrongTopicApi.class);
        Map<String, String> props = new HashMap<>();
        props.put("topicWrongId", topicSubjectLinkId);
        props.put("collectStatus", TopicUrlUtils.counterD+"");
        request(api.collectTopic(props), callback, PractiseModel.class);
    }
}
