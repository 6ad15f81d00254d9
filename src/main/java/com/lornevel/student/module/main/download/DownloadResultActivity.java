/*
 * Shows the result of a finished download, titled from the file name, with a button that opens the
 * saved file at the path passed in the launch intent.
 */
package com.lornevel.student.module.main.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.utils.CommonUtils;

public class DownloadResultActivity extends BarActivity {

    private String localPath = "";
    private String fileName = "";
    private TextView openButton;

    /**
     * The extras keys here must match the ones onCreate reads.
     */
    public static void start(Context context, String localPath, String fileName) {
        Intent intent = new Intent(context, DownloadResultActivity.class);
        intent.putExtra("localPath", localPath);
        intent.putExtra("fileName", fileName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_result);
        localPath = getIntent().getStringExtra("localPath");
        fileName = getIntent().getStringExtra("fileName");
        // fileName must contain an underscore, because with none indexOf gives -1 and substring
        // throws. For example, "7_x.pdf" gives "错题下载7题".
        titleView.setText("错题下载" + fileName.substring(0, fileName.indexOf("_")) + "题");
        openButton = (TextView) findViewById(R.id.tv_open);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // localPath is read once in onCreate, and this click reuses it.
                CommonUtils.openFile(localPath, DownloadResultActivity.this);
            }
        });


    }
}
