/*
 * Reduces a buffer of 3-byte pixels to a 256-entry palette using a self-organising colour network.
 * buildPalette sets the required order: learn trains the network on sampled pixels, unbiasNetwork
 * scales entries back to 0–255 and records each entry's position in slot 3, buildIndex sorts by
 * green and fills netIndex, and getColormap emits colours by that recorded position.
 * findClosestIndex reads netIndex and the green-sorted rows, so it only gives meaningful results
 * after buildIndex. During training, netFreq and netBias carry state between findWinner calls to
 * hold back entries that win often.
 */
package com.lornevel.stulibrary.gif;

/**
 * Color Quantization(颜色量化) 的实现
 */
class ColorQuantizer {

    /**
     * biasshift（向右移位bias位）
     */
    protected static final int CHANNEL_SHIFT = 16;
    protected static final int BIAS_ONE = 1 << CHANNEL_SHIFT;

    protected static final int INIT_SHIFT = 10;
    protected static final int ALPHA_ONE = 1 << INIT_SHIFT;

    protected static final int RADIUS_SHIFT = 6;
    protected static final int RADIUS_BASE = 1 << RADIUS_SHIFT;
    /**
     * 32 * 64 = 2048, so the first neighbourhood radius is 2048 >> 6 = 32 entries.
     */
    protected static final int INITIAL_RADIUS = 32 * RADIUS_BASE;
    protected static final int RADIUS_DECAY_DIV = 30;
    protected static final int ALPHA_SCALE_18 = 1 << 18;

    protected static final int ALPHA_SCALE = 1 << 10;

    protected static final int FREQ_SHIFT = 10;
    protected static final int FREQ_GAIN = 1 << 6;
    protected static final int BIAS_SHIFT = 10;

    protected static final int BIAS_UNIT = (1 << 16);
    protected static final int RADIUS_COUNT = (1 << 5);
    protected static final int NETSIZE = 256;

    protected static final int ROW_LENGTH = 4;
    protected static final int CHANNEL_VALUES = 256;
    protected static final int MAX_CHANNEL = 255;

    /**
     * 最大百分数
     */
    protected static final int PERCENT = 100;

    /**
     * 用prime1来扫描图片
     */
    protected static final int PRIME_1 = 499;
    /**
     * 用prime2来扫描图片
     */
    protected static final int PRIME_2 = 491;
    /**
     * 用prime3来扫描图片
     */
    protected static final int PRIME_3 = 487;
    /**
     * 用prime4来扫描图片
     */
    protected static final int PRIME_4 = 503;
    /**
     * 最小图片大小，大于该值将使用4个素数的某个倍数。
     */
    protected static final int PRIME_5 = 1509;

    protected static final int PRIME_STEP_COUNT = 18;
    protected static final int INITIAL_RADIUS_BIASED = 8;
    /**
     * 代表像素的数组
     */
    protected byte[] pixelBytes;
    protected int pixelLength;
    protected int sampleFactor;
    protected int[] netIndex;
    protected int[] netBias;
    protected int[] netFreq;
    protected int[] radiusPower;
    protected int decayFactor;

    /**
     * 神经网络代表整个图像，从黑色开始，并试图达到红色、绿色和蓝色的值
     */
    protected int[][] network;

    public ColorQuantizer(byte[] bytes, int length, int factor) {
        this.netIndex = new int[NETSIZE];
        this.netBias = new int[NETSIZE];
        this.netFreq = new int[NETSIZE];
        this.radiusPower = new int[RADIUS_COUNT];
        pixelBytes = bytes;
        pixelLength = length;
        sampleFactor = factor;
        network = new int[NETSIZE][];
        for (int i = 0; i < NETSIZE; i++) {
            network[i] = new int[ROW_LENGTH];
            // Entries start on the grey diagonal at i*16. Entry 0 is black, and entry 255 is 4080
            // (255 << 4), matching the 4-bit fixed-point scale of the training inputs.
            int v = (i << 12) / NETSIZE;
            network[i][0] = network[i][1] = network[i][2] = v;
            netFreq[i] = NETSIZE;
            netBias[i] = 0;
        }
    }

