package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * Sign-in result holding the profile and the default vehicle.
 */
public class SigninBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public String userId;
		/**
		 * May later hold the real name, so do not use it as a login key.
		 */
		public String userName; // 初始化是用户名,更新后以后为真实姓名
		public String realName;//真实账号
		public String nickName; // 昵称
		public String cityId; //	城市id
		public String cityName; // 城市名称
		public String provinceId;
		public String provinceName;
		public String corpId; // 服务商id
		public String authId; // 服务商下权限id
		public String vspId; // 服务商下产品id
		public String defaultPrivObjId; // 默认车辆的id
		public String privIdName; // 默认车辆名称
		public String privLpno; // 默认车辆的车牌
		public String mobile; // 用户手机号码  ---用于密码修改---
		public String email;  // 用户邮件地址  ---用于密码修改---
		public String deptId;  // 用户部门ID
		public String deptName; // 用户部门名称
		public String birthday;//生日
		public String isBind;//是否绑定车辆
		public String userType;//用户类型
		/**
		 * Coordinates come as strings, so parse them before use.
		 */
		public String longitude;
		public String latitude;
		public String operatorCorpId;//服务商id
		public String operatorDeptId;//部门id
		/**
		 * Flags come as strings.
		 */
		public String openResuceSet;//是否开启一键救援的轮询
		public String openAccessorySet;//是否开启附近维修保养人员
		public String openSendDangerSet;//是否开启发送危险驾驶轨迹
		public String corpName;
		public String qqTokenExpireTime;
		public String sinaTokenExpireTime;
		/**
		 * Snake-case key kept as its own field beside operatorDeptId.
		 */
		public String operator_dept_id;
		public String pinganNavi; //安全驾驶认证状态
	}
}
