package com.melnorix.talkmessage.chat.bottombar;

/**
 * Holder for one audio item's remote url, local path, duration and progress, with no checks on any
 * value.
 */
public class BottomBarItem {
	private String url;
	private int duration;
	private int progress;
	private String localPath;
	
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
