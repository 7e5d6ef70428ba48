/*
 * Groups a vehicle's stored properties into three objects under Detail: basic registration and
 * technical data, purchase and seller data, and the current insurance policy with its reminder and
 * handling flags. Each group repeats vehicleId. Every value, including the coded enumerations
 * noted on the fields, is a String, so code checks compare text such as
 * "7".equals(transmissionType) rather than numbers.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class VehiclePropertyBean extends OFBaseBean {
	/**
	 * Coded fields such as transmissionType, fuelType and emissionStd hold the numeric codes
	 * listed beside them as text.
	 */
	public static class BasicProperty {
		public String vehicleId;
		public String licensePlateNo;
		public String idName;
		public String vehicleType;
		public String brandId;
		public String brandName;
		public String styleId;
		public String styleName;
		public String productId;
		public String productName;
		public String ownerName;
		public String ownerTelephone;
		public String color;
		public String engineDisplacement;
		public String registTime; // 注册时间（车）
		public String produceTime; // 生产,出厂时间（车）
		public String transmissionType; // 变速装箱（车）6－手动挡，7－自动挡
		public String fuelType; // 燃油类型（车） 3－92#，4－95#，5－98#，6－柴油
		public String emissionStd; // 排放标准（车） 1－国Ⅰ，2－国Ⅱ，3－国Ⅲ，4－国Ⅳ，5－国Ⅴ
		public String displayDistance; // 显示公里数（车）
		public String registAgency; // 登记机关（车）
		public String serviceType; // 车辆服务类型
	}

	public static class SalesProperty {
		public String vehicleId;
		public String saleContractNo; // 购车合同号（车）
		public String saleTime; // 交车时间（车）
		public String salerVendor; // 供应商，销售商，经销商（车）
		public String salerStaff; // 销售人员（车）
		public String salerPhone; // 销售人员电话（车）
		/**
		 * "0" means full payment and "1" means a loan; any other value matches neither.
		 */
		public String payByLoan; // 是否按揭 0-全款，1-按揭
		public String salerStaffPhone; // 销售人员手机
	}

	/**
	 * Yes/no flags such as isHandle, isPush and isCurrent are strings, so a missing value is null
	 * rather than false.
	 */
	public static class InsurProperty {
		public String vehicleId;
		public String insuranceVendor; // 保险供应商（保）
		public String serviceStaff; // 服务人员（保）
		public String vendorPhone; // 供应商电话（保）
		public String serviceStaffPhone; // 服务人员电话（保）
		public String policyNo; // 保单号（保）
		public String startTime; // 开始时间（保）
		public String dueTime; // 到期时间（保）
		public String isHandle; // 是否需处理（保）
		public String handleResult; // 处理结果（保）
		public String handleNote; // 处理记录（保）
		public String isPushBefore; // 是否提前推送（保）
		public String isPush; // 是否提醒（保）
		public String insuranceStoreId; // 4s店id(保)
		public String policyDetail; // 保单多文件
		public String isCurrent; // 是否有效单（保）
		public String note; // 备注（保）

		public String recUid;
		public String updateSysuserId;
		public String updateTime; // 更新时间（保）
		public String typeIds;
	}

	public static class Detail {
		public BasicProperty basicProperty;
		public SalesProperty salesProperty;
		public InsurProperty insurProperty;
	}

	public Detail detail;

}
