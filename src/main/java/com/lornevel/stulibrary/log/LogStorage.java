/*
 * Uploads the local log files kept by the jlog Logger to Aliyun OSS. upload finds the logger's log
 * folder, can zip the files, and goes on only when the device is on Wi-Fi or Ethernet. It then
 * builds an OSS client and asks StudentApi for a temporary STS token. When the token arrives it
 * installs those credentials and queues one put request per file on the ThreadPoolManager pool.
 * Each task deletes its file only after putObject returns a result, so files that fail stay for a
 * later call.
 */
package com.lornevel.stulibrary.log;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jiongbull.jlog.IStorage;
import com.jiongbull.jlog.Logger;
import com.jiongbull.jlog.util.FileUtils;
import com.jiongbull.jlog.util.LogUtils;
import com.jiongbull.jlog.util.NetUtils;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.request.StudentApi;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.utils.DeviceInfoUtils;
import com.lornevel.stulibrary.utils.ThreadPoolManager;

import java.io.File;
import java.io.IOException;

public class LogStorage implements IStorage {

    /*华东1（杭州）：http://oss-cn-hangzhou.aliyuncs.com*/
    private static String endpoint = "oss-cn-hangzhou.aliyuncs.com";

    /*BUCKET_NAME*/
    private static String bucketName = "example-bucket";

    /*对象的前缀*/
    private static String logBasePath = AppConfig.logBasePath;

    /**
     * Static and rebuilt on every upload call. Upload tasks use the client built by their own
     * call, not whatever this field holds when they run.
     */
    public static OSSClient ossClient;

    /**
     * While false, files are neither zipped nor replaced by zip files below; when true, upload
     * sends the zip files that FileUtils finds instead of the raw logs.
     */
    boolean zipEnabled=false;//是否zip



    @Override
    public void upload(@NonNull Logger logger) {
        Context context=logger.getContext();
        String basePath = LogUtils.genDirPath(logger.getLogDir());
        final File file = new File(basePath);
        // Nothing happens when the log folder does not exist.
        if (FileUtils.isExist(file)) {
            File[] logFiles = LogUtils.getLogFiles(file);
            // Zipping runs before the network check, so it happens even when the upload is then
            // skipped; a file that fails to zip is logged and the rest carry on.
            if (zipEnabled) {
                for (File logFile : logFiles) {
                    try {
                        LogUtils.zipLogs(logFile);
                    } catch (IOException e) {
                        Logger2.error(e.getMessage());
                    }
                }
            }

            if (!NetUtils.isNetConnected(context)) {
                return;
            }
            // Only Wi-Fi or Ethernet is accepted; a mobile-only connection returns without
            // uploading and leaves the files for a later call.
            if (!NetUtils.isWifiConnected(context) && !NetUtils.isEthernetConnected(context)) {
                return;
            }

            if(zipEnabled){
                logFiles = FileUtils.getZipFiles(file);
            }

            if (logFiles != null) {
                // Copied into a final local so the anonymous callback and the tasks can capture
                // it.
                final File[] files=logFiles;
                ClientConfiguration conf = new ClientConfiguration();
                // 连接超时
                conf.setConnectionTimeout(15 * 1000);
                // socket超时
                conf.setSocketTimeout(15 * 1000);
                // The SDK runs at most five requests at once and retries a failed request at most
                // twice.
                conf.setMaxConcurrentRequest(5);
                conf.setMaxErrorRetry(2);
                // An IP endpoint (the lornevel.server setting) gets the bucket's host in the Host header.
                conf.setIpWithHeader(bucketName + "." + endpoint);

                com.alibaba.sdk.android.oss.common.OSSLog.enableLog();

                // handleToken swaps in the token's credentials before any request is built, so no
                // upload uses the provider given here.
                final OSSClient client = new OSSClient(context, StudentApi.hostOr(endpoint), new OSSStsTokenCredentialProvider("", "", ""),conf);
                ossClient = client;


                // The token request is asynchronous: upload returns at once and uploads start only
                // from onSuccess. On failure nothing is sent and the files stay in place.
                StudentApi.getInstance().fetchAliyunStsToken(new ResultCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        handleToken((String) data);
                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    public void handleToken(String content) {
                        Logger2.error("获取aliyun token 成功");
                        try{
                            // An empty token body uploads nothing.
                            if (!TextUtils.isEmpty(content)) {
                                JSONObject object = JSON.parseObject(content);
                                // The token JSON must use exactly these four keys; fastjson
                                // returns null for a key that is missing.
                                String assessKeyID = object.getString("assessKeyID");
                                String assessKeyIDSecret = object.getString("assessKeyIDSecret");
                                String securityToken = object.getString("securityToken");
                                String currentTimeFormat = object.getString("currentTimeFormat");
                                client.updateCredentialProvider(new OSSStsTokenCredentialProvider(assessKeyID, assessKeyIDSecret, securityToken));
                                // Each key is logBasePath, then currentTimeFormat, then "/V" plus
                                // the app version name, then "/" and the file name, so files with
                                // the same version and time value share one folder.
                                for (final File logFile : files) {

                                    // 构造上传请求
                                    String objectName = logBasePath +currentTimeFormat+ "/" + "V" + DeviceInfoUtils.
                                            getVersionName() + "/" +logFile.getName();

                                    // The request reads the local file from its path when it is
                                    // sent.
                                    final PutObjectRequest put = new PutObjectRequest(bucketName, objectName, logFile.getPath());
                                    // putObject blocks, so each file is sent from its own pool
                                    // task rather than inside the callback.
                                    ThreadPoolManager.getInstance().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                try {
                                                    PutObjectResult result = client.putObject(put);
                                                    // The local file is deleted only after a non-null
                                                    // result.
                                                    if(result!=null){
                                                        Logger2.error("UploadLogFile.putObjectFromLocalFile Success");
                                                        //上传成功后删除本地文件
                                                        logFile.delete();
                                                    }
                                                }  catch (ClientException e) {
                                                    // 本地异常如网络异常等
                                                    Logger2.error("UploadLogFile faild:" + e.getMessage());
                                                    // Client errors such as network faults, and service
                                                    // errors, are logged and the file stays for the next
                                                    // upload call.
                                                    e.printStackTrace();
                                                } catch (ServiceException e) {
                                                    Logger2.error("UploadLogFile faild:" + e.getMessage());
                                                    e.printStackTrace();
                                                }
                                            } catch (Exception e) {
                                                // Catches any other exception so it does not escape
                                                // into the pool thread.
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }

                            }
                        }catch (Exception e){
                            // An exception here stops queueing the remaining files; tasks already
                            // queued keep running.
                            Logger2.error("UploadLogFile.putObjectFromLocalFile Exception");
                        }

                    }
                });

            }

        }

    }
}
