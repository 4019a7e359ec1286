/*
 * Holds the server addresses the app talks to as static strings: a main service host with its
 * APPSVC endpoints, a separate web-shop host for order, market and scene pages, and some log and
 * config pages. Most endpoints are built by concatenation from HOST, BASEURL or WEIXINBASEURL when
 * the class initializes. The class has no methods, so callers read the fields directly and append
 * any query value themselves.
 */
package net.tordavan.app.hyw.bean;

public class DpUrls extends DpBase {
    /**
     * HOST is a compile-time constant, and so is every static final string built only from it and
     * literals, such as BASEURL and LOGIN; Java copies such values into the classes that read
     * them, so a new HOST reaches those classes only after they are recompiled.
     */
    public static final String HOST = "http://app.vendor.example/";
    /**
     * ip repeats HOST's host name without scheme or slash, and port 7799 appears in none of the
     * URLs here.
     */
    public static final String ip = "app.vendor.example";

    public static final int port = 7799;

    /**
     * As a final false constant, isDebug lets the compiler drop any code it guards, so flipping it
     * needs a rebuild.
     */
    public static final boolean isDebug = false;

    /**
     * HELPURL, BASECOURSEURL and HARDWAREVERSION spell out the host in full instead of using HOST,
     * so changing HOST leaves them as they are; being non-final, they can also be reassigned at
     * runtime.
     */
    public static String HELPURL = "http://app.vendor.example/APPSVC/deviceLinks";
    public static final String BASEFILEURL = DpUrls.HOST + "APPSVC/file/";
    public static String BASECOURSEURL = "http://app.vendor.example/APPSVC/getSysconfig";
    public static final String HOST_EQUIPMENTS = "queryequipmentlists";
    public static final String HOST_EQUIPMENT = DpUrls.HOST + "APPSVC/" + HOST_EQUIPMENTS;
    public static String HARDWAREVERSION = "http://app.vendor.example/APPSVC/hardwareVersion";

    /**
     * WEIXINBASEURL is non-final, but the shop URLs below are computed from it once at class
     * initialization, so reassigning it later does not update SHOPURL, WAIT_FOR_PAY or the others.
     */
    public static String WEIXINBASEURL = "http://wx.vendor-shop.example/";
    public static String SHOPURL = WEIXINBASEURL + "web/indexshow";
    public static String WAIT_FOR_RECEIVE = WEIXINBASEURL + "web/ordershowList?type=2";//待收货
    public static String WAIT_FOR_PAY = WEIXINBASEURL + "web/ordershowList?type=3";//待付款
    public static String MY_ORDER = WEIXINBASEURL + "web/ordershowList?type=1";//我的订单
    public static String MARKET_INFO = WEIXINBASEURL + "web/usersgomarketMes";
    /**
     * Ends in inviteCode=, so the invite code is appended directly after it.
     */
    public static String SHARE_URL= WEIXINBASEURL +"/web/usersshareInvite?inviteCode=";

    public static String BASEUSELOG = "http://app.vendor.example/APPSVC/opLogShow/";
    //悦玛斯锁的开锁日志
    public static String YUEMASLOG = "http://app.vendor.example/APPSVC/lockLog/";
    /**
     * YUEMASWARM and JDTWARM hold the same lockWarn address.
     */
    public static String YUEMASWARM = "http://app.vendor.example/APPSVC/lockWarn/";
    public static String ANFANGLOG = "http://app.vendor.example/APPSVC/anfangLog/";
    public static String LIANGBALOG = "http://app.vendor.example/APPSVC/opLogIndex/";
    public static String JDTLOG = "http://app.vendor.example/APPSVC/opLog/";
    public static String JDTWARM = "http://app.vendor.example/APPSVC/lockWarn/";
    public static String ADDSCENE = "http://app.vendor.example/APPSVC/addscene/";

    /**
     * These scene, push and timer pages hard-code the shop host with an extra SHOP_IF_WEB path
     * rather than using WEIXINBASEURL; SCENE_SET ends in equipmentId= and needs the id appended,
     * as SHARE_HWCODE needs a timestamp.
     */
    public static String SCENE_SET = "http://wx.vendor-shop.example/SHOP_IF_WEB/web/sceneshowDetails?equipmentId=";
    public static String SMART_SCENE = "http://wx.vendor-shop.example/SHOP_IF_WEB/web/sceneshowLists";
    public static String PUSH_SET = "http://wx.vendor-shop.example/SHOP_IF_WEB/web/equipmentshowPushEquipment";
    public static String TIMER_SET = "http://wx.vendor-shop.example/SHOP_IF_WEB/web/scheduleshowLists";

    public static String SHARE_HWCODE = "http://wx.vendor-shop.example/web/hardwareshareCode?timestamp=";

    public static final String BASEURL = HOST + "APPSVC/";
    public static final String LOGIN = BASEURL + "login";


