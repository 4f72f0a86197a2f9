/*
 * Holds two region strings that are fixed at construction. RegionUtils.splitRegion fills it with
 * the cleaned first and second levels, and getRegionDisplayName reads them back.
 */
package com.melnorix.talkmessage.utils.region;

/**
 * @Description [区域-二级实体类]
 *
 */
public class RegionPair {
	/** 第一个字段 */
	private String first;

	/** 第二个字段 */
	private String second;

	public RegionPair(String first, String second) {
		this.first = first;
		this.second = second;
	}

	public String getSecond() {
		return second;
	}

	public String getFirst() {
		return first;
	}

}
