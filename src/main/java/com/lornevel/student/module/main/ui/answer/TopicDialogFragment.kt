package com.lornevel.student.module.main.ui.answer

import android.net.Uri
import android.os.Build
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.lornevel.stulibrary.base.BaseApplication
import com.lornevel.stulibrary.utils.ToastUtils
import java.io.File
import top.zibin.luban.OnCompressListener

class TopicDialogFragment {
    /**
     * Every link opens in the same WebView. Returning true tells the view the URL was handled
     * here.
     */
    internal class WebClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            view!!.loadUrl(url)
            return true
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            BaseApplication.getLogger().e("加载失败，错误码：$errorCode")
        }

        /**
         * Only logs the error details; the superclass decides whether the load goes on.
         */
        override fun onReceivedSslError(view: WebView?, sslErrorHandler: SslErrorHandler, sslError: SslError?) {
            super.onReceivedSslError(view, sslErrorHandler, sslError)
            BaseApplication.getLogger().e("onReceivedSslError：" + sslError!!.toString())
        }
    }

    internal class CompressListener(private val fragment: TopicDialogFragment) : OnCompressListener {

        override fun onSuccess(file: File) {
            fragment.cropUri = Uri.fromFile(file)
            // From API 19 the callback takes an array of Uris; older versions take a single Uri.
            // On those older versions, mUploadMessage must be set before compression ends.
            if (Build.VERSION.SDK_INT >= 19) {
                fragment.mUMA?.onReceiveValue(arrayOf(fragment.cropUri!!))
            } else {
                fragment.mUploadMessage!!.onReceiveValue(fragment.cropUri)
            }
        }

        override fun onError(e: Throwable) {
            // e.message must be non-null here, or !! throws.
            ToastUtils.showToast(e.message!!)
        }

        override fun onStart() {

        }
    }

    /**
     * Maps phone codes to display symbols. Some keys hold two space-separated codes, such as "y
     * uw" or "t s", that form one symbol. A lookup must use the exact key, space included.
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
