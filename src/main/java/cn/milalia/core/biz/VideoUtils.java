/*
 * Static helpers for a recorder: a lookup from a frame-size level and a quality level to an
 * integer bit rate, a routine that cuts a long string into 2000-character pieces while writing
 * each piece to the Android log, and a converter from bytes to uppercase hex text. The class has
 * no fields, so the methods share no state and can be called in any order. bufferSizeFor reads
 * only the two enum arguments. splitVideoData blocks its thread for 50 ms per piece. toHexString
 * depends on nothing but its argument.
 */
package cn.milalia.core.biz;

import android.util.Log;

import cn.milalia.recorder.Recorder;

/**
 * Every method is static, so callers never need an instance.
 */
public class VideoUtils {

    /**
     * 根据视频最大帧尺寸和视频质量设置，返回对应的理论比特率
     * @param index 视频最大帧尺寸
     * @param level 视频质量设置
     * @return 理论比特率，未知的质量设置返回0
     */
    public static int bufferSizeFor(
            Recorder.LevelMaxFrameSize index,
            Recorder.LevelVideoQuality level) {
        // The outer switch picks a row by frame size, and each inner switch picks a column by
        // quality. In every row the value doubles at each step up in quality. The 1280x720 row
        // (196608 up to 12582912) is the base, and most other rows divide or multiply it by a
        // per-size factor, truncated by the int cast. A null index or level throws
        // NullPointerException, because switching on a null enum reference does.
        switch (index) {
            // This row is the base row divided by four, for example 196608 / 4 = 49152.
            case LEVEL_320_240:
                switch (level) {
                    case LEVEL_SUPER_LOW:
                        return 49152;
                    case LEVEL_VERY_LOW:
                        return 98304;
                    case LEVEL_LOW:
                        return 196608;
                    case LEVEL_MEDIUN:
                        return 393216;
                    case LEVEL_HIGH:
                        return 786432;
                    case LEVEL_VERY_HIGH:
                        return 1572864;
                    case LEVEL_SUPER_HIGH:
                        return 3145728;
                    // Any quality value not listed, in this or any other row, yields 0, which
                    // matches the documented return for unknown settings.
                    default:
                        return 0;
                }
            // Each entry is the base value over 3.6 with the fraction dropped, for example 196608
            // / 3.6 = 54613.33, which returns 54613.
            case LEVEL_400_240:
                switch (level) {
                    case LEVEL_SUPER_LOW:
                        return (int)((double)196608 / 3.6d);
                    case LEVEL_VERY_LOW:
                        return (int)((double)393216 / 3.6d);
                    case LEVEL_LOW:
                        return (int)((double)786432 / 3.6d);
                    case LEVEL_MEDIUN:
                        return (int)((double)1572864 / 3.6d);
                    case LEVEL_HIGH:
                        return (int)((double)3145728 / 3.6d);
                    case LEVEL_VERY_HIGH:
                        return (int)((double)6291456 / 3.6d);
                    case LEVEL_SUPER_HIGH:
                        return (int)((double)12582912 / 3.6d);
                    default:
                        return 0;
                }
            // Each entry is the base value over 3.5, truncated, for example 196608 / 3.5 =
            // 56173.71, which returns 56173.
            case LEVEL_432_240:
                switch (level) {
                    case LEVEL_SUPER_LOW:
                        return (int)((double)196608 / 3.5d);
                    case LEVEL_VERY_LOW:
                        return (int)((double)393216 / 3.5d);
                    case LEVEL_LOW:
                        return (int)((double)786432 / 3.5d);
                    case LEVEL_MEDIUN:
                        return (int)((double)1572864 / 3.5d);
                    case LEVEL_HIGH:
                        return (int)((double)3145728 / 3.5d);
                    case LEVEL_VERY_HIGH:
                        return (int)((double)6291456 / 3.5d);
                    case LEVEL_SUPER_HIGH:
                        return (int)((double)12582912 / 3.5d);
                    default:
                        return 0;
                }
            // Each entry is the base value over 3.2, for example 196608 / 3.2 = 61440 exactly.
            case LEVEL_480_320:
                switch (level) {
                    case LEVEL_SUPER_LOW:
                        return (int)((double)196608 / 3.2d);
                    case LEVEL_VERY_LOW:
                        return (int)((double)393216 / 3.2d);
                    case LEVEL_LOW:
                        return (int)((double)786432 / 3.2d);
                    case LEVEL_MEDIUN:
                        return (int)((double)1572864 / 3.2d);
                    case LEVEL_HIGH:
                        return (int)((double)3145728 / 3.2d);
                    case LEVEL_VERY_HIGH:
                        return (int)((double)6291456 / 3.2d);
                    case LEVEL_SUPER_HIGH:
                        return (int)((double)12582912 / 3.2d);
                    default:
                        return 0;
                }
            // These literals are the base row divided by three, for example 196608 / 3 = 65536.
            case LEVEL_480_360:
                switch (level) {
                    case LEVEL_SUPER_LOW:
                        return 65536;
                    case LEVEL_VERY_LOW:
                        return 131072;
                    case LEVEL_LOW:
                        return 262144;
                    case LEVEL_MEDIUN:
                        return 524288;
                    case LEVEL_HIGH:
                        return 1048576;
                    case LEVEL_VERY_HIGH:
                        return 2097152;
                    case LEVEL_SUPER_HIGH:
                        return 4194304;
                    default:
                        return 0;
                }
            // Each entry is the base value over 2.6, truncated, for example 196608 / 2.6 =
            // 75618.46, which returns 75618.
            case LEVEL_800_480:
                switch (level) {
                    case LEVEL_SUPER_LOW:
                        return (int)((double)196608 / 2.6d);
                    case LEVEL_VERY_LOW:
                        return (int)((double)393216 / 2.6d);
                    case LEVEL_LOW:
                        return (int)((double)786432 / 2.6d);
                    case LEVEL_MEDIUN:
                        return (int)((double)1572864 / 2.6d);
                    case LEVEL_HIGH:
                        return (int)((double)3145728 / 2.6d);
                    case LEVEL_VERY_HIGH:
                        return (int)((double)6291456 / 2.6d);
                    case LEVEL_SUPER_HIGH:
                        return (int)((double)12582912 / 2.6d);
                    default:
                        return 0;
                }
            // Each entry is the base value over 2.4, for example 196608 / 2.4 = 81920.
            case LEVEL_854_480:
                switch (level) {
                    case LEVEL_SUPER_LOW:
                        return (int)((double)196608 / 2.4d);
                    case LEVEL_VERY_LOW:
                        return (int)((double)393216 / 2.4d);
                    case LEVEL_LOW:
                        return (int)((double)786432 / 2.4d);
                    case LEVEL_MEDIUN:
                        return (int)((double)1572864 / 2.4d);
                    case LEVEL_HIGH:
                        return (int)((double)3145728 / 2.4d);
                    case LEVEL_VERY_HIGH:
                        return (int)((double)6291456 / 2.4d);
                    case LEVEL_SUPER_HIGH:
                        return (int)((double)12582912 / 2.4d);
                    default:
                        return 0;
                }
            // Each entry is the base value over 2.2, truncated, for example 196608 / 2.2 =
            // 89367.27, which returns 89367.
            case LEVEL_800_600:
                switch (level) {
                    case LEVEL_SUPER_LOW:
                        return (int)((double)196608 / 2.2d);
                    case LEVEL_VERY_LOW:
                        return (int)((double)393216 / 2.2d);
                    case LEVEL_LOW:
                        return (int)((double)786432 / 2.2d);
                    case LEVEL_MEDIUN:
                        return (int)((double)1572864 / 2.2d);
                    case LEVEL_HIGH:
                        return (int)((double)3145728 / 2.2d);
                    case LEVEL_VERY_HIGH:
                        return (int)((double)6291456 / 2.2d);
                    case LEVEL_SUPER_HIGH:
                        return (int)((double)12582912 / 2.2d);
                    default:
                        return 0;
                }
            // Base row that the scaled rows above and below are derived from. A change here does
            // not update them, because they repeat the numbers as literals.
            case LEVEL_1280_720:
                switch (level) {
                    case LEVEL_SUPER_LOW:
                        return 196608;
                    case LEVEL_VERY_LOW:
                        return 393216;
                    case LEVEL_LOW:
                        return 786432;
                    case LEVEL_MEDIUN:
                        return 1572864;
                    case LEVEL_HIGH:
                        return 3145728;
                    case LEVEL_VERY_HIGH:
                        return 6291456;
                    case LEVEL_SUPER_HIGH:
                        return 12582912;
                    default:
                        return 0;
                }
            // Same values as the 1280x720 row.
            case LEVEL_1280_768:
                switch (level) {
                    case LEVEL_SUPER_LOW:
                        return 196608;
                    case LEVEL_VERY_LOW:
                        return 393216;
                    case LEVEL_LOW:
                        return 786432;
                    case LEVEL_MEDIUN:
                        return 1572864;
                    case LEVEL_HIGH:
                        return 3145728;
                    case LEVEL_VERY_HIGH:
                        return 6291456;
                    case LEVEL_SUPER_HIGH:
                        return 12582912;
                    default:
                        return 0;
                }
            // Each entry is the base value times 1.5, for example 196608 * 1.5 = 294912. The
            // largest, 18874368, stays well inside int range.
            case LEVEL_1920_1080:
                switch (level) {
                    case LEVEL_SUPER_LOW:
                        return (int)((double)196608 * 1.5d);
                    case LEVEL_VERY_LOW:
                        return (int)((double)393216 * 1.5d);
                    case LEVEL_LOW:
                        return (int)((double)786432 * 1.5d);
                    case LEVEL_MEDIUN:
                        return (int)((double)1572864 * 1.5d);
                    case LEVEL_HIGH:
                        return (int)((double)3145728 * 1.5d);
                    case LEVEL_VERY_HIGH:
                        return (int)((double)6291456 * 1.5d);
                    case LEVEL_SUPER_HIGH:
                        return (int)((double)12582912 * 1.5d);
                    default:
                        return 0;
                }
            // Twice the base row, from 393216 up to 25165824.
            case LEVEL_2048_1152:
                switch (level) {
                    case LEVEL_SUPER_LOW:
                        return 393216;
                    case LEVEL_VERY_LOW:
                        return 786432;
                    case LEVEL_LOW:
                        return 1572864;
                    case LEVEL_MEDIUN:
                        return 3145728;
                    case LEVEL_HIGH:
                        return 6291456;
                    case LEVEL_VERY_HIGH:
                        return 12582912;
                    case LEVEL_SUPER_HIGH:
                        return 25165824;
                    default:
                        return 0;
                }
            // Each entry is the base value times 2.4, truncated toward zero, for example 196608 *
            // 2.4 = 471859.2, which returns 471859. The top entry, 30198988, is the largest value
            // this method returns.
            case LEVEL_2560_1440:
                switch (level) {
                    case LEVEL_SUPER_LOW:
                        return (int)((double)196608 * 2.4d);
                    case LEVEL_VERY_LOW:
                        return (int)((double)393216 * 2.4d);
                    case LEVEL_LOW:
                        return (int)((double)786432 * 2.4d);
                    case LEVEL_MEDIUN:
                        return (int)((double)1572864 * 2.4d);
                    case LEVEL_HIGH:
                        return (int)((double)3145728 * 2.4d);
                    case LEVEL_VERY_HIGH:
                        return (int)((double)6291456 * 2.4d);
                    case LEVEL_SUPER_HIGH:
                        return (int)((double)12582912 * 2.4d);
                    default:
                        return 0;
                }
            // Any frame size not matched above falls here and gets the same values as the
            // 2048x1152 row.
            default:
                switch (level) {
                    case LEVEL_SUPER_LOW:
                        return 393216;
                    case LEVEL_VERY_LOW:
                        return 786432;
                    case LEVEL_LOW:
                        return 1572864;
                    case LEVEL_MEDIUN:
                        return 3145728;
                    case LEVEL_HIGH:
                        return 6291456;
                    case LEVEL_VERY_HIGH:
                        return 12582912;
                    case LEVEL_SUPER_HIGH:
                        return 25165824;
                    default:
                        return 0;
                }
        }
    }

