package com.lornevel.stulibrary.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Class GifEncoder - Encodes a GIF file consisting of one or more frames.
 * <pre>
 * Example:
 * GifEncoder e = new GifEncoder();
 * e.start(outputStream);
 * e.setDelay(1000);   // 1 frame per sec
 * e.addFrame(image1);
 * e.addFrame(image2);
 * e.finish();
 * </pre>
 */

public class GifEncoder {

    protected int width; // image size

    protected int height;

    protected int transparent = -1; // transparent color if given

    protected int transparentIndex; // transparent index in color table

    /**
     * -1 writes no Netscape loop block. 0 loops forever.
     */
    protected int repeat = -1; // no repeat

    /**
     * GIF frame delays are stored in hundredths of a second.
     */
    protected int delay = 0; // frame delay (hundredths)

    protected boolean started = false; // ready to output frames

    protected OutputStream out;

    protected Bitmap image; // current frame

    protected byte[] pixels; // BGR byte array from frame

    protected byte[] indexedPixels; // converted frame indexed to palette

    protected int colorDepth; // number of bit planes

    protected byte[] colorTable; // RGB palette

    protected boolean[] usedEntry = new boolean[256]; // active palette entries

    /**
     * The size field declares 2^(paletteBits+1) entries. 7 means 256 entries, matching the 768
     * bytes that writeColorTable always emits.
     */
    protected int paletteBits = 7; // color table size (bits-1)

    protected int disposal = -1; // disposal code (-1 = use default)

    protected boolean closeStream = false; // close stream when finished

    protected boolean firstFrame = true;

    protected boolean sizeSet = false; //if false, get size from first frame

    protected int sampleFactor = 10; // default sample factor

    protected int x = 0;

    protected int y = 0;

    /**
     * Sets the delay time between each frame for subsequent frames.
     *
     * @param ms number of millisecond between each frame
     */
    public void setDelay(int ms) {
        // Integer division truncates: 1000 ms gives 100, 15 ms gives 1, and anything under 10 ms
        // gives 0.
        delay = ms / 10;
    }

    /**
     * Sets the GIF frame disposal code for subsequent frames. Default is 0 if
     * no transparent color has been set, otherwise 2. Disposal 1, 2, and 3 are
     * explained in the GIF89a spec.
     *
     * @param code int
     */
    public void setDisposal(int code) {
        if (code >= 0) {
            disposal = code;
        }
    }

    /**
     * Sets the number of times the set of GIF frames should be played. Default is
     * 1; 0 means play indefinitely. Must be invoked before the first image is
     * added.
     *
     * @param iter int number of iterations.
     */
    public void setRepeat(int iter) {
        if (iter >= 0) {
            repeat = iter;
        }
    }

    /**
     * Sets the transparent color for subsequent frames. Since all colors are
     * subject to modification in the quantization process, the color in the
     * final palette for each frame closest to the given color becomes the
     * transparent color for that frame. May be set to -1 to indicate no
     * transparent color.
     *
     * @param c color to be treated as transparent on display.
     */
    public void setTransparent(int c) {
        transparent = c;
    }

    /**
     * Adds next GIF frame and writes it to the stream. If
     * <code>setSize</code> was not invoked, the size of the first image is used
     * for all subsequent frames.
     *
     * @param im Bitmap containing frame to write.
     * @return true if successful.
     */
    public boolean addFrame(Bitmap im) {
        // Frames added before start() or after finish() are rejected.
        if ((im == null) || !started) {
            return false;
        }
        boolean ok = true;
        try {
            // Without setSize the first frame fixes the size. Frames of any other size are redrawn
            // at that size in getImagePixels.
            if (!sizeSet) {
                setSize(im.getWidth(), im.getHeight());
            }
            image = im;
            getImagePixels();     // convert to correct format if necessary
            analyzePixels();    // build color table &amp; map pixels
            // Only the first frame writes the screen descriptor, global table and loop block right
            // after the header. Later frames carry their own local table.
            if (firstFrame) {
                writeLSD();       // logical screen descriptior
                writeColorTable();    // global color table
                if (repeat >= 0) { // use NS app extension to indicate reps
                    writeNetscapeExt();
                }
            }
            writeGraphicControlExt();   // write graphic control extension
            writeImageDesc();     // image descriptor
            if (!firstFrame) {
                writeColorTable();     // local color table
            }
            writeLZWData();
            firstFrame = false;
        } catch (IOException e) {
            ok = false;
        }

        return ok;
    }

