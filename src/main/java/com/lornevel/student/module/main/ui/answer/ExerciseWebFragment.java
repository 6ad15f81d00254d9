/*
 * Hosts the answer web page and keeps a native copy of its topics. Page calls reach bridgeCallback
 * off the UI thread; runOnUi moves them onto it, fastjson parses them, and the results are folded
 * into topicList and currentTopic. Each answer the page sends is saved at once by resubmitAnswer.
 * The returned image ids are kept per topic and, when a page callback was named, passed back
 * through callPage. The answer card reads topicList and calls back to switch topics, retry saves
 * or ask to submit, and doSubmit sends every topic in topicList. Host callbacks are skipped while
 * no PracticeView is set.
 */
package com.lornevel.student.module.main.ui.answer;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.event.FlagEvent;
import com.lornevel.student.module.main.event.TopicEvent;
import com.lornevel.student.module.main.models.TopicNum;
import com.lornevel.student.module.main.models.WorkAnswerRequest;
import com.lornevel.student.module.main.practice.EmptyLessonListener;
import com.lornevel.student.module.main.practice.PracticeView;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.ListBean;
import com.lornevel.student.module.main.request.models.SaveAnswerResponse;
import com.lornevel.student.module.main.request.models.SubmitAnswerModel;
import com.lornevel.student.module.main.widgets.ijk.VideoPlayerView;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.event.CodeMessageEvent;
import com.lornevel.stulibrary.request.StudentApi;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.utils.SpUtils;
import com.lornevel.stulibrary.utils.TopicUrlUtils;
import com.lornevel.stulibrary.widgets.dialog.DialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The answer page: loads the topic page that TopicUrlUtils builds and follows what the page reports
 * through AnswerJsBridge (registered as "appBridge"). Answers are saved one topic at a time and the
 * whole work is submitted through StudentWorkRequest; the host hears of the results through its
 * PracticeView.
 * <p>
 * Page events and their payloads (JSON, Base64 on the bridge):
 * topicNumArray {status, viewResult, closeTime, bigTopicIndex, hasTitle, smallIndex, topicNumsObj: [topic...]},
 * currentTopic {validTime, workType, topicNumsObj: topic}, receiveAnswer topic (with studentAnswer;
 * the three-argument form names the page function that gets the saved images back), submitResult,
 * showAnswerCard, loadingShow / loadingHide, isShowRequestError {status, message}, noTopic,
 * playingVideo {src}. The page is told of a topic picked on the answer card through
 * switchTopic('topicId') and of a collect change through updateCollectStatus('topicId', status).
 */
public class ExerciseWebFragment extends BaseFragment implements AnswerSheetPopup.AnswerSheetListener {

    /**
     * The key under which SpUtils keeps whether the guide was dismissed; once it is true,
     * initViews hides the guide.
     */
    private static final String KEY_GUIDE_SHOWN = "exercise_guide_shown";

    protected WebView webView;
    protected ImageView guideImage;
    private View videoLayout;
    private VideoPlayerView videoPlayerView;
    /**
     * The EmptyLessonListener method names do not match the page events they carry; bridgeCallback
     * below fixes which method carries which event.
     */
    protected AnswerJsBridge jsBridge;
    /**
     * The page function that receives the saved answer images, named by the last three-argument
     * receiveAnswer.
     */
    protected String jsCallbackName = "";
    protected PracticeView exerciseListener;
    private AnswerSheetPopup answerSheet;

    protected String url;
    protected String seqId;
    protected String workId;
    protected int workType;

    /**
     * Replaced wholesale by each topicNumArray and patched in place by currentTopic and
     * receiveAnswer. The answer card, confirmSubmit and doSubmit all read it, and nothing here
     * sets it to null.
     */
    protected List<TopicNum.TopicNumsObjBean> topicList = new ArrayList<>();
    /**
     * The topic that resubmitAnswer saves. It can be an object outside topicList when the page
     * reports a currentTopic whose id is not in the list.
     */
    protected TopicNum.TopicNumsObjBean currentTopic;
    /**
     * The work's status as the page reports it: 1 answerable, 2 submitted, 3 and above corrected.
     */
    protected int mStatus;
    /**
     * Taken from topicNumArray and only passed on to the answer card when it opens.
     */
    protected int viewResult;
    /**
     * Holds only the ids from the most recent successful save and is replaced on each save.
     * answerImageIdsByTopic keeps the ids per topic, keyed by the server's topic id or, when that
     * is absent, the saved topic's id.
     */
    protected List<String> answerImageIds = new ArrayList<>();
    protected Map<String, List<String>> answerImageIdsByTopic = new HashMap<>();
    /**
     * True once the page has reported its topics; until then loadMessage may say why not.
     */
    public boolean isLoaded = false;
    public String loadMessage;
    /**
     * Set by every updateCollectStatus and cleared only when saveCollectStatus(true) posts the
     * event.
     */
    private boolean collectChanged = false;

