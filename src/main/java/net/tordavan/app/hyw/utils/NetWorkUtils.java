package net.tordavan.app.hyw.utils;

import net.tordavan.app.hyw.api.Api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 接口。Api 的每个方法都写了完整地址，baseUrl 只是 Retrofit 必须要有的默认主机
 */
public class NetWorkUtils {

    private static final String BASE_URL = "http://app.homeserver.example/HOMEPRO/";

    private static Api api;

    private NetWorkUtils() {
    }

    public static synchronized Api getApi() {
        if (api == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            api = retrofit.create(Api.class);
        }
        return api;
    }
}
