/*
 * Receives calls from JavaScript running in a WebView and forwards them to the LessonListener
 * supplied at construction. The page calls one of the two bridgeJS overloads with a method name
 * and a Base64 argument. The argument is decoded as UTF-8 text, and the name is compared against
 * the string constants below. The matching listener callback then receives the decoded text, the
 * extra raw string, or nothing. Names that match no constant are ignored. A null listener turns
 * every call into a decode with no dispatch.
 */
package com.lornevel.student.module.main.ui.answer;

import android.webkit.JavascriptInterface;

import com.lornevel.library.util.Base64;
import com.lornevel.student.module.main.practice.LessonListener;
import com.lornevel.stulibrary.base.BaseApplication;

import java.io.UnsupportedEncodingException;

/**
 * Description：使用JavascriptInterface接收WebView中js发送过来的数据
 */
public class AnswerJsBridge {

    /**
     * Receiver of every dispatched event; it may be null, in which case both bridge methods still
     * decode their argument and return without calling anything.
     */
    private LessonListener callback;

    /**
     * Method names sent by the page; every branch compares the incoming name against one of these
     * with equals, so the page's strings must match exactly, case included.
     */
    private static final String TOPIC_NUM_ARRAY = "topicNumArray";             //答题卡点击参数
    private static final String CURRENT_TOPIC = "currentTopic";                //当前知识点
    private static final String RECEIVE_ANSWER = "receiveAnswer";              //接收答案
    private static final String ON_PHOTO = "onPhoto";                          //拍摄照片
    private static final String ON_PHOTO_REUPLOAD = "onPhotoReupload";         //重新拍摄照片
    private static final String NO_WRONG_TOPIC = "noWrongTopic";               //没有错题本Topic
    private static final String IS_SHOW_REQUEST_ERROR = "isShowRequestError"; //请求答题卡失败
    private static final String LOADING_HIDE = "loadingHide";                   //隐藏loading动画
    private static final String LOADING_SHOW = "loadingShow";                   //显示loading动画
    private static final String SHOW_ANSWER_CARD = "showAnswerCard";           //显示答题卡蒙层
    private static final String GO_WRONG_TOPIC_DETAIL = "goWrongTopicDetail"; //显示错题本Topic
    private static final String SHOW_IMAGE_VIEWER = "showImageViewer";        //图片浏览器
    private static final String PLAYING_VIDEO = "playingVideo";                //播放视频
    private static final String TABLE_VIEW = "tableView";                        //表格切换
    private static final String SHOW_TOPIC_LIST = "showTopicList";              //渲染题干列表数据
    private static final String ANSWER_RESULT = "answerResult";               //圈点批改
    private static final String DELETE_ANSWER = "deleteAnswer";                //删除答案
    private static final String DELETE_ANSWER_SAVE = "deleteAnswerSave";      //删除答案保存
    private static final String DOWNLOAD = "download";                         //下载试卷
    private static final String DOWNLOAD_LIST = "downloadList";                //显示试卷列表
    private static final String DOWNLOAD_LOADING_SHOW = "downloadLoadingshow"; //试卷loading
    private static final String NO_TOPIC = "noTopic";                          //没有答题卡
    private static final String DOWNLOAD_BTN_HIDE = "downloadBtnHide";         //下载按钮隐藏
    private static final String DOWNLOAD_BTN_SHOW = "downloadBtnShow";         //下载按钮显示
    private static final String EXERCISE_DELETE_SUCCESS = "exerciseDeleteSuccess";    //重新练习删除成功
    private static final String CONFIRM_TOPIC = "confirmTopic";                //有畅学答题卡
    private static final String SHOW_RESULT_DIALOG = "showResultDialog";       //批改成功回调
    private static final String GAME_TIME_OVER = "gameTimeOver";               //游戏时间结束
    private static final String GET_TOPIC_TIME = "getTopicTime";               //获取答题时间
    private static final String CALL_KEYBOARD = "callKeyboard";                //呼起键盘
    private static final String IS_SHOW_REQUEST_LAYER = "isShowRequestLayer";  //显示网络加载动画
    private static final String OPEN_CAMERA = "openCamera";                    //呼起拍摄详情
    private static final String SUBMIT_RESULT = "submitResult";       //提交答案
    private static final String ENGLISH_TEST = "englishTest";               //得到得分
    private static final String ENGLISH_TEST_END = "englishTestEnd";       //测评结束
    private static final String ENGLISH_ANSWER_STATUS = "englishAnswerStatus";               //获取答案对错
    private static final String WEBVIEW_BACK = "webviewBack";        //常学测评WebView返回
    private static final String BTN_UNUSELESS = "btnUnuseless";    //叹号
    private static final String BTN_USELESS = "btnUseless";        //电话
    private static final String GET_CAMERA_URL = "getCameraUrl";   //添加额外参数
    private static final String SHOW_CORRECT_RESULT = "showCorrectResult";  //显示批准结果




    /**
     * Keeps the listener as given; null is not rejected here, and each bridge call checks it
     * instead.
     */
    public AnswerJsBridge(LessonListener callback) {
        this.callback = callback;
    }

