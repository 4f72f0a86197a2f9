package com.melnorix.talkmessage.utils.region;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * @Description [区域-区域实体类]
 *
 */
public class RegionDetail implements IPickerViewData {
	/** 区域-名字 */
	private String name;
	/** 区域-值 */
	private String value;

	@Override
	public String getPickerViewText() {
		return name;
	}

	/**
	 * 构造函数
	 * 
	 * @param name
	 *            区域名字
	 * @param value
	 *            区域值
	 */
	public RegionDetail(long id, String name, String value, String key) {
		// id and key are not stored.
		super();
		this.name = name;
		this.value = value;
	}

	/**
	 * @return value
	 * @see RegionDetail#value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @return name
	 * @see RegionDetail#name
	 */
	public String getName() {
		return name;
	}

}
