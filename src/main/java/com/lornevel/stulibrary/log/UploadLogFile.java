/*
 * Static helper that uploads one local file to Aliyun OSS. init must run first: it stores the
 * context and builds the shared ossClient. setCredentials then installs an STS token's credentials
 * on that client, and uploadFile sends a synchronous put under a generated name and returns
 * whether a result came back. All state lives in static fields, so every caller shares one client.
 */
package com.lornevel.stulibrary.log;

import com.lornevel.stulibrary.request.StudentApi;
import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lornevel.library.util.Logger2;
import com.lornevel.library.util.Md5Util;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.utils.DeviceInfoUtils;

/**
 * 废弃此类功能
 */
@Deprecated
public class UploadLogFile {

    private static final String TAG = "UploadLogFile";
    /**
     * Set by init and used only to build the client.
     */
    private static Context mContext;

    private static String endpoint = "upload-endpoint.example";

    /*BUCKET_NAME*/
    private static String bucketName = "example-app-log";

    /*对象的前缀以及ZIP文件后缀*/
    private static String logBasePath = AppConfig.logBasePath;
    private static final String ZIP_SUFFIX = ".zip";

    public static OSSClient ossClient;


    public static void init(Context context) {

        mContext = context;

        ClientConfiguration conf = new ClientConfiguration();
        // 连接超时
        conf.setConnectionTimeout(15 * 1000);
        // socket超时
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        // An IP endpoint (the lornevel.server setting) gets the bucket's host in the Host header.
        conf.setIpWithHeader(bucketName + "." + endpoint);

        com.alibaba.sdk.android.oss.common.OSSLog.enableLog();

        // setCredentials replaces the provider given here on this same client.
        ossClient = new OSSClient(mContext, StudentApi.hostOr(endpoint), new OSSStsTokenCredentialProvider("", "", ""),conf);

    }

    public static void setCredentials(String assessKeyID, String assessKeyIDSecret, String securityToken) {
        // Throws NullPointerException if init has not run, since ossClient is still null.
        ossClient.updateCredentialProvider(new OSSStsTokenCredentialProvider(assessKeyID, assessKeyIDSecret, securityToken));
    }


    /**
     * 同步上传文件
     *
     * @param localFilePath 要上传文件的路径
     */
    public static boolean uploadFile(String localFilePath, String currentTimeFormat) {

        boolean result = false;
        // 构造上传请求
        String deviceID = DeviceInfoUtils.getDeviceId(BaseApplication.getInstance());
        long timeMillis = System.currentTimeMillis();
        // The object name does not use the local file name: Md5Util.encode hashes the current
        // time, the device id and a UUID string, so repeated uploads of one file get different
        // names.
        String logFileName = Md5Util.encode(timeMillis + deviceID + DeviceInfoUtils.getUuid());

        // The key always ends in .zip, whatever the local file is: base path, time value, "/V"
        // plus version, "/", then the hash and ".zip".
        String objectName = logBasePath + currentTimeFormat + "/" + "V" + DeviceInfoUtils.getVersionName() + "/" + logFileName + ZIP_SUFFIX;


        // 构造上传请求
        final PutObjectRequest put = new PutObjectRequest(bucketName, objectName, localFilePath);
        // Progress is only logged.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                Logger2.debugTagged("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        try {
            // putObject blocks until the upload ends, which is what makes this method synchronous.
            PutObjectResult result1 = ossClient.putObject(put);
            if (result1 != null) {
                result = true;
            }
        } catch (ClientException | ServiceException e) {
            // Client and service errors are printed and both return false, so the caller cannot
            // tell them apart.
            e.printStackTrace();
        }

        return result;
    }
}