    public static final String GETUSERINFOLIST = BASEURL + "querysmartlockusers";
    public static final String QUERYEQUIPMENTLIST = BASEURL + "queryequipmentlist";
    public static final String QUERYSINGLEPRODUCTLIST = BASEURL + "querysingleproductlist";
    public static final String UPDATECODE = BASEURL + "updatecode";
    public static final String QUERYESCENEQUIPMENTCONDITIONLIST = BASEURL + "queryscenedetail";
    public static final String CONFIGURETASKCONDITION = BASEURL + "addtaskequipmentcondition";
    public static final String VALIDATECODE = BASEURL + "validatecode";
    public static final String QUERYMYEQUIPMENTALLLIST = BASEURL + "querymyequipmentalllist";
    public static final String UPDATEUSERINFO = BASEURL + "updateuserinfo";
    public static final String SHARINGEQUIPMENT = BASEURL + "sharingequipment";
    public static final String REGISTER = BASEURL + "register";
    public static final String QUERYSCENELIST = BASEURL + "queryscenelist";
    public static final String ADDREMOTEBUTTON = BASEURL + "addremotebutton";
    public static final String UPDATESCENE = BASEURL + "updatescene";
    public static final String QUERYEQUIPMENTID = BASEURL + "queryequipmentid";
    public static final String DELETEEQUIPMENT = BASEURL + "deleteequipment";
    public static final String UPDATEEQUIPMENT = BASEURL + "updateequipment";
    public static final String QUERYUSERINFO = BASEURL + "queryuserinfo";
    public static final String ADDEQUIPMENT = BASEURL + "addequipment";
    public static final String UPDATEPASSWORD = BASEURL + "updatepassword";
    public static final String SAVE_OP_LOG = BASEURL + "save_op_log";
    public static final String ADDFEEDBACK = BASEURL + "addfeedback";
    public static final String VERIFYPASSWORD = BASEURL + "verifypassword";
    public static final String DELETESCENE = BASEURL + "deletesceneequipment";
    public static final String GETEQUIPMENTAREA = BASEURL + "querymyequipmentareainfo";
    public static final String QUERYHARDWARELIST = BASEURL + "queryhardwarelist";
    public static final String INVITEUSER = BASEURL + "inviteUser";
    public static final String THIRDUSERLOGIN = BASEURL + "thirduserlogin";
    public static final String SETMANAGER = BASEURL + "updatehardwareadmin";
    public static final String UPDATEHARDWARE = BASEURL + "updatehardware";
    public static final String DELETEHARDWARE = BASEURL + "deletehardware";
    public static final String ADDHARDWARE = BASEURL + "addhardware";
    public static final String GET_SHARE_MEMBER = BASEURL + "queryhardwareshareusers";
    public static final String QUERYSMARTSCENELIST = BASEURL + "queryscenelists";
    public static final String SENDCODE = BASEURL + "sendcode";
    public static final String UPDATECONFIGURETASKCONDITION = BASEURL + "updatetaskcondition";
    public static final String ADDORUPDATESCENE = BASEURL + "scene/config/saveorupdate";
    public static final String SETBUTTONCODE = BASEURL + "setbuttoncode";
    public static final String QUERYHARDWAREBYXID = BASEURL + "queryhardwarebyxid";
    /**
     * From here most endpoints are non-final, so they are not compile-time constants and callers
     * read their current value at runtime.
     */
    public static String YUEMASUSERS_GET = BASEURL + "get_yuemasUsers";
    public static String YUEMASUSERS_ADD = BASEURL + "add_yuemasUsers";
    public static String YUEMASUSERS_DELECT = BASEURL + "delete_yuemasUsers";
    public static String YUEMASUSERS_UPDAT = BASEURL + "update_yuemasUsers";
    public static String ANFANG_UPDATE = BASEURL + "updateAnfang";
    public static String ANFANG_STATUS = BASEURL + "anfangStatus";


    public static String PLAYER_GET = BASEURL + "getplayerinfo";
    public static String AREA_GET = BASEURL + "queryarealist";
    public static String AREA_POST = BASEURL + "saveorupdatearea";
    /**
     * Resolves to the same queryarealist endpoint as AREA_GET.
     */
    public static String AREA_EQUIPMENT_GET = BASEURL + "queryarealist";
    public static String AREA_EQUIPMENT_ADD = BASEURL + "updatearea";
    public static String AREA_DELETE = BASEURL + "deletearea";
    public static String AREA_MANAGE = BASEURL + "queryarealists";
    public static String TASK_GET = BASEURL + "querytasklists";
    public static String TASK_ADD = BASEURL + "addtask";
    public static String TASK_DELETE = BASEURL + "deletetask";
    public static String TASK_QUERYSINGLETASK = BASEURL+"querysingletaskconditionlist";
    public static final String TASK_QUERYTASKLIST = BASEURL+"querytaskequipmentconditionlist";

    public static String TASK_GET_SINGLE = BASEURL + "querysingletasklist";
    public static String TASK_UPDATE_SINGLE = BASEURL + "updatetask";
    public static String TASK_UPDATE_SWITCH = BASEURL + "updatetaskswitch";
    public static String SCENE_DELETE = BASEURL + "deletescene";



}
