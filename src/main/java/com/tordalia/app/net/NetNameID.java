/*
 * Holds a flat set of public string constants used as command keys. They are compile-time
 * constants, so their values are copied into every class that reads them, and changing one needs
 * those classes recompiled. Most values are spelled exactly like their field name, and comparisons
 * with them are case-sensitive.
 */
package com.tordalia.app.net;

public class NetNameID {
	/**
	 * Values are case-sensitive text; a caller matching them must use the same spelling and case.
	 */
	public static final String accessoryCorpList = "accessoryCorpList";
	public static final String addVehicle="addVehicle";
	public static final String bindDeviceVehicle="bindDeviceVehicle";
	public static final String carBind="carBind";
	public static final String onlineBooking="onlineBooking";
	public static final String onlineBookingHist="onlineBookingHist";
	public static final String cityList="cityList";
	public static final String vehicleServiceTypeList="vehicleServiceTypeList";
	public static final String getMsgRemind="getMsgRemind";
	public static final String transformVehiclePublicState="transformVehiclePublicState";
	public static final String transformVehicleInvisibleState="transformVehicleInvisibleState";
	public static final String getNotOpenQuesList="getNotOpenQuesList";
	public static final String insureCorpList="insureCorpList";
	public static final String cityChange="cityChange";
	public static final String getUserInfo="getUserInfo";
	/**
	 * The value ends with a space, so it is not equal to the field name "getMerchantActInfo".
	 */
	public static final String getMerchantActInfo="getMerchantActInfo ";
	public static final String getVehicleRest="getVehicleRest";
	public static final String addBookTestdrive="addBookTestdrive";
	public static final String appInsuranceCompanyList="appInsuranceCompanyList";
	public static final String getMerchants="getMerchants";
	public static final String createOrder="createOrder";
	public static final String delOrder="delOrder";
	public static final String getSecondhandVehicleInfo="getSecondhandVehicleInfo";
	public static final String getSecondhandVehicleList="getSecondhandVehicleList";
	public static final String carrierPoiTypeList = "carrierPoiTypeList";
	/**
	 * These three values use the prefix "chat_" and an underscore, so they differ from their
	 * camel-case field names.
	 */
	public static final String chatUserNearby = "chat_userNearby";
	public static final String chatUserMapNearby = "chat_userMapNearby";
	public static final String chatUserSearch = "chat_userSearch";
	public static final String getBrandInfoV2 = "getBrandInfoV2";
	public static final String searchUserOrVeh = "searchUserOrVeh";
	public static final String renewalCalculation = "renewalCalculation";
	public static final String vehicleStyleNewList = "vehicleStyleNewList";
	public static final String appAuthListForBenz = "appAuthListForBenz";
	public static final String signin = "signin";
	public static final String getNewMsgCount = "getNewMsgCount";
	public static final String syncPushId = "syncPushId";

	/**
	 * insureCorpList, insuranceCorpList and appInsuranceCompanyList hold three distinct strings;
	 * picking the wrong constant sends a different key.
	 */
	public static final String vehicleStyleInfoV1 = "vehicleStyleInfoV1";
	public static final String vehicleProperty = "vehicleProperty";
	public static final String vehicleBrandInfo = "vehicleBrandInfo";
	public static final String modVehicleProperty = "modVehicleProperty";
	public static final String modSalesProperty = "modSalesProperty";
	public static final String revokeViewPrivacy = "revokeViewPrivacy";
	public static final String switchMsgRemind = "switchMsgRemind";
	public static final String unBindDeviceVehicle = "unBindDeviceVehicle";
	public static final String getDrivingRecordSwitch = "getDrivingRecordSwitch";
	public static final String findVehicleListByPoint = "findVehicleListByPoint";
	public static final String availableObjList = "availableObjList";
	public static final String vehicleRescueDetail = "vehicleRescueDetail";
	public static final String cancelOrder = "cancelOrder";
	public static final String newOrder = "newOrder";
	public static final String  vehicleFourEmerSummary = "vehicleFourEmerSummary";
	
	/**
	 * peccquery_up and peccquery are separate values; one is not a prefix check of the other.
	 */
	public static final String peccquery_up = "peccquery_up";
	public static final String peccquery = "peccquery";
	
