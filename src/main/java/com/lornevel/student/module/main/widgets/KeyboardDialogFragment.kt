/*
 * Shows a full-width, bottom-anchored dialog holding a custom keyboard layout and a text field,
 * and reports the typed text when the confirm button is tapped. onCreate reads the starting text
 * from the "input" argument, and onCreateView inflates the layout and binds it through
 * KeyboardHelper. onResume then stops the system soft keyboard from appearing on that field and
 * sizes the window. onResume relies on keyboardView, so it must run after onCreateView has set it.
 * setOnConfirmListener must be called before confirm is tapped, because onClick force-unwraps the
 * listener.
 */
package com.lornevel.student.module.main.widgets

import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.lornevel.student.module.main.R
import com.lornevel.stulibrary.utils.KeyboardHelper

class KeyboardDialogFragment : DialogFragment(), View.OnClickListener {
    lateinit var keyboardView: View
    var input = ""
    private var listener: OnConfirmListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the field with the "input" argument; without arguments it stays an empty string.
        if (arguments != null) input = arguments!!.getString("input")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Sets the window animation before the dialog is shown.
        dialog.window!!.setWindowAnimations(R.style.animate_dialog)
        keyboardView = layoutInflater.inflate(R.layout.view_keyboard, container,false)
        keyboardView.findViewById<TextView>(R.id.tv_keyboard_input_confirm)
            .setOnClickListener(this)
        KeyboardHelper(keyboardView.findViewById(R.id.ky_keyboard),
            keyboardView.findViewById(R.id.tv_keyboard_input)
        ).showKeyboard()
        // The starting text is set after KeyboardHelper is attached to the same field.
        keyboardView.findViewById<EditText>(R.id.tv_keyboard_input).setText(input)
        return keyboardView
    }

    override fun onResume() {
        // This runs in onResume, after onCreateView, so keyboardView is already set; reading it
        // any earlier would throw.
        disableShowInput()
        val params = dialog.window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.BOTTOM
        dialog.window!!.attributes = params
        // A dim amount of 0 leaves the screen behind the keyboard unshaded.
        dialog.window!!.setDimAmount(0f)
        super.onResume()
    }

    override fun onClick(v: View?) {
        // The view is found again by id and compared; only the confirm button has this listener.
        if (v == keyboardView.findViewById<TextView>(R.id.tv_keyboard_input_confirm)) {
            dialog.dismiss()
            // The dialog is dismissed first, then the current field text is passed on; a missing
            // listener throws here.
            listener!!.onConfirm(keyboardView.findViewById<EditText>(R.id.tv_keyboard_input).text.toString())
        }
    }

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    interface OnConfirmListener {
        fun onConfirm(s: String)
    }

    private fun disableShowInput() {
        // On these old versions TYPE_NULL is used to stop the system keyboard from opening.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            keyboardView.findViewById<EditText>(R.id.tv_keyboard_input).inputType = InputType.TYPE_NULL
        } else {
            // the hidden setter may be missing on this platform version
            try {
                val method = EditText::class.java.getMethod("setShowSoftInputOnFocus", Boolean::class.javaPrimitiveType)
                method.isAccessible = true
                method.invoke(keyboardView.findViewById<EditText>(R.id.tv_keyboard_input), false)
            } catch (e: Exception) {
            }
            // Tried whether or not the first call worked, and its failure is ignored the same way,
            // so it never affects the first attempt.
            try {
                val method = EditText::class.java.getMethod("setSoftInputShownOnFocus", Boolean::class.javaPrimitiveType)
                method.isAccessible = true
                method.invoke(keyboardView.findViewById<EditText>(R.id.tv_keyboard_input), false)
            } catch (e: Exception) {
            }
        }
    }
}
