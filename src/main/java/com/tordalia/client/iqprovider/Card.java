/*
 * Maps the vCard XML element to a Card object and back through one shared, statically configured
 * XStream instance, with nested types for album photos, vehicles and location. create parses text
 * into a Card, toXML writes a Card as compact XML, and the remaining members hold or convert field
 * values. XStream fills fields by their aliases, so each alias must match the element name
 * exactly.
 */
package com.tordalia.client.iqprovider;

import com.tordalia.app.bean.CarInfo;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@XStreamAlias("vCard")
public class Card implements Serializable {
	private static final long serialVersionUID = -434687741304849831L;
	@XStreamAlias("PHOTO")
	public static class Photo implements Serializable {
		private static final long serialVersionUID = 7479769146488957673L;
		@XStreamAlias("THUMBNAIL")
		public String thumbnail;
		@XStreamAlias("URL")
		public String url;
	}

	public static final int MALE = 1;
	public static final int FEMALE = 2;

	/**
	 * The replacer leaves underscores in element names single rather than escaped, so aliases such
	 * as V_ID and IS_B appear in the XML exactly as written.
	 */
	private static XStream stream = new XStream(new XppDriver(
			new XmlFriendlyReplacer("__", "_")));

	static {
		// Parsing starts with every type denied and then allows null, primitives and the listed
		// classes, so an element naming any other class makes fromXML throw.
		stream.addPermission(NoTypePermission.NONE);
		stream.addPermission(NullPermission.NULL);
		stream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		stream.allowTypes(new Class[] { Card.class, Card.Photo.class,
				Card.IgnorePhoto.class, Card.Vehicle.class, Card.Geo.class,
				String.class, List.class, ArrayList.class });
		// Registers the aliases declared by the annotations; without it, element names would fall
		// back to Java field and class names.
		stream.processAnnotations(Card.class);
	}

	public static class IgnorePhoto implements Serializable {
		private static final long serialVersionUID = -1737673911303815109L;
		public String BINVAL;
		public String TYPE;
	}

	/**
	 * Written as an attribute on the vCard root element instead of as a child element.
	 */
	@XStreamAsAttribute
	public final String xmlns = "vcard-temp";
	@XStreamAlias("VEHICLES")
	private List<Vehicle> vehicleList = new ArrayList<Vehicle>();

	public List<Vehicle> getVehicleList() {
		return vehicleList;
	}

	public void setVehicleList(List<Vehicle> vehicleList) {
		this.vehicleList = vehicleList;
	}

	@XStreamAlias("SIGNATURE")
	private String signature;

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	@XStreamAlias("ALBUM")
	private List<Photo> album;

	public List<Photo> getAlbum() {
		return album;
	}

	public void setAlbum(List<Photo> album) {
		this.album = album;
	}

	@XStreamAlias("NICKNAME")
	private String nickName;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void addVehicle(Vehicle v) {
		vehicleList.add(v);
	}

	@XStreamAlias("SUBSCRIBEAUTH")
	private String subsceribeAuth;

	public String getSubsceribeAuth() {
		return subsceribeAuth;
	}

	public void setSubsceribeAuth(String subsceribeAuth) {
		this.subsceribeAuth = subsceribeAuth;
	}

	@XStreamAlias("GEO")
	private Geo geo;

	public Geo getGeo() {
		return geo;
	}

	public void setGeo(Geo geo) {
		this.geo = geo;
	}

	@XStreamAlias("GENDER")
	private Integer gender;

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	@XStreamAlias("V")
	public static class Vehicle implements Serializable {
		private static final long serialVersionUID = 196491535640880844L;

		@XStreamAlias("V_ID")
		private String id; // 车辆id

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		@XStreamAlias("B_ID")
		private String brandId; // 品牌ID
		@XStreamAlias("B_N")
		private String brandName;// 品牌名称

		public String getBrandId() {
			return brandId;
		}

		public void setBrandId(String brandId) {
			this.brandId = brandId;
		}

