/*
 * Holds a pair of long values marking the begin and end of a time range.
 */
package app.upload;

/**
 * 时间范围
 */
public class TimeRange {
	/**
	 * 开始时间
	 */
	long begin;
	
	/**
	 * 结束时间
	 */
	long end;

	public TimeRange(long begin, long end) {
		this.begin = begin;
		this.end = end;
	}


}
