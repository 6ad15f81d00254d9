/*
 * Shows a timed answer-result popup: onCreate reads message, showType and second from the
 * arguments, and onCreateView uses them to choose the result image and text and to start a
 * countdown. The countdown refreshes the seconds label on each tick and dismisses the dialog when
 * it ends, and the close button dismisses it early. Dismissal reaches onDismiss, which notifies
 * the optional OnDismissListener. The arguments are read before the view is built because the view
 * setup depends on them.
 */
package com.lornevel.student.module.main.ui.answer

import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.daquexian.flexiblerichtextview.FlexibleRichTextView
import com.lornevel.student.module.main.R
import com.lornevel.stulibrary.widgets.CustomDialogFragment

class AnswerResultDialogFragment : CustomDialogFragment(), DialogInterface.OnDismissListener {

    /**
     * Assigned only in onCreateView, and onDestroy cancels it.
     */
    lateinit var countDownTimer: CountDownTimer
    var messge: String = ""
    var showTyep: Int = 0 //0=未作答 1=作答正确 2=作答错误
    var second: Int = 3 //弹出框展示秒数，默认3秒
    var dismissListener: OnDismissListener? = null

    lateinit var tvSecond: TextView
    lateinit var imgClose: ImageView
    lateinit var tvMessage: FlexibleRichTextView
    lateinit var imgResult: ImageView
    lateinit var messageLayout: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            messge = arguments.getString("message")
            showTyep = arguments.getInt("showType")
            // A missing "second" key falls back to 3 seconds.
            second = arguments.getInt("second",3)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle??) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.dialog_answer_result, container, false)
        tvSecond = view.findViewById(R.id.tv_countdown_second)
        imgClose = view.findViewById(R.id.img_close)
        tvMessage = view.findViewById(R.id.tv_result_message)
        imgResult = view.findViewById(R.id.img_answer_result)
        messageLayout = view.findViewById(R.id.rl_message_content)
        // Types 3 and 4 show a camera image and hide the message area. Any other value leaves the
        // layout's default image and text.
        when (showTyep) {
            0 -> {
                imgResult.setBackgroundResource(R.drawable.img_result_undo)
                tvMessage.text = "要及时作答哦！"
            }
            1 -> {
                imgResult.setBackgroundResource(R.drawable.img_result_correct)
                tvMessage.text = "太厉害啦!"
            }
            2 -> {
                imgResult.setBackgroundResource(R.drawable.img_result_uncorrect)
                // The passed message is appended after the label, so "B" shows as 正确答案B.
                tvMessage.text = "正确答案$messge"
            }
            3 -> {
                imgResult.setBackgroundResource(R.drawable.image_open_camera)
                tvMessage.text = ""
                messageLayout.visibility = View.GONE
            }
            4 -> {
                imgResult.setBackgroundResource(R.drawable.image_close_camera)
                tvMessage.text = ""
                messageLayout.visibility = View.GONE
            }
            else -> {

            }
        }
        imgClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismissAllowingStateLoss()
            }
        })
        // The total is second × 1000 ms with one tick per second, so 3 gives 3000 ms.
        countDownTimer = object : CountDownTimer(second * 1000.toLong(), 1000) {
            override fun onTick(millis: Long) {
                // Whole seconds are rounded up, so 2500 ms left shows 3S.
                tvSecond.text = "${millis / 1000 + 1}S";
            }

            override fun onFinish() {
                dismissAllowingStateLoss();
            }
        }
        countDownTimer.start()
        return view
    }

    override fun onDestroy() {
        // This stops further ticks and the timed dismissal once the fragment is destroyed.
        countDownTimer.cancel()
        super.onDestroy()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // This runs after the framework's own dismissal handling.
        dismissListener?.onDismiss()
    }

    fun setOnDismissListener(listener: OnDismissListener) {
        this.dismissListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnDismissListener {
        fun onDismiss()
    }
}
