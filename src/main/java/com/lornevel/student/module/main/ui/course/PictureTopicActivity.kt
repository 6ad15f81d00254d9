/*
 * Lets a student answer a picture topic by photographing, cropping, compressing and uploading up
 * to a few images, then submitting their URLs as one work answer. Control runs in a fixed chain: a
 * click asks for camera and storage permissions, the camera writes to a timestamped file, the crop
 * result overwrites that file, and Luban compresses it. Each compressed image gets a
 * TopicPhotoView that fetches a Qiniu token and then uploads. The views are kept both in
 * topicViewList and in the on-screen container, and submit reads them from the list. A successful
 * submit posts a finish event that this activity also handles.
 */
package com.lornevel.student.module.main.ui.course

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lornevel.library.util.FileUtils
import com.lornevel.library.util.PermissionHelper
import com.lornevel.student.module.main.R
import com.lornevel.student.module.main.event.PictureTopicActivityFinishEvent
import com.lornevel.student.module.main.models.TopicNum
import com.lornevel.student.module.main.models.WorkAnswerRequest
import com.lornevel.student.module.main.request.StudentRequest
import com.lornevel.student.module.main.request.StudentWorkRequest
import com.lornevel.student.module.main.request.models.SubmitAnswerModel
import com.lornevel.student.module.main.widgets.PreviewDialog
import com.lornevel.student.module.main.widgets.TopicPhotoView
import com.lornevel.stulibrary.base.BaseActivity
import com.lornevel.stulibrary.base.BaseApplication
import com.lornevel.stulibrary.upload.EmptyUploadCallback
import com.lornevel.stulibrary.upload.QiniuUploader
import com.lornevel.stulibrary.request.models.QiNiuTokenInfo
import com.lornevel.stulibrary.utils.AppConfig
import com.lornevel.stulibrary.utils.DirUtils
import com.lornevel.stulibrary.utils.FormatUtils
import com.lornevel.library.http.ResultCallback
import com.lornevel.library.http.StatusCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File
import java.util.ArrayList

/**
 * Holds one photo answer session; the view fields are bound in onCreate and then dereferenced with
 * !!, so they must not be used before setContentView.
 */
class PictureTopicActivity : BaseActivity() {
    private var tvTitle: TextView? = null
    private var imgBack: ImageView? = null
    private var imgPhoto: ImageView? = null
    /**
     * Capture target created fresh by each gotoCamera call; the crop step writes back into the
     * same file.
     */
    private var tempFile:File?=null
    /**
     * Crop output URI; after compression it is reassigned to the compressed file.
     */
    private var mCutUri: Uri?=null
    private var imgPhotoAdd: ImageView? = null
    private var imgPhotoLayout: LinearLayout? = null
    private var photoViewLayout: LinearLayout? = null
    private var tvSubmit:TextView?=null

    /**
     * Photos added in order of capture, keyed by their tagId; submit and deletion both search this
     * list.
     */
    private var topicViewList:MutableList<TopicPhotoView>?=null
    /**
     * Grows by one per compressed photo and never decreases, so every delete key is unique even
     * after other photos are removed.
     */
    private var tagId=0
    private var seqId:String?=null
    private var topicType = 0
    private var workId: String?=null
    private var workType=0

    private val CAMERA_PERMISSION_REQUEST_CODE = 102

    private val REQUEST_CAPTURE = 122//拍照
    private val REQUEST_CROP_PHOTO = 123//裁剪图片

    private val ANSWERPIC_DIR = "/histudy/student/answerPic/"


