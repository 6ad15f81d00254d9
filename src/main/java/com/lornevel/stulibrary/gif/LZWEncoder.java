package com.lornevel.stulibrary.gif;

import java.io.IOException;
import java.io.OutputStream;

/**
 * LZW compression. This class handles LZW encoding of GIF image data.
 */

class LZWEncoder {

    private static final int EOF = -1;

    /**
     * GIF limits codes to 12 bits, so the table holds at most 4096 codes.
     */
    static final int BITS = 12; // user can change this

    /**
     * 5003 is prime and about 1.22 times 4096, so a full table fills about 82 percent of the
     * slots.
     */
    static final int HSIZE = 5003; // 80% occupancy

    private int imgWidth, imgHeight;

    private byte[] pixels;

    private int initCodeSize;

    private int remaining;

    private int curPixel;

    int clearCode;

    int maxBits = BITS; // user settable max # bits/code

    /**
     * 4096 is never emitted as a code. freeEnt reaching it triggers a clear instead.
     */
    int maxMaxCode = 1 << BITS; // should NEVER generate this code

    int[] hashKeys = new int[HSIZE];

    int[] codeTable = new int[HSIZE];

    int hashSize = HSIZE; // for dynamic table sizing

    int freeEnt = 0; // first unused entry

    boolean clearFlag = false;

    int nBits; // number of bits/code

    int curAccum = 0;

    int curBits = 0;

    int initBits;

    int maxCode;

    // block compression parameters -- after all codes are used up,
    // and compression rate changes, start over.
    int eofCode;

    /**
     * masks[n] keeps the low n bits, for n from 0 to 16.
     */
    int[] masks = {0x0000, 0x0001, 0x0003, 0x0007,
            0x000F, 0x001F,
            0x003F, 0x007F, 0x00FF,
            0x01FF, 0x03FF, 0x07FF,
            0x0FFF, 0x1FFF, 0x3FFF,
            0x7FFF, 0xFFFF};

    // Number of characters so far in this 'packet'
    int accumCount;

    byte[] accum = new byte[256];

    /**
     * Based on algorithm by Dr. Terry A. Welch.
     *
     * @param width          width of the gif part
     * @param height         height of the gif part
     * @param pixels         indexed pixels to encode
     * @param colorDepth     color depth for encoding
     */
    LZWEncoder(int width, int height, byte[] pixels, int colorDepth) {
        imgWidth = width;
        imgHeight = height;
        this.pixels = pixels;
        // GIF requires a minimum code size of at least 2. Depth 8 gives 9-bit codes after encode
        // adds 1.
        initCodeSize = Math.max(2, colorDepth);
    }

    /**
     * Add a character to the end of the current packet, and if it is 254
     * characters, flush the packet to disk.
     */
    void charOut(byte a, OutputStream outs) throws IOException {
        accum[accumCount++] = a;
        // A GIF sub-block holds at most 255 data bytes. This flushes at 254.
        if (accumCount >= 254) {
            flushChars(outs);
        }
    }

    /**
     * Clear out the hash table
     */
    void clearBlock(OutputStream outs) throws IOException {
        clearHash(hashSize);
        // After a clear, the next free code is again clearCode + 2. The code width resets in
        // output().
        freeEnt = clearCode + 2;
        clearFlag = true;
        output(clearCode, outs);
    }

    /**
     * Reset code table.
     */
    void clearHash(int hsize) {
        for (int i = 0; i < hsize; ++i) {
            hashKeys[i] = -1;
        }
    }