    /**
     * 按颜色编号顺序输出网络中的颜色，返回颜色表（每种颜色3字节）
     */
    public byte[] getColormap() {
        byte[] map = new byte[3 * NETSIZE];
        int[] index = new int[NETSIZE];
        for (int i = 0; i < NETSIZE; i++) {
            // Inverts the permutation made by sorting. Slot 3 holds each colour's position before
            // the sort, so index[c] is the sorted row for colour c. Without unbiasNetwork, every
            // slot 3 is 0.
            index[network[i][3]] = i;
        }
        int p = 0;

        for (int i = 0; i < NETSIZE; i++) {
            int j = index[i];
            map[p++] = (byte) (network[j][0]);
            map[p++] = (byte) (network[j][1]);
            map[p++] = (byte) (network[j][2]);
        }
        return map;
    }

    /**
     * 按g分量对网络排序，并建立g值到网络位置的索引netIndex
     */
    public void buildIndex() {
        // start is the first row of the current green run, and touch is the green value of the
        // previous run.
        int start = 0, touch = 0;

        // sort network by increasing g values (linear search)
        for (int i = 0; i < NETSIZE; i++) {
            int smallpos = i, smallval = network[i][1]; // index on g
            // 找出i之后最小的g值
            for (int j = i + 1; j < NETSIZE; j++) {
                if (network[j][1] < smallval) { // index on g
                    smallpos = j;
                    smallval = network[j][1]; // index on g
                }
            }
            // swap p (i) and q (smallpos) entries
            if (i != smallpos) {
                // All four slots are swapped together so the colour number in slot 3 stays with
                // its colour.
                int temp = network[smallpos][0];
                network[smallpos][0] = network[i][0];
                network[i][0] = temp;
                temp = network[smallpos][1];
                network[smallpos][1] = network[i][1];
                network[i][1] = temp;
                temp = network[smallpos][2];
                network[smallpos][2] = network[i][2];
                network[i][2] = temp;
                temp = network[smallpos][3];
                network[smallpos][3] = network[i][3];
                network[i][3] = temp;
            }
            // 当g值变化时用索引填充netIndex数组。
            if (smallval != touch) {
                // Each green value points to the middle of its run. If green 10 fills rows 4–7 and
                // row 8 starts green 12, then netIndex[10] = (4+8)>>1 = 6 and netIndex[11] = 8.
                netIndex[touch] = (start + i) >> 1;
                for (int j = touch + 1; j < smallval; j++) {
                    netIndex[j] = i;
                }
                touch = smallval;
                start = i;
            }
        }
        // The last run is closed against row 255, and every larger green value points to row 255.
        netIndex[touch] = (start + MAX_CHANNEL) >> 1;
        for (int j = touch + 1; j < NETSIZE; j++) {
            netIndex[j] = MAX_CHANNEL;
        }
    }

    /**
     * 使用调整的Kohonen迭代来调整颜色向量，以匹配像素向量
     */
    public void learn() {
        int i, j, b, g, r;
        int radius, rad, alpha, step, delta, samplePixels;
        byte pix[] = pixelBytes;
        int lim = pixelLength;

        // Buffers under 1509 bytes are sampled at every pixel.
        if (pixelLength < PRIME_5) {
            sampleFactor = 1;
        }
        // Larger sample factors slow the decay. For factor 10, decayFactor = 30 + 9/3 = 33, so
        // alpha drops by 1/33 each cycle.
        decayFactor = 30 + (sampleFactor - 1) / 3;
        int p = 0;
        // For example, 300000 bytes at factor 10 gives 10000 samples and delta 100, so alpha and
        // radius decay once every 100 samples, 100 times in all.
        samplePixels = pixelLength / (3 * sampleFactor);
        delta = samplePixels / 100;
        alpha = ALPHA_ONE;
        radius = INITIAL_RADIUS;

        rad = radius >> RADIUS_SHIFT;
        // radiusPower falls off quadratically with distance from the winner. With rad 32 and scale
        // 1024, entry 1 is 1024*((1023*256)/1024) = 261120, just under 2^18.
        for (i = 0; i < rad; i++)
            radiusPower[i] = ALPHA_SCALE * (((rad * rad - i * i) * CHANNEL_VALUES) / (rad * rad));

        // The stride is 3 times a prime, so p stays on pixel boundaries. The first of 499, 491 or
        // 487 that does not divide the length is used, otherwise 503.
        if (pixelLength < PRIME_5) step = 3;
        else if ((pixelLength % PRIME_1) != 0) step = 3 * PRIME_1;
        else {
            if ((pixelLength % PRIME_2) != 0) step = 3 * PRIME_2;
            else {
                if ((pixelLength % PRIME_3) != 0) step = 3 * PRIME_3;
                else step = 3 * PRIME_4;
            }
        }

        i = 0;
        while (i < samplePixels) {
            // Channel bytes are read in b, g, r order and scaled by 16 into the network's
            // fixed-point range.
            b = (pix[p + 0] & 0xff) << 4;
            g = (pix[p + 1] & 0xff) << 4;
            r = (pix[p + 2] & 0xff) << 4;
            j = findWinner(b, g, r);

            alterSingle(alpha, j, b, g, r);
            if (rad != 0) alterNeighbours(rad, j, b, g, r); // 可调近邻

            p += step;
            // Wrapping by the full length lets later passes land on different offsets instead of
            // restarting at 0.
            if (p >= lim) p -= pixelLength;
            i++;
            // With fewer than 100 samples, delta is 0. Forcing it to 1 avoids a modulo by zero and
            // decays after every sample.
            if (delta == 0) delta = 1;
            if (i % delta == 0) {
                alpha -= alpha / decayFactor;
                radius -= radius / RADIUS_DECAY_DIV;
                rad = radius >> RADIUS_SHIFT;
                // A radius of 1 or less turns off neighbour updates for the rest of training.
                if (rad <= 1) rad = 0;
                for (j = 0; j < rad; j++)
                    radiusPower[j] = alpha * (((rad * rad - j * j) * CHANNEL_VALUES) / (rad * rad));
            }
        }
    }

