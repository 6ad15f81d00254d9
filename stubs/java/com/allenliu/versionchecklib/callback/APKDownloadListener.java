// Stand-in for AllenVersionChecker 1.x (com.allenliu.versionchecklib, not served here): progress of the APK download.
package com.allenliu.versionchecklib.callback;

import java.io.File;

public interface APKDownloadListener {
    void onDownloading(int progress);

    void onDownloadFail();

    void onDownloadSuccess(File file);
}
