/*
 * Saves and reads a colour string per device address in private SharedPreferences, through a
 * single shared instance.
 */
package net.tordavan.app.hyw.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveColorUtil {

    private Context context;
    private static SaveColorUtil instance = null;
    private SaveColorUtil(Context context){
        this.context = context;
    }
    /**
     * Created on the first call only; contexts passed in later calls are ignored.
     */
    public static SaveColorUtil getInstance(Context context){
        if(instance == null){
            instance = new SaveColorUtil(context);
        }
        return instance;
    }
    public void setColor(String color,String mac){
        SharedPreferences sharedPreferences = context.getSharedPreferences("DideFile",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key joins the address and "_rgb", so each address holds its own colour.
        editor.putString(mac+"_"+"rgb", color);
        // Writes synchronously before returning.
        editor.commit();
    }
    public String getColor(String mac){
        String rgb = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences("DideFile",
                Context.MODE_PRIVATE);
        // Returns null when no colour was saved for this address.
        rgb = sharedPreferences.getString(mac+"_"+"rgb", null);
        return rgb;
    }
}
