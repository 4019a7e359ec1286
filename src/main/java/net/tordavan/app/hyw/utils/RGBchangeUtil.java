package net.tordavan.app.hyw.utils;

import android.graphics.Color;

/**
 * 设备颜色值转换。设备的颜色值顺序是 蓝_红_绿（见 DpGeekerDimmingActivity.onPickColor）
 */
public class RGBchangeUtil {

    private RGBchangeUtil() {
    }

    /**
     * "B_R_G" 转颜色："0_255_0" -> 红色 #FF0000；格式不对时得 -1
     */
    public static int toColorEncoding(String cmd) {
        if (cmd == null) {
            return -1;
        }
        String[] brg = cmd.split("_");
        if (brg.length != 3) {
            return -1;
        }
        int r = FDDataUtils.getInteger(brg[1]);
        int g = FDDataUtils.getInteger(brg[2]);
        int b = FDDataUtils.getInteger(brg[0]);
        return Color.rgb(r, g, b);
    }
}
