/*
 * Static helpers that turn captured photos into a looping GIF file and manage the folders that
 * hold such files. encodeGif decodes each source path and rescales it with scaleBitmap to the
 * requested size. It feeds the frames to a GifEncoder that writes into memory, then copies the
 * finished bytes to a file under CameraCaptureView.GIF_DIR. deleteDirectoryFiles and
 * getFirstFilePath touch only regular files and pass over subfolders.
 */
package com.lornevel.stulibrary.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.widgets.CameraCaptureView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class CacheUtil {

    /**
     * @param outFileName gif文件的名字
     * @param sourcePaths 拍摄图片的完整路径
     * @param delay       毫秒
     * @param gifWidth    转换后的gif 图片宽
     * @param gifHeight   转换后的gif图片高
     * @return gif图片生成后的路径
     * @throws IOException
     */
    public static String encodeGif(String outFileName, List<String> sourcePaths, int delay, int gifWidth, int gifHeight) throws IOException {
        String rst = null;
        OutputStream out = new ByteArrayOutputStream();
        GifEncoder ge = new GifEncoder();
        // start writes the GIF header and enables addFrame, which rejects every frame until start
        // has run.
        ge.start(out);
        //是否进行循环，0为无限循环
        ge.setRepeat(0);
        // The encoder keeps the delay in hundredths of a second, so 500 ms becomes 50.
        ge.setDelay(delay);

        if (sourcePaths.size() > 0) {
            for (int i = 0; i < sourcePaths.size(); i++) {
                Bitmap bitmap = BitmapFactory.decodeFile(sourcePaths.get(i));
                Bitmap bitmap2 = null;
                bitmap2 = scaleBitmap(bitmap, gifWidth, gifHeight);
                // A path that fails to decode gives a null bitmap, scaleBitmap passes the null
                // through, and that frame is skipped, so the GIF can have fewer frames than paths.
                if (bitmap2 != null)
                    ge.addFrame(bitmap2);
            }
        }
        // finish writes the trailer; the whole GIF stays in memory until it is copied to disk
        // below.
        ge.finish();
        File fulPath = new File(CameraCaptureView.GIF_DIR);
        if (!fulPath.exists()) {
            // mkdir creates only the last folder, so the parent of GIF_DIR must already exist.
            fulPath.mkdir();
        }
        File file = new File(fulPath, outFileName + ".gif");
        if (!file.exists()) {
            // An existing file with this name is reused; opening the FileOutputStream truncates
            // it, so the new GIF replaces the old contents.
            file.createNewFile();
        }
        rst = file.getPath();
        FileOutputStream fos = new FileOutputStream(rst);
        try {
            ((ByteArrayOutputStream) out).writeTo(fos);
            out.flush();
            fos.flush();
            ((ByteArrayOutputStream) out).close();
        } finally {
            fos.close();
        }
        return rst;
    }

    public static Bitmap scaleBitmap(Bitmap source, int newWidth, int newHeight) {

        Bitmap bitmap = null;
        if (source != null) {
            bitmap = source;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // Width and height are scaled separately, so the aspect ratio is not kept; e.g.
            // 1280x720 to 320x320 gives factors 0.25 and about 0.444.
            float scaleW = ((float) newWidth) / w, scaleH = ((float) newHeight) / h;
            matrix.postScale(scaleW, scaleH);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }
        return bitmap;
    }

    public static String ensureDirectory(String fullDir) {
        File fulPath = new File(fullDir);
        if (!fulPath.exists()) {
            fulPath.mkdirs();
        }
        return fulPath.getPath();

    }

    /**
     * Returns false for an empty path, a missing folder, or the first file that cannot be deleted,
     * and files after that one stay in place; subfolders are skipped, not deleted.
     */
    public static boolean deleteDirectoryFiles(String path) {
        if (TextUtils.isEmpty(path)) {
            Logger2.info("pictureFileList isDelete path=null");
            return false;
        }
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            Logger2.info("pictureFileList isDelete11 dirFile is not exists");
            return false;
        }
        File[] files = dirFile.listFiles();
        for (File file : files) {
            if (!file.isDirectory()) {
                boolean isD = file.delete();
                Logger2.info("pictureFileList isDelete->" + isD);
                if (!isD) {
                    Logger2.info("pictureFileList isDelete failed");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the first regular file in listFiles order, which carries no sort guarantee, or null
     * if the folder is missing or holds only subfolders.
     */
    public static String getFirstFilePath(String path){
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            return null;
        }
        File[] files = dirFile.listFiles();
        for (File file : files) {
            if (!file.isDirectory()) {
                String firstPath = file.getPath();
                return firstPath;
            }
        }
        return null;
    }
}
