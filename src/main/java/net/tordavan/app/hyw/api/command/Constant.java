/*
 * Holds the string and number constants that the command layer compares device types, states and
 * replies against, plus mutable static fields used as app-wide shared state. The final strings are
 * tokens matched by exact equality, so changing a value changes what is sent or recognised. The
 * non-final fields start empty, zero, -1, null or "false". Other code reads and writes them, with
 * no synchronization or reset here.
 */
package net.tordavan.app.hyw.api.command;

import java.util.HashMap;

import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpHost;

public class Constant {
	public static final String ANFANG = "anfang";
	public static final String JUKU_CAMERA = "juku_camera";
	public static final String JUKU_MAOYAN = "juku_maoyan";
	/**
	 * LOGIN_PATTERN_TYPE and FORGET_PATTERN_TYPE both equal 4, so a comparison on the number alone
	 * cannot tell these two apart.
	 */
	public static final int LOGIN_PATTERN_TYPE = 4;
	public static final int CHANGE_PATTERN_TYPE = 3;
	public static final int ENTER_PATTERN_TYPE = 1;
	public static final int OPEN_PATTERN_TYPE = 2;
	/**
	 * Not final: it starts at 0 and holds whatever message ID other code last stored.
	 */
	public static int PUSH_ID = 0;// 消息ID
	public static final int FORGET_PATTERN_TYPE = 4;
	public static final String ADD = "add";//添加
	/**
	 * FLAG, AFEQUTMENT and UID start as empty strings, so readers must treat empty as not yet set.
	 */
	public static String FLAG = "";// 修改参数获取
	public static String AFEQUTMENT = "";
	public static String UID = "";
	public static final String PLAYER = "player";
	public static final String FULL = "full";// 满
	public static final String DANHUO = "danhuo";// 单火
	/**
	 * Family tokens take a base name plus a hyphen and a suffix, such as jdt and jdt-l. Each
	 * variant is a separate exact string, so matching jdt does not match jdt-l unless the caller
	 * checks prefixes itself.
	 */
	public static final String LIANGBA = "liangba";
	public static final String JDT = "jdt";
	public static final String YUEMAS = "yuemas";
	public static final String JDT_L = "jdt-l";
	public static final String JDT_T = "jdt-t";
	public static final String JDT_J = "jdt-j";
	public static final String JDT_P = "jdt-p";
	public static final String JDT_H = "jdt-h";
	public static final String JDT_B1 = "jdt-b1";
	public static final String JDT_B2 = "jdt-b2";
	public static final String JDT_B = "jdt-b";
	public static final String JDT_A = "jdt-a";
	public static final String JDT_O = "jdt-o";
	public static final String DERWEN = "derwen";
	public static final String LIANGBA_L = "liangba-l";
	public static final String DERWEN_J = "derwen-j";
	public static final String LIANGBA_W = "liangba-w";
	public static final String LIANGBA_M = "liangba-m";
	public static final String LIANGBA_X = "liangba-x";
	public static final String YUEMAS_L = "yuemas-l";
	public static final String YUEMAS_A = "yuemas-a";
	public static final String YUEMAS_J = "yuemas-j";
	public static final String DERWEN_L = "derwen-l";
	public static final String DERWEN_A = "derwen-a";
	public static final String JACK = "jack";
	public static final String JACK_W = "jack-w";
	public static final String JACK_V = "jack-v";
	public static final String WATER = "water";
	public static final String WATER_A = "water-a";
	public static final String WATER_R = "water-r";
	public static final String WATER_1 = "water-1";
	public static final String WATER_C = "water-c";
	public static final String WATER_2 = "water-2";
	public static final String WATER_J = "water-j";
	public static final String WATER_3 = "water-3";
	public static final String WATER_S = "water-s";
	public static final String WATER_V = "water-v";
	public static final String WATER_Y = "water-y";
	public static final String WATER_H = "water-h";
	public static final String HUMIT = "humit";
	public static final String HUMIT_S = "humit-s";
	public static final String HUMIT_T = "humit-t";
	public static final String DIDE = "dide";
	public static final String DIDE_WY = "dide-wy";
	public static final String DIDE_RGB = "dide-rgb";
	public static final String INMOTO = "inmoto";
	public static final String STATUS = "status";
	public static final String OUTMOTO = "outmoto";
	public static final String LOCKMOTO = "lockmoto";
	public static final String GATEWAY = "gateway";
	public static final String DIMMING = "dimming";
	public static final String SENPID = "senpid";
	public static final String SENTID = "sentid";
	public static final String WHITE = "white";
	public static final String SUCCESS = "success";
	public static final String RGB = "rgb";
	public static final String OK = "ok";
	public static final String FAIL = "fail";
	public static final String REPLY = "reply";
	public static final String BLACK = "black";
	public static final String IR = "ir";
	public static String TANK_HARDWARE = "";
	public static final String LOGIN = "login";
	public static final String LOCK = "lock";
	public static final String UNLOCK = "unlock";
	public static final String ERROR = "error";
	public static final String SMARTLIGHT = "smartlight";
	public static final String SWITCH = "switch";
	public static final String CLOSE = "close";
	public static final String STOP = "stop";
	public static final String AIR = "air";//空气净化器
	public static final String VALVE = "valve";
	public static final String WASH = "wash";//洗衣控制
	public static final String GREEN = "green";
	/**
	 * These two-character values are separate from the OPEN and CLOSE words, so a switch state
	 * must be compared against the form its message field actually uses.
	 */
	public static final String SWITCH_OPEN = "FF";
	public static final String SWITCH_CLOSE = "00";
	public static final String OPEN = "open";
	public static final String WATER_4 = "water-4";
	public static final String WATER_5 = "water-5";
	public static final String DUST = "dust";
	public static final String TV = "tv";
	public static final String BLURAY_REMOTE="bluray_remote";//蓝光
	public static final String DVD_REMOTE= "dvd_remote";
	public static final String BOX_REMOTE="box_remote";
	public static final String FRESH_AIR_REMOTE="fresh_air_remote";
	public static final String AIR_CONDITION_REMOTE="air_condition_remote";
	public static final String TV_REMOTE="tv_remote";
	public static final String CLEANER_REMOTE="cleaner_remote";
	public static final String PROJECTOR_REMOTE="projector_remote";
	public static final String POWER_AMP_REMOTE="power_amp_remote";
	public static final String BACK_MUSIC_REMOTE="back_music_remote";
	/**
	 * The value yuema differs from YUEMAS (yuemas) by one letter, so the two never compare equal.
	 */
	public static final String LOCK_ONE_WAY="yuema";//one way lock
	public static final String LOCK_TWO_WAY="two_way_lock";
	public static final String EDIT_PATTREN="edit_pattern";
	public static final String CLASSIFY="classify";
	public static final String SCENE="scene";
	public static final String LOCK_44="lock_44";
	public static final String UNLOCK_44="unlock_44";
	public static final String LIGHT="light";
	public static final String RED="red";
	public static final String BLUE="blue";
	public static final String PURPLE="purple";
	public static final String ORANGE="orange";
	public static final String AIRCONDITIONER="airconditioner";
	public static final String REGIS="regis";
	public static final String TESTID="testid";
	public static final String UPGRA = "upgrad";
	public static final String DELID="delid";
	public static final String SENDAT="sendat";
	public static final String DOWDAT="dowdat";
	public static final String DAT="dat";
	/**
	 * CURRENT_POSTION starts at -1, which no array or list index can equal, so code can tell it
	 * has not yet been set to a position.
	 */
	public static  boolean ISINAREA=false;
	public static int CURRENT_POSTION=-1;
	public static final String UPGRADING = "upgrading";
	/**
	 * Starts null and is never assigned here, so readers must check for null.
	 */
	public static DpEquipment BIND_EQUIPMENT_NO=null;
	/**
	 * SENSOR is not final, so other code may reassign it, and every later comparison then uses the
	 * new value.
	 */
	public static String SENSOR="sensor";
	public static final String YK_MAOYAN="yikangmaoyan";
	public static final String yk_appkey="YOUR_YK_APP_KEY";
	public static final String yk_keyid="YOUR_YK_KEY_ID";
	public static String MAOYAN_HARDWARE="";
	/**
	 * HOST starts null. maoyanMap is one shared instance created at class load, so entries added
	 * anywhere persist and are visible to every caller.
	 */
	public static DpHost HOST=null;
	public static HashMap<String,String> maoyanMap=new HashMap<>();
	public static String HARDERWARE_TYPE="";
	public static final String START_APP="start_app";
	public static String ADDSTYLE="";
	/**
	 * Holds the text false, not a boolean, so checks must compare strings, for example
	 * "true".equals(DELETE).
	 */
	public static String DELETE="false";
}