    /**
     * Writes the GIF trailer and flushes the stream. The stream is closed only
     * if closeStream is set.
     */
    public boolean finish() {
        if (!started) {
            return false;
        }
        boolean ok = true;
        // Cleared before writing, so a failed trailer write still ends the session.
        started = false;
        try {
            out.write(0x3b);  // gif trailer
            out.flush();
            if (closeStream) {
                out.close();
            }
        } catch (IOException e) {
            ok = false;
        }

        // reset for subsequent use
        transparentIndex = 0;
        // Per-file state is cleared here. Size (sizeSet stays true), delay, repeat, disposal and
        // transparency carry over to the next start().
        out = null;
        image = null;
        pixels = null;
        indexedPixels = null;
        colorTable = null;
        closeStream = false;
        firstFrame = true;

        return ok;
    }

    /**
     * Sets frame rate in frames per second. Equivalent to
     * <code>setDelay(1000/fps)</code>.
     *
     * @param fps float frame rate (frames per second)
     */
    public void setFrameRate(float fps) {
        if (fps != 0f) {
            // 100/fps gives hundredths: 10 fps gives 10 and 3 fps gives 33. fps 0 leaves the delay
            // unchanged.
            delay = (int) (100f / fps);
        }
    }

    /**
     * Sets quality of color quantization (conversion of images to the maximum 256
     * colors allowed by the GIF specification). Lower values (minimum = 1)
     * produce better colors, but slow processing significantly. 10 is the
     * default.
     *
     * @param quality int greater than 0.
     */
    public void setQuality(int quality) {
        // Values below 1 are clamped to 1. Larger values sample fewer pixels.
        if (quality < 1) {
            quality = 1;
        }
        sampleFactor = quality;
    }

    /**
     * Sets the GIF frame size. The default size is the size of the first frame
     * added if this method is not invoked.
     *
     * @param w int frame width.
     * @param h int frame width.
     */
    public void setSize(int w, int h) {
        width = w;
        height = h;
        // Non-positive sizes fall back to 320 by 240.
        if (width < 1) {
            width = 320;
        }
        if (height < 1) {
            height = 240;
        }
        sizeSet = true;
    }

    /**
     * Sets the position for a sub-GIF frame, default is 0,0 this method must be
     * invoked before adding first frame
     *
     * @param x int x corner for this section of gif.
     * @param y int y corner for this section of gif.
     */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Initiates GIF file creation on the given stream. The stream is not closed
     * automatically.
     *
     * @param os OutputStream on which GIF images are written.
     * @return false if initial write failed.
     */
    public boolean start(OutputStream os) {
        if (os == null) {
            return false;
        }
        boolean ok = true;
        // Only the header is written here. The screen descriptor waits for the first frame,
        // because it needs the size.
        closeStream = false;
        out = os;
        try {
            writeString("GIF89a");  // header
        } catch (IOException e) {
            ok = false;
        }
        started = ok;
        return ok;
    }

