/*
 * A plain holder for one song's metadata, filled through setters and read across the app. path is
 * what SongService hands to the player, title and artist fill the notification, and albumId
 * selects the cover in UtilFunctions.
 */
package com.talrivo.airrel.utils;

/**
 * One song of the library, as read from the media store.
 */
public class MediaItem {

	private String title;
	private String artist;
	private String album;
	private long duration;
	private String path;
	/**
	 * Appended to the media store's album art URI to find the song's cover.
	 */
	private long albumId;
	private String composer;
	/**
	 * Starts false for every new item, and only the setter changes it.
	 */
	private boolean selected = false;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public String getComposer() {
		return composer;
	}

	public void setComposer(String composer) {
		this.composer = composer;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
