package com.melnorix.talkmessage.chat.bottombar;

/**
 * One entry of a bottom-bar grid (icon, id and title), or one audio item's remote url, local path,
 * duration and progress, with no checks on any value.
 */
public class BottomBarItem {
	private String url;
	private int duration;
	private int progress;
	private String localPath;
	private int iconResId;
	private int itemId;
	private String title;

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getUrl() {
		return url;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public int getProgress() {
		return progress;
	}
	
	public String getLocalPath() {
		return localPath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

}
