/*
 * Shows a remote PDF in a page viewer, with buttons to download it and to share it. launch passes
 * the URL and title as extras, and onCreate reads them and builds a RemotePDFViewPager that
 * fetches the file and reports back through the DownloadFile.Listener methods. On success,
 * onSuccess wraps the local file in a PDFPagerAdapter and only then puts the pager and download
 * button on screen. On failure, only a toast is shown. The download button fetches the same URL
 * again through DownloadUtil, and the share icon opens a popup that carries the title and URL.
 */
package com.lornevel.student.module.main.ui.teachermoment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lornevel.library.util.DisplayUtils;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.download.DownloadUtil;
import com.lornevel.student.module.main.request.models.ShareLectureBean;
import com.lornevel.student.module.main.ui.template.SharePopupWindow;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.utils.FileUtil;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;

/**
 * 远程pdf预览
 */
public class PdfPreviewActivity extends BarActivity implements DownloadFile.Listener, View.OnClickListener {
    private RemotePDFViewPager pdfViewPager;
    private final static String TAG = "PdfPreviewActivity";
    private RelativeLayout rootLayout;
    private ImageView downloadButton;
    private SharePopupWindow sharePanel;
    /**
     * Holds an empty string until onCreate replaces it with the "pdfUrl" extra. The pager, the
     * download and the share link all read this URL.
     */
    String url = "";
    private String pdfName;

    public static void launch(Context context, String url, String title) {
        Intent intent = new Intent(context, PdfPreviewActivity.class);
        // These extra keys must match the ones onCreate reads, or the URL and title arrive as
        // null.
        intent.putExtra("pdfUrl", url);
        intent.putExtra("pdfName", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_pdf_layout);
        // The loading indicator stays up until onSuccess or onFailure of the pager's fetch
        // dismisses it.
        showLoading();
        this.rootLayout = (RelativeLayout) findViewById(R.id.rootlayout);
        this.downloadButton = (ImageView) findViewById(R.id.downloadpdf);
        titleView.setText("预览");
        setRightIcons(R.drawable.ico_share);

        url = getIntent().getStringExtra("pdfUrl");
        pdfName = getIntent().getStringExtra("pdfName");
        initPdfViewer();
        downloadButton.setOnClickListener(this);
    }

    private void initPdfViewer() {

        // The pager is only built here; it stays off screen until onSuccess attaches it.
        pdfViewPager = new RemotePDFViewPager(getBaseContext(), url, this);
        pdfViewPager.setId(R.id.pdfViewPager);
    }

    private void addViewsToLayout() {
        // The layout is cleared first, so the pager can fill it. This also detaches the download
        // button if it sits inside rootLayout, because Android's addView rejects a child that
        // already has a parent.
        rootLayout.removeAllViewsInLayout();

        rootLayout.addView(pdfViewPager, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) downloadButton.getLayoutParams();
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonParams.rightMargin = DisplayUtils.dpToPx(this, 10);
        buttonParams.bottomMargin = DisplayUtils.dpToPx(this, 10);
        buttonParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        buttonParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // The button is added after the pager, so it is drawn on top of the pages, pinned to the
        // bottom with 10dp margins.
        rootLayout.addView(downloadButton, buttonParams);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pdfAdapter stays null when onSuccess never ran, for example after a load failure, so close only
        // one that exists.
        if (null != pdfAdapter) {
            pdfAdapter.close();
        }
    }

    PDFPagerAdapter pdfAdapter;

    @Override
    public void onSuccess(String fileUrl, String fileName) {
        dismissLoading();
        // The adapter is built from the local file that the pager's fetch produced. It is kept in
        // a field so onDestroy can close it.
        pdfAdapter = new PDFPagerAdapter(this, FileUtil.getFile(fileUrl));
        this.pdfViewPager.setAdapter(pdfAdapter);
        addViewsToLayout();
    }

    @Override
    public void onFailure(Exception e) {
        dismissLoading();
        showToast("加载失败，请稍后重试");
    }

    @Override
    public void onProgressUpdate(int progress, int max) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.downloadpdf) {
            showLoading();
            // This is a second, separate fetch of the same URL, so that the file can be saved. The
            // loading shown above is dismissed only by the success or failure callback below.
            DownloadUtil.getInstance().download(url, new DownloadUtil.DownloadCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int currentProgress) {

                }

                @Override
                public void onSuccess(String url, String savePath) {
                    Logger2.errorTagged(TAG, "onFinish ->" + savePath);
                    // The callbacks post to the UI thread, so dismissLoading and showToast run
                    // there whichever thread DownloadUtil calls from.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            showToast("下载成功");
                        }
                    });

                }

                @Override
                public void onFailure(String url) {
                    Logger2.errorTagged(TAG, "onFailure ->");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            showToast("下载失败，请稍后重试");
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onRightIconClick(View v, int i) {
        super.onRightIconClick(v, i);
        // A new popup is built on each tap. The title doubles as the description, and jumpUrl is
        // the remote PDF URL, not the local file.
        sharePanel = new SharePopupWindow(this);
        //设置分享讲座信息
        ShareLectureBean lectureBean = new ShareLectureBean();
        lectureBean.title = pdfName;
        lectureBean.desc = pdfName;
        lectureBean.icon = R.drawable.pic_jiaoshidongtai_pdflogo;
        lectureBean.jumpUrl = url;
        sharePanel.setShareLecture(lectureBean);
        sharePanel.toggle(rootLayout);
    }
}