    /**
     * 接收其它的传值方式
     */
    @JavascriptInterface
    public void bridgeJS(String method,String args){
        // WebView calls JavaScript interface methods on its own background thread, not the main
        // thread, so listener callbacks that touch views must switch threads themselves. The
        // method argument must be non-null because equals is called on it, and only the encoding
        // exception below is caught.
        try {
            // The Base64 payload is decoded to bytes, and those bytes are read as UTF-8 text,
            // which is what every branch below receives.
            String result = new String(Base64.decode(args), "UTF-8");
            // Every call is logged with its name and decoded payload, whether or not any branch
            // matches.
            BaseApplication.getLogger().e("JavaScriptInterface.method=" + method + ",result=" + result);
            if(callback != null){
                // Branches are tried in order and the first equal name wins; the constants are all
                // distinct, so order only changes how many comparisons run. Most branches pass the
                // decoded text, while the rest call a callback with no argument and drop it.
                if (method.equals(TOPIC_NUM_ARRAY)){
                    callback.onSpeedChanged(result);
                }else if (method.equals(CURRENT_TOPIC)){
                    callback.onBufferEnd(result);
                }else if (method.equals(RECEIVE_ANSWER)){
                    callback.onBufferStart(result);
                }else if (method.equals(ON_PHOTO)){
                    callback.onVolumeChanged(result);
                }else if (method.equals(ON_PHOTO_REUPLOAD)){
                    callback.onProgressChanged2(result);
                }else if (method.equals(NO_WRONG_TOPIC)){
                    // This branch and several below take no argument, so the decoded payload is
                    // discarded for them.
                    callback.onReset();
                }else if (method.equals(IS_SHOW_REQUEST_ERROR)){
                    callback.onTitleChanged(result);
                }else if ((method.equals(LOADING_SHOW))){
                    callback.onResume();
                }else if (method.equals(LOADING_HIDE)){
                    callback.onPause();
                }else if (method.equals(SHOW_ANSWER_CARD)){
                    callback.onInit();
                }else if (method.equals(GO_WRONG_TOPIC_DETAIL)){
                    callback.onSeek(result);
                }else if (method.equals(SHOW_IMAGE_VIEWER)){
                    callback.onPlayError(result);
                }else if (method.equals(PLAYING_VIDEO)){
                    callback.onWarning(result);
                }else if (method.equals(TABLE_VIEW)){
                    callback.onTimeout(result);
                }else if(method.equals(SHOW_TOPIC_LIST)){
                    callback.onConnected(result);
                }else if (method.equals(ANSWER_RESULT)){
                    callback.onDisconnected(result);
                }else if (method.equals(DELETE_ANSWER)){
                    callback.onLoginSuccess(result);
                }else if (method.equals(DELETE_ANSWER_SAVE)){
                    callback.onLoginFailed(result);
                }else if (method.equals(DOWNLOAD)){
                    callback.onLikeClick(result);
                }else if (method.equals(DOWNLOAD_LIST)){
                    callback.onShareClick(result);
                }else if (method.equals(DOWNLOAD_LOADING_SHOW)){
                    callback.onFinish2();
                }else if (method.equals(DOWNLOAD_BTN_HIDE)){
                    callback.onRetry();
                }else if (method.equals(NO_TOPIC)){
                    callback.onRetry();
                }else if (method.equals(CONFIRM_TOPIC)){
                    callback.onSkip();
                }else if (method.equals(DOWNLOAD_BTN_SHOW)){
                    callback.onNext();
                }else if (method.equals(EXERCISE_DELETE_SUCCESS)){
                    callback.onPrevious();
                }else if(method.equals(SHOW_RESULT_DIALOG)){
                    callback.onCommentClick(result);
                }else if(method.equals(GAME_TIME_OVER)){
                    callback.onStart();
                }else if (method.equals(GET_TOPIC_TIME)){
                    callback.onStop();
                }else if(method.equals(CALL_KEYBOARD)){
                    callback.onFollowClick(result);
                }else if(method.equals(IS_SHOW_REQUEST_LAYER)){
                    callback.onDownloadClick(result);
                }else if(method.equals(SUBMIT_RESULT)){
                    callback.onCollectClick(result);
                }else if(method.equals(ENGLISH_TEST_END)){  //测评结束
                    callback.onReportClick(result);
                }else if(method.equals(ENGLISH_ANSWER_STATUS)){
                    callback.onRateSelected(result);
                }else if(method.equals(WEBVIEW_BACK)){
                    callback.onTagSelected(result);
                } else if (method.equals(BTN_UNUSELESS)){
                    callback.onReplay();
                }else if (method.equals(BTN_USELESS)){
                    callback.onReplay();
                }else if (method.equals(SHOW_CORRECT_RESULT)){ //显示批準結果
                    callback.onQualityChanged(result);
                }
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this path is not expected to
            // run; if it does, nothing is dispatched.
            e.printStackTrace();
        }
    }

    /**
     * 需要接收原始后台返回数据时
     */
    @JavascriptInterface
    public void bridgeJS(String method,String args,String str){
        // Overload for calls that carry a second, unencoded string alongside the Base64 payload.
        // Unlike the two-argument form, it does not log. RECEIVE_ANSWER and ENGLISH_TEST_END are
        // handled by both overloads, so which callback runs depends on how many arguments the page
        // passes.
        try {
            // Decoding happens before the name is checked, so it runs even for the two branches
            // that use only str.
            String result = new String(Base64.decode(args), "UTF-8");
            if(callback != null){
                // These first three branches pass both the decoded payload and the raw str.
                if (method.equals(RECEIVE_ANSWER)){
                    callback.onVideoUrl(result,str);
                }else if (method.equals(OPEN_CAMERA)){
                    callback.onAudioUrl(result,str);
                }else if (method.equals(ENGLISH_TEST)){ //测评结果
                    callback.onImageUrl(result,str);
                }else if(method.equals(ENGLISH_TEST_END)){  //测评结束
                   // Only the raw str is forwarded here. The two-argument ENGLISH_TEST_END sends
                   // the decoded text to the same onReportClick instead.
                   callback.onReportClick(str);
                } else if (method.equals(GET_CAMERA_URL)){ //添加额外参数
                    // Also forwards only str; the decoded result is unused.
                    callback.onLanguageChanged(str);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
