/*
 * A Parcelable holder of eight string fields describing one car model, each defaulting to an empty
 * string. writeToParcel writes the fields in a fixed order and CREATOR reads them back in that
 * same order. Any field added or moved must therefore change in both places together.
 */
package com.tordalia.app.info;

import android.os.Parcel;
import android.os.Parcelable;

public class Car implements Parcelable {

	public String	year			= "";	// 年款Year

	public String	serial			= "";	// 车型Name

	public String	displacement	= "";	// 排量Displacement

	public String	iD				= "";	// ID

	public String	name			= "";	// 名称Name

	public String	reCommondPrice	= "";	// 厂商指导价

	public String	transmission	= "";	// 变速箱

	public String	merchantPrice	= "";	// 经销商价格

	public static final Parcelable.Creator<Car>	CREATOR	= new Parcelable.Creator<Car>() {
															@Override
															public Car[] newArray(final int size) {
																return new Car[size];
															}

															@Override
															public Car createFromParcel(final Parcel source) {
																// Reads must follow the write order in writeToParcel
																// exactly; a field written as null reads back as
																// null, not as the empty default.
																final Car car = new Car();
																car.year = source.readString();
																car.serial = source.readString();
																car.displacement = source.readString();
																car.iD = source.readString();
																car.name = source.readString();
																car.reCommondPrice = source.readString();
																car.transmission = source.readString();
																car.merchantPrice = source.readString();
																return car;
															}
														};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// This order is the parcel format that createFromParcel depends on.
		dest.writeString(year);
		dest.writeString(serial);
		dest.writeString(displacement);
		dest.writeString(iD);
		dest.writeString(name);
		dest.writeString(reCommondPrice);
		dest.writeString(transmission);
		dest.writeString(merchantPrice);
	}

}
