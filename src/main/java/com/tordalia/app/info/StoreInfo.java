/*
 * Holds a 4S store that travels between screens as a Parcelable. writeToParcel writes the five
 * strings in one order and CREATOR reads them back in that order. Every field starts as "" rather
 * than null.
 */
package com.tordalia.app.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A 4S store, listed under its city and passed to the test-drive booking as the "info" extra.
 */
public class StoreInfo implements Parcelable {

	public String	storeId		= "";

	public String	storeName	= "";

	public String	salePhone	= "";

	public String	cityId		= "";

	public String	cityName	= "";

	/**
	 * Android finds this creator by name to rebuild a StoreInfo from a parcel, so the field must
	 * be public, static and named CREATOR.
	 */
	public static final Parcelable.Creator<StoreInfo>	CREATOR	= new Parcelable.Creator<StoreInfo>() {
																	@Override
																	public StoreInfo[] newArray(final int size) {
																		return new StoreInfo[size];
																	}

																	@Override
																	public StoreInfo createFromParcel(final Parcel source) {
																		final StoreInfo info = new StoreInfo();
																		// The read order mirrors writeToParcel; a parcel
																		// holds no names, only positions.
																		info.storeId = source.readString();
																		info.storeName = source.readString();
																		info.salePhone = source.readString();
																		info.cityId = source.readString();
																		info.cityName = source.readString();
																		return info;
																	}
																};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Any field added here must be read at the same position in createFromParcel, or the later
		// fields shift.
		dest.writeString(storeId);
		dest.writeString(storeName);
		dest.writeString(salePhone);
		dest.writeString(cityId);
		dest.writeString(cityName);
	}

}
