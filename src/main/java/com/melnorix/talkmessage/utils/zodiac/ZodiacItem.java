package com.melnorix.talkmessage.utils.zodiac;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * @Description [星座实体类]
 *
 */
public class ZodiacItem implements IPickerViewData {
	/** 星座-名字 */
	private String name;
	/** 星座-值 */
	private String value;

	/**
	 * Returns the display name, not the value.
	 */
	@Override
	public String getPickerViewText() {
		return name;
	}

	/**
	 * 构造函数
	 * 
	 * @param name
	 *            名字
	 * @param value
	 *            值
	 */
	public ZodiacItem(long id, String name, String value, String key) {
		// id and key are not stored.
		super();
		this.name = name;
		this.value = value;
	}

	/**
	 * @return value
	 * @see ZodiacItem#value
	 */
	public String getValue() {
		return this.value;
	}

}
