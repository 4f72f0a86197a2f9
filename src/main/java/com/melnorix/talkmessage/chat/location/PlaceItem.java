/*
 * Parcelable record of a place's name, address, coordinates and selection flag. writeToParcel and
 * the Parcel constructor must keep the same field order (address, point, selected, name), or the
 * reads will misalign.
 */
package com.melnorix.talkmessage.chat.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

public class PlaceItem implements Parcelable {
	public String address; // 地址名称
	public LatLonPoint point; // 地址坐标点
	public boolean selected;
	public String name;

	public PlaceItem(String name,String address, boolean selected, LatLonPoint point) {
		super();
		this.address = address;
		this.point = point;
		this.selected = selected;
		this.name=name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.address);
		dest.writeParcelable(this.point, flags);
		// The flag is written as byte 1 or 0 and read back as true for any non-zero byte.
		dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
		dest.writeString(this.name);
	}

	public static final Creator<PlaceItem> CREATOR = new Creator<PlaceItem>() {
		@Override
		public PlaceItem createFromParcel(Parcel source) {
			return new PlaceItem(source);
		}

		@Override
		public PlaceItem[] newArray(int size) {
			return new PlaceItem[size];
		}
	};

	protected PlaceItem(Parcel in) {
		this.address = in.readString();
		// LatLonPoint's class loader is needed so the nested parcelable can be recreated.
		this.point = in.readParcelable(LatLonPoint.class.getClassLoader());
		this.selected = in.readByte() != 0;
		this.name=in.readString();
	}
}
