/*
 * Empty serializable type that holds only a shared Gson instance.
 */
package net.tordavan.app.hyw.maoyan;

import com.google.gson.Gson;

import java.io.Serializable;

public class MaoYanRootBean implements Serializable {

    private static final long serialVersionUID = -5838917302122520397L;

    public static Gson gson = new Gson();

    public MaoYanRootBean() {

    }
}
