/*
 * Parses a music-player status JSON string into top-level status fields and a list of DpMusic
 * songs. The constructor only stores the text, so JsonMusic must run before the getters return
 * parsed values. Calling JsonMusic again appends to the same list. JSON and number errors are
 * printed and swallowed, so fields read before the failure keep their values and any later ones
 * stay null.
 */
package net.tordavan.app.hyw.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.bean.DpMusic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonMusicList {
	private List<DpMusic> list=new ArrayList<DpMusic>();
	
	private String status;
	private String error_code;
	private String device_no;
	private String song_id;
	private String name;
	private String author;
	private String time;
	private String state;
	private String volume;
	private String sound;
	private String mode;
	private String diff_time;
	private String pause_time;
	private String count;
	
	
	

	
	/**
	 * Scratch fields reused for each song while the list is built; after parsing they hold the
	 * last song's values.
	 */
	private String music_id;
    private String music_name;
    private String music_author;
    private String json;
    
    public JsonMusicList(String json) {
		this.json=json;

    }

   public void JsonMusic(){
    
    try {
		JSONTokener jsonParser = new JSONTokener(json); 

	    // The top-level JSON value must be an object for this cast to succeed.
	    JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
	    status=jsonObject.optString("status","");
	    error_code=jsonObject.optString("error_code","");
	    device_no=jsonObject.optString("device_no","");
	    song_id=jsonObject.optString("song_id","");
	    name=jsonObject.optString("name","");
	    author=jsonObject.optString("author","");
	    state=jsonObject.optString("state","");
	    sound=jsonObject.optString("sound","");
	    mode=jsonObject.optString("mode","");
	    count=jsonObject.optString("count","");
	    volume=jsonObject.optString("volume","0");
	    // A missing count yields an empty string, so Integer.valueOf throws NumberFormatException,
	    // which is caught below before content is read. For example, count "3" reads indexes 0 to
	    // 2 of content.
	    int coun=Integer.valueOf(count);
	    Log.i("json", "count =="+coun);
	    // getJSONArray throws JSONException when content is absent or is not an array, which ends
	    // parsing and leaves the list empty.
	    JSONArray jsoncontent = jsonObject.getJSONArray("content");  
	 
        for(int i=0;i<coun;i++)
        {
       	 
            JSONObject jsonresult=jsoncontent.optJSONObject(i);
       	 
       	 
       	 // getString throws when a song lacks song_id, name or author, which stops the loop; songs
       	 // added before that stay in the list.
       	 music_id=jsonresult.getString("song_id");
       	 music_name=jsonresult.getString("name");
       	 music_author=jsonresult.getString("author");
       	 DpMusic mDpMusic=new DpMusic(music_id, music_name, music_author);
       	 list.add(mDpMusic);
        }
	} catch (JSONException e) {
		e.printStackTrace();
	} catch (NumberFormatException e) {
		e.printStackTrace();
	}

}

public List<DpMusic> getList() {
	return list;
}


public void setList(List<DpMusic> list) {
	this.list = list;
}


public String getDevice_no() {
	return device_no;
}
public void setDevice_no(String device_no) {
	this.device_no = device_no;
}
public String getSong_id() {
	return song_id;
}
public void setSong_id(String song_id) {
	this.song_id = song_id;
}
public String getName() {
	return name;
}
public void setName(String name) {
	this.name = name;
}
public String getAuthor() {
	return author;
}
public void setAuthor(String author) {
	this.author = author;
}
public String getTime() {
	return time;
}
public void setTime(String time) {
	this.time = time;
}
public String getState() {
	return state;
}
public void setState(String state) {
	this.state = state;
}
public String getVolume() {
	return volume;
}
public void setVolume(String volume) {
	this.volume = volume;
}
public String getSound() {
	return sound;
}
public void setSound(String sound) {
	this.sound = sound;
}
public String getMode() {
	return mode;
}
public void setMode(String mode) {
	this.mode = mode;
}
public String getDiff_time() {
	return diff_time;
}
public void setDiff_time(String diff_time) {
	this.diff_time = diff_time;
}
public String getPause_time() {
	return pause_time;
}
public void setPause_time(String pause_time) {
	this.pause_time = pause_time;
}
public String getCount() {
	return count;
}
public void setCount(String count) {
	this.count = count;
}
public String getStatus() {
	return status;
}

public void setStatus(String status) {
	this.status = status;
}

public String getError_code() {
	return error_code;
}

public void setError_code(String error_code) {
	this.error_code = error_code;
}
	
	
}