    /**
     * Analyzes image colors and creates color map.
     */
    protected void analyzePixels() {
        int len = pixels.length;
        // Three bytes per pixel, so a 320 by 240 frame gives 230400 bytes and 76800 indexes.
        int nPix = len / 3;
        indexedPixels = new byte[nPix];
        ColorQuantizer nq = new ColorQuantizer(pixels, len, sampleFactor);
        colorTable = nq.buildPalette();
        // map RGB to BGR in the color table
        byte tmp;
        // Besides the byte swap, usedEntry is reset for each entry, so findClosest considers only
        // entries used by this frame.
        for (int i = 0; i < colorTable.length; i += 3) {
            tmp = colorTable[i];
            colorTable[i] = colorTable[i + 2];
            colorTable[i + 2] = tmp;
            usedEntry[i / 3] = false;
        }
        // map image pixels to new palette
        int k = 0;
        for (int i = 0; i < nPix; i++) {
            // Bytes are read in their stored B, G, R order. Masking with 0xff undoes the sign
            // extension of Java bytes.
            int index = nq.findClosestIndex(((int) pixels[k++]) & 0x000000ff, ((int) pixels[k++]) & 0x000000ff, ((int) pixels[k++]) & 0x000000ff);
            usedEntry[index] = true;
            indexedPixels[i] = (byte) index;
        }
        // The byte buffer is no longer needed once every pixel has its palette index.
        pixels = null;
        colorDepth = 8;
        paletteBits = 7;
        // get closest match to transparent color if specified
        if (transparent != -1) {
            // Recomputed per frame because each frame gets its own palette. Without a transparent
            // colour, the index keeps its last value.
            transparentIndex = findClosest(transparent);
        }
    }

    /**
     * Returns index of palette color closest to c
     */
    protected int findClosest(int c) {
        // Returns -1 when no palette has been built yet.
        if (colorTable == null) {
            return -1;
        }
        int r = (c >> 16) & 0x000000ff;
        int g = (c >> 8) & 0x000000ff;
        int b = (c >> 0) & 0x000000ff;
        int minpos = 0;
        // Starts at 256^3 = 16777216, above the largest possible squared distance of 3 * 255^2 =
        // 195075.
        int dmin = 256 * 256 * 256;
        int len = colorTable.length;

        for (int i = 0; i < len; ) {
            int dr = r - (((int) colorTable[i++]) & 0xff);
            int dg = g - (((int) colorTable[i++]) & 0xff);
            int db = b - (((int) colorTable[i]) & 0xff);
            int d = dr * dr + dg * dg + db * db;
            // i points at the entry's last byte here. Entry 2 spans bytes 6 to 8, and 8/3 = 2.
            int index = i / 3;
            if (usedEntry[index] && (d < dmin)) {
                dmin = d;
                minpos = index;
            }
            i++;
        }

        return minpos;
    }

    /**
     * Extracts image pixels into byte array "pixels"
     */
    protected void getImagePixels() {
        int w = image.getWidth();
        int h = image.getHeight();
        // A frame of another size is drawn unscaled at 0,0 onto an RGB_565 bitmap of the GIF size.
        // Larger frames are cropped on the right and bottom.
        if ((w != width) || (h != height)) {
            // create new image with right size/format
            Bitmap temp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(temp);
            canvas.drawBitmap(image, 0, 0, new Paint());
            image = temp;
        }
        int[] pixelsArray = getPixelArray(image);
        pixels = new byte[pixelsArray.length * 3];
        // store each pixel as B, G, R bytes
        for (int i = 0; i < pixelsArray.length; i++) {
            int px = pixelsArray[i];
            int pixel = i * 3;
            //B
            pixels[pixel] = (byte) ((px >> 0) & 0x000000ff);
            //G
            pixels[pixel + 1] = (byte) ((px >> 8) & 0x000000ff);
            //R
            pixels[pixel + 2] = (byte) ((px >> 16) & 0x000000ff);
        }
    }

    /**
     * @param image original bitmap to extract pixels from
     * @return In ARGB format, so like Red = 0xFFFF0000
     */
    protected int[] getPixelArray(Bitmap image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        // Row stride is w, so the array is row-major ARGB. Alpha is dropped in getImagePixels.
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        return pixels;
    }

