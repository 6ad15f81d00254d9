/*
 * Asks for the camera permission and, once it is granted, starts a ZXing scan using
 * MyCaptureActivity as the capture screen. The host activity must pass its activity result to
 * onScanForResult, which hands any non-empty scanned text to fetchVideoUrl. That method sends the
 * text through StudentLessonRequest.scanQrCode2 and, on a usable reply, opens PrepareVideoActivity
 * with the returned video list and title. An empty scan, a reply without data and a failed request
 * each end in a toast instead.
 */
package com.lornevel.student.module.main.ui.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.google.zxing.integration.android.IntentIntegrator
import com.lornevel.library.http.ResultCallback
import com.lornevel.library.util.Logger2
import com.lornevel.library.util.PermissionHelper
import com.lornevel.student.module.main.request.StudentLessonRequest
import com.lornevel.student.module.main.request.models.VideoBean
import com.lornevel.student.module.main.ui.course.PrepareVideoActivity
import com.lornevel.stulibrary.utils.SpUtils
import com.lornevel.stulibrary.utils.ToastUtils

class ScanQRVideo(private val mActivity: Activity) {
    /**
     * Identifies this camera permission request to PermissionHelper.
     */
    private val CAMERA_PERMISSION_REQUEST_CODE = 102

    fun openCamera() {
        PermissionHelper.requestPermissions(
            mActivity,
            CAMERA_PERMISSION_REQUEST_CODE,
            arrayOf(Manifest.permission.CAMERA),
            object : PermissionHelper.PermissionCallback {
                override fun onGranted() {
                    // Saves the current time just before the scanner starts; nothing shown here
                    // reads it back.
                    SpUtils.setLong("timeStamp", System.currentTimeMillis())
                    IntentIntegrator(mActivity).setCaptureActivity(MyCaptureActivity::class.java).setPrompt("请扫描二维码播放视频").initiateScan()
                }

                override fun onDenied() {
                    ToastUtils.showToast("若使用拍照功能请允许拍照权限")
                }
            })
    }

    fun onScanForResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //扫描二维码
        val scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        // parseActivityResult gives null for results that are not from the ZXing scan, and a
        // cancelled scan has no contents, so both cases show the same "no video" toast.
        if (scanResult == null || TextUtils.isEmpty(scanResult.contents)) {
            ToastUtils.showToast("暂无视频")
        } else {
            Logger2.error("scanResult>>>" + scanResult.contents)
            fetchVideoUrl(scanResult.contents)
        }
    }

    fun fetchVideoUrl(result: String) {
        StudentLessonRequest.getInstance().scanQrCode2(result, object : ResultCallback<VideoBean> {
            override fun onSuccess(bean: VideoBean?) {
                // A null bean and a bean with null data are both treated as having no video, which
                // is why data is force-unwrapped below.
                if (bean?.data == null) {
                    ToastUtils.showToast("暂无视频")
                    return
                }
                Logger2.error("playVideoByScan succeed>>>>" + bean?.type)
                PrepareVideoActivity.start(mActivity, bean.data!!.videoList, bean.data!!.title)
            }

            override fun onFailure(message: String) {
                Logger2.error("playVideoByScan failed>>>>$message")
                // The server or network message is shown to the user unchanged.
                ToastUtils.showToast(message)
            }
        })
    }
}