    companion object {
        /**
         * Passes the four values as extras under the same keys that getArgument reads back.
         */
        fun start(context: Context, workId: String, workType:Int, topicType: Int, seqId:String) {
            val intent = Intent(context, PictureTopicActivity::class.java)
            intent.putExtra("workId", workId)
            intent.putExtra("workType", workType)
            intent.putExtra("topicType", topicType)
            intent.putExtra("seqId", seqId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A flag value of 1 means the log-enabled layout was chosen, and that layout is forced to
        // portrait; otherwise the screen is locked to landscape.
        var logFlag = 0
        if (AppConfig.isLogEnabled) {
            setContentView(R.layout.activity_picture_topic_school)
            logFlag = 1
        } else
            setContentView(R.layout.activity_picture_topic)

        setRequestedOrientation(if (logFlag == 1) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        getArgument()
        topicViewList=ArrayList<TopicPhotoView>()
        imgBack = findViewById(R.id.img_picture_topic_back)
        imgPhoto = findViewById(R.id.img_picture_topic_photo)
        imgPhotoLayout=findViewById(R.id.ll_picture_topic_photo)
        imgPhotoAdd=findViewById(R.id.img_photo_add)
        tvSubmit=findViewById(R.id.tv_picture_topic_submitBtn)
        photoViewLayout=findViewById(R.id.ll_picture_topic_photo_layout)
        setListener()
    }

    /**
     * Missing extras leave workId and seqId null and the two types 0.
     */
    private fun getArgument() {
        if (intent != null) {
            workId = intent.getStringExtra("workId")
            workType= intent.getIntExtra("workType",0)
            topicType = intent.getIntExtra("topicType", 0)
            seqId = intent.getStringExtra("seqId")
        }
    }

    private fun setListener() {
        imgBack!!.setOnClickListener { finish() }
        imgPhoto!!.setOnClickListener { takePhoto() }
        imgPhotoAdd!!.setOnClickListener { takePhoto() }
        // Builds a single answer entry with fixed sortType "1", an empty text answer and
        // submitType "2", then attaches the image URLs.
        tvSubmit!!.setOnClickListener {
            showLoading()
            val studentRequest = StudentWorkRequest.getInstance()
            val workAnswerRequest: WorkAnswerRequest? = WorkAnswerRequest()
            workAnswerRequest!!.workType = workType
            val answerList: MutableList<WorkAnswerRequest.AnswerBean>? = ArrayList<WorkAnswerRequest.AnswerBean>()
            val answerBean: WorkAnswerRequest.AnswerBean?=WorkAnswerRequest.AnswerBean()
            answerBean!!.sortType = "1"
            answerBean.studentAnswer = ""
            answerBean.submitType = "2"
            val answerImgList: MutableList<TopicNum.TopicNumsObjBean.StudentAnswerBean>? = ArrayList<TopicNum.TopicNumsObjBean.StudentAnswerBean>()
            // Only views whose upload status reads 1 contribute a URL; photos that are still
            // uploading or have failed are skipped.
            for (i in 0 until topicViewList!!.size) {
                if (topicViewList!![i].getUploadStatus()==1) {
                    val studentAnswerBean: TopicNum.TopicNumsObjBean.StudentAnswerBean? = TopicNum.TopicNumsObjBean.StudentAnswerBean()
                    studentAnswerBean!!.setAnswerUrl(topicViewList!![i].getAnswerUrl())
                    answerImgList!!.add(studentAnswerBean)
                }
            }
            answerBean.answerImageList = answerImgList
            answerList!!.add(answerBean)
            workAnswerRequest.answers = answerList
            // The request is serialized with fastjson and sent as a string alongside seqId and
            // workId.
            val jsonString = JSON.toJSONString(workAnswerRequest)
            studentRequest.submitWork(seqId, workId, jsonString, object : StatusCallback<SubmitAnswerModel> {

                override fun onSuccess(model: SubmitAnswerModel?) {
                    dismissLoading()
                    showToast("提交成功")
                    // The event is posted before finish(); any instance subscribed through onEvent
                    // also closes.
                    EventBus.getDefault().post(PictureTopicActivityFinishEvent())
                    finish()
                }

                override fun onError(code: Int, error: String?) {
                    dismissLoading()
                    showToast(error)
                }

            })
        }
    }

    /**
     * Both the camera and the write-storage permission are needed because the capture file lives
     * in shared external storage.
     */
    private fun takePhoto() {
        PermissionHelper.requestPermissions(this, CAMERA_PERMISSION_REQUEST_CODE, arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), object : PermissionHelper.PermissionCallback {
            override fun onGranted() {
                gotoCamera()
            }

            override fun onDenied() {
                showToast("若使用拍照功能请允许拍照权限")
            }
        })
    }

    /**
     * The file goes under the external storage root plus ANSWERPIC_DIR, and DirUtils.ensureDir
     * supplies that directory.
     */
    private fun gotoCamera() {
        val root = Environment.getExternalStorageDirectory()
        val fileDir = DirUtils.ensureDir(root.path +ANSWERPIC_DIR)
        // Millisecond timestamps give each capture its own name, so earlier photos are not
        // overwritten.
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        tempFile = File(fileDir, fileName)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        if (Build.VERSION.SDK_INT >= 24) {
            intent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            val authority = AUTHORITIES + ".fileprovider"
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, authority, tempFile!!))
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile))
        }
        startActivityForResult(intent, REQUEST_CAPTURE)
    }
    /**
     * The FileProvider authority is this value plus ".fileprovider"; it has to match the provider
     * declared for the app.
     */
    private val AUTHORITIES="com.lornevel.doubleteacherstudent"

    /**
     * Receives the URI of the captured file and asks the system crop activity to edit it.
     */
    fun gotoClipActivity(uri: Uri) {
        val intent1 = Intent("com.android.camera.action.CROP")
        intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent1.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent1.setDataAndType(uri, "image/*")
        intent1.putExtra("crop", "true")
        intent1.putExtra("scale", true)
        mCutUri = Uri.fromFile(tempFile)
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, mCutUri)
        // With return-data false, the cropped image is written to the output URI instead of coming
        // back as a Bitmap in the result intent.
        intent1.putExtra("return-data", false)
        intent1.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, mCutUri)
        intent1.putExtra("noFaceDetection", true)
        startActivityForResult(intent1, REQUEST_CROP_PHOTO)
    }

    /**
     * Requests are handled in two stages: a capture result starts cropping, and a crop result
     * starts compression, display and upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CAPTURE//拍照

            -> if (resultCode == RESULT_OK) {

                // tempFile is null only if no capture was started in this instance.
                if (tempFile != null) {

                    val uri: Uri
                    if (Build.VERSION.SDK_INT >= 24) {
                        val authority = AUTHORITIES+ ".fileprovider"
                         uri= FileProvider.getUriForFile(this, authority, tempFile!!)
                    } else{
                         uri=  Uri.fromFile(tempFile)
                    }
                    // The capture URI is built again the same way gotoCamera built it, so the crop
                    // activity reads the file the camera just wrote.
                    gotoClipActivity(uri)
                    BaseApplication.getLogger().e("REQUEST_CAPTURE url========" + tempFile!!.absolutePath)

                } else {
                    showToast("获取原照片失败")
                }
            }
            REQUEST_CROP_PHOTO ->
                if (resultCode == RESULT_OK && data != null) {
                    // mCutUri was set in gotoClipActivity, so its path is the cropped tempFile.
                    if (TextUtils.isEmpty(mCutUri!!.path)) {
                        showToast("获取照片失败,请重试")
                    } else {
                        // ignoreBy(200) leaves images at or under about 200 KB uncompressed, and
                        // the output goes into the same answer directory.
                        Luban.with(this)
                                .load(mCutUri!!.path)                                   // 传人要压缩的图片
                                .ignoreBy(200)
                                .setTargetDir(DirUtils.ensureDir(Environment.getExternalStorageDirectory().absolutePath+ ANSWERPIC_DIR))                        // 设置压缩后文件存储位置
                                .setCompressListener(object : OnCompressListener {
                                    override fun onSuccess(file: File) {
                                        BaseApplication.getLogger().e("  Luban.with  file--------" + file.absolutePath + "  fileSize-----" + file.length())

                                        // The compressed file is now the image that is displayed,
                                        // previewed, deleted and uploaded.
                                        mCutUri=Uri.fromFile(file)
                                        imgPhotoLayout!!.visibility=View.GONE
                                        imgPhotoAdd!!.visibility=View.VISIBLE
                                        // The view stores the current tagId, which its delete
                                        // callback later passes back as the key.
                                        var photoView:TopicPhotoView?=TopicPhotoView(this@PictureTopicActivity,null,0,tagId)
                                        tagId++
                                        topicViewList!!.add(photoView!!)
                                        photoViewLayout!!.removeView(imgPhotoAdd)
                                        photoViewLayout!!.addView(photoView)

                                        // The add button is taken out and re-appended after each
                                        // new photo, so it stays last; it returns only while the
                                        // container holds fewer than three children.
                                        if(photoViewLayout!!.childCount<3)
                                            photoViewLayout!!.addView(imgPhotoAdd)

                                        photoView?.setOnClickListener(object :View.OnClickListener{
                                            override fun onClick(v: View?) {
                                                val previewDialog=PreviewDialog(this@PictureTopicActivity,file.path)
                                                previewDialog.showAt(photoView)
                                            }
                                        })

                                        photoView?.setOnCallback(object :TopicPhotoView.OnClickCallback{
                                            // Removes the view from both the layout and the list,
                                            // then adjusts the placeholder, the add button and the
                                            // submit state by how many photos remain.
                                            override fun onDelete(key: Int) {
                                                photoViewLayout!!.removeView(photoView)
                                                // The list is searched by tagId rather than by
                                                // position, because positions shift after earlier
                                                // deletions.
                                                for(i in 0 until topicViewList!!.size){
                                                    if(key==topicViewList!![i].getTagId()){
                                                        topicViewList!!.removeAt(i)
                                                        break
                                                    }
                                                }

                                                // With 0 photos left, the large placeholder returns
                                                // and submit is disabled. With 2 left, the add
                                                // button is appended again, because at three photos
                                                // it had not been re-added.
                                                when(topicViewList!!.size){
                                                    0->{
                                                        imgPhotoLayout!!.visibility=View.VISIBLE
                                                        imgPhotoAdd!!.visibility=View.GONE
                                                        tvSubmit!!.isEnabled=false
                                                    }
                                                    2->{
                                                        photoViewLayout!!.addView(imgPhotoAdd)
                                                    }
                                                }
                                                // The compressed file on disk is deleted along with
                                                // its view.
                                                FileUtils.deleteFile(file.path)
                                                photoView=null
                                            }

                                            override fun onReload(key: Int) {
                                                showToast("重新加载")
                                            }

                                        })

                                        // Thumbnails are shown at 300×300 with 30 px rounded
                                        // corners.
                                        val options = RequestOptions
                                                .bitmapTransform(RoundedCorners(30))
                                                .override(300,300)
                                        Glide.with(this@PictureTopicActivity).load(file)
                                                .apply(options)
                                                .into(photoView!!.getImageView())
                                        val pathStr=file.path
                                        // The upload starts as soon as the thumbnail request is
                                        // issued; the view's status tracks its progress.
                                        getQiniuToken(pathStr,photoView!!)
                                    }

                                    override fun onError(e: Throwable) {
                                        showToast(e.message)
                                    }

                                    override fun onStart() {
                                    }
                                }).launch()
                    }
                }
        }
    }

    /**
     * Marks the view as uploading, then fetches a token. The upload starts only if the token info
     * is non-null and its token is non-empty; a fetch failure marks the view failed and shows the
     * message.
     */
    fun getQiniuToken(path: String, view: TopicPhotoView) {
        view.setUploadStatus(TopicPhotoView.statusUploading)
        StudentRequest.getInstance().fetchQiniuToken(object : ResultCallback<QiNiuTokenInfo> {
            override fun onSuccess(qiNiuTokenInfo: QiNiuTokenInfo?) {
                if (qiNiuTokenInfo != null) {
                    val token = qiNiuTokenInfo.getToken()
                    val hostUrl = qiNiuTokenInfo.getHostUrl()
                    val bucketName = qiNiuTokenInfo.bucketName
                    if (!FormatUtils.isEmpty(token)) {
                        uploadQiniu(token, hostUrl, path,bucketName, view)
                    }
                }
            }

            override  fun onFailure(message:String){
                view.setUploadStatus(TopicPhotoView.statusUploadFail)
                showToast(message)
            }
        })
    }

    /**
     * Uploads the single file at path into bucketName, and the callbacks update only the view they
     * were given.
     */
    fun uploadQiniu(token: String, hosturl: String, path: String, bucketName:String, view: TopicPhotoView) {
        val qiniuUploader = QiniuUploader(token, path, object : EmptyUploadCallback() {

            override    fun onComplete(responses: ArrayList<String>?) {
                view.setUploadStatus(TopicPhotoView.statusUploadSucc)
                // The answer URL joins hosturl and the first response entry; for example, host
                // "h/" and response "k.jpg" give "h/k.jpg".
                if (responses != null && responses.size > 0) {
                    val filePath = responses!![0]
                    view.setAnswerUrl(hosturl+filePath)
                    // Submit becomes enabled as soon as any photo still in the list finishes
                    // uploading with a response.
                    if (topicViewList!!.contains(view))
                        tvSubmit!!.isEnabled=true
                    view.setUploadStatus(TopicPhotoView.statusUploadSucc)
                }
            }

            // The base handler runs first; then the view is marked failed, and the submit state is
            // left unchanged.
            override  fun onError(path: String, reason:String) {
                super.onError(path, reason)
                view.setUploadStatus(TopicPhotoView.statusUploadFail)
            }
        })
        qiniuUploader.uploadImages(bucketName)
    }

    /**
     * Runs on the main thread, so finish() is called from the UI thread even when the event is
     * posted elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PictureTopicActivityFinishEvent) {
        this.finish()
    }

}
