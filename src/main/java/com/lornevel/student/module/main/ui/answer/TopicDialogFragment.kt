/*
 * Runs the topic page in a com.tencent.smtt WebView inside a dialog and links the page's script
 * bridge, named appBridge, to the host. Page events pass through bridgeCallback and are switched
 * onto the UI thread before they reach the loading callbacks, answer saving or dismissal. A file
 * upload takes a fixed path: ChromeClient stores the page's callback in mUMA or mUploadMessage and
 * starts the gallery picker; onActivityResult resolves the picked Uri to a path and passes it to
 * Luban; CompressListener then answers the stored callback and clears both fields. bind has to be
 * called before the dialog shows, or no host receives the events.
 */
package com.lornevel.student.module.main.ui.answer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSON
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.lornevel.library.http.StatusCallback
import com.lornevel.student.module.main.R
import com.lornevel.student.module.main.models.TopicNum
import com.lornevel.student.module.main.practice.EmptyLessonListener
import com.lornevel.student.module.main.request.StudentWorkRequest
import com.lornevel.stulibrary.base.BaseApplication
import com.lornevel.stulibrary.request.StudentApi
import com.lornevel.stulibrary.utils.AppConfig
import com.lornevel.stulibrary.utils.ToastUtils
import com.lornevel.stulibrary.utils.TopicUrlUtils
import com.lornevel.stulibrary.widgets.CustomDialogFragment
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * The question dialog of a replay video: shows the topic page that TopicUrlUtils.buildTopicUrl
 * builds from the arguments (seqId, workId, workType, topicId, topicType, isReplay). An answer the
 * page reports is saved; the page's submit or back call closes the dialog. A picture the page asks
 * for is picked from the gallery and compressed before it is handed over.
 */
class TopicDialogFragment : CustomDialogFragment() {

    /**
     * Implemented by the host passed to bind: onShowLoading and onHideLoading follow the page's
     * onResume and onPause bridge events, and onDismiss fires from this fragment's onDismiss.
     */
    interface TopicDialogCallback {
        fun onDismiss()

        fun onShowLoading()

        fun onHideLoading()
    }

    /**
     * Uri of the last compressed image, set in CompressListener.onSuccess just before it is
     * delivered to the page.
     */
    var cropUri: Uri? = null
    /**
     * Pending chooser callbacks, set by ChromeClient; each exit of the picking flow below delivers
     * a value or null to whichever one is set and then clears both, so the page is not left
     * waiting.
     */
    var mUMA: ValueCallback<Array<Uri>>? = null
    var mUploadMessage: ValueCallback<Uri>? = null
    private var callback: TopicDialogCallback? = null
    /**
     * Preferred over activity in runOnUi, because activity returns null once the fragment is
     * detached.
     */
    private var hostActivity: Activity? = null
    private var webView: WebView? = null
    private var seqId: String? = null
    private var workId: String? = null
    private var workType: Int = 0
    private var topicId: String? = null

