/*
 * Removes the code points that isEmoji marks, walking the string one code point at a time so a
 * surrogate pair is judged and dropped as a whole.
 */
package net.tordavan.app.hyw.utils;

/**
 * 去掉文字里的 emoji（服务器存不下四字节字符）
 */
public class ContainsEmojiUtil {

    private ContainsEmojiUtil() {
    }

    /**
     * 去掉 emoji 后的文字；没有 emoji 时原样返回
     */
    public static String filterEmoji(String source) {
        if (source == null) {
            return null;
        }
        // The builder is only created at the first emoji and seeded with the text before it. If
        // none is found, the same string object is returned without copying. Example: a, U+1F600,
        // b creates buf "a" at index 1, skips both chars of the pair, then appends b to give "ab".
        StringBuilder buf = null;
        int len = source.length();
        for (int i = 0; i < len; ) {
            int codePoint = source.codePointAt(i);
            int count = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                if (buf == null) {
                    buf = new StringBuilder(len);
                    buf.append(source, 0, i);
                }
            } else if (buf != null) {
                buf.appendCodePoint(codePoint);
            }
            i += count;
        }
        return buf == null ? source : buf.toString();
    }

    /**
     * 补充平面字符（大部分 emoji）、杂项符号与装饰符号、变体选择符、零宽连接符
     */
    private static boolean isEmoji(int codePoint) {
        return codePoint > 0xFFFF
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D;
    }
}