    /**
     * The page url is built once here and stored in the arguments. initArguments therefore
     * restores it after re-creation, and reloadWeb reloads exactly that url.
     */
    public static ExerciseWebFragment newInstance(String seqId, String workId, int workType, String topicId, boolean isAnalysis) {
        ExerciseWebFragment fragment = new ExerciseWebFragment();
        fragment.setArguments(buildArguments(TopicUrlUtils.buildTopicListUrl(seqId, workId, workType, topicId, false, isAnalysis),
                seqId, workId, workType));
        return fragment;
    }

    /**
     * The correction page: the wrong topics of a corrected work, answered again.
     */
    public static ExerciseWebFragment newCorrectInstance(String seqId, String workId, int workType, String topicId) {
        ExerciseWebFragment fragment = new ExerciseWebFragment();
        fragment.setArguments(buildArguments(TopicUrlUtils.buildCorrectTopicListUrl(seqId, workId, workType, topicId),
                seqId, workId, workType));
        return fragment;
    }

    /**
     * These keys must match the ones initArguments reads back.
     */
    private static Bundle buildArguments(String url, String seqId, String workId, int workType) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("seqId", seqId);
        bundle.putString("workId", workId);
        bundle.putInt("workType", workType);
        return bundle;
    }

    /**
     * Only status 1 takes answers; every other status only shows them.
     */
    public static boolean isReadOnlyStatus(int status) {
        // A status of 0, which getIntValue gives when the page omits the key, also counts as
        // read-only.
        return status != 1;
    }

    public void setExerciseListener(PracticeView listener) {
        this.exerciseListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered only in onDestroy, so a FlagEvent can arrive while the
        // view is gone; reloadWeb checks webView for that case.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Arguments are read before initViews, because initViews loads url.
        initArguments();
        initViews(view);
        return view;
    }

    /**
     * Precondition: the fragment was made by one of the factories, because without arguments
     * getArguments is null and this throws.
     */
    protected void initArguments() {
        Bundle arguments = getArguments();
        url = arguments.getString("url");
        seqId = arguments.getString("seqId");
        workId = arguments.getString("workId");
        workType = arguments.getInt("workType");
    }

    /**
     * Subclasses may return another layout, but it must still contain every id that initViews
     * looks up.
     */
    public int getLayoutId() {
        return R.layout.fragment_exerciseweb;
    }

    protected void initViews(View view) {
        webView = (WebView) view.findViewById(R.id.web_exercise);
        guideImage = (ImageView) view.findViewById(R.id.img_exercise_guide);
        videoLayout = view.findViewById(R.id.fl_exercise_video);
        videoPlayerView = (VideoPlayerView) view.findViewById(R.id.exercise_video_player);
        view.findViewById(R.id.img_exercise_video_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlay();
            }
        });
        // The guide shows until it is tapped away once.
        guideImage.setVisibility(SpUtils.getBoolean(KEY_GUIDE_SHOWN) ? View.GONE : View.VISIBLE);
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideImage.setVisibility(View.GONE);
                SpUtils.setBoolean(KEY_GUIDE_SHOWN, true);
            }
        });
        // Created before the page loads, because showTopicList calls answerSheet.isShowing without
        // a null check.
        answerSheet = new AnswerSheetPopup(getActivity(), this);

        WebSettings settings = webView.getSettings();
        // The whole user agent string is replaced by one of the two StudentApi scope values,
        // chosen by AppConfig.isLogEnabled.
        if (AppConfig.isLogEnabled) {
            settings.setUserAgentString(StudentApi.scopeInner);
        } else {
            settings.setUserAgentString(StudentApi.scopeOuter);
        }
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes the first load and every reloadWeb fetch the page afresh from the
        // network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed main document reports a network error to the host; failed images
                // or scripts do not.
                if (request.isForMainFrame() && exerciseListener != null) {
                    exerciseListener.showNetworkError();
                }
            }
        });
        // The bridge is added before loadUrl so that appBridge exists when the page's scripts
        // first run.
        jsBridge = new AnswerJsBridge(bridgeCallback);
        webView.addJavascriptInterface(jsBridge, "appBridge");
        // removeJavascriptInterface exists only from API 11, which is why this check is here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            removeJsInterfaces();
        }
        Logger2.error("exercise url=" + url);
        webView.loadUrl(url);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void removeJsInterfaces() {
        // Drops three interface names that older system WebViews register by themselves.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    public void onDestroyView() {
        // The popup is dismissed and the player released before the WebView is destroyed. webView
        // is then nulled, so late bridge calls that reach callPage or reloadWeb do nothing.
        dismissAnswerCard();
        if (videoPlayerView != null) {
            videoPlayerView.onDestroy();
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The refresh icon of the host posts FlagEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(FlagEvent event) {
        reloadWeb();
    }

    /**
     * Reloads the url kept from the arguments, so a page that has navigated elsewhere returns to
     * the topic list.
     */
    public void reloadWeb() {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Bridge calls that arrive after the fragment is detached are dropped, because getActivity is
     * null then.
     */
    private void runOnUi(Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * Runs a script in the page by loading a javascript: url. Nothing comes back, and the call
     * does nothing once the WebView is destroyed.
     */
    private void callPage(String script) {
        if (webView != null) {
            webView.loadUrl("javascript:" + script);
        }
    }

    // ---- the topics ----

    private TopicNum.TopicNumsObjBean findTopic(String topicId) {
        for (TopicNum.TopicNumsObjBean topic : topicList) {
            if (topic.topicId != null && topic.topicId.equals(topicId)) {
                return topic;
            }
        }
        return null;
    }

    /**
     * Handles topicNumArray; a missing topicNumsObj yields an empty list. The previous current
     * topic stays current only if its id is still present; otherwise the first topic is taken.
     * With an empty list, currentTopic is left as it was. The host then gets the layout figures,
     * and an open answer card is refreshed.
     */
    private void showTopicList(String result) {
        JSONObject object = JSON.parseObject(result);
        JSONArray topics = object.getJSONArray("topicNumsObj");
        topicList = topics == null ? new ArrayList<TopicNum.TopicNumsObjBean>() : topics.toJavaList(TopicNum.TopicNumsObjBean.class);
        mStatus = object.getIntValue("status");
        viewResult = object.getIntValue("viewResult");
        isLoaded = true;
        loadMessage = null;
        if (currentTopic != null && findTopic(currentTopic.topicId) != null) {
            // The new object replaces the old one, so later saves use the fields the page just
            // sent.
            currentTopic = findTopic(currentTopic.topicId);
        } else if (!topicList.isEmpty()) {
            currentTopic = topicList.get(0);
        }
        if (exerciseListener != null) {
            // closeTime is read as a long and smallIndex as an int; absent keys arrive as 0 or
            // false.
            exerciseListener.showTopicList(object.getIntValue("bigTopicIndex"), object.getBooleanValue("hasTitle"), mStatus,
                    topicList, object.getLongValue("closeTime"), object.getIntValue("smallIndex"));
        }
        if (currentTopic != null) {
            onTopicSelected(currentTopic);
        }
        if (answerSheet.isShowing()) {
            answerSheet.refresh(!topicList.isEmpty(), topicList);
        }
    }

    /**
     * Handles currentTopic. The page's version replaces the list entry with the same id at the
     * same position. An unknown id is not added to topicList but still becomes current.
     */
    private void showCurrentTopic(String result) {
        TopicNum topicNum = JSON.parseObject(result, TopicNum.class);
        if (topicNum == null || topicNum.topicNumsObj == null) {
            return;
        }
        TopicNum.TopicNumsObjBean topic = topicNum.topicNumsObj;
        TopicNum.TopicNumsObjBean known = findTopic(topic.topicId);
        if (known != null) {
            topicList.set(topicList.indexOf(known), topic);
        }
        currentTopic = topic;
        onTopicSelected(topic);
    }

    /**
     * The current topic changed: the host hears of it, and of its mould type (the host hides the
     * collect icon for English word and sentence topics).
     */
    public void onTopicSelected(TopicNum.TopicNumsObjBean topicNumsObjBean) {
        if (exerciseListener != null) {
            exerciseListener.showTopic(topicNumsObjBean);
        }
        // The mould type string itself is posted as the EventBus event, so subscribers receive a
        // String.
        if (topicNumsObjBean.itemMouldType != null) {
            EventBus.getDefault().post(topicNumsObjBean.itemMouldType);
        }
    }

    /**
     * Handles receiveAnswer. A known topic keeps its other fields: studentAnswer and
     * englishTestAnswer are always overwritten, even with null, while sortType and topicAnswerId
     * change only when the page sends them. An unknown topic is appended to topicList. The topic
     * then becomes current, an open card is refreshed and the answer is saved.
     */
    private void receiveAnswer(String result) {
        TopicNum.TopicNumsObjBean answered = JSON.parseObject(result, TopicNum.TopicNumsObjBean.class);
        if (answered == null) {
            return;
        }
        TopicNum.TopicNumsObjBean topic = findTopic(answered.topicId);
        if (topic == null) {
            topic = answered;
            topicList.add(topic);
        } else {
            topic.studentAnswer = answered.studentAnswer;
            topic.englishTestAnswer = answered.englishTestAnswer;
            if (answered.sortType != null) {
                topic.sortType = answered.sortType;
            }
            if (answered.topicAnswerId != null) {
                topic.topicAnswerId = answered.topicAnswerId;
            }
        }
        // Derived here rather than taken from the page: it is 1 when at least one answer entry
        // exists, even one with an empty url, and 0 otherwise.
        topic.hasStudentAnswer = topic.studentAnswer != null && !topic.studentAnswer.isEmpty() ? 1 : 0;
        currentTopic = topic;
        onAnswerChanged(topic);
        submitAnswer(topic);
    }

    /**
     * An answer of the page was taken in; an open answer card shows it at once.
     */
    public void onAnswerChanged(TopicNum.TopicNumsObjBean topicNumsObjBean) {
        if (answerSheet != null && answerSheet.isShowing()) {
            answerSheet.refresh(!topicList.isEmpty(), topicList);
        }
    }

    // ---- saving one answer ----

    /**
     * Saves the answer of this topic, which becomes the current one.
     */
    public void submitAnswer(TopicNum.TopicNumsObjBean topicNumsObjBean) {
        // Setting currentTopic first matters, because resubmitAnswer reads nothing else.
        currentTopic = topicNumsObjBean;
        resubmitAnswer();
    }

    /**
     * Saves the current topic's answer (again). A failure goes to the host's showAnswerError, whose
     * retry calls this once more.
     */
    public void resubmitAnswer() {
        // Captured in a final local so the reply's ids are filed under this topic even if
        // currentTopic changes before the reply arrives.
        final TopicNum.TopicNumsObjBean topic = currentTopic;
        if (topic == null) {
            return;
        }
        ListBean list = new ListBean();
        // The topic's own workId and workType win; the fragment's values are used only when the
        // topic's are empty or 0.
        list.workId = TextUtils.isEmpty(topic.workId) ? workId : topic.workId;
        list.topicId = topic.topicId;
        list.workType = "" + (topic.workType != 0 ? topic.workType : workType);
        list.itemMouldType = topic.itemMouldType;
        list.sortType = topic.sortType;
        list.topicAnswerId = topic.topicAnswerId;
        list.englishTestAnswer = topic.englishTestAnswer;
        // Starts as an empty string, so the request always carries a string rather than null.
        list.studentAnswer = "";
        List<ListBean.AnswerBean> images = new ArrayList<>();
        if (topic.studentAnswer != null) {
            // EXPLANATION topics whose sortType is not "2" send every non-empty url as an image;
            // all other topics send only the first non-empty url as text. For example, urls ["",
            // a, b] give images a and b in the first case and studentAnswer a in the second.
            boolean imageAnswer = "EXPLANATION".equals(topic.itemMouldType) && !"2".equals(topic.sortType);
            for (TopicNum.TopicNumsObjBean.StudentAnswerBean answer : topic.studentAnswer) {
                if (TextUtils.isEmpty(answer.getAnswerUrl())) {
                    continue;
                }
                if (imageAnswer) {
                    ListBean.AnswerBean image = list.new AnswerBean();
                    image.answerUrl = answer.getAnswerUrl();
                    // A missing image id is sent as an empty string.
                    image.answerImageId = answer.getAnswerImageId() != null ? answer.getAnswerImageId() : "";
                    images.add(image);
                } else if (TextUtils.isEmpty(list.studentAnswer)) {
                    list.studentAnswer = answer.getAnswerUrl();
                }
            }
        }
        list.answerImageList = images;
        StudentWorkRequest.getInstance().saveAnswerJson(seqId, JSON.toJSONString(list), new StatusCallback<SaveAnswerResponse>() {
            @Override
            public void onSuccess(SaveAnswerResponse response) {
                // A null body is ignored, which leaves the ids from the previous save in place.
                if (response == null) {
                    return;
                }
                List<String> ids = new ArrayList<>();
                if (response.getAnswerImageList() != null) {
                    for (SaveAnswerResponse.AnswerImageListBean image : response.getAnswerImageList()) {
                        // Long ids become strings by concatenation; for example, 42 becomes "42".
                        ids.add(image.getAnswerImageId() + "");
                    }
                    // The page hears back only after it has named a callback. jsCallbackName
                    // persists, so later saves from a two-argument receiveAnswer or a card retry
                    // also call the last named function.
                    if (!TextUtils.isEmpty(jsCallbackName)) {
                        // The image list is inserted as a JSON array literal, so the page function
                        // receives objects carrying answerImageId.
                        callPage(jsCallbackName + "(" + JSON.toJSONString(response.getAnswerImageList()) + ")");
                    }
                }
                // Without an image list, ids is empty, so the latest ids are cleared and the topic
                // maps to an empty list.
                answerImageIds.clear();
                answerImageIds.addAll(ids);
                answerImageIdsByTopic.put(response.getTopicId() != null ? response.getTopicId() : topic.topicId, ids);
            }

            @Override
            public void onError(int code, String msg) {
                // The host shows the error; its retry comes back through resubmitAnswer with the
                // same currentTopic.
                if (exerciseListener != null) {
                    exerciseListener.showAnswerError(code, msg);
                }
            }
        });
    }

    // ---- submitting the work ----

    /**
     * Submits every topic's answer. The host hears of the result (showSubmitResult) or of the
     * refusal (showAnswerResult with the server's code, such as 8010 when the work is closed).
     */
    protected void doSubmit() {
        WorkAnswerRequest request = new WorkAnswerRequest();
        request.workType = workType;
        request.answers = new ArrayList<>();
        // Every topic is sent, answered or not; an unanswered one carries an empty studentAnswer
        // and an empty image list.
        for (TopicNum.TopicNumsObjBean topic : topicList) {
            WorkAnswerRequest.AnswerBean answer = new WorkAnswerRequest.AnswerBean();
            answer.topicId = topic.topicId;
            answer.itemMouldType = topic.itemMouldType;
            answer.sortType = topic.sortType;
            answer.topicAnswerId = topic.topicAnswerId;
            answer.studentAnswer = "";
            answer.answerImageList = new ArrayList<>();
            if (topic.studentAnswer != null) {
                for (TopicNum.TopicNumsObjBean.StudentAnswerBean studentAnswer : topic.studentAnswer) {
                    if (TextUtils.isEmpty(studentAnswer.getAnswerUrl())) {
                        continue;
                    }
                    // The same split as in resubmitAnswer, except that the StudentAnswerBean
                    // objects are sent as they are instead of being copied into new image beans.
                    if ("EXPLANATION".equals(topic.itemMouldType) && !"2".equals(topic.sortType)) {
                        answer.answerImageList.add(studentAnswer);
                    } else if (TextUtils.isEmpty(answer.studentAnswer)) {
                        answer.studentAnswer = studentAnswer.getAnswerUrl();
                    }
                }
            }
            request.answers.add(answer);
        }
        // Both hooks are empty here and left to subclasses. Success leaves the button disabled,
        // and only a failure calls enableSubmitButton.
        disableSubmitButton();
        showLoading();
        // Submission uses the fragment's own workId, not the workId carried by each topic.
        StudentWorkRequest.getInstance().submitWork(seqId, workId, JSON.toJSONString(request), new StatusCallback<SubmitAnswerModel>() {
            @Override
            public void onSuccess(SubmitAnswerModel model) {
                dismissLoading();
                dismissAnswerCard();
                if (exerciseListener != null) {
                    exerciseListener.showSubmitResult(model);
                }
            }

            @Override
            public void onError(int code, String msg) {
                dismissLoading();
                enableSubmitButton();
                if (exerciseListener != null) {
                    exerciseListener.showAnswerResult(code, msg);
                }
            }
        });
    }

    /**
     * Submits straight away, without the confirmation dialog that onSubmit and the bridge's
     * onCollectClick go through.
     */
    public void submitAnswers() {
        doSubmit();
    }

    /**
     * Asks before submitting, with the numbers of answered and unanswered topics.
     */
    private void confirmSubmit() {
        // Answered topics are counted with answerSheet.isAnswered, and a topic without a mould
        // type always counts as unanswered. For example, 10 topics with 7 answered give a message
        // naming 7 answered and 3 unanswered. When none are unanswered, the second part is
        // dropped.
        if (getActivity() == null) {
            return;
        }
        int answered = 0;
        for (TopicNum.TopicNumsObjBean topic : topicList) {
            if (topic.itemMouldType != null && answerSheet.isAnswered(topic)) {
                answered++;
            }
        }
        int unanswered = topicList.size() - answered;
        String message = unanswered > 0
                ? "已作答" + answered + "题，还有" + unanswered + "题未作答，确认提交吗？"
                : "已作答" + answered + "题，确认提交吗？";
        // The cancel button gets a null callback; only the submit button dismisses the dialog and
        // calls doSubmit.
        DialogHelper.showConfirmDialog(getActivity(), "提示", message, "取消", null, "提交", new DialogHelper.DialogCallback() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                doSubmit();
            }
        });
    }

    public void disableSubmitButton() {
    }

    public void enableSubmitButton() {
    }

    // ---- the answer card ----

    public void showAnswerCard(View v) {
        if (answerSheet == null) {
            return;
        }
        if (answerSheet.isShowing()) {
            answerSheet.dismiss();
        } else {
            answerSheet.show(mStatus, workType, !topicList.isEmpty(), topicList, viewResult);
            answerSheet.toggle(v);
        }
    }

    public void dismissAnswerCard() {
        if (answerSheet != null && answerSheet.isShowing()) {
            answerSheet.dismiss();
        }
    }

    public boolean isAnswerCardShowing() {
        return answerSheet != null && answerSheet.isShowing();
    }

    @Override
    public void onSubmit() {
        // The card's submit button also goes through the confirmation dialog.
        confirmSubmit();
    }

    @Override
    public void onItemSelected(TopicNum.TopicNumsObjBean topic) {
        // The id is escaped for a single-quoted JS string, backslashes first and then quotes, so
        // the id a'b is written as 'a\'b'. A null id is sent as the text null.
        callPage("switchTopic('" + String.valueOf(topic.topicId).replace("\\", "\\\\").replace("'", "\\'") + "')");
        // The page is told first, and the native side then follows without waiting for the page's
        // own currentTopic report.
        currentTopic = topic;
        onTopicSelected(topic);
    }

    @Override
    public void onItemRetry(TopicNum.TopicNumsObjBean topicNumsObjBean) {
        // A retry from the card saves that topic again and makes it the current topic.
        submitAnswer(topicNumsObjBean);
    }

    @Override
    public int getWorkType() {
        return workType;
    }

    // ---- collect ----

    public void updateCollectStatus(String topicId, int collectStatus) {
        // Every list entry with that id is updated, and so is currentTopic, which can be a
        // separate object. The page is told with the same escaping as switchTopic, so a null id
        // still reaches the page as 'null'.
        for (TopicNum.TopicNumsObjBean topic : topicList) {
            if (topicId != null && topicId.equals(topic.topicId)) {
                topic.collectStatus = collectStatus;
            }
        }
        if (currentTopic != null && topicId != null && topicId.equals(currentTopic.topicId)) {
            currentTopic.collectStatus = collectStatus;
        }
        collectChanged = true;
        callPage("updateCollectStatus('" + String.valueOf(topicId).replace("\\", "\\\\").replace("'", "\\'") + "'," + collectStatus + ")");
    }

    /**
     * When a topic was collected or removed on this page, open wrong-topic lists are told to
     * reload (TopicEvent).
     */
    public void saveCollectStatus(boolean notify) {
        // With notify false nothing happens and the flag stays set, so a later call with true
        // still posts. The event carries the current topic's id, or an empty string when there is
        // no current topic.
        if (notify && collectChanged) {
            collectChanged = false;
            EventBus.getDefault().post(new TopicEvent(currentTopic != null ? currentTopic.topicId : ""));
        }
    }

    // ---- a video of the page ----

    public boolean isPlaying() {
        // "Playing" here means the overlay is visible, not that the player is actually running.
        return videoLayout != null && videoLayout.getVisibility() == View.VISIBLE;
    }

    public void stopPlay() {
        // Does nothing while the overlay is hidden, so the close button and the host can call it
        // freely.
        if (videoPlayerView != null && isPlaying()) {
            videoPlayerView.stopVideo();
            videoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * An empty src is ignored; otherwise the overlay is shown before the url is handed to the
     * player.
     */
    private void playVideo(String src) {
        if (videoPlayerView == null || TextUtils.isEmpty(src)) {
            return;
        }
        videoLayout.setVisibility(View.VISIBLE);
        videoPlayerView.setVideoUrl(src, true);
    }

    // ---- the page's calls; they arrive on the bridge thread ----

    private final EmptyLessonListener bridgeCallback = new EmptyLessonListener() {

        // Carries topicNumArray.
        @Override
        public void onSpeedChanged(final String result) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    try {
                        showTopicList(result);
                    } catch (JSONException e) {
                        Logger2.error("topicNumArray: " + e.getMessage());
                    }
                }
            });
        }

        // Carries currentTopic.
        @Override
        public void onBufferEnd(final String result) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    try {
                        showCurrentTopic(result);
                    } catch (JSONException e) {
                        Logger2.error("currentTopic: " + e.getMessage());
                    }
                }
            });
        }

        // Carries the two-argument receiveAnswer and leaves jsCallbackName as it was.
        @Override
        public void onBufferStart(final String result) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    try {
                        receiveAnswer(result);
                    } catch (JSONException e) {
                        Logger2.error("receiveAnswer: " + e.getMessage());
                    }
                }
            });
        }

        // Carries the three-argument receiveAnswer. The name is read only when the save's reply
        // arrives, so a newer name stored in between wins.
        @Override
        public void onVideoUrl(final String result, final String callbackName) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    jsCallbackName = callbackName;
                    try {
                        receiveAnswer(result);
                    } catch (JSONException e) {
                        Logger2.error("receiveAnswer: " + e.getMessage());
                    }
                }
            });
        }

        // Opens the submit confirmation dialog; the payload is not read.
        @Override
        public void onCollectClick(String result) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    confirmSubmit();
                }
            });
        }

        // This method and the next two only forward to the host's loading and empty views, and
        // they do nothing when no host is set.
        @Override
        public void onInit() {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (exerciseListener != null) {
                        exerciseListener.showLoading();
                    }
                }
            });
        }

        @Override
        public void onResume() {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (exerciseListener != null) {
                        exerciseListener.showEmpty();
                    }
                }
            });
        }

        @Override
        public void onPause() {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (exerciseListener != null) {
                        exerciseListener.hideLoading();
                    }
                }
            });
        }

        // Carries isShowRequestError, and any error marks the page as not loaded, keeping its
        // message. Statuses 8004 and 8014 are posted on EventBus as a CodeMessageEvent, and 8010
        // goes to the host's showAnswerError. Any other status only shows a non-empty message as a
        // toast.
        @Override
        public void onTitleChanged(final String result) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    JSONObject object;
                    try {
                        object = JSON.parseObject(result);
                    } catch (JSONException e) {
                        Logger2.error("isShowRequestError: " + e.getMessage());
                        return;
                    }
                    int status = object.getIntValue("status");
                    String message = object.getString("message");
                    // Cleared here and set to true again only by the next topicNumArray.
                    isLoaded = false;
                    loadMessage = message;
                    if (exerciseListener != null) {
                        exerciseListener.hideLoading();
                    }
                    if (status == 8004 || status == 8014) {
                        EventBus.getDefault().post(new CodeMessageEvent(status, message));
                    } else if (status == 8010) {
                        if (exerciseListener != null) {
                            exerciseListener.showAnswerError(status, message);
                        }
                    } else if (!TextUtils.isEmpty(message)) {
                        showToast(message);
                    }
                }
            });
        }

        // Marks the page as not loaded with a fixed no-topics message and shows that message as a
        // toast.
        @Override
        public void onRetry() {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    isLoaded = false;
                    loadMessage = "暂无题目";
                    showToast(loadMessage);
                }
            });
        }

        // Carries playingVideo; playVideo ignores a missing or empty src.
        @Override
        public void onWarning(final String result) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    try {
                        playVideo(JSON.parseObject(result).getString("src"));
                    } catch (JSONException e) {
                        Logger2.error("playingVideo: " + e.getMessage());
                    }
                }
            });
        }
    };
}