    /**
     * Compress Method
     *
     * @param initBits   - initial number of bits
     * @param outs - OutputStream
     */
    void compress(int initBits, OutputStream outs) throws IOException {
        int fcode;
        int i;
        int c;
        int ent;
        int disp;
        int hSize;
        int hBits;

        // initial number of bits
        this.initBits = initBits;

        // Set up the necessary values
        clearFlag = false;
        nBits = this.initBits;
        maxCode = maxCode(nBits);
        // With initBits 9: clearCode 256, eofCode 257, first free code 258, and maxCode starts at
        // 511.
        clearCode = 1 << (initBits - 1);
        eofCode = clearCode + 1;
        freeEnt = clearCode + 2;
        accumCount = 0; // clear packet

        ent = nextPixel();

        hBits = 0;
        // 5003 doubles four times before reaching 65536, so hBits ends as 8 - 4 = 4.
        for (fcode = hashSize; fcode < 65536; fcode *= 2) {
            ++hBits;
        }
        hBits = 8 - hBits;
        hSize = hashSize;
        clearHash(hSize); // clear hash table

        output(clearCode, outs);

        outer_loop:
        while ((c = nextPixel()) != EOF) {

            // One int key for the pair: the pixel shifted by 12 bits, plus the prefix code.
            fcode = (c << maxBits) + ent;
            // c is at most 255 and ent is below 4096, so (c << 4) ^ ent stays below 4096, inside
            // the 5003 slots.
            i = (c << hBits) ^ ent; // xor hashing

            if (hashKeys[i] == fcode) {
                ent = codeTable[i];
                continue;
            } else if (hashKeys[i] >= 0) { // non-empty slot
                // Open addressing: probe backwards by hSize - i, wrapping below 0. A step of 1 is
                // used when i is 0.
                disp = hSize - i; // secondary hash
                if (i == 0) {
                    disp = 1;
                }
                do {
                    if ((i -= disp) < 0) {
                        i += hSize;
                    }

                    if (hashKeys[i] == fcode) {
                        ent = codeTable[i];
                        continue outer_loop;
                    }
                } while (hashKeys[i] >= 0);
            }

            output(ent, outs);
            ent = c;
            // A full table emits a clear code and restarts the dictionary instead of adding the
            // entry.
            if (freeEnt < maxMaxCode) {
                codeTable[i] = freeEnt++; // code -> hashtable
                hashKeys[i] = fcode;
            } else {
                clearBlock(outs);
            }
        }

        // Put out the final code.
        output(ent, outs);
        // The end-of-information code also flushes the last partial byte and the open packet in
        // output().
        output(eofCode, outs);
    }

    /**
     * Encode and write out image data
     *
     * @param os OutputStream to which the data is written
     */
    void encode(OutputStream os) throws IOException {
        os.write(initCodeSize); // write "initial code size" byte
        // pixels must hold at least width * height entries, or nextPixel reads past its end.
        remaining = imgWidth * imgHeight; // reset navigation variables
        curPixel = 0;
        compress(initCodeSize + 1, os); // compress and write the pixel data
        os.write(0); // write block terminator
    }

    /**
     * Flush the packet to disk, and reset the accumulator
     */
    void flushChars(OutputStream outs) throws IOException {
        if (accumCount > 0) {
            outs.write(accumCount);
            outs.write(accum, 0, accumCount);
            accumCount = 0;
        }
    }

    final int maxCode(int n_bits) {
        return (1 << n_bits) - 1;
    }

    /**
     * Return the next pixel, from the pixels array
     */
    private int nextPixel() {
        if (remaining == 0) {
            return EOF;
        }

        --remaining;

        int pix = pixels[curPixel++];

        // Masking turns the signed byte back into an index from 0 to 255.
        return pix & 0xff;
    }

    void output(int code, OutputStream outs) throws IOException {
        // Codes are packed LSB-first. Only the curBits pending bits survive before the new code is
        // shifted in above them.
        curAccum &= masks[curBits];

        if (curBits > 0) {
            curAccum |= (code << curBits);
        } else {
            curAccum = code;
        }

        curBits += nBits;

        while (curBits >= 8) {
            charOut((byte) (curAccum & 0xff), outs);
            curAccum >>= 8;
            curBits -= 8;
        }

        // If the next entry is going to be too big for the code size,
        // then increase it, if possible.
        if (freeEnt > maxCode || clearFlag) {
            if (clearFlag) {
                maxCode = maxCode(nBits = initBits);
                clearFlag = false;
            } else {
                ++nBits;
                // At 12 bits maxCode becomes 4096. freeEnt never exceeds that, so the width stops
                // growing until the next clear.
                if (nBits == maxBits) {
                    maxCode = maxMaxCode;
                } else {
                    maxCode = maxCode(nBits);
                }
            }
        }

        // Pads the final code out to a whole byte and writes the last packet.
        if (code == eofCode) {
            while (curBits > 0) {
                charOut((byte) (curAccum & 0xff), outs);
                curAccum >>= 8;
                curBits -= 8;
            }

            flushChars(outs);
        }
    }
}
