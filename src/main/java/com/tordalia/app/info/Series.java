/*
 * Holds a car series that travels between screens as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel write and read the eight strings and then parentid in one fixed order.
 * The string fields start as "" rather than null. parentid is the only private field and is
 * reached through its getter and setter.
 */
package com.tordalia.app.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A car series of one brand, passed between screens as the "series" extra. parentid groups the
 * series under their parent name in the sticky list.
 */
public class Series implements Parcelable {

	public String	iD					= "";

	public String	name				= "";

	public String	parentName			= "";

	public String	priceRange			= "";

	public String	imageUrl			= "";

	public String	galleryImageCount	= "";

	public String	level				= "";

	public String	displacement		= "";

	/**
	 * This is the id the sticky list groups on; parentName is the header text shown for that
	 * group.
	 */
	private long	parentid;

	public long getParentid() {
		return parentid;
	}

	public void setParentid(long parentid) {
		this.parentid = parentid;
	}

	/**
	 * Android uses CREATOR to rebuild a Series from a parcel; the field must be public, static and
	 * named CREATOR.
	 */
	public static final Parcelable.Creator<Series>	CREATOR	= new Parcelable.Creator<Series>() {
																@Override
																public Series[] newArray(final int size) {
																	return new Series[size];
																}

																@Override
																public Series createFromParcel(final Parcel source) {
																	// The values are read back in exactly the order
																	// writeToParcel wrote them; a parcel carries no
																	// field names.
																	final Series series = new Series();
																	series.iD = source.readString();
																	series.name = source.readString();
																	series.parentName = source.readString();
																	series.priceRange = source.readString();
																	series.imageUrl = source.readString();
																	series.galleryImageCount = source.readString();
																	series.level = source.readString();
																	series.displacement = source.readString();
																	// parentid is written last, so it is read last,
																	// after all eight strings.
																	series.parentid = source.readLong();
																	return series;
																}
															};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Adding or moving a field means changing both this method and createFromParcel in the
		// same order, or every later value shifts into the wrong field.
		dest.writeString(iD);
		dest.writeString(name);
		dest.writeString(parentName);
		dest.writeString(priceRange);
		dest.writeString(imageUrl);
		dest.writeString(galleryImageCount);
		dest.writeString(level);
		dest.writeString(displacement);
		dest.writeLong(parentid);
	}

}