    /**
     * Without this call callback stays null, so the host never hears of loading or dismissal, and
     * runOnUi falls back to the attached activity.
     */
    fun bind(callback: TopicDialogCallback, activity: Activity) {
        this.callback = callback
        this.hostActivity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_topic, container, false)
        val args = arguments
        seqId = args?.getString("seqId")
        workId = args?.getString("workId")
        // getInt and getBoolean already return 0 and false for a missing key, so these defaults
        // only apply when arguments itself is null.
        workType = args?.getInt("workType") ?: 0
        topicId = args?.getString("topicId")
        val topicType = args?.getInt("topicType") ?: 0
        val isReplay = args?.getBoolean("isReplay") ?: false
        view.findViewById<View>(R.id.img_topic_close).setOnClickListener { dismissAllowingStateLoss() }
        val web = view.findViewById<WebView>(R.id.web_topic)
        webView = web
        val settings = web.getSettings()
        // The page sees StudentApi.scopeInner as the user agent when AppConfig.isLogEnabled is
        // true, and scopeOuter otherwise.
        settings.setUserAgentString(if (AppConfig.isLogEnabled) StudentApi.scopeInner else StudentApi.scopeOuter)
        settings.setJavaScriptEnabled(true)
        settings.setDomStorageEnabled(true)
        settings.setAllowFileAccess(false)
        settings.setDefaultTextEncodingName("UTF-8")
        web.setWebViewClient(WebClient())
        web.setWebChromeClient(ChromeClient(this))
        // The page calls AnswerJsBridge under the name appBridge; those calls do not arrive on the
        // main thread, which is why bridgeCallback wraps each event in runOnUi.
        web.addJavascriptInterface(AnswerJsBridge(bridgeCallback), "appBridge")
        web.loadUrl(TopicUrlUtils.buildTopicUrl(seqId, workId, workType, topicId, topicType, isReplay))
        return view
    }

    override fun onDestroyView() {
        // Nulling the field after destroy keeps later code from reaching the destroyed instance.
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: android.content.DialogInterface?) {
        super.onDismiss(dialog)
        callback?.onDismiss()
    }

    /**
     * Drops the action when neither the bound activity nor an attached one is available.
     */
    private fun runOnUi(action: () -> Unit) {
        (hostActivity ?: activity)?.runOnUiThread { action() }
    }

    /**
     * Saves the first answer of the topic the page reports.
     */
    private fun saveAnswer(result: String?) {
        // A null or empty result parses to null and returns here without saving. A topic with an
        // empty studentAnswer list saves "" as the answer, and a topic without topicId falls back
        // to the topicId from the arguments.
        val topic = JSON.parseObject(result, TopicNum.TopicNumsObjBean::class.java) ?: return
        val answers = topic.studentAnswer
        val answer = if (answers != null && answers.isNotEmpty()) answers[0].answerUrl else ""
        StudentWorkRequest.getInstance().saveStudentAnswer(seqId, workId, workType, topic.topicId ?: topicId, answer ?: "",
                object : StatusCallback<String> {
                    override fun onSuccess(data: String?) {
                    }

                    // Falls back to a fixed message when the server sends none.
                    override fun onError(status: Int, msg: String?) {
                        ToastUtils.showToast(msg ?: "保存失败")
                    }
                })
    }

    /**
     * Created with the fragment, so it exists before onCreateView hands it to AnswerJsBridge.
     * onResume and onPause switch loading on and off, onBufferStart carries an answer to save, and
     * onCollectClick and onTagSelected both close the dialog.
     */
    private val bridgeCallback = object : EmptyLessonListener() {
        override fun onResume() {
            runOnUi { callback?.onShowLoading() }
        }

        override fun onPause() {
            runOnUi { callback?.onHideLoading() }
        }

        override fun onBufferStart(result: String?) {
            runOnUi { saveAnswer(result) }
        }

        override fun onCollectClick(result: String?) {
            runOnUi { dismissAllowingStateLoss() }
        }

        override fun onTagSelected(result: String?) {
            runOnUi { dismissAllowingStateLoss() }
        }
    }

    fun pickImage() {
        // The result comes back to onActivityResult, which tells it apart by REQUEST_PICK_IMAGE.
        startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_IMAGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_PICK_IMAGE) {
            return
        }
        // A cancelled pick and a Uri that yields no path both end in null and take the same early
        // exit.
        val path = if (resultCode == Activity.RESULT_OK) imagePath(data?.data) else null
        if (path == null) {
            // The page waits for an answer to its chooser; nothing was picked.
            mUMA?.onReceiveValue(null)
            mUploadMessage?.onReceiveValue(null)
            mUMA = null
            mUploadMessage = null
            return
        }
        // Luban leaves images under 100 KB uncompressed and writes its output into the cache
        // directory; the outcome arrives in CompressListener.
        Luban.with(context).load(path).ignoreBy(100).setTargetDir(requireContext().cacheDir.path)
                .setCompressListener(CompressListener(this)).launch()
    }

    /**
     * A file Uri already carries the path; any other Uri is queried for the MediaStore DATA
     * column, and a failed query or an empty cursor gives null, with use closing the cursor either
     * way.
     */
    private fun imagePath(uri: Uri?): String? {
        if (uri == null) {
            return null
        }
        if ("file" == uri.scheme) {
            return uri.path
        }
        val cursor = requireContext().contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
                ?: return null
        cursor.use {
            return if (it.moveToFirst()) it.getString(0) else null
        }
    }

    internal class ChromeClient(private val fragment: TopicDialogFragment) : WebChromeClient() {

        /**
         * Returning true tells the WebView that this client answers filePathCallback later.
         */
        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                                       fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
            fragment.mUMA = filePathCallback
            fragment.pickImage()
            return true
        }

        /**
         * Single-Uri entry point of the chooser; it returns nothing, and the answer goes to
         * mUploadMessage.
         */
        override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
            fragment.mUploadMessage = uploadMsg
            fragment.pickImage()
        }
    }

    companion object {
        private const val REQUEST_PICK_IMAGE = 301
    }

    internal class WebClient : WebViewClient() {

        /**
         * Loads every navigation in this same WebView rather than handing it to another app, and
         * returns true to mark it handled.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            view!!.loadUrl(url)
            return true
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            BaseApplication.getLogger().e("加载失败，错误码：$errorCode")
        }

        override fun onReceivedSslError(view: WebView?, sslErrorHandler: SslErrorHandler, sslError: SslError?) {
            super.onReceivedSslError(view, sslErrorHandler, sslError)
            BaseApplication.getLogger().e("onReceivedSslError：" + sslError!!.toString())
        }
    }

    internal class CompressListener(private val fragment: TopicDialogFragment) : OnCompressListener {

        override fun onSuccess(file: File) {
            fragment.cropUri = Uri.fromFile(file)
            // The page asked either through the array callback or through the single-Uri one.
            if (fragment.mUMA != null) {
                fragment.mUMA?.onReceiveValue(arrayOf(fragment.cropUri!!))
            } else {
                fragment.mUploadMessage?.onReceiveValue(fragment.cropUri)
            }
            // Both are cleared after delivery, so a later result cannot answer a chooser that has
            // already been answered.
            fragment.mUMA = null
            fragment.mUploadMessage = null
        }

        /**
         * Sends null so the page's chooser completes, then shows the exception message.
         */
        override fun onError(e: Throwable) {
            fragment.mUMA?.onReceiveValue(null)
            fragment.mUploadMessage?.onReceiveValue(null)
            fragment.mUMA = null
            fragment.mUploadMessage = null
            ToastUtils.showToast(e.message!!)
        }

        override fun onStart() {

        }
    }

    /**
     * Filled once in its initializer; some keys are two codes joined by a space, such as "y uw" or
     * "t s", and map to one combined value, so a lookup must use the whole spaced key.
     */
    class PhoneMap : HashMap<String, String>() {
        init {
            put("ih", "i")
            put("ax", "\u04d9")
            put("oh", "ɔ")
            put("uh", "u")
            put("ah", "ʌ")
            put("eh", "e")
            put("ae", "æ")
            put("iy", "i:")
            put("er", "\u04d9:")
            put("ao", "ɔ:")
            put("uw", "u:")
            put("y uw", "ju:")
            put("aa", "ɑ:")
            put("ey", "ei")
            put("ay", "ai")
            put("oy", "ɔi")
            put("aw", "au")
            put("ow", "\u04d9u")
            put("ia", "i\u04d9")
            put("ea", "ɛ\u04d9")
            put("ua", "u\u04d9")
            put("p", "p")
            put("k", "k")
            put("m", "m")
            put("s", "s")
            put("f", "f")
            put("sh", "ʃ")
            put("t s", "ts")
            put("b", "b")
            put("g", "g")
            put("n", "n")
            put("z", "z")
            put("v", "v")
            put("zh", "ʒ")
            put("d z", "dz")
            put("t", "t")
            put("l", "l")
            put("ng", "ŋ")
            put("th", "θ")
            put("w", "w")
            put("ch", "tʃ")
            put("t r", "tr")
            put("d", "d")
            put("r", "r")
            put("hh", "h")
            put("dh", "ð")
            put("y", "j")
            put("jh", "dʒ")
            put("d r", "dr")
        }
    }

}