    /**
     * 查找颜色最接近（曼哈顿距离）的颜色向量的索引。
     * 使颜色（B，G，R）分量
     */
    public int findClosestIndex(int b, int g, int r) {
        // After unbiasNetwork, channels lie in 0–255, so the largest possible distance is 765.
        // While both the pixel and the entries stay in that range, some entry always beats 1000.
        int bestd = 1000; // 方差永远不会那么高
        int best = -1;
        // g must be in 0–255 because it indexes netIndex directly. The search spreads up and down
        // from the middle of that green run.
        int i = netIndex[g];
        int j = i - 1; // start at netIndex[green] and work outwards对于绿色分量[较重要]，从0–255开始下行方向
        while ((i < NETSIZE) || (j >= 0)) {
            if (i < NETSIZE) {
                int[] n = network[i];
                int dist = n[1] - g; // inx key
                // Rows are sorted by green, so once the green gap alone reaches bestd, no row
                // further up can be closer.
                if (dist >= bestd) i = NETSIZE; // 停止迭代
                else {
                    i++;
                    if (dist < 0) dist = -dist;
                    int a = n[0] - b;
                    if (a < 0) a = -a;
                    dist += a;
                    // The red term is only added when green plus blue is still under bestd.
                    if (dist < bestd) {
                        a = n[2] - r;
                        if (a < 0) a = -a;
                        dist += a;
                        if (dist < bestd) {
                            bestd = dist;
                            best = n[3];
                        }
                    }
                }
            }
            if (j >= 0) {
                int[] n = network[j];
                int dist = g - n[1];
                // Rows are sorted by green, so the downward scan also stops once the green gap
                // reaches bestd.
                if (dist >= bestd) j = -1;
                else {
                    j--;
                    if (dist < 0) dist = -dist;
                    int a = n[0] - b;
                    if (a < 0) a = -a;
                    dist += a;
                    if (dist < bestd) {
                        a = n[2] - r;
                        if (a < 0) a = -a;
                        dist += a;
                        if (dist < bestd) {
                            bestd = dist;
                            best = n[3];
                        }
                    }
                }
            }
        }
        return best;
    }

    /**
     * 训练网络并构建调色板，返回颜色表
     */
    public byte[] buildPalette() {
        // The order matters: buildIndex needs the colour numbers written by unbiasNetwork, and
        // getColormap needs both.
        learn();
        unbiasNetwork(); // 去除偏差、缩放和赋值索引
        buildIndex();
        return getColormap();
    }

    /**
     * 去除偏差和尺度（向右移位4）和分配索引值和其他色彩成分
     */
    public void unbiasNetwork() {
        for (int i = 0; i < NETSIZE; i++) {
            // Shifting right by 4 undoes the <<4 input scaling, so 4080 becomes 255.
            network[i][0] >>= 4;
            network[i][1] >>= 4;
            network[i][2] >>= 4;
            network[i][3] = i; // record color no.
        }
    }