		public String getBrandName() {
			return brandName;
		}

		public void setBrandName(String brandName) {
			this.brandName = brandName;
		}

		@XStreamAlias("P_ID")
		private String productId;// 产品ID
		@XStreamAlias("P_N")
		private String productName;// 产品名称

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		@XStreamAlias("IS_B")
		private boolean binded;

		public boolean isBinded() {
			return binded;
		}

		public void setBinded(boolean binded) {
			this.binded = binded;
		}

		@XStreamAlias("D_ID")
		private String deviceId;

		public String getDeviceId() {
			return deviceId;
		}

		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}

		@XStreamAlias("LPNO")
		private String lpno;

		public String getLpno() {
			return lpno;
		}

		public void setLpno(String lpno) {
			this.lpno = lpno;
		}

		@XStreamAlias("ID_N")
		private String aliases;

		public String getAliases() {
			return aliases;
		}

		public void setAliases(String name) {
			this.aliases = name;
		}

		@XStreamAlias("L_P")
		private String iconUrl;

		public String getIconUrl() {
			return iconUrl;
		}

		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}
	}

	@XStreamAlias("GEO")
	public static class Geo implements Serializable {

		private static final long serialVersionUID = -9082084166217067885L;

		@XStreamAlias("LAT")
		private Double lat; // 纬度

		public Double getLat() {
			return lat;
		}

		public void setLat(Double lat) {
			this.lat = lat;
		}

		@XStreamAlias("LON")
		private Double lon;

		public Double getLon() {
			return lon;
		}

		public void setLon(Double lon) {
			this.lon = lon;
		}

		@XStreamAlias("TS")
		private String ts;// 定位时间

		public String getTs() {
			return ts;
		}

		public void setTs(String ts) {
			this.ts = ts;
		}
	}

	/**
	 * Returns null instead of throwing on any failure, including malformed XML or a type the
	 * permissions reject, so callers must check the result.
	 */
	public static Card create(String xml) {
		Card card = null;
		try {
			card = (Card) stream.fromXML(xml);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return card;
	}

	public String toXML() {
		// Matches runs of two or more whitespace characters, tabs, carriage returns and newlines;
		// for example, a line break followed by two indent spaces vanishes, a single space between
		// words stays, and two spaces inside text such as a nickname are removed as well.
		Pattern pattern = Pattern.compile("\\s{2,}|\t|\r|\n");
		String xml = stream.toXML(this);
		Matcher matcher = pattern.matcher(xml);
		xml = matcher.replaceAll("");
		return xml;
	}

	/**
	 * Copies one CarInfo into a new Vehicle and appends it; the device id is not copied.
	 */
	public void addCarInfo(CarInfo carInfo) {
		// A Card returned by create can hold a null list when the XML had no VEHICLES element,
		// because XStream does not run field initializers while unmarshalling.
		if (vehicleList == null) {
			vehicleList = new ArrayList<Vehicle>();
		}
		Vehicle vehicle = new Vehicle();
		vehicle.setId(carInfo.objId);
		vehicle.setAliases(carInfo.idName);
		vehicle.setBinded(carInfo.isBinded());
		vehicle.setBrandId(carInfo.brandId);
		vehicle.setBrandName(carInfo.brandName);
		vehicle.setIconUrl(carInfo.picture);
		vehicle.setLpno(carInfo.lpno);
		vehicle.setProductId(carInfo.productId);
		vehicle.setProductName(carInfo.productName);
		vehicleList.add(vehicle);
	}

	
	/**
	 * The first album photo counts as the avatar; returns null when the album is null or empty.
	 */
	public Photo getAvatar(){
		if(getAlbum() != null && getAlbum().size() > 0){
			return getAlbum().get(0);
		}
		return null;
	}
	/**
	 * Receives a top-level PHOTO element with BINVAL and TYPE children; the field name decides the
	 * mapping here, while the Photo class alias applies to PHOTO entries inside ALBUM.
	 */
	public IgnorePhoto PHOTO;

}
