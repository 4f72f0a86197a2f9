/*
 * Item holding a title, double score, int rank, summary, a RedPacketScope detail and three longs
 * start, end and duration besides the name.
 */
package app.report.model;

import app.redpacket.state.RedPacketScope;

public class Report extends Item {
	private final String title;
	private final double score;
	private final int rank;
	private final String summary;
	private final RedPacketScope detail;
	private final long start;
	private final long end;
	private final long duration;

	/**
	 * The name is the second argument; duration is stored as given rather than computed from start
	 * and end, so nothing in this class ties it to end minus start.
	 */
	public Report(String title, String name, double score, int rank, String summary, RedPacketScope detail, long start, long end, long duration) {
		super(name);

		this.title = title;
		this.score = score;
		this.rank = rank;
		this.summary = summary;
		this.detail = detail;
		this.start = start;
		this.end = end;
		this.duration = duration;
	}

	public double getScore() {
		return score;
	}

	public String getTitle() {
		return title;
	}

	public int getRank() {
		return rank;
	}

	public String getSummary() {
		return summary;
	}

	public long getDuration() {
		return duration;
	}

	public long getStart() {
		return start;
	}

	public RedPacketScope getDetail() {
		return detail;
	}

	public long getEnd() {
		return end;
	}
}
