/*
 * Carries the non-text part of a chat message, such as a file URL with MIME type, coordinates or a
 * time span, and converts it both to JSON and to an Android Parcel. toJson and fromJson produce
 * and read the text kept in the chat table's extrajson column. writeToParcel, readFromParcel and
 * CREATOR move the same fields across process boundaries. The two formats are independent, so a
 * new field must be added to both the parcel methods and the JSON shape.
 */
package com.tordalia.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * The extra part of a chat message that is more than text: a sent file's URL and MIME type, a
 * shared location, or a driving trace (one segment of a vehicle's track). It travels as JSON in
 * the message and is stored in the chat column "extrajson".
 */
public class MessageWrapper implements Parcelable {

	private String url;
	private String mime_type;
	private String message;
	private String startTime;
	private String endTime;
	private String recUid;
	private String vechileObjId;
	/**
	 * lat and lon stay 0.0 when never set and when a JSON document lacks them, so 0,0 cannot be
	 * told apart from no location.
	 */
	private double lat;
	private double lon;

	public MessageWrapper() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMime_type() {
		return mime_type;
	}

	public void setMime_type(String mime_type) {
		this.mime_type = mime_type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getRecUid() {
		return recUid;
	}

	public void setRecUid(String recUid) {
		this.recUid = recUid;
	}

	public String getVechileObjId() {
		return vechileObjId;
	}

	public void setVechileObjId(String vechileObjId) {
		this.vechileObjId = vechileObjId;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	/**
	 * Gson names JSON keys after the fields, so renaming a field such as mime_type or vechileObjId
	 * stops older stored extrajson values from filling it.
	 */
	public String toJson() {
		return new Gson().toJson(this);
	}

	/** null for null, empty or malformed JSON */
	public static MessageWrapper fromJson(String json) {
		// Returning early skips Gson for an empty column value, which callers get back as null
		// rather than as an empty wrapper.
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return new Gson().fromJson(json, MessageWrapper.class);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the read order in readFromParcel; both must change together or
		// every later field reads the wrong bytes.
		dest.writeString(url);
		dest.writeString(mime_type);
		dest.writeString(message);
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeString(recUid);
		dest.writeString(vechileObjId);
		dest.writeDouble(lat);
		dest.writeDouble(lon);
	}

	public void readFromParcel(Parcel in) {
		url = in.readString();
		mime_type = in.readString();
		message = in.readString();
		startTime = in.readString();
		endTime = in.readString();
		recUid = in.readString();
		vechileObjId = in.readString();
		lat = in.readDouble();
		lon = in.readDouble();
	}

	public static final Parcelable.Creator<MessageWrapper> CREATOR = new Parcelable.Creator<MessageWrapper>() {
		@Override
		public MessageWrapper createFromParcel(Parcel in) {
			// A fresh instance is filled by readFromParcel, so the field order is kept in one
			// place.
			MessageWrapper w = new MessageWrapper();
			w.readFromParcel(in);
			return w;
		}

		@Override
		public MessageWrapper[] newArray(int size) {
			return new MessageWrapper[size];
		}
	};
}
