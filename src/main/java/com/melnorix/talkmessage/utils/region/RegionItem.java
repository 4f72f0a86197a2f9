package com.melnorix.talkmessage.utils.region;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * @Description [区域实体类]
 *
 */
public class RegionItem  implements IPickerViewData{

	private String name;


	/**
	 * Unlike the other items, getPickerViewText() here returns the code rather than the name.
	 */
	@Override
	public String getPickerViewText() {
		return code;
	}

	/** 区域ID */
	private String code;

	/**
	 * 构造函数
	 * 
	 * @param name
	 *            区域名字
	 * @param code
	 *            区域ID
	 */
	public RegionItem(int id, String name, String code) {
		// The id is not stored.
		super();
		this.name = name;
		this.code = code;
	}


	public String getName() {
		return name;
	}

}
