/*
 * Declares Retrofit endpoints for the home server's HTTP API. Each method takes its query
 * parameters as a map and returns an RxJava rx.Observable that emits the response parsed into a
 * bean. One path is declared twice, so the same response can be read into two different bean
 * types.
 */
package net.tordavan.app.hyw.api;

import java.util.Map;

import net.tordavan.app.hyw.bean.DpEquipmentCondition;
import net.tordavan.app.hyw.bean.DpEquipmentList;
import net.tordavan.app.hyw.bean.DpHardWareList;
import net.tordavan.app.hyw.bean.DpHost;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.bean.TaskConditionBean;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface Api {

    /**
     * 保存或更新情景模式设备配置
     */
    @POST("http://app.homeserver.example/HOMEPRO/scene/config/saveorupdate")
    Observable<DpResult> addSceneEquipment(@QueryMap Map<String, Object> map);

    /**
     * 得到任务
     */
    @GET("http://app.homeserver.example/HOMEPRO/querytaskequipmentconditionlist")
    Observable<TaskConditionBean> getConfigureTask(@QueryMap Map<String, Object> map);

    /**
     * 得到任务
     */
    @GET("http://app.homeserver.example/HOMEPRO/queryequipmentlist")
    Observable<DpEquipmentList> getEquipmentTaskList(@QueryMap Map<String, Object> map);
    /**
     * Same path as getEquipmentTaskList, but the response is parsed into DpEquipmentCondition
     * instead of DpEquipmentList.
     */
    @GET("http://app.homeserver.example/HOMEPRO/queryequipmentlist")
    Observable<DpEquipmentCondition> getEquipmentCondition(@QueryMap Map<String, Object> map);

    /**
     * 查询设备列表
     */
    @GET("http://app.homeserver.example/HOMEPRO/queryequipmentlists")
    Observable<DpHost> getHostEquipmentlist(@QueryMap Map<String, Object> map);
    /**
     * 得到用户家里的设备
     */
    @GET("http://app.homeserver.example/HOMEPRO/querymyequipmentalllist")
    Observable<DpHardWareList> getDpHardWareList(@QueryMap Map<String, Object> map);

}
