/*
 * Static Android helpers that resize bitmaps, decode image files with a given or computed sample
 * size in RGB_565, re-encode a file as a smaller JPEG, capture a view or window, and save bitmaps
 * to external storage or the media store. Both sampled decode paths first read only the image
 * bounds, then decode again with a sample size derived from them. decodeSampledBitmap uses its own
 * aspect-ratio thresholds. compressBitmapToFile goes through calculateInSampleSize, which rounds
 * the ratio from the private calculateSampleRatio. No state is kept between calls.
 */
package com.lornevel.stulibrary.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lornevel.library.util.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils2 {

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int bitWidth = bitmap.getWidth();
        int bitHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so the aspect ratio changes unless the requested size
        // matches the source's proportions.
        matrix.postScale((float) width / bitWidth, (float) height / bitHeight);//转换为指定宽高
        // Filtering is on, so scaled pixels are smoothed; the source bitmap itself is not
        // modified.
        return Bitmap.createBitmap(bitmap, 0, 0, bitWidth, bitHeight, matrix, true);
    }

    public static Bitmap scaleBitmapToWidth(Bitmap bitmap, int widthWanted) {
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();

        float factor = (float) widthWanted / widthOrg;
        // The height follows the same factor and is truncated: a 1000x500 bitmap scaled to width
        // 400 gives factor 0.4 and height 200.
        int heightWanted = (int) (heightOrg * factor);

        return scaleBitmap(bitmap, widthWanted, heightWanted);
    }

    public static boolean copyFile(String oldPath, String newPath) {
        // The file read is oldPath and the file written is newPath.
        File to = new File(oldPath);
        File from = new File(newPath);
        BufferedInputStream reader = null;
        BufferedOutputStream writer = null;
        boolean ret = false;
        // Any exception, such as a missing source file, is swallowed and leaves the result false.
        try {
            if (!from.exists()) {
                boolean result = from.createNewFile();
                Log.d("BitmapUtils", "create new file result: " + result + " file : " + newPath);
            }
            FileInputStream fis = new FileInputStream(to);
            FileOutputStream fos = new FileOutputStream(from);
            reader = new BufferedInputStream(fis);
            writer = new BufferedOutputStream(fos);
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1 at end of stream; an existing target is
            // overwritten from its start.
            while ((len = (reader.read(buf))) != -1) {
                writer.write(buf, 0, len);
            }
            ret = true;
        } catch (Exception e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
            try {
                // Closing the buffered writer flushes its last partial chunk; errors on close are
                // ignored.
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
            }
        }
        return ret;
    }

    public static Bitmap getBitmap(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inSampleSize = 1;
        // RGB_565 stores two bytes per pixel and no alpha, half of ARGB_8888, so any transparency
        // is lost.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        // Returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path, opts);
    }

    public static Bitmap decodeSampledBitmap(String filePath, int inSampleSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A sample size of 0 asks for one to be picked from the image's bounds; any other value is
        // used as given.
        if (inSampleSize == 0) {
            inSampleSize = 1;
            opts.inJustDecodeBounds = true;
            opts.inSampleSize = inSampleSize;
            // With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns
            // no pixels.
            BitmapFactory.decodeFile(filePath, opts);

            // A failed bounds read leaves these at zero or below, so they fall back to 1 to keep
            // the ratio defined.
            int width = opts.outWidth > 0 ? opts.outWidth : 1;
            int height = opts.outHeight > 0 ? opts.outHeight : 1;
            int min = (width > height) ? height : width;
            // Adding 1 and clearing the low bit rounds the longer side up to an even number: 3999
            // and 4000 both become 4000.
            int max = width + height - min + 1;
            max = max & ~0x1;
            min += 1; //向上取偶
            min = min & ~0x1;

            double ratio = min / (max * 1.0);

            // Trace for 4000x3000: min 3000, max 4000, ratio 0.75, and since 3328 < 4000 <= 4990
            // the sample size is 4.
            if (ratio >= 0.5625) {//以下是根据ratio = 0.5625
                if (max > 4990) {
                    inSampleSize = max / 1280;
                } else if (max > 1280 * 26 / 10) { //max > 3328
                    inSampleSize = 4;
                } else if (max > 1280 * 13 / 10) { //max > 1664
                    inSampleSize = 2;
                }
            } else if (ratio >= 0.5) {
                if (max > 1280) {
                    inSampleSize = max / 1280;
                }
            } else {
                // For narrow images the threshold grows as the ratio shrinks: 1000x3000 gives
                // ratio 1/3, and 3000 / 3840 rounds up to 1, so there is no subsampling.
                inSampleSize = (int) Math.ceil(max / (1280.0 / ratio));
            }
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = inSampleSize;

        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(filePath, opts);
    }

    /**
     * 按指定尺寸采样解码后，以 JPEG 写入目标文件
     */
    public static void compressBitmapToFile(int width, int height, Uri inputUri, Uri outUri) {
        Bitmap bitmap = null;
        FileOutputStream outputStream = null;
        try {
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // Uri.getPath() is treated as a plain file path, so only file-style URIs work; this
            // first pass reads bounds only.
            BitmapFactory.decodeFile(inputUri.getPath(), opts);

            // The shorter requested side and the requested pixel count are the limits: 800x600
            // requested from a 4000x3000 source gives 600 and 480000, a raw ratio of 5, rounded up
            // to 8.
            int inSize = calculateInSampleSize(opts, width > height ? height : width, width * height);
            opts.inSampleSize = inSize;
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(inputUri.getPath(), opts);

            File saveFile = new File(outUri.getPath());
            if (!saveFile.exists()) {
                boolean ret = saveFile.createNewFile();
                Log.d("BitmapUtils", "Target " + outUri + " not exist, create a new one " + ret);
            }
            outputStream = new FileOutputStream(saveFile);
            // JPEG at quality 100; a null bitmap from a failed decode throws here and is caught
            // below.
            boolean ret = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            Log.d("BitmapUtils", "Compress bitmap " + (ret ? "succeed" : "failed"));
        } catch (Exception e) {
            Log.e("BitmapUtils", "compressInputStreamToOutputStream", e);
        } finally {
            if (bitmap != null) {
                // The decoded bitmap is recycled, so the caller gets only the written file.
                bitmap.recycle();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Rounds the raw ratio up to the next power of two for values up to 8, otherwise up to the
     * next multiple of 8: 3 becomes 4, 10 becomes 16.
     */
    public static int calculateInSampleSize(BitmapFactory.Options opts, int reqDimension, int maxPixels) {
        int bestSampleSize = calculateSampleRatio(opts, reqDimension, maxPixels);

        if (bestSampleSize <= 8) {//将采样区间为1-8时，取2的n次方
            int sampleSize = 1;
            while (sampleSize < bestSampleSize) {
                sampleSize <<= 1;
            }
            bestSampleSize = sampleSize;
        } else {//采样区间大于8时，向上取8的倍数
            bestSampleSize = (bestSampleSize + 7) / 8 * 8;//(bestSampleSize + 7) = bestSampleSize +(1000)b -  (0001)b;
        }

        return bestSampleSize;
    }

    /**
     * Either limit may be -1 to disable it; lowerRoot is the smallest factor that keeps the pixel
     * count within maxNumOfPixels, upperBound the largest that keeps both sides at least
     * minSideLength, and the pixel limit wins when they conflict.
     */
    private static int calculateSampleRatio(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // For 4000x3000 with 480000 pixels allowed: sqrt(12000000 / 480000) = 5.
        int lowerRoot = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // With minSideLength 600 on 4000x3000 this is min(6, 5) = 5; 128 stands in when no side
        // limit is given.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerRoot) {
            return lowerRoot;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        }

        // With a side limit the coarser upperBound is returned, otherwise lowerRoot.
        return (minSideLength == -1) ? lowerRoot : upperBound;
    }

    /**
     * 截取屏幕显示的内容
     */
    public static Bitmap captureActivityScreen(Activity activity) {
        activity.getWindowManager().getDefaultDisplay();
        Bitmap map = Bitmap.createBitmap(DeviceInfoUtils.getScreenWidth(activity), DeviceInfoUtils.getScreenHeight(activity), Bitmap.Config.ARGB_8888);
        View view = activity.getWindow().getDecorView();
        // Enabling the drawing cache lets getDrawingCache build a bitmap of the decor view, which
        // spans the whole window.
        view.setDrawingCacheEnabled(true);
        return view.getDrawingCache();
    }

    public static File saveScreenshot(Bitmap bitmap) {
        String dir = Environment.getExternalStorageDirectory().getPath() + "/screenImage";
        try {
            File file = new File(dir);
            // Files are named by the current time in milliseconds, so two saves in the same
            // millisecond share a name and the later one overwrites.
            String imagePath = dir + "/" + System.currentTimeMillis() + ".png";
            File screenImage = new File(imagePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (!screenImage.exists()) {
                screenImage.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(screenImage);
            // PNG is lossless, so the quality value 90 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            Logger2.debugTagged("Tag", "截屏文件已保存至SDCard/screenImage");
            return screenImage;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while creating or writing the file returns null.
            return null;
        }
    }

    /**
     * Draws the view, at its current size, into a new bitmap.
     */
    public static Bitmap captureView(View view) {
        // The view must already be laid out; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Adds the bitmap to the media store's images under the given title, and tells the user.
     */
    public static void saveBitmapToGallery(Activity activity, Bitmap bitmap, String title) {
        // insertImage returns the new entry's URI as a string, or null on failure, and that choice
        // picks the toast message.
        String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, null);
        Toast.makeText(activity, uri != null ? "图片已保存到相册" : "保存失败请稍后重试", Toast.LENGTH_SHORT).show();
    }

}
