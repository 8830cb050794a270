/*
 * Static helpers that turn bytes into hex text and back, pack and unpack big-endian ints, join
 * arrays, and build or check framed packets with checksums. intToBytes and bytesToInt undo each
 * other, so -60 becomes FF FF FF C4 and comes back as -60.
 */
package com.dordavia.util;

import android.annotation.SuppressLint;

@SuppressLint("DefaultLocale")
public final class ByteUtils {
    /**
     * Encodes the string's bytes in the platform default charset, high nibble first: "A" is byte
     * 0x41, which gives "41".
     */
    public static String stringToHex(String input) {
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        byte[] bs = input.getBytes();
        int bit;
        for (int i = 0; i < bs.length; i++) {
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(chars[bit]);
            bit = bs[i] & 0x0f;
            sb.append(chars[bit]);
        }
        return sb.toString().trim();
    }

    /**
     * Masks each byte to 0..255 and pads it to two digits, so {0x0A, 0xFF} gives "0AFF".
     */
    @SuppressLint("DefaultLocale")
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xff);
            if (hex.length() == 1)
                hex = '0' + hex;
            sb.append(hex);
        }
        return sb.toString().toUpperCase().trim();
    }

    /**
     * Only the last character is trimmed, so this fits one-character separators: ":" turns {0x01,
     * 0xAB} into "01:AB".
     */
    public static String bytesToHexWithSeparator(byte[] bytes, String separator) {
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xff);
            if (hex.length() == 1)
                hex = '0' + hex;
            sb.append(hex);
            sb.append(separator);
        }
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);
        return sb.toString().toUpperCase().trim();
    }

    /**
     * Big-endian, so 0x01020304 gives {01, 02, 03, 04}; the cast keeps the low eight bits of each
     * shift.
     */
    public static byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            int off = 24 - i * 8;
            bytes[i] = (byte) (value >> off);
        }
        return bytes;
    }

    /**
     * An out-of-range copy is printed and leaves a zero-filled array of length count; a negative
     * count throws before the try.
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        try {
            System.arraycopy(src, begin, bs, 0, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bs;
    }

    /**
     * The checksum is the byte sum of the eight fields, wrapping, with frameStart left out: 0x10 +
     * 0x20 + 0xF0 = 0x120, so the checksum is 0x20.
     */
    public static byte[] buildPacket(byte[] packLenAry, byte[] packIDAry, byte[] cmdIDAry,
            byte[] reqParamAry, byte[] reSendCountAry,
            byte[] reserveAry1, byte[] reserveAry2, byte[] reserveAry3) {
        // Frame layout: frameStart, the eight fields, a one-byte checksum, then frameStart again.
        byte[] tmpSum = new byte[1];
        byte[] bs = concatBytes(packLenAry, packIDAry, cmdIDAry, reqParamAry, reSendCountAry, reserveAry1,
                reserveAry2, reserveAry3);
        byte sumAry = 0;
        for (byte data : bs) {
            sumAry += data;
        }
        tmpSum[0] = sumAry;
        byte[] bytes = concatBytes(AppConstants.frameStart, packLenAry, packIDAry, cmdIDAry,
                reqParamAry, reSendCountAry, reserveAry1, reserveAry2, reserveAry3, tmpSum,
                AppConstants.frameStart);
        return bytes;
    }

    /**
     * Copies the parts in argument order, reusing total as the write offset; a null part throws.
     */
    public static byte[] concatBytes(byte[]... bs) {
        int total = 0;
        int index;
        for (byte[] part : bs) {
            total += part.length;
        }
        byte[] result = new byte[total];
        for (index = 0, total = 0; index < bs.length; ) {
            System.arraycopy(bs[index], 0, result, total, bs[index].length);
            total += bs[index].length;
            index ++;
        }
        return result;
    }

    /**
     * Short arrays are left-padded with zeros, so {0x01, 0x00} gives 256; only the first four
     * bytes count, and null gives 0.
     */
    public static int bytesToInt(byte[] bytes) {
        int res = 0;
        try {
            if (bytes.length < 4) {
                byte[] bytes2 = new byte[4 - bytes.length];
                for (int i = 0; i < bytes2.length; i++) {
                    bytes2[i] = (byte) 0;
                }
                bytes = concatBytes(bytes2, bytes);
            }

            for (int i = 0; i < 4; i++) {
                res += (bytes[i + 0] & 0xff) << (8 * (3 - i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Reads two digits per byte and drops an odd trailing character; a bad pair leaves that byte
     * and all later bytes at zero.
     */
    public static byte[] hexToBytes(String src) {
        int m, n;
        int l = src.length() / 2;
        byte ret[] = new byte[l];
        try {
            for (int i = 0; i < l; i++) {
                m = i * 2 + 1;
                n = m + 1;
                ret[i] = (byte) Integer.parseInt(src.substring(i * 2, m) + src.substring(m, n), 16);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Reads the most significant pair first: for "0102", 0x01 << 8 plus 0x02 gives 258; empty
     * input returns 0.
     */
    public static long hexToLong(String hex) {
        long value = 0;
        if (AppUtils.isEmpty(hex))
            return value;

        for (int i = 0; i < hex.length(); i += 2) {
            // 取当前字节
            String str = hex.substring(i, i + 2);
            // 当前字节权重
            int k = (hex.length() - i) / 2 - 1;
            value += (long) Integer.parseInt(str, 16) << (8 * k);
        }
        return value;
    }

    /**
     * The last two bytes must be the wrapping sum and the XOR of all bytes before them, so {1, 2,
     * 3, 3} passes; null or two bytes or fewer fail.
     */
    public static boolean verifyChecksum(byte[] data) {
        boolean result;
        if (data == null || data.length <= 2)
            return false;

        byte sum = 0;
        byte xor = 0;
        int length = data.length;

        for (int i = 0; i < length - 2; i++) {
            sum = (byte) (sum + (data[i] & 0xff));
            xor = (byte) (xor ^ (data[i] & 0xff));
        }

        if (sum == data[length - 2] && xor == data[length - 1]) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * The loop also covers the two checksum slots, so the output matches verifyChecksum only when
     * they start at zero: {1, 2, 0, 0} becomes {1, 2, 3, 3}. The array is changed in place.
     */
    public static byte[] appendChecksum(byte[] data) {
        int sum = 0;
        byte xor = 0;

        for (int i = 0; i < data.length; ++i) {
            sum += data[i] & 0xff;
            xor = (byte) (xor ^ (data[i] & 0xff));
        }

        data[data.length - 2] = (byte) sum;
        data[data.length - 1] = xor;

        return data;
    }

    /**
     * Works the same as appendChecksum and needs the same zeroed last two slots.
     */
    public static byte[] fillChecksum(byte[] data) {
        int sum = 0;
        byte xor = 0;

        for (int i = 0; i < data.length; ++i) {
            sum += data[i] & 0xff;
            xor = (byte) (xor ^ (data[i] & 0xff));
        }

        data[data.length - 2] = (byte) sum;
        data[data.length - 1] = xor;
        return data;
    }
}