	/**
	 * getSOSDeptList and sosDeptList are two different strings despite sharing a stem.
	 */
	public static final String getSOSDeptList = "getSOSDeptList";
	public static final String sosDeptList = "sosDeptList";
	public static final String reportRescue = "reportRescue";
	/**
	 * Spelled "resuce" in both field and value; the two stay matched, so renaming one alone breaks
	 * the match.
	 */
	public static final String resuceOrgList = "resuceOrgList";
	public static final String resuceDynamicInfo = "resuceDynamicInfo";
	public static final String getVehicleInfo = "getVehicleInfo";
	public static final String queryAccountChangeHistory="queryAccountChangeHistory";
	public static final String insuranceCorpList = "insuranceCorpList";
	public static final String corpCityList = "corpCityList";
	
	public static final String applyRefund = "applyRefund";
	public static final String queryAccountBalance = "queryAccountBalance";
	public static final String insurPropertyTypeList = "insurPropertyTypeList";
	public static final String modInsurProperty = "modInsurProperty";
	public static final String carDelete = "carDelete";
	public static final String foursFeed = "foursFeed";

	public static final String cmsInfoTypeList = "cmsInfoTypeList";
	public static final String cmsDeptScope = "cmsDeptScope";
	public static final String cmsHomePage4zt = "cmsHomePage4zt";
	public static final String getVehicleExamEvent = "getVehicleExamEvent";
	public static final String serviceDeptDetail = "serviceDeptDetail";
	public static final String departmentDetail = "departmentDetail";
	public static final String cmsInfo4zt = "cmsInfo4zt";
	public static final String getViolationH5Url = "getViolationH5Url";

	public static final String  vehicleDisplacementList = "vehicleDisplacementList";
	public static final String  fuelStatistics = "fuelStatistics";
	public static final String  vehicleFuelAna4day = "vehicleFuelAna4day";
	public static final String  vehicleBehaviorDetail = "vehicleBehaviorDetail";

	public static final String myGoodsOrders = "myGoodsOrders";
	public static final String getCityStore = "getCityStore";
	public static final String updateUserOwnStore = "updateUserOwnStore";
	public static final String getMerchantList = "getMerchantList";

	public static final String vehicleTroubleCodeHis = "vehicleTroubleCodeHis";

	public static final String vehicleReportDanger = "vehicleReportDanger";
	public static final String vehicleRentList = "vehicleRentList";
	public static final String vehicleRentDetail = "vehicleRentDetail";
	public static final String cancelSecondhandVehicleBooking = "cancelSecondhandVehicleBooking";
	public static final String getCurrentServicePeriod = "getCurrentServicePeriod";
	public static final String getMerchantDetail = "getMerchantDetail";

	public static final String getSecondhandVehicleDetail = "getSecondhandVehicleDetail";
	public static final String getSecondhandVehicleBookingHis = "getSecondhandVehicleBookingHis";
	public static final String cleanAllMsg = "cleanAllMsg";
	public static final String passReset = "passReset";
	public static final String deleteMsgList = "deleteMsgList";
	public static final String validateDevice = "validateDevice";
	
