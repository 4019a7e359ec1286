package net.tordavan.app.hyw.utils;

import android.content.Context;

import net.tordavan.app.hyw.R;

/**
 * 数字与中文/星期的转换。定时任务的重复日是一串数字，1 是星期一 … 7 是星期日
 */
public class NumberChineseExchange {

    private static final String[] CH = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private Context context;

    public NumberChineseExchange(Context context) {
        this.context = context;
    }

    /**
     * 0-10 的中文数字：7 -> "七"；其他数字原样返回
     */
    public static String ToCH(int num) {
        if (num >= 0 && num < CH.length) {
            return CH[num];
        }
        return String.valueOf(num);
    }

    /**
     * 重复日的名字（随界面语言）：1 -> 星期一 … 7 -> 星期日；其他数字原样返回
     */
    public String GetDate(int day) {
        String[] days = context.getResources().getStringArray(R.array.week_days);
        if (day >= 1 && day <= days.length) {
            return days[day - 1];
        }
        return String.valueOf(day);
    }
}
