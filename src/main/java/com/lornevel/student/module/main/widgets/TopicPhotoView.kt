/*
 * Shows one photo in a question's answer list, with a delete icon and indicators for uploading and
 * for failed upload. It keeps a position id, an answer URL and an upload status for its owner to
 * read back. Clicking delete or the failed indicator passes the current position id to the
 * registered callback. Upload status uses the three companion constants, or -1 until one is set.
 */
package com.lornevel.student.module.main.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.lornevel.student.module.main.R
import com.lornevel.stulibrary.utils.AppConfig

/**
 * pos seeds tagId; because it follows defaulted parameters, callers must pass it by name to skip
 * those defaults.
 */
class TopicPhotoView(val mContext: Context, attributeSet: AttributeSet? = null, def: Int = 0, pos: Int) :
    LinearLayout(mContext, attributeSet, def) {
    private var rectImageView: ImageView? = null
    private var imgDelete: ImageView? = null
    private var imgUploading: ImageView? = null
    private var imgUploadFailed: ImageView? = null
    var callback: OnClickCallback? = null
    private var tagId: Int = pos
    private var answerUrl: String? = null

    init {
        initViews()
    }

    /**
     * Stays -1, matching none of the status constants, until setUploadStatus is first called.
     */
    private var uploadStatus = -1

    fun initViews() {
        // the school build uses its own layout
        val itemView = if (AppConfig.isLogEnabled) {
            LayoutInflater.from(mContext).inflate(R.layout.view_topic_photo_school, this, false)
        } else {
            LayoutInflater.from(mContext).inflate(R.layout.view_topic_photo, this, false)
        }
        rectImageView = itemView.findViewById(R.id.rect_topic_photo)
        imgDelete = itemView.findViewById(R.id.img_topic_photo_delete)
        imgUploading = itemView.findViewById(R.id.img_photo_uploading)
        imgUploadFailed = itemView.findViewById(R.id.img_photo_upload_failed)

        // The lambdas read callback and tagId at click time, so later setOnCallback or setPosition
        // calls take effect, and a click with no callback does nothing.
        imgDelete!!.setOnClickListener { callback?.onDelete(tagId) }
        imgUploadFailed!!.setOnClickListener { callback?.onReload(tagId) }

        addView(itemView)
    }

    fun setPosition(pos: Int) {
        tagId = pos
    }

    /**
     * Any other value is still stored and returned by getUploadStatus, but leaves both indicators
     * as they were.
     */
    fun setUploadStatus(status: Int) {
        uploadStatus = status
        when (status) {
            statusUploading -> {
                imgUploading!!.visibility = View.VISIBLE
                imgUploadFailed!!.visibility = View.GONE
            }
            statusUploadSucc -> {
                imgUploading!!.visibility = View.GONE
                imgUploadFailed!!.visibility = View.GONE
            }
            statusUploadFail -> {
                imgUploading!!.visibility = View.GONE
                imgUploadFailed!!.visibility = View.VISIBLE
            }
        }
    }

    fun getUploadStatus(): Int {
        return uploadStatus
    }

    fun getTagId(): Int {
        return tagId
    }

    fun getImageView(): ImageView {
        return rectImageView!!
    }

    fun setAnswerUrl(url: String) {
        answerUrl = url
    }

    fun getAnswerUrl(): String? {
        return answerUrl
    }

    fun setOnCallback(callback: OnClickCallback) {
        this.callback = callback
    }

    interface OnClickCallback {
        fun onDelete(tagId: Int)
        fun onReload(tagId: Int)
    }

    companion object {
        val statusUploading = 0
        val statusUploadSucc = 1
        val statusUploadFail = 2
    }
}