    /**
     * 将数据按每段2000字符切分，逐段输出到日志，并返回以换行分隔的结果
     */
    public static String splitVideoData(String data) {
        String strBreak = "\n";
        // Piece length. A 4500-character input gives pieces of 2000, 2000 and 500. Each piece is
        // followed by "\n" in the result, so the result is 4503 characters long.
        int fixLength = 2000;
        int i = 0;
        StringBuilder icing = new StringBuilder();
        // The start line is logged before data is touched, so a null argument logs it and then
        // throws NullPointerException at the loop test.
        Log.println(Log.ERROR, "MyGdxGame", "REC Demo Video File To Base64 Str === start");
        // An empty string skips the loop, returns "", and still logs both the start and finish
        // lines.
        while (i < data.length()) {
            // Taking the remainder when fewer than fixLength characters are left keeps substring
            // from reading past the end, which would throw StringIndexOutOfBoundsException.
            String temp = data.length() <= i + fixLength
                    ? data.substring(i)
                    : data.substring(i, i + fixLength);
            icing.append(temp).append(strBreak);
            // Only the logged copy is trimmed. The builder keeps the piece exactly as cut, so
            // joining the pieces after removing the added newlines restores the input.
            Log.println(Log.ERROR, "Println Video Data Str",
                    "VideoData == " + temp.trim());
            i += fixLength;
            // The pause makes run time grow with input size, about 150 ms for the three pieces in
            // the 4500-character example. Because of this, the method blocks whichever thread
            // calls it.
            try {
                Thread.sleep(50);
            } catch (Exception e) {
                // An interruption during the sleep is only passed to MilaLiaLog's logger, and the
                // loop moves on to the next piece.
                MilaLiaLog.getLogger().w(e);
            }
        }
        Log.println(Log.ERROR, "MyGdxGame", "REC Demo Video File To Base64 Str === finish");
        return icing.toString();
    }

    /**
     * Each byte becomes exactly two uppercase hex digits, so the output is twice as long as the
     * input. An empty array gives "", and a null array throws at b.length. The buffer starts at
     * half the final size and grows as needed.
     */
    public static final String toHexString(byte[] b) {
        StringBuffer buffer = new StringBuffer(b.length);
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF turns the signed byte into 0 to 255, so byte -1 becomes 255, then
            // "ff" and finally "FF", rather than a sign-extended "ffffffff".
            String s = Integer.toHexString(b[i] & 0XFF);
            // Values below 16 produce a single digit, so a leading zero is added first. For
            // example, byte 10 gives "a", which becomes "0A".
            if (s.length() < 2) {
                // append(int) writes the digit character "0".
                buffer.append(0);
            }
            buffer.append(s.toUpperCase());
        }
        return buffer.toString();
    }
}