	public static final String register = "register";
	public static final String vehicleDangerDetail = "vehicleDangerDetail";
	public static final String getStatisticChart = "getStatisticChart";
	public static final String bookingSecondhandVehicle = "bookingSecondhandVehicle";
	/**
	 * POISearchDistance and TrackSegmentListWithTime begin with capitals, and their values keep
	 * that exact case.
	 */
	public static final String getPosition = "getPosition";
	public static final String coordinateChange = "coordinateChange";
	public static final String POISearchDistance = "POISearchDistance";
	public static final String modifyWifiInfo = "modifyWifiInfo";
	public static final String openWifiFreePassword = "openWifiFreePassword";
	public static final String segTrackData = "segTrackData";
	public static final String segTrackPressData = "segTrackPressData";
	public static final String TrackSegmentListWithTime = "TrackSegmentListWithTime";
	public static final String pickMeUp = "pickMeUp";
	public static final String cleanPickMeUp = "cleanPickMeUp";
	public static final String  msgListPage= "msgListPage";
	public static final String getAllGoodsListByMerchant = "getAllGoodsListByMerchant";
	/**
	 * Field and value share the spelling "vaildOrder"; both must change together.
	 */
	public static final String vaildOrder="vaildOrder";
	public static final String appSubmitOrderPayment="appSubmitOrderPayment";
	public static final String resetWifiInfo="resetWifiInfo";
	public static final String getWifiInfo="getWifiInfo";
	public static final String realTimeDetect="realTimeDetect";
	public static final String getMaintainInfo="getMaintainInfo";
	public static final String getMaintainGuide="getMaintainGuide";
	public static final String getLastVehicleExamV1="getLastVehicleExamV1";
	public static final String getGoodsTypeList="getGoodsTypeList";
	public static final String getGoodsDetail="getGoodsDetail";
	/**微博*/
	public static final String weiboSend="weiboSend";
	public static final String modUser="modUser";
	public static final String queryVehicleServiceDef="queryVehicleServiceDef";
	public static final String initVehicleServiceDef="initVehicleServiceDef";
	public static final String messListV2 = "messListV2";
	public static final String vehicleProductInfoV2 = "vehicleProductInfoV2";

	public static final String orderDetail = "orderDetail";
	public static final String customerConsDetail = "customerConsDetail";
	public static final String updateSingleVehicleServiceDef="updateSingleVehicleServiceDef";
	public static final String netgroupId="netgroupId";
	public static final String getActivityInfoList="getActivityInfoList";

	/**个人中心*/
	public static final String getMemberRights = "getMemberRights";
	public static final String participateActivities = "participateActivities";
	public static final String vehicleProductPic = "vehicleProductPic";

	public static final String vehicleBusinessHisList="vehicleBusinessHisList";
	public static final String vehicleStyleDetail="vehicleStyleDetail";
	public static final String addVehicleBusinessHis="addVehicleBusinessHis";
	public static final String delVehicleBusinessHis="delVehicleBusinessHis";
	public static final String carAddBind="carAddBind";
	public static final String carRemoveBind="carRemoveBind";
	public static final String carFeed="carFeed";
	public static final String phoneChange="phoneChange";
	public static final String passChange="passChange";
	public static final String netSerialimage = "netSerialimage";
	/**金融*/
	public static final String gjqueryMultiSet = "gjqueryMultiSet";
	public static final String queryMultiSet = "queryMultiSet";
	public static final String paidInFull="paidInFull";
	public static final String startPayment="startPayment";
	public static final String paidInLoan="paidInLoan";
	public static final String gjauthAdvisers="gjauthAdvisers";
	
	public static final String shareTrack = "shareTrack";
	public static final String saveFile = "saveFile";
	public static final String hiddenTrackSegment = "hiddenTrackSegment";
	public static final String queryPeccOperRecord = "queryPeccOperRecord";
	public static final String savePeccOperRecord = "savePeccOperRecord";

	public static final String getWeatherAndWashIndex = "getWeatherAndWashIndex";
	public static final String echoPickMeUp = "echoPickMeUp";
	public static final String searchVehicle = "searchVehicle";

	public static final String firstPageData = "firstPageData";
	public static final String init = "init";
	public static final String pickMeUpList = "pickMeUpList";
	public static final String pickMeUpDetail = "pickMeUpDetail";
	public static final String searchTime = "searchTime";
	public static final String feedBack = "feedBack";
	public static final String serviceObjsRealTrack = "serviceObjsRealTrack";
	public static final String findVehicleList = "findVehicleList";
	public static final String getGrantedVehicleList = "getGrantedVehicleList";
	public static final String grantToMeVehicleList = "grantToMeVehicleList";
	public static final String birthdayChange = "birthdayChange";
	public static final String setDefaultServiceObj = "setDefaultServiceObj";
	public static final String getQuestionnaireUrl = "getQuestionnaireUrl";
	public static final String getQuestionnaireList = "getQuestionnaireList";

	/**
	 * Written as final static, which is the same as static final for every other constant here.
	 */
	public final static String vehicleDynamicInfo = "vehicleDynamicInfo";
}
