/*
 * Computes and checks the lockout deadline for wrong gesture patterns, in seconds since the epoch.
 * getTime gives a deadline ten minutes ahead. isTimeout and getTimeoutMinute compare the current
 * time with the deadline stored by SignPwdConfigManager. The single instance is created lazily and
 * has no state of its own.
 */
package net.tordavan.app.hyw.ui.sign;

import android.content.Context;
import android.util.Log;

public class PatternTimeUtil {

    private static PatternTimeUtil instance;

    public static PatternTimeUtil getInstance(){
        if(instance == null){
            instance = new PatternTimeUtil();
        }
        return instance;
    }

    private PatternTimeUtil(){

    }

    /**
     * 下次破解时间， 单位：秒
     * @return
     */
    public long getTime(){
        // Current time in whole seconds. 10*60 adds ten minutes: at 1000 s the result is 1600 s.
        long curMillis = System.currentTimeMillis()/1000;
        return curMillis + 10*60;
    }
    /**
     * 显示当前手势密码破解剩余时间，单位：分
     * @param context
     * @return
     */
    public int getTimeoutMinute(Context context){
        long targetTime = SignPwdConfigManager.getInstance(context).getErrorTimeout();
        long systemMillis = System.currentTimeMillis()/1000;
        // The cast applies to the difference before the division by 60, which truncates toward
        // zero. 125 s left gives 2+1=3, -30 s gives 0+1=1, and -90 s gives -1+1=0, which the check
        // below raises to 1.
        int minute = (int)(targetTime - systemMillis)/60 + 1;
        Log.e("zzz", "minute = " + minute);
        if(minute < 1){
            minute = 1;
        }
        return minute;
    }

    /**
     * 判定当前时刻时候可以已经超过破解手势密码的时间,
     * @return true:可以进行破解
     */
    public boolean isTimeout(Context context){
        long targetTime = SignPwdConfigManager.getInstance(context).getErrorTimeout();
        long systemMillis = System.currentTimeMillis()/1000;
        // The comparison is strict, so at the exact deadline second the lock still holds.
        return systemMillis > targetTime;
    }

}
