/*
 * Holds the user id, chat id and page size that every sync task is built with; the fields are
 * final and set once, and subclasses do their work in run.
 */
package app.sync2;

public abstract class SyncTask implements Runnable {

	private final long userId;
	private final long chatId;
	private final int pageSize;

	protected SyncTask(long userId, long chatId, int pageSize) {
		this.userId = userId;
		this.chatId = chatId;
		this.pageSize = pageSize;
	}

	protected final int getPageSize() {
		return pageSize;
	}

	protected final long getUserId() {
		return userId;
	}

	protected final long getChatId() {
		return chatId;
	}

}