    /**
     * 基于Kohonen邻域的因子调整理想权重向量
     *
     * @param radius 它最初是在网络长度的1/8处，逐渐减小到最小值为1
     */

    protected void alterNeighbours(int radius, int i, int b, int g, int r) {
        int j, k, lo, hi, a, m;

        // lo and hi are exclusive bounds clamped to -1 and 256, so k > lo and j < hi keep indexes
        // inside the network.
        lo = i - radius;
        if (lo < -1) lo = -1;

        hi = i + radius;
        if (hi > NETSIZE) hi = NETSIZE;

        j = i + 1;
        k = i - 1;
        m = 1;
        while ((j < hi) || (k > lo)) {
            a = radiusPower[m++];
            if (j < hi) {
                int[] p = network[j++];
                try {
                    // The pull is radiusPower/2^18 of the gap. At full alpha, radiusPower[1] =
                    // 261120, so the nearest neighbour moves about 99.6% of the way to the pixel.
                    p[0] -= (a * (p[0] - b)) / ALPHA_SCALE_18;
                    p[1] -= (a * (p[1] - g)) / ALPHA_SCALE_18;
                    p[2] -= (a * (p[2] - r)) / ALPHA_SCALE_18;
                } catch (Exception ignore) {
                }
            }
            if (k > lo) {
                int[] p = network[k--];
                try {
                    p[0] -= (a * (p[0] - b)) / ALPHA_SCALE_18;
                    p[1] -= (a * (p[1] - g)) / ALPHA_SCALE_18;
                    p[2] -= (a * (p[2] - r)) / ALPHA_SCALE_18;
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * 将第i个颜色向量向（b，g，r）移近
     *
     * @param alpha 表示学习系数，最初为1.0，随时间逐渐减小到某个最小值
     */
    protected void alterSingle(int alpha, int i, int b, int g, int r) {
        // 根据图像像素点调整网络权值
        int[] n = network[i]; // 将N- i-（b，g，r）移近
        // Moves each channel by alpha/1024 of its gap. With n = 1000, b = 200 and alpha 512, the
        // result is 1000 - 512*800/1024 = 600.
        n[0] -= (alpha * (n[0] - b)) / ALPHA_ONE;
        n[1] -= (alpha * (n[1] - g)) / ALPHA_ONE;
        n[2] -= (alpha * (n[2] - r)) / ALPHA_ONE;
    }

    protected int findWinner(int b, int g, int r) {
        int i, bestpos, bestbiaspos, bestd, bestbiasd, n[], dist, biasdist;

        // ~(1 << 31) is Integer.MAX_VALUE, so the first entry always becomes the initial best.
        bestd = ~(1 << 31);
        bestbiasd = bestd;
        bestpos = -1;
        bestbiaspos = bestpos;

        for (i = 0; i < NETSIZE; i++) {
            n = network[i];
            dist = n[0] - b;
            if (dist < 0) dist = -dist;
            int a = n[1] - g;
            if (a < 0) a = -a;
            dist += a;
            a = n[2] - r;
            if (a < 0) a = -a;
            dist += a;
            if (dist < bestd) {
                bestd = dist;
                bestpos = i;
            }
            // netBias >> 12 is subtracted from the distance, giving entries that seldom win a head
            // start in the biased choice.
            biasdist = dist - ((netBias[i]) >> (CHANNEL_SHIFT - ROW_LENGTH));
            if (biasdist < bestbiasd) {
                bestbiasd = biasdist;
                bestbiaspos = i;
            }
            // Each call decays every entry's frequency by 1/1024 and adds that decay, shifted left
            // by 10, to its bias. Frequencies start at 256, so betafreq stays 0 until an entry
            // reaches 1024.
            int betafreq = (netFreq[i] >> BIAS_SHIFT);  // 按1000因子减小频率
            netFreq[i] -= betafreq;
            netBias[i] += (betafreq << FREQ_SHIFT);
        }
        // The nearest entry is rewarded here, while the biased winner is returned, so the entry
        // that is trained can differ from the one whose frequency grows.
        netFreq[bestpos] += FREQ_GAIN;
        netBias[bestpos] -= BIAS_UNIT; // 1 << 16,65536
        return (bestbiaspos);
    }
}