    /**
     * Writes Graphic Control Extension
     */
    protected void writeGraphicControlExt() throws IOException {

        out.write(0x21); // extension introducer
        out.write(0xf9); // GCE label
        out.write(4); // data block size
        int transp, disp;

        if (transparent == -1) {
            transp = 0;
            disp = 0; // dispose = no action
        } else {
            transp = 1;
            disp = 2; // force clear if using transparent color
        }

        // setDisposal values are masked to the 3-bit field, so 9 becomes 1.
        if (disposal >= 0) {
            disp = disposal & 7; // user override
        }
        // Disposal sits in bits 2 to 4. Disposal 2 with transparency gives a packed byte of 0x08 |
        // 1 = 0x09.
        disp <<= 2;

        // packed fields
        out.write(0 | // 1:3 reserved
                        disp | // 4:6 disposal
                        0 | // 7 user input - 0 = none
                        transp); // 8 transparency flag

        writeShort(delay); // delay x 1/100 sec
        // Always written. Decoders ignore it when the transparency flag is 0.
        out.write(transparentIndex); // transparent color index
        out.write(0); // block terminator
    }

    /**
     * Writes Image Descriptor
     */
    protected void writeImageDesc() throws IOException {

        // After position and size, the packed byte is 0 for the first frame (global table) and
        // 0x87 for later ones: local table flag plus a 256-entry size.
        out.write(0x2c); // image separator
        writeShort(x); // image position x,y
        writeShort(y);
        writeShort(width); // image size
        writeShort(height);

        // packed fields
        if (firstFrame) {
            // no LCT  - GCT is used for first (or only) frame
            out.write(0);
        } else {
            // specify normal LCT
            out.write(0x80 |   // 1 local color table  1=yes
                            0 | // 2 interlace - 0=no
                            0 | // 3 sorted - 0=no
                            0 | // 4-5 reserved
                            paletteBits); // 6-8 size of color table
        }
    }

    /**
     * Writes Logical Screen Descriptor
     */
    protected void writeLSD() throws IOException {

        // logical screen size
        writeShort(width);
        // The packed byte that follows is 0xF7: global table present, 8-bit colour resolution, 256
        // entries.
        writeShort(height);
        // packed fields
        out.write((0x80 | // 1   : global color table flag = 1 (gct used)
                          0x70 | // 2-4 : color resolution = 7
                          0x00 | // 5   : gct sort flag = 0
                          paletteBits)); // 6-8 : gct size

        out.write(0); // background color index
        out.write(0); // pixel aspect ratio - assume 1:1
    }

    /**
     * Writes Netscape application extension to define repeat count.
     */
    protected void writeNetscapeExt() throws IOException {
        out.write(0x21); // extension introducer
        out.write(0xff); // app extension label
        out.write(11); // block size
        writeString("NETSCAPE" + "2.0"); // app id + auth code
        out.write(3); // sub-block size
        out.write(1); // loop sub-block id
        writeShort(repeat);   // loop count (extra iterations, 0=repeat forever)
        out.write(0); // block terminator
    }

    /**
     * Writes color table
     */
    protected void writeColorTable() throws IOException {
        out.write(colorTable, 0, colorTable.length);
        // Pads the table to 768 bytes, because 256 entries are always declared. A 200-entry
        // palette (600 bytes) gets 168 zero bytes.
        int n = (3 * 256) - colorTable.length;
        for (int i = 0; i < n; i++) {
            out.write(0);
        }
    }

    /**
     * Encodes and writes pixel data
     */
    protected void writeLZWData() throws IOException {
        LZWEncoder encoder = new LZWEncoder(width, height, indexedPixels, colorDepth);
        encoder.encode(out);
    }

    /**
     * Write 16-bit value to output stream, LSB first
     */
    protected void writeShort(int value) throws IOException {
        // Little-endian: 320 is written as 0x40, then 0x01.
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    /**
     * Writes string to output stream
     */
    protected void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            // The cast keeps only the low byte of each char, so only ASCII strings are written as
            // intended.
            out.write((byte) s.charAt(i));
        }
    }
}
