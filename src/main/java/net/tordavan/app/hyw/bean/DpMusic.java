/*
 * Holds one song as id, name and author, fixed by the constructor and read through getters; the
 * status fields come from DpResult.
 */
package net.tordavan.app.hyw.bean;

/**
 * 歌曲
 */
public class DpMusic extends DpResult {

	private static final long serialVersionUID = 1L;

	private String song_id;
	private String name;
	private String author;

	public DpMusic(String song_id, String name, String author) {
		this.song_id = song_id;
		this.name = name;
		this.author = author;
	}

	public String getSong_id() {
		return song_id;
	}

	public String getName() {
		return name;
	}

	public String getAuthor() {
		return author;
	}
}
