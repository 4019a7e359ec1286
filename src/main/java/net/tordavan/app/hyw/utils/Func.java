/*
 * Static helpers with no shared state: a regex check for an 11-digit number starting with 1, a
 * character scanner that reindents JSON-like text by counting bracket depth, and dp-to-px
 * conversion using the display density.
 */
package net.tordavan.app.hyw.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 常用小工具：手机号校验、json 排版、dp 转 px
 */
public class Func {

    /**
     * 手机号：1 开头的 11 位数字
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private Func() {
    }

    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        // matches() requires the whole string to fit the pattern, so a leading +86 or any spaces
        // make it fail.
        return MOBILE.matcher(mobiles).matches();
    }

    /**
     * 把 json 按层级换行缩进，只用于打印日志。逐字扫描，不解析，所以不是 json 的内容（空串、html 错误页）
     * 也照样排出来，不会抛异常；字符串里的括号、逗号不参与排版。
     *
     * @param json   服务器返回的原文
     * @param indent 每一层的缩进
     */
    public static String formatJson(String json, String indent) {
        if (json == null) {
            return "";
        }
        if (indent == null) {
            indent = "";
        }
        StringBuilder sb = new StringBuilder();
        // level is the current bracket depth. inString and escape track whether the scanner is
        // inside a quoted value and whether the previous char was a backslash, so an escaped quote
        // does not end the string.
        int level = 0;
        boolean inString = false;
        boolean escape = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                sb.append(c);
                if (escape) {
                    escape = false;
                } else if (c == '\\') {
                    escape = true;
                } else if (c == '"') {
                    inString = false;
                }
                continue;
            }
            // Trace with a two-space indent: {"a":[1,2]} becomes "{", then "a": [ at depth 1, then
            // 1, and 2 on their own lines at depth 2, then ] at depth 1 and } at depth 0.
            switch (c) {
                case '"':
                    inString = true;
                    sb.append(c);
                    break;
                case '{':
                case '[':
                    sb.append(c);
                    level++;
                    newLine(sb, indent, level);
                    break;
                case '}':
                case ']':
                    // Stray closers never take the depth below zero, so malformed input still
                    // indents from the left margin.
                    if (level > 0) {
                        level--;
                    }
                    newLine(sb, indent, level);
                    sb.append(c);
                    break;
                case ',':
                    sb.append(c);
                    newLine(sb, indent, level);
                    break;
                case ':':
                    sb.append(": ");
                    break;
                // Whitespace already in the input is copied as it is, so input that is already
                // formatted keeps its own spacing on top of the added indents.
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    private static void newLine(StringBuilder sb, String indent, int level) {
        sb.append('\n');
        for (int i = 0; i < level; i++) {
            sb.append(indent);
        }
    }

    /**
     * dp 转 px（四舍五入）
     */
    public static int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest integer: 10 dp at
        // density 2.75 is 27.5, plus 0.5 is 28.
        return (int) (dp * scale + 0.5f);
    }
}
