package com.tordalia.app.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Vehicle record passed between Android components as a Parcelable.
 */
public class CarInfo implements Parcelable {
	public String objId; //	车辆ID
	public String idName; //	绰号
	public int isBind; //	1：绑定、0：未绑定
	public String brandId; //品牌ID
	public String brandName; //品牌名称(品牌名称展示为喵迷时,需要展示为其它对应品牌Logo图片)
	public String picture; //图片
	public String lpno; //车牌号码
	public String productId; //产品ID
	public String productName; //产品名称

	public CarInfo() {
	}

	/**
	 * Shows the nickname when set, else the plate number; empty and null count alike.
	 */
	public String getLpnoName() {
		return TextUtils.isEmpty(idName) ? lpno : idName;
	}

	/**
	 * Any value other than 1, including the default 0, reads as unbound.
	 */
	public boolean isBinded() {
		return isBind == 1;
	}
	
	/**
	 * Fields from here on are not written to the parcel, so they come back as defaults after a
	 * round trip.
	 */
	public int		 ispublic;
	public String   vspId;        //	车辆所属综合服务商ID
	public String   displacement; //	排量

	public int       isOwner; //	父子帐号关系： 1-父帐号 ； 0-子帐号
	public String objType; //对象类型
	public double  longitude;     //经度
	public double  latitude;      //纬度
	public int speed;   //速度(km/h)
	public int direction;//方向
	public String posTime;
	public String offlineTime;
	public String serviceTypeDesc; //服务类型描述 （1:基础类型和舒适类型；21:畅行类型；22:畅服类型；23：助安类型； 3:基础类型和舒适类型）
	public String styleId; //车款id  品牌车型选择日期存入
	public String styleName; //车款名称 品牌车型选择日期存入
	public int hasExtStatus;//手动报警状态
	public int onlineStatus;//在线状态  1：在线 0：离线
	public String   engineNumber; //	发动机号
	public String   vin; //    车记录仪ID vin码
	public String   authId;       //	智能终端ID
	public String authName;       //	智能终端名称
	public String   dashboardMileage; //表显里程
	public String corpName; //所属服务商名称
	public String	insurancePhone;   //	保险电话
	public String	salePhone;        //	销售电话
	public String	servicePhone;     //	服务电话
	public String	rescuePhone;      //	救援电话
	public String	haveAuth;         //	是否激活(0：未激活；1：已激活)
	public String serviceTypeName; //	当前有效服务名称(json数组)
	public String   	designateDriverPhone;//请求代驾电话
	public String   policyNo;//保单名称
	public String color; //颜色
	public String transmissionType; //变速箱类型
	public String posMethod;//定位方式
	public String contractOverdue;  //	是否合同结束(0：未结束 1：已结束)
	public int invisibleStatus;//隐身状态 1:隐身 0 不隐身
	public String existsContract; //	是否存在合同服务(0：不存在 1：存在)
	public String contractEndDate;//	合同到期时间
	public String contractStartDate;//	合同启用时间

	public String curUser;//	当前服务人员
	public String curUserPhone;//	当前服务人员电话
	public String consultPhone;//	咨询电话
	public static final Parcelable.Creator<CarInfo> CREATOR = new Parcelable.Creator<CarInfo>() {
		@Override
		public CarInfo createFromParcel(Parcel in) {
			return new CarInfo(in);
		}

		@Override
		public CarInfo[] newArray(int size) {
			return new CarInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Only the first nine fields are written; this order must match the parcel constructor read
	 * for read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(objId);
		dest.writeString(idName);
		dest.writeInt(isBind);
		dest.writeString(brandId);
		dest.writeString(brandName);
		dest.writeString(picture);
		dest.writeString(lpno);
		dest.writeString(productId);
		dest.writeString(productName);
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding a field means adding it
	 * in both at the same position.
	 */
	private CarInfo(Parcel parcel) {
		objId = parcel.readString();
		idName = parcel.readString();
		isBind = parcel.readInt();
		brandId = parcel.readString();
		brandName = parcel.readString();
		picture = parcel.readString();
		lpno = parcel.readString();
		productId = parcel.readString();
		productName = parcel.readString();
	}
}
