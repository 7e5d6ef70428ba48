/*
 * Builds the JSON request bodies the app sends to its server, one static method per server
 * command, each returning the serialized text or null when org.json throws a JSONException. Every
 * builder makes an outer object holding a "cmd" name and a "params" object. It attaches params
 * first and fills it afterwards, which works because the outer object is only serialized by the
 * final toString call. Most builders then pass the outer object through autoAdd, which adds an
 * "auth" block taken from the preferences held by MyApplication; the rest return it without that
 * block. No state is kept between calls; shared inputs come from MyApplication's static fields and
 * preference object and from Constants.
 */
package com.tordalia.app.net;

import android.text.TextUtils;

import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CoordinateBean;
import com.tordalia.app.bean.VehicleServiceBean;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.utils.CheckUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackagePostData {
    
    /**
     * Adds an "auth" object to the given request and serializes the request. userName and password
     * come from MyApplication.getPref() and are added only when the preference object and that
     * field are both non-null, so before login the block holds just the three fixed platform
     * fields. On a JSONException it still returns httpParam.toString() rather than null, so this
     * step never hands a caller null, although the auth block may then be missing from the text.
     */
    private static String autoAdd(JSONObject httpParam) {
        JSONObject object= new JSONObject();
        UserPrefenrence pref = MyApplication.getPref();
        try {
            // The preference object is checked for null here, unlike several builders below that
            // dereference MyApplication.getPref() directly.
            if(pref!=null&&pref.username!=null)
            {
                object.put("userName", pref.username);
            }
            if(pref!=null&&pref.password!=null)
            {
                object.put("password", pref.password);
            }
            // The same literal map type, app name and platform values are also written into the
            // params of init, signin and other builders; each of those copies is separate from
            // these.
            object.put("mapType", "google");
            object.put("appName", "BenChiGuanJia");
            object.put("platformType", "android");
            // This mutates the caller's JSONObject, so after the call the object a builder passed
            // in also carries the auth block, not just the returned text.
            httpParam.put("auth", object);
            return httpParam.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return httpParam.toString();
        }
    }

    /**
     * Builds the session start request from MyApplication's static device fields plus fixed app
     * and platform values. It returns the bare envelope without calling autoAdd, so no auth block
     * is sent, and it returns null if any put throws.
     */
    public static String init() {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "init");
            object.put("params", params);
            // Android's org.json removes the mapping when put is given a null value, so any of
            // these device fields that is a null reference leaves its key out instead of sending a
            // JSON null.
            params.put("ua", MyApplication.deviceName);
            params.put("sdk", MyApplication.sdk);
            params.put("imei", MyApplication.imei);
            params.put("imsi", MyApplication.imsi);
            params.put("appVersion", "2.0.8");
            params.put("mapType", "google");
            params.put("appName", "BenChiGuanJia");
            params.put("platformType", "android");

            // platform is the string "0" here and in signin, while syncPushId puts the integer 0;
            // they serialize differently, as "0" versus 0.
            params.put("platform", "0");
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Puts the typed credentials into params and then runs autoAdd. The request therefore also
     * carries an auth block built from whatever username and password the preferences hold at call
     * time, which can differ from the ones typed here or be absent on a first login.
     */
    public static String signin(String userName, String pwd) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "signin");
            object.put("params", params);
            params.put("userName", userName);
            params.put("password", pwd);

            params.put("ua", MyApplication.deviceName);
            params.put("sdk", MyApplication.sdk);
            params.put("imei", MyApplication.imei);
            params.put("imsi", MyApplication.imsi);
            params.put("appVersion", "2.0.8");
            params.put("platform", "0");
            params.put("platformType", "android");
            params.put("mapType", "google");
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // The pic argument is not sent; a fixed embedded image is used instead.
    public static String addPicWeibo(String userId, String oauthKey, String content, String pic) {
        // Returns the envelope without autoAdd, so the request carries no auth block. userId,
        // oauthKey and content are put as given, and a null one drops its key.
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "addPicWeibo");
            object.put("params", params);
            params.put("userId", userId);
            params.put("oauthType", oauthKey);
            params.put("content", content);
            params.put("pic",
                    "iVBORw0KGgoAAAANSUhEUgAAAN4AAADeAQMAAABoqSz0AAAABlBMVEUAAAD///+l2Z/dAAAB0UlEQVRYhc2Y0Y3DMAxDBXiAjOTVPVIGEKATSbntbcCgCBy/fMQuRUmOwLVxe86qE0/1td74Xk5w9fjd+fS0yGmy3t0jR8hhPtUcE31v8m6uzxT2CpLT/ZiYtIbiEkZvvy+kTKhicGx5q/ufhoygQlCr+fn9xqcRrHtxp3f2i20YnEk/mPPNcIsmCr72OejFEWLYd9mbpul2XIoZhJZhEtjyfsjxY9qzH6QoJr/VBOIM0g9yHcjJ/e3JWIRqXv0bfpBLQbrgnW8h3SUkbQe/ZvycyRtMejEycYMnVZTVUbqAsT01ecUNIi1H3JJnwjKUPexgMuZivh3T2vtJHW6QkadvVwKhH7Ns94MqJIPBF/PWVjlsCPP2QEWxYBo2LDO2g9P6MARVRbLeOSou3ODY29whGf4Pqn3sYO/3kp9B1KUyDc0QNeQGQy0amwkuKC7fhnDdtBw046KxqQROSxiqcVTsXFGz4/SDN+yYNGjDdOVSFrSDMR7MV66WqXQ/SGnM6QKbNgmnPCEvNkCKOAaigjL84Kf4Le764unI9EaG8B47pVqK29AzP5vCORibk12KxRqeORR5gxlPNaYfnETxyc+0YTVwflAhyIJ9fO6Oww/+Ac2xn4AlYgE8AAAAAElFTkSuQmCC");
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // The pic argument is not sent; a fixed embedded image is used instead.
    public static String weiboSignin(String userId, String oauthType, String content, String pic) {
        // Builds the same params layout as addPicWeibo under a different cmd, and likewise returns
        // it without an auth block.
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "weiboSignin");
            object.put("params", params);
            params.put("userId", userId);
            params.put("oauthType", oauthType);
            params.put("content", content);
            params.put("pic",
                    "iVBORw0KGgoAAAANSUhEUgAAAN4AAADeAQMAAABoqSz0AAAABlBMVEUAAAD///+l2Z/dAAAB0UlEQVRYhc2Y0Y3DMAxDBXiAjOTVPVIGEKATSbntbcCgCBy/fMQuRUmOwLVxe86qE0/1td74Xk5w9fjd+fS0yGmy3t0jR8hhPtUcE31v8m6uzxT2CpLT/ZiYtIbiEkZvvy+kTKhicGx5q/ufhoygQlCr+fn9xqcRrHtxp3f2i20YnEk/mPPNcIsmCr72OejFEWLYd9mbpul2XIoZhJZhEtjyfsjxY9qzH6QoJr/VBOIM0g9yHcjJ/e3JWIRqXv0bfpBLQbrgnW8h3SUkbQe/ZvycyRtMejEycYMnVZTVUbqAsT01ecUNIi1H3JJnwjKUPexgMuZivh3T2vtJHW6QkadvVwKhH7Ns94MqJIPBF/PWVjlsCPP2QEWxYBo2LDO2g9P6MARVRbLeOSou3ODY29whGf4Pqn3sYO/3kp9B1KUyDc0QNeQGQy0amwkuKC7fhnDdtBw046KxqQROSxiqcVTsXFGz4/SDN+yYNGjDdOVSFrSDMR7MV66WqXQ/SGnM6QKbNgmnPCEvNkCKOAaigjL84Kf4Le764unI9EaG8B47pVqK29AzP5vCORibk12KxRqeORR5gxlPNaYfnETxyc+0YTVwflAhyIJ9fO6Oww/+Ac2xn4AlYgE8AAAAAElFTkSuQmCC");
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Sends push registration data without an auth block. open is written as a JSON number under
     * firstOpen, so open = 1 gives "firstOpen":1.
     */
    public static String syncPushId(String userId, String pushId, int open) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "syncPushId");
            object.put("params", params);
            params.put("userId", userId);
            params.put("platform", 0);
            params.put("pushId", pushId);
            params.put("firstOpen", open);
            params.put("appName", "BenChiGuanJia");
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Both passwords go into params as given, with encryptMethod and clientType fixed strings.
     * autoAdd then adds the credentials the preferences hold at call time, so the auth block and
     * params can carry different passwords in one request.
     */
    public static String changePassword(String userName, String oldPWD, String newPWD) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "changePassword");
            object.put("params", params);
            params.put("userName", userName);
            params.put("oldPassword", oldPWD);
            params.put("newPassword", newPWD);
            params.put("encryptMethod", "0");
            params.put("clientType", "2");
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }
    
    /**
     * This and the next two builders all send cmd "modUser" and differ only in which fields they
     * put besides userName. Each request carries just its own field group.
     */
    public static String updateUserInfoMobile(String userName,String mobile) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "modUser");
            object.put("params", params);
            params.put("userName", userName);
            params.put("mobile", mobile);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }
    /**
     * Same modUser envelope, carrying birthday as the only field besides userName.
     */
    public static String updateUserInfoBrithDay(String userName,String birthday) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "modUser");
            object.put("params", params);
            params.put("userName", userName);
            params.put("birthday", birthday);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }
    /**
     * The argument order is cityId, provinceId, userName, unlike the other modUser builders that
     * take userName first, so callers must pass them in this order.
     */
    public static String updateUserInfoCity(String cityId,String provinceId,String userName) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "modUser");
            object.put("params", params);
            params.put("userName", userName);
            params.put("provinceId", provinceId);
            params.put("cityId", cityId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * flag is turned into a string by concatenation, so flag = 2 is sent as "2" rather than the
     * number 2. mobile and email are both written, and a null one leaves its key out.
     */
    public static String userPasswordReset(String userName, int flag, String mobile, String mail) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "userPasswordReset");
            object.put("params", params);
            params.put("userName", userName);
            params.put("flag", flag + "");
            params.put("mobile", mobile);
            params.put("email", mail);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Sends an empty params object; apart from the cmd, the only data in the request is the auth
     * block.
     */
    public static String availableObjList() {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "availableObjList");
            object.put("params", params);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace(); 
            return null;
        }

    }

    /**
     * vspId and storeId are sent as carrierId and carrierDeptId only when TextUtils.isEmpty
     * reports them non-empty. Both null and "" therefore leave the key out, and with both empty
     * params stays {}.
     */
    public static String vehicleBrandInfoV3(String vspId, String storeId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "vehicleBrandInfoV3");
            object.put("params", params);
            if(!TextUtils.isEmpty(vspId))
                params.put("carrierId", vspId);
            if(!TextUtils.isEmpty(storeId))
                params.put("carrierDeptId", storeId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Same optional carrier fields as vehicleBrandInfoV3, under a different cmd.
     */
    public static String cmsGetBrandInfo(String vspId, String storeId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "cmsGetBrandInfo");
            object.put("params", params);
            if(!TextUtils.isEmpty(vspId))
                params.put("carrierId", vspId);
            if(!TextUtils.isEmpty(storeId))
                params.put("carrierDeptId", storeId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * brandId is always put, while the two carrier fields follow the same emptiness check; a null
     * brandId is still dropped by org.json.
     */
    public static String cmsGetSeriesOfBrand(String brandId, String vspId, String storeId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "cmsGetSeriesOfBrand");
            object.put("params", params);
            params.put("brandId", brandId);
            if(!TextUtils.isEmpty(vspId))
                params.put("carrierId", vspId);
            if(!TextUtils.isEmpty(storeId))
                params.put("carrierDeptId", storeId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Two ids in one request; the second argument is sent under the key vspId.
     */
    public static String vehicleProductInfoV2(String brandId, String vscode) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "vehicleProductInfoV2");
            object.put("params", params);
            params.put("brandId", brandId);
            params.put("vspId", vscode);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Unlike the brand requests above, carrierId and carrierDeptId are put without an emptiness
     * check. An empty string is sent as "", and only a null value drops the key.
     */
    public static String vehicleProductInfoV3(String brandId, String vspId, String storeId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "vehicleProductInfoV3");
            object.put("params", params);
            params.put("brandId", brandId);
            params.put("carrierId", vspId);
            params.put("carrierDeptId", storeId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Single-field request keyed by productId.
     */
    public static String vehicleStyleNewList(String productId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "vehicleStyleNewList");
            object.put("params", params);
            params.put("productId", productId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Same unconditional carrier fields as vehicleProductInfoV3, keyed by productId.
     */
    public static String vehicleStyleInfoV3(String productId, String vspId, String storeId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "vehicleStyleInfoV3");
            object.put("params", params);
            params.put("productId", productId);
            params.put("carrierId", vspId);
            params.put("carrierDeptId", storeId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * authId is added only when MyApplication.getDefaultCar() returns a car; otherwise the request
     * goes out with storeId and productId alone.
     */
    public static String vehicleStyleInfoV1(String isBind, String storeId, String productId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "vehicleStyleInfoV2");
            object.put("params", params);
            params.put("storeId", storeId);
            params.put("productId", productId);
            if (MyApplication.getDefaultCar() != null) {
                params.put("authId", MyApplication.getDefaultCar().authId);
            }
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Same optional carrier handling as cmsGetSeriesOfBrand, keyed by seriesId instead of brandId.
     */
    public static String cmsGetStyleOfSeries(String seriesId, String vspId, String storeId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "cmsGetStyleOfSeries");
            object.put("params", params);
            params.put("seriesId", seriesId);
            if(!TextUtils.isEmpty(vspId))
                params.put("carrierId", vspId);
            if(!TextUtils.isEmpty(storeId))
                params.put("carrierDeptId", storeId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * startDate and endDate are passed through as strings under startTime and endTime. Nothing is
     * parsed here, so their format is whatever the caller supplies.
     */
    public static String getShareTrack(String userId, String objId, String startDate, String endDate) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "shareTrack");
            object.put("params", params);
            params.put("userId", userId);
            params.put("objId", objId);
            params.put("startTime", startDate);
            params.put("endTime", endDate);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }
    /**
     * The first argument is sent under vspId together with productId.
     */
    public static String getCityStore(String userId, String cityId, String productId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "getCityStore");
            object.put("params", params);
            params.put("vspId", userId);
            params.put("productId", productId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }
    /**
     * The two arguments are sent as carrierId and carrierDeptId, in that order.
     */
    public static String cmsGetCityStore(String userId, String cityId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "cmsGetCityStore");
            object.put("params", params);
            params.put("carrierId", userId);
            params.put("carrierDeptId", cityId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }
    /**
     * userId comes from MyApplication.getPref() rather than from an argument. That call is
     * dereferenced without the null check autoAdd makes, so the preference object must be loaded
     * before this runs. The phone number goes under mobilephone.
     */
    public static String addBookTestdrive(String storeId,String userName, String moblie, String time,String productId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "addBookTestdrive");
            object.put("params", params);
            params.put("userName", userName);
            params.put("storeId", storeId);
            params.put("userId", MyApplication.getPref().userId);
            params.put("productId", productId);
            params.put("mobilephone", moblie);
            params.put("bookTime", time);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Single styleId request.
     */
    public static String vehicleStyleDetail(String styleId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "vehicleStyleDetail");
            object.put("params", params);
            params.put("styleId", styleId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Price, factory price and seat count are passed as strings; no arithmetic or validation
     * happens in this method.
     */
    public static String paidInFull(String price, String factoryPrice, String seatnum) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "paidInFull");
            object.put("params", params);
            params.put("price", price);
            params.put("factoryPrice", factoryPrice);
            params.put("seatNum", seatnum);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Adds loan terms to the paidInFull fields: the third, fourth and fifth arguments go to
     * downPayment, loanPeriod and annualRate in that order, and seatnum comes last.
     */
    public static String paidInLoan(String price, String factoryPrice, String loname, String yearString, String ployString, String seatnum) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "paidInLoan");
            object.put("params", params);
            params.put("price", price);
            params.put("factoryPrice", factoryPrice);
            params.put("downPayment", loname);
            params.put("loanPeriod", yearString);
            params.put("annualRate", ployString);
            params.put("seatNum", seatnum);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Paged rent list: status is always "1" and the page size comes from Constants.OnePageNum,
     * while pageno selects the page.
     */
    public static String vehicleRentList(String id, String storeId, int pageno) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "vehicleRentList");
            object.put("params", params);
            params.put("cityId", id);
            // Only an exact empty string falls back to the preference's operatorDeptId. A null
            // storeId fails the "".equals test, is put as null and so leaves storeId out, and a
            // non-null preference object is required either way.
            params.put("storeId", "".equals(storeId) ? MyApplication.getPref().operatorDeptId : storeId);
            params.put("status", "1");
            params.put("pageNo", pageno);
            params.put("onePageNum", Constants.OnePageNum);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Single recUid request.
     */
    public static String vehicleRentDetail(String recUid) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "vehicleRentDetail");
            object.put("params", params);
            params.put("recUid", recUid);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Single objId request.
     */
    public static String vehicleProperty(String objId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "vehicleProperty");
            object.put("params", params);
            params.put("objId", objId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Sends cmd insuranceCorpList, a different command string from insureCorpList further down,
     * though both builders send empty params.
     */
    public static String getAllInsuranceCorpList() {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "insuranceCorpList");
            object.put("params", params);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Deprecated
    public static String cmsList4zt(String key, String brandId, String storeId, int pageno) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "cmsList4zt");
            object.put("params", params);
            params.put("newsType", key);
            params.put("brandId", brandId);
            String tempStoreId = CheckUtil.isStringEmpty(storeId) ? MyApplication.getPref().operatorDeptId : storeId;
            params.put("vspId", MyApplication.getPref().operatorCorpId);
            params.put("storeId", tempStoreId);
            params.put("newsState", "1");
            params.put("onePageNum", 10);
            params.put("pageNo", pageno);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Reads operatorDeptId, operatorCorpId and userId straight from MyApplication.getPref(), so
     * the preferences must be loaded first. infoStatus is always "1" and the page size is fixed at
     * 10, while pageno selects the page and useFullType goes under typeId.
     */
    public static String cmsInfoList(String infoTypeId, String brandId, String storeId, String infoState,String useFullType, int pageno) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "cmsInfoListV1");
            object.put("params", params);
            params.put("infoTypeId", infoTypeId);
            params.put("brandId", brandId);
            params.put("carrierDeptId", CheckUtil.isStringEmpty(storeId) ? MyApplication.getPref().operatorDeptId : storeId);
            params.put("carrierId", MyApplication.getPref().operatorCorpId);
            params.put("infoStatus", "1");
            params.put("typeId", useFullType);
            params.put("userId", MyApplication.getPref().userId);
            params.put("onePageNum", 10);
            params.put("pageNo", pageno);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Deprecated
    public static String getCmsInfo4zt(String id, String vscode) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "cmsInfo4zt");
            object.put("params", params);
            params.put("newsId", id);
            params.put("vehicleId", vscode);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }
    
    /**
     * Adds the carrierId from the preferences to the caller's three ids.
     */
    public static String cmsInfoDetail(String infoId, String userId, String vscode) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "cmsInfoDetail");
            object.put("params", params);
            params.put("infoId", infoId);
            params.put("userId", userId);
            params.put("vehicleId", vscode);
            params.put("carrierId", MyApplication.getPref().operatorCorpId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * The caller's JSONObject is nested as it stands under basicProperty and is serialized by
     * autoAdd within this call, so its contents at call time are what is sent. A null argument
     * leaves the key out.
     */
    public static String modVehicleProperty(JSONObject basicProperty) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "modVehicleProperty");
            object.put("params", params);
            params.put("basicProperty", basicProperty);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Same nesting as modVehicleProperty, under salesProperty.
     */
    public static String modSalesProperty(JSONObject salesProperty) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "modSalesProperty");
            object.put("params", params);
            params.put("salesProperty", salesProperty);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Same nesting as modVehicleProperty, under insurProperty.
     */
    public static String modInsurProperty(JSONObject insurProperty) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "modInsurProperty");
            object.put("params", params);
            params.put("insurProperty", insurProperty);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Sends cmd indVecMStatusList; the method name and the cmd differ, and only the cmd reaches
     * the server.
     */
    public static String getMaintainInfo(String userId, String objId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "indVecMStatusList");
            object.put("params", params);
            params.put("userId", userId);
            params.put("objId", objId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Same storeId fallback rule as vehicleRentList, where only "" is replaced by the preference
     * operatorDeptId. Here the page size comes from the pagesize argument, and status is fixed at
     * "1".
     */
    public static String getSecondhandVehicleList(String age, String seriesId, String price, String cityId, String storeId, int pagesize, int pageno) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "getSecondhandVehicleList");
            object.put("params", params);
            params.put("ageRange", age);
            params.put("brandId", seriesId);
            params.put("priceRange", price);
            params.put("cityId", cityId);
            params.put("storeId", "".equals(storeId) ? MyApplication.getPref().operatorDeptId : storeId);
            params.put("status", "1");
            params.put("onePageNum", pagesize);
            params.put("pageNo", pageno);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Takes a single id and sends it under recUid.
     */
    public static String getSecondhandVehicleInfo(String objId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "getSecondhandVehicleInfo");
            object.put("params", params);
            params.put("recUid", objId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Time bounds go under beginTime and endTime, while getShareTrack uses startTime for the same
     * role.
     */
    public static String trackSegmentListWithTime(String objId, String startDate, String endDate) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "trackSegmentListWithTime");
            object.put("params", params);
            params.put("objId", objId);
            params.put("beginTime", startDate);
            params.put("endTime", endDate);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Same time window as trackSegmentListWithTime plus a segment recUid and the fixed mapType,
     * which autoAdd also writes into the auth block.
     */
    public static String segTrackPressData(String recUid, String objId, String startDate, String endDate) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "segTrackPressData");
            object.put("params", params);
            params.put("objId", objId);
            params.put("recUid", recUid);
            params.put("beginTime", startDate);
            params.put("endTime", endDate);
            params.put("mapType", "google");
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * cmd is vehicleSummary. today is always the number 1, and month is passed in whatever form
     * the caller formats it.
     */
    public static String getMonthStatistics(String objId, String month) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "vehicleSummary");
            object.put("params", params);
            params.put("vehicleId", objId);
            params.put("month", month);
            params.put("today", 1);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Vehicle and month request under cmd vehicleFuelAna; vehicleFuelAna4day below takes a date
     * range instead.
     */
    public static String getVehicleFuelAna(String objId, String month) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "vehicleFuelAna");
            object.put("params", params);
            params.put("vehicleId", objId);
            params.put("month", month);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Pairs a device with a vehicle and its owner. unBindDeviceVehicle further down takes objId
     * and deviceId in the reverse order of this method's first two arguments.
     */
    public static String bindDeviceVehicle(String deviceId, String objId, String ownerId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "bindDeviceVehicle");
            object.put("params", params);
            params.put("deviceId", deviceId);
            params.put("objId", objId);
            params.put("ownerUserId", ownerId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Four identifiers are sent as given; the fourth goes under lpno.
     */
    public static String validateDevice(String deviceSn, String deviceId, String objId, String vscode) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "validateDevice");
            object.put("params", params);
            params.put("deviceSn", deviceSn);
            params.put("deviceId", deviceId);
            params.put("objId", objId);
            params.put("lpno", vscode);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }
    /**
     * Single vehicleId request.
     */
    public static String getCurrentServicePeriod(String objId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "getCurrentServicePeriod");
            object.put("params", params);
            params.put("vehicleId", objId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }
    /**
     * The arguments are objId then deviceId, the reverse of bindDeviceVehicle.
     */
    public static String unBindDeviceVehicle(String objId, String deviceId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "unBindDeviceVehicle");
            object.put("params", params);
            params.put("objId", objId);
            params.put("deviceId", deviceId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Returns without autoAdd, so no auth block is sent; grantPrivacy also skips it.
     */
    public static String revokeViewPrivacy(String userName, String objId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "revokeViewPrivacy");
            object.put("params", params);
            params.put("userName", userName);
            params.put("objId", objId);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Single objId request.
     */
    public static String delVehicle(String objId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "delVehicle");
            object.put("params", params);
            params.put("objId", objId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * shareControl becomes the string "1" when true and "0" when false; the other three arguments
     * are passed through as strings.
     */
    public static String transformVehiclePublicState(String objId, boolean shareControl, String carpool, String privacyName, String privacytype) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "transformVehiclePublicState");
            object.put("params", params);
            params.put("vehicleId", objId);
            params.put("shareState", shareControl?"1":"0");
            params.put("canCarpool", carpool);
            params.put("serviceTypeDesc", privacyName);
            params.put("serviceType", privacytype);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * invisibleState is passed through as a string.
     */
    public static String transformVehicleInvisibleState(String objId, String invisibleState) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "transformVehicleInvisibleState");
            object.put("params", params);
            params.put("vehicleId", objId);
            params.put("invisibleState", invisibleState);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Only pageNo is sent, with no page size, unlike most paged requests here.
     */
    public static String getGrantedVehicleList(int pageNo) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "myGrantedVehicleList");
            object.put("params", params);
            params.put("pageNo", pageNo);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * privId entries are copied in order into a JSON array, so {"a","b"} becomes ["a","b"] and an
     * empty array sends []. toEveryone and toFriends are always false, and the result has no auth
     * block.
     */
    public static String grantPrivacy(String objId, String userName, String[] privId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "grantPrivacy");
            object.put("params", params);
            params.put("objId", objId);
            params.put("userName", userName);
            params.put("toEveryone", false);
            params.put("toFriends", false);
            JSONArray array = new JSONArray();
            for (String string : privId) {
                array.put(string);
            }
            params.put("privId", array);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * pageIndex is a String, so pageNo is sent as a JSON string while pageSize is the number 10.
     */
    public static String POISearchDistance(String location, String locationType, String orderType, String pageIndex) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "POISearchDistance");
            object.put("params", params);
            params.put("longitude", location);
            params.put("latitude", locationType);
            params.put("category", orderType);
            params.put("pageNo", pageIndex);
            params.put("pageSize", 10);
            params.put("mapType", "gaode");
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Single vehicleId request.
     */
    public static String getVehicleExamEvent(String objId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "getVehicleExamEvent");
            object.put("params", params);
            params.put("vehicleId", objId);

            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Combines city, user and vehicle ids into one request.
     */
    public static String firstPageData(String cityId, String cityName, String userId, String objId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "firstPageData");
            object.put("params", params);
            params.put("cityId", cityId);
            params.put("cityName", cityName);
            params.put("userId", userId);
            params.put("objId", objId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * City id and name request.
     */
    public static String getWeatherAndWashIndex(String currentCityId, String cityName) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "getWeatherAndWashIndex");
            object.put("params", params);
            params.put("cityId", currentCityId);
            params.put("cityName", cityName);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Sends its two arguments under cityId and cityName.
     */
    public static String getVehicleRest(String objId, String temperate) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "getVehicleRest");
            object.put("params", params);
            params.put("cityId", objId);
            params.put("cityName", temperate);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Sends the vehicle under the key objId.
     */
    public static String getLastVehicleExamV1(String vehicleId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "getLastVehicleExamV1");
            object.put("params", params);
            params.put("objId", vehicleId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Single productId request.
     */
    public static String vehicleProductPic(String productId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "vehicleProductPic");
            object.put("params", params);
            params.put("productId", productId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }
    
    /**
     * cmd is onlineBookingV1. storeId is sent as carrierDeptId and objId as vehicleId, and time is
     * passed through as a string.
     */
    public static String onlineBooking(String userId, String storeId,String objId,String type,String time) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "onlineBookingV1");
            object.put("params", params);
            params.put("userId", userId);
            params.put("carrierDeptId", storeId);
            params.put("vehicleId", objId);
            params.put("bookType", type);
            params.put("bookTime", time);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The four corner coordinates are strings put as given, so the server receives JSON strings,
     * not numbers. The page size is fixed at 20.
     */
    public static String findVehicleList(String leftLatitude, String leftLongitude, String rightLatitude, String rightLongitude, int pageNo) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "findVehicleList");
            object.put("params", params);
            params.put("pageNo", pageNo);
            params.put("mapType", "google");
            params.put("leftLatitude", leftLatitude);
            params.put("leftLongitude", leftLongitude);
            params.put("rightLongitude", rightLongitude);
            params.put("rightLatitude", rightLatitude);
            params.put("onePageNum", 20);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Paged history with 10 items per page. vehicleBusinessHisList further down sends the same cmd
     * with a date range and one 500-item page instead of a type filter.
     */
    public static String findVehicleBusinessHisList(String objId, String type, int pageNo) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "vehicleBusinessHisList");
            object.put("params", params);
            params.put("objId", objId);
            params.put("type", type);
            params.put("pageNo", pageNo);
            params.put("onePageNum", 10);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Eight-argument overload. handleTime goes to handleDate, bodyText to content and price to
     * cost. Java picks it over the eleven-argument version purely by argument count, since all
     * parameters are Strings.
     */
    public static String addVehicleBusinessHis(String objId, String handleTime, String topic, String bodyText, String type, String storeId, String price, String orderId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "addVehicleBusinessHis");
            object.put("params", params);
            params.put("objId", objId);
            params.put("handleDate", handleTime);
            params.put("topic", topic);
            params.put("content", bodyText);
            params.put("type", type);
            params.put("storeId", storeId);
            params.put("cost", price);
            params.put("orderId", orderId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Eleven-argument overload with the same cmd. It adds longitude, latitude and address to the
     * fields of the shorter version, and a null for any of them leaves that key out.
     */
    public static String addVehicleBusinessHis(String lon, String lat, String content, String topic, String handleDate, String objId, String type, String cost, String storeId, String orderId, String address) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "addVehicleBusinessHis");
            object.put("params", params);
            params.put("longitude", lon);
            params.put("latitude", lat);
            params.put("content", content);
            params.put("topic", topic);
            params.put("handleDate", handleDate);
            params.put("objId", objId);
            params.put("type", type);
            params.put("cost", cost);
            params.put("storeId", storeId);
            params.put("orderId", orderId);
            params.put("address", address);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Point version of findVehicleList, with the same fixed mapType and page size of 20.
     */
    public static String findVehicleListByPoint(String latitude, String longitude, int pageNo) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "findVehicleListByPoint");
            object.put("params", params);
            params.put("pageNo", pageNo);
            params.put("mapType", "google");
            params.put("longitude", longitude);
            params.put("latitude", latitude);
            params.put("onePageNum", 20);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * The key argument becomes the JSON field name, so searchPublicVehicle("lpno", "X", 1) sends
     * "lpno":"X". A null key makes org.json throw, and the method then returns null.
     */
    public static String searchPublicVehicle(String key, String searchkey, int pageNo) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "searchVehicle");
            object.put("params", params);
            params.put(key, searchkey);
            params.put("mapType", "google");
            params.put("pageNo", pageNo);
            params.put("onePageNum", 10);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Location is given as strings, with 20 items per page.
     */
    public static String getGrantedToMeVehicleList(String latitude, String longitude, int pageNo) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "grantToMeVehicleList");
            object.put("params", params);
            params.put("longitude", longitude);
            params.put("latitude", latitude);
            params.put("pageNo", pageNo);
            params.put("onePageNum", 20);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Price, start date and seat count are passed through as strings.
     */
    public static String renewalCalculation(String price, String startDate, String seatNum) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "renewalCalculation");
            object.put("params", params);
            params.put("price", price);
            params.put("startDate", startDate);
            params.put("seatNum", seatNum);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * cmd is vehicleTroubleCodeHis; tcCode narrows by code, and the page size is fixed at 10.
     */
    public static String getFaultHis(String vehicleId, String beginTime, String endTime, String tcCode, int pageNo) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "vehicleTroubleCodeHis");
            object.put("params", params);
            params.put("vehicleId", vehicleId);
            params.put("beginTime", beginTime);
            params.put("endTime", endTime);
            params.put("tcCode", tcCode);
            params.put("pageNo", pageNo);
            params.put("onePageNum", 10);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    //取城市
    public static String getCityList(String vspId) {
        // Sends cmd cityTree keyed by vspId. getCityTreeByFirstLetter and cityTreeByCurrentCity
        // take the same vspId but send other cmds.
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "cityTree");
            object.put("params", params);
            params.put("vspId", vspId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    //按热门城市和首字母取城市
    public static String getCityTreeByFirstLetter(String vspId) {
        // cmd cityTreeByHotPoint, with the same vspId-only params as getCityList.
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "cityTreeByHotPoint");
            object.put("params", params);
            params.put("vspId", vspId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The object id is sent under paraValue, with paraType fixed at the number 1.
     */
    public static String serviceObjsRealTrack(String objId) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "serviceObjsRealTrack");
            object.put("params", params);
            params.put("paraValue", objId);
            params.put("paraType", 1);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    @Deprecated
    public static String cmsHomePage4zt(String storeId, String brandId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "cmsHomePage4zt");
            object.put("params", params);
            params.put("storeId", CheckUtil.isStringEmpty(storeId) ? MyApplication.getPref().operatorDeptId : storeId);
            params.put("brandId", brandId);
            params.put("vspId", MyApplication.getPref().operatorCorpId);
            params.put("newsState", "1");
            params.put("onePageNum", "6");
            params.put("userId", MyApplication.getPref().userId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * cmd cmsCarouselFigureV1, with the same carrier and store fallback as cmsInfoList plus the
     * caller's brand and vehicle ids.
     */
    public static String cmsCarouselFigure(String brandId, String storeId,String objId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "cmsCarouselFigureV1");
            object.put("params", params);
            params.put("carrierId", MyApplication.getPref().operatorCorpId);
            params.put("carrierDeptId", CheckUtil.isStringEmpty(storeId) ? MyApplication.getPref().operatorDeptId : storeId);
            params.put("brandId", brandId);
            params.put("vehicleId", objId);
            params.put("userId", MyApplication.getPref().userId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * objId is sent under authId, together with productId.
     */
    public static String getMaintainGuide(String objId, String jsonProductId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "vecMaintainGuide");
            object.put("params", params);
            params.put("authId", objId);
            params.put("productId", jsonProductId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Single vehicleId request; switchMsgRemind below sends a list for the same key.
     */
    public static String getMsgRemind(String objId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "getMsgRemind");
            object.put("params", params);
            params.put("vehicleId", objId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The caller's JSONArray is nested as it stands under serviceAttrList; this method neither
     * builds nor checks its entries.
     */
    public static String switchMsgRemind(String objId, JSONArray serviceAttrList) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "switchMsgRemind");
            object.put("params", params);
            params.put("vehicleId", objId);
            params.put("serviceAttrList", serviceAttrList);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * clientType is the fixed string "2", as in changePassword.
     */
    public static String addFeedback(String userName, String jsonContent) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "addFeedback");
            object.put("params", params);
            params.put("userName", userName);
            params.put("clientType", "2");
            params.put("content", jsonContent);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps the arguments in order to complainTime, complainType, complainTarget and content.
     */
    public static String vehicleComplain(String objId, String time, String careType, String dealType, String beliefText) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "vehicleComplain");
            object.put("params", params);
            params.put("vehicleId", objId);
            params.put("complainTime", time);
            params.put("complainType", careType);
            params.put("complainTarget", dealType);
            params.put("content", beliefText);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * type is fixed at "1", and the other arguments go to suggestTime, suggestType and content.
     */
    public static String gidAppSuggest(String userId, String time, String careType, String beliefText) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "gidAppSuggest");
            object.put("params", params);
            params.put("userId", userId);
            params.put("suggestTime", time);
            params.put("suggestType", careType);
            params.put("content", beliefText);
            params.put("type", "1");
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Single objId request.
     */
    public static String vehicleDynamicInfo(String objId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "vehicleDynamicInfo");
            object.put("params", params);
            params.put("objId", objId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Single vehicleId request.
     */
    public static String realTimeDetect(String objId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "realTimeDetect");
            object.put("params", params);
            params.put("vehicleId", objId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // "cmd": "register",
    public static String register(String userName, String password, String mobile, String cityId, String provinceId, String birthday, String operatorDeptId) {
        // userType and registType are fixed at "1". The new password goes in params, while autoAdd
        // adds whatever credentials the preferences hold at call time, if any.
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "register");
            object.put("params", params);
            params.put("userName", userName);
            params.put("password", password);
            params.put("userType", "1");
            params.put("registType", "1");
            params.put("mobile", mobile);
            params.put("birthday", birthday);
            params.put("cityId", cityId);
            params.put("provinceId", provinceId);
            params.put("operatorDeptId", operatorDeptId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    // addVehicle
    public static String addVehicle(String objId, String brandName, String seriesName, String vin, String productId, String gastype, String storeDeptId, String userName, String userMoblie,
            String userId, String styleId, String pl, String bs) {
        // vin is included only when TextUtils.isEmpty reports it non-empty; every other field is
        // put as given, and null values are dropped by org.json. All thirteen arguments are
        // Strings, so the compiler cannot catch arguments passed in the wrong order.
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "addVehicle");
            object.put("params", params);
            params.put("lpno", objId);
            params.put("brandId", brandName);
            params.put("idName", seriesName);
            params.put("productId", productId);
            params.put("fuelType", gastype);
            params.put("authstoreId", storeDeptId);
            params.put("styleId", styleId);
            params.put("displacement", pl);
            params.put("transmissionType", bs);
            if(!TextUtils.isEmpty(vin))
                params.put("vin", vin);
            params.put("ownerName", userName);
            params.put("ownerTelephone", userMoblie);
            params.put("userId", userId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    // initVehicleServiceDef
    public static String initVehicleServiceDef(String objId, String vspId, String storeDeptId) {
        // vspId and storeDeptId go under operatorCorpId and operatorDeptId.
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "initVehicleServiceDef");
            object.put("params", params);
            params.put("vehicleId", objId);
            params.put("operatorCorpId", vspId);
            params.put("operatorDeptId", storeDeptId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Sends a page size of 20 with no pageNo.
     */
    public static String getSOSDeptList(String type) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "getSOSDeptList");
            object.put("params", params);
            params.put("type", type);
            params.put("onePageNum", 20);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * userId comes from the preferences and the page size from Constants.OnePageNum. cleanAllMsg
     * sends the same userId, appName and msgType trio.
     */
    public static String msgListPage(String type, int pageNo) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "msgListPage");
            object.put("params", params);
            params.put("userId", MyApplication.getPref().userId);
            params.put("appName", "BenChiGuanJia");
            params.put("msgType", type);
            params.put("pageNo", pageNo);
            params.put("onePageNum", Constants.OnePageNum);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    @Deprecated
    public static String getParticipateActivities(String id, String userId, String objId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "participateActivities");
            object.put("params", params);
            params.put("newsId", id);
            params.put("userId", userId);
            params.put("vehicleId", objId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Three ids under cmd cmsApply4Activity.
     */
    public static String cmsApply4Activity(String infoId, String userId, String objId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "cmsApply4Activity");
            object.put("params", params);
            params.put("infoId", infoId);
            params.put("userId", userId);
            params.put("vehicleId", objId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // vehicleReportDanger
    public static String vehicleReportDanger(String userId, String userName, String objId, String userMobile, String addressInput, String driverTime, String reportTime, String clickInsurer, String lat,
            String lon, String imgurl, String inputSentence) {
        // Twelve String arguments map one to one onto params. lat and lon are strings here, so the
        // coordinates are sent as JSON strings, and imgurl goes in as a single photoUrls string.
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "vehicleReportDanger");
            object.put("params", params);
            params.put("userId", userId);
            params.put("realName", userName);
            params.put("vehicleId", objId);
            params.put("mobilePhone", userMobile);
            params.put("address", addressInput);
            params.put("occurTime", driverTime);
            params.put("reportTime", reportTime);
            params.put("insuranceId", clickInsurer);
            params.put("userLatitude", lat);
            params.put("userLongitude", lon);
            params.put("photoUrls", imgurl);
            params.put("detail", inputSentence);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // reportRescue
    public static String reportRescue(String objId) {
        // Single vehicleId request.
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "reportRescue");
            object.put("params", params);
            params.put("vehicleId", objId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * time is passed through in whatever form the caller formats it.
     */
    public static String getPosition(String objId,String time) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "getPosition");
            object.put("params", params);
            params.put("objId", objId);
            params.put("time", time);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * The page size is the caller's pageSize.
     */
    public static String onlineBookingHis(String objId,String userId,int page,int pageSize) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "onlineBookingHis");
            object.put("params", params);
            params.put("userId", userId);
            params.put("pageNo", page);
            params.put("objId", objId);
            params.put("onePageNum", pageSize);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns without an auth block. lat and lon are doubles, and org.json rejects NaN or infinite
     * doubles with a JSONException, so such a coordinate makes this return null. filterw is a
     * Boolean object, and a null one leaves otherVehicle out.
     */
    public static String getNearbyParams(String seriesName, String brandName, Boolean filterw, int sex, double lat, double lon, int pageIndex, int pagesize) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "userNearby");
            object.put("params", params);
            params.put("brandId", seriesName);
            params.put("productId", brandName);
            params.put("otherVehicle", filterw);
            params.put("gender", sex);
            params.put("pageNo", pageIndex);
            params.put("pageSize", pagesize);
            params.put("latitude", lat);
            params.put("longitude", lon);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The coordinates here are strings, so they are sent as JSON strings.
     */
    public static String departmentDetail(String deptId, String vehicleId, String latitude, String longitude) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "departmentDetail");
            object.put("params", params);
            params.put("deptId", deptId);
            params.put("vehicleId", vehicleId);
            params.put("latitude", latitude);
            params.put("longitude", longitude);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // resuceOrgList
    public static String resuceOrgList(String vehicleId, String carrierDeptId) {
        // Vehicle and carrier department ids.
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "resuceOrgList");
            object.put("params", params);
            params.put("vehicleId", vehicleId);
            params.put("carrierDeptId", carrierDeptId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // resuceDynamicInfo
    public static String resuceDynamicInfo(int sosStatus, String userVehicleId) {
        // sosStatus is written under resuceType as a number.
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "resuceDynamicInfo");
            object.put("params", params);
            params.put("resuceType", sosStatus);
            params.put("userVehicleId", userVehicleId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same window keys as trackSegmentListWithTime.
     */
    public static String segTrackData(String objId, String startDate, String endDate) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "segTrackData");
            object.put("params", params);
            params.put("objId", objId);
            params.put("beginTime", startDate);
            params.put("endTime", endDate);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // vehicleDangerDetail
    public static String vehicleDangerDetail(String objId) {
        // Single vehicleId request.
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "vehicleDangerDetail");
            object.put("params", params);
            params.put("vehicleId", objId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // vehicleRescueDetail
    public static String vehicleRescueDetail(String objId) {
        // Single vehicleId request.
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "vehicleRescueDetail");
            object.put("params", params);
            params.put("vehicleId", objId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * fileType and filePath are fixed, so every upload through this method carries the same type
     * label and path. fileContent carries the caller's string unchanged.
     */
    public static String saveFile(String param) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "saveFile");
            object.put("params", params);
            params.put("fileType", "jpg");
            params.put("filePath", "/upload/vmaster/");
            params.put("fileContent", param);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * lpno and userName are each added only when non-empty, so with both empty only the paging
     * fields are sent. The page size goes under pageSize, not onePageNum.
     */
    public static String userSearch(String lpno, String name, int pageId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "userSearch");
            object.put("params", params);
            if (!TextUtils.isEmpty(lpno)) {
                params.put("lpno", lpno);
            }
            if (!TextUtils.isEmpty(name)) {
                params.put("userName", name);
            }
            params.put("pageNo", pageId);
            params.put("pageSize", Constants.OnePageNum);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * lat and lon are doubles; a NaN or infinite value makes org.json throw, and the method then
     * returns null.
     */
    public static String sosDeptList(String type, String cityCode, String deptId, double lat, double lon) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "sosDeptList");
            object.put("params", params);
            params.put("type", type);
            params.put("cityId", cityCode);
            params.put("carrierDeptId", deptId);
            params.put("latitude", lat);
            params.put("longitude", lon);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends cmd getUser without an auth block; the argument is put under userName.
     */
    public static String getMapNearbyParams(String userId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "getUser");
            object.put("params", params);
            params.put("userName", userId);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Empty params under cmd insureCorpList.
     */
    public static String insureCorpList() {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "insureCorpList");
            object.put("params", params);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The second argument is sent under source.
     */
    public static String serviceDeptDetail(String deptId, String del) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "serviceDeptDetail");
            object.put("params", params);
            params.put("deptId", deptId);
            params.put("source", del);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Empty params.
     */
    public static String accessoryCorpList() {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "accessoryCorpList");
            object.put("params", params);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // "gjqueryMultiSet",
    public static String gjqueryMultiSet(String deptCode, double lon, double lat) {
        // Returns without autoAdd. The double coordinates get the same NaN check as sosDeptList.
        // queryMultiSet further down sends only storeId and does add auth.
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "gjqueryMultiSet");
            object.put("params", params);
            params.put("storeId", deptCode);
            params.put("longitude", lon);
            params.put("latitude", lat);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // queryStaffList
    public static String queryStaffList(String deptId) {
        // No auth block is added.
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "queryStaffList");
            object.put("params", params);
            params.put("carrierDeptId", deptId);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts each CoordinateBean.Loc through getLoc and keeps the order of locList. Entries for
     * which getLoc returns null are skipped, so of two input points where one fails, the
     * coordinate array holds one element. An empty list sends [], and no auth block is added.
     */
    public static String coordinateChange(String fromCoordinate, String toCoordinate, List<CoordinateBean.Loc> locList) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "coordinateChange");
            object.put("params", params);
            params.put("fromCoordinate", fromCoordinate);
            params.put("toCoordinate", toCoordinate);
            JSONArray cArray = new JSONArray();
            for (CoordinateBean.Loc loc : locList) {
                JSONObject jsonObject = getLoc(loc);
                // The null check is what lets a failed point drop out instead of aborting the
                // whole request.
                if(jsonObject!=null){
                    cArray.put(jsonObject);
                }
            }
            params.put("coordinate", cArray);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a {longitude, latitude} object for one point, or null when org.json throws;
     * coordinateChange treats null as a point to skip.
     */
    public static JSONObject getLoc(CoordinateBean.Loc loc) {
        JSONObject params= null;
        try {
            params = new JSONObject();
            params.put("longitude", loc.longitude);
            params.put("latitude", loc.latitude);
        } catch (JSONException e) {
            e.printStackTrace();
            params = null;
        }
        return params;
    }
    
    // savePeccOperRecord
    public static String savePeccOperRecord(String userId,String objId,String userName,String distance,String beginTime,String deptId) {
        // Six string arguments are mapped in order to userId, vehicleId, lpno, vin, engineNumber
        // and cityId.
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "savePeccOperRecord");
            object.put("params", params);
            params.put("userId", userId);
            params.put("vehicleId", objId);
            params.put("lpno", userName);
            params.put("vin", distance);
            params.put("engineNumber", beginTime);
            params.put("cityId", deptId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        
    }
    
    /**
     * Single vehicleId request.
     */
    public static String queryPeccOperRecord(String objId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "queryPeccOperRecord");
            object.put("params", params);
            params.put("vehicleId", objId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        
    }

    // carrierPoiTypeList
    public static String carrierPoiTypeList(String deptId) {
        // deptId is sent as carrierId.
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "carrierPoiTypeList");
            object.put("params", params);
            params.put("carrierId", deptId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Single vehicleId request.
     */
    public static String getDrivingRecordSwitch(String objId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "getDrivingRecordSwitch");
            object.put("params", params);
            params.put("vehicleId", objId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        
    }

    /**
     * The first argument goes under the key receivedUsreId, the same key cleanPickMeUp and
     * pickMeUpList use.
     */
    public static String pickMeUp(String objId, String lon, String lat, String userId,String vehcileId,String address) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "pickMeUp");
            object.put("params", params);
            params.put("receivedUsreId", objId);
            params.put("longitude", lon);
            params.put("latitude", lat);
            params.put("userId", userId);
            params.put("vehicleId", vehcileId);
            params.put("address", address);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        
    }
    
    /**
     * recUid is sent as recdId, the key pickMeUpDetail also uses, with result as status.
     */
    public static String echoPickMeUp(String recUid,String result,String objId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "echoPickMeUp");
            object.put("params", params);
            params.put("recdId", recUid);
            params.put("status", result);
            params.put("vehicleId", objId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        
    }
    /**
     * Single recdId request.
     */
    public static String pickMeUpDetail(String recUid) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "pickMeUpDetail");
            object.put("params", params);
            params.put("recdId", recUid);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        
    }
    
    /**
     * The first argument goes under phone and the second under lpno. onePageNum is the string "10"
     * here.
     */
    public static String searchUserOrVeh(String userId,String phoneNum,int pageNo) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "searchUserOrVeh");
            object.put("params", params);
            params.put("phone", userId);
            params.put("lpno", phoneNum);
            params.put("pageNo", pageNo);
            params.put("onePageNum", "10");
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        
    }
    
    /**
     * Same receivedUsreId key as pickMeUp.
     */
    public static String cleanPickMeUp(String objId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "cleanPickMeUp");
            object.put("params", params);
            params.put("receivedUsreId", objId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        
    }
    
    /**
     * onePageNum is the string "10" here, not a number.
     */
    public static String pickMeUpList(String objId,int pageNo) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "pickMeUpList");
            object.put("params", params);
            params.put("receivedUsreId", objId);
            params.put("pageNo", pageNo);
            params.put("onePageNum", "10");
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        
    }
    
    /**
     * hidden is always "1"; no builder here sends any other value.
     */
    public static String hiddenTrackSegment(String recUid) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "hiddenTrackSegment");
            object.put("params", params);
            params.put("recUid", recUid);
            params.put("hidden", "1");
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        
    }
    
    /**
     * Single carrierDeptId request.
     */
    public static String cmsDeptScope(String carrierDeptId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "cmsDeptScope");
            object.put("params", params);
            params.put("carrierDeptId", carrierDeptId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        
    }
    
    /**
     * Sends cmd storeList; vspId goes under corpId and the second argument under cityId.
     */
    public static String appAuthListForBenz(String vspId, String dedId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "storeList");
            object.put("params", params);
            params.put("corpId", vspId);
            params.put("cityId", dedId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * serviceId is fixed at the number 9000, the same value updateSingleVehicleServiceDef writes,
     * so both requests name the same serviceId.
     */
    public static String queryVehicleServiceDef(String objId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "queryVehicleServiceDef");
            object.put("params", params);
            params.put("vehicleId", objId);
            params.put("serviceId", 9000);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        
    }

    /**
     * Each attribute is turned into an object by getAttribute and appended in list order, skipping
     * nulls; an empty list sends an empty serviceAttrList.
     */
    public static String updateSingleVehicleServiceDef(String objId, String mVspId, String mAuthstoreId, List<VehicleServiceBean.Attr> attrList) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "updateSingleVehicleServiceDef");
            object.put("params", params);
            params.put("vehicleId", objId);
            params.put("serviceId", 9000);
            params.put("vspId", mVspId);
            params.put("authstoreId", mAuthstoreId);
            JSONArray cArray = new JSONArray();
            for (VehicleServiceBean.Attr attr : attrList) {
                JSONObject jsonObject = getAttribute(attr);
                if(jsonObject!=null){
                    cArray.put(jsonObject);
                }
            }
            params.put("serviceAttrList", cArray);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * attributeName is the same fixed string for every entry, so only attributeValue varies. Two
     * attrs with values "60" and "80" produce two objects that share the name and differ in value.
     */
    public static JSONObject getAttribute(VehicleServiceBean.Attr attr) {
        JSONObject params= null;
        try {
            params = new JSONObject();
            params.put("attributeName", "SPEED_LIMIT");
            params.put("attributeValue", attr.attributeValue);
        } catch (JSONException e) {
            e.printStackTrace();
            params = null;
        }
        return params;
    }

    //根据坐标取城市
    public static String cityTreeByCurrentCity(String mLon, String mLat,String vspId) {
        // Position strings go under posLongitude and posLatitude alongside vspId.
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "cityTreeByCurrentCity");
            object.put("params", params);
            params.put("vspId", vspId);
            params.put("posLongitude", mLon);
            params.put("posLatitude", mLat);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Vehicle and day range under beginTime and endTime.
     */
    public static String vehicleBehaviorDetail(String objId, String mDay,String eDay) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "vehicleBehaviorDetail");
            object.put("params", params);
            params.put("vehicleId", objId);
            params.put("beginTime", mDay);
            params.put("endTime", eDay);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        
    }

    /**
     * productId is sent as merchantType and recommendId as isHomeRecommend.
     */
    public static String getMerchants(String productId, String recommendId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "getMerchants");
            object.put("params", params);
            params.put("merchantType", productId);
            params.put("isHomeRecommend", recommendId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Single recUid request.
     */
    public static String getMerchantActInfo(String recUid) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "getMerchantActInfo");
            object.put("params", params);
            params.put("recUid", recUid);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        
    }

    /**
     * cmd vehicleFourEmerSummary with vehicle and month, the same shape as getMonthStatistics
     * without the today flag.
     */
    public static String getMonthVehicleFourEmerSummary(String objId, String mmonth) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "vehicleFourEmerSummary");
            object.put("params", params);
            params.put("vehicleId", objId);
            params.put("month", mmonth);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        
    }

    /**
     * Empty params.
     */
    public static String customerConsDetail() {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "customerConsDetail");
            object.put("params", params);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        
    }

    //资讯查询类型
    public static String cmsInfoTypeList() {

        // Empty params, so the only caller data in the request is the auth block.
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "cmsInfoTypeList");
            object.put("params", params);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        
    }

//保险询价类型查询
    public static String insurPropertyTypeList() {

        // Empty params.
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "insurPropertyTypeList");
            object.put("params", params);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    //获取4s店配置
    public static String queryMultiSet(String deptCode) {

        // Sends only storeId and goes through autoAdd, unlike gjqueryMultiSet.
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "queryMultiSet");
            object.put("params", params);
            params.put("storeId", deptCode);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }
    public static String appInsuranceCompanyList() {

        // Only the fixed appName, which autoAdd also writes into auth.
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "appInsuranceCompanyList");
            object.put("params", params);
            params.put("appName", "BenChiGuanJia");
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        
    }

    //get new msg count
    public static String getNewMsgCount(String userId) {
        // Carries the same hard-coded appVersion literal as init and signin; the three are
        // separate copies.
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "getNewMsgCount4Benchi");
            object.put("params", params);
            params.put("userId", userId);
            params.put("appVersion", "2.0.8");
            params.put("appName", "BenChiGuanJia");
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        
    }

    /**
     * The arguments map to beginTime and endTime, and the vehicle goes under objId, where
     * getVehicleFuelAna uses vehicleId.
     */
    public static String vehicleFuelAna4day(String oneMon,String twoMon,String objId) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("cmd", "vehicleFuelAna4day");
            object.put("params", params);
            params.put("beginTime", oneMon);
            params.put("endTime", twoMon);
            params.put("objId", objId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Empty params.
     */
    public static String vehicleServiceTypeList() {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "vehicleServiceTypeList");
            object.put("params", params);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * getWifiInfo, modifyWifiInfo, resetWifiInfo and openWifiFreePassword all key the vehicle by
     * vehicleId; only modifyWifiInfo carries more fields.
     */
    public static String getWifiInfo(String objId) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "getWifiInfo");
            object.put("params", params);
            params.put("vehicleId", objId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * SSID and password are put as given; a null one leaves its key out.
     */
    public static String modifyWifiInfo(String objId, String wifiSSID, String wifiPassword) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "modifyWifiInfo");
            object.put("params", params);
            params.put("vehicleId", objId);
            params.put("wifiSSID", wifiSSID);
            params.put("wifiPassword", wifiPassword);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Single vehicleId request.
     */
    public static String resetWifiInfo(String objId) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "resetWifiInfo");
            object.put("params", params);
            params.put("vehicleId", objId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Single vehicleId request.
     */
    public static String openWifiFreePassword(String objId) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "openWifiFreePassword");
            object.put("params", params);
            params.put("vehicleId", objId);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Always asks for page 1 with onePageNum 500, so only one page of up to 500 records is
     * requested, and this method cannot ask for a later page.
     */
    public static String vehicleBusinessHisList(String objId, String mBof, String mEot) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "vehicleBusinessHisList");
            object.put("params", params);
            params.put("objId", objId);
            params.put("startDate",mBof);
            params.put("endDate", mEot);
            params.put("pageNo", 1);
            params.put("onePageNum", 500);
            return autoAdd(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keyed by recId, not recUid.
     */
    public static String delVehicleBusinessHis(String recId) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "delVehicleBusinessHis");
            object.put("params", params);
            params.put("recId", recId);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Wraps each non-null id in its own object, so ["a", null, "b"] becomes
     * [{"recUid":"a"},{"recUid":"b"}]; a list holding only nulls sends an empty deleteList.
     */
    public static String deleteMsgList(List<String> recUidList) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "deleteMsgList");
            object.put("params", params);

            JSONArray jsonArray=new JSONArray();
            for(String re:recUidList)
            {
                if(re!=null){
                    JSONObject temp = new JSONObject();
                    temp.put("recUid",re);
                    jsonArray.put(temp);
                }
            }
            params.put("deleteList", jsonArray);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    //一键清空消息
    public static String cleanAllMsg(String name) {
        // userId comes from the preferences, and the argument is sent as msgType, the same key
        // msgListPage uses.
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "cleanAllMsg");
            object.put("params", params);
            params.put("userId", MyApplication.getPref().userId);
            params.put("appName", "BenChiGuanJia");
            params.put("msgType", name);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * datestr is passed through as bookDay.
     */
    public static String queryBookCount(String deptid, String datestr) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "queryBookCount");
            object.put("params", params);
            params.put("carrierDeptId", deptid);
            params.put("bookDay", datestr);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Single carrierDeptId request.
     */
    public static String getMemberRights(String carrierDep) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "getMemberRights");
            object.put("params", params);
            params.put("carrierDeptId", carrierDep);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Empty params; the only user fields in the request are in the auth block.
     */
    public static String getUserInfo4Benz() {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "getUserInfo4Benz");
            object.put("params", params);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * gender goes under sex, signture under signature and avatarString under picUrl; all seven
     * Strings are put as given.
     */
    public static String modUser4Benz(String nickName, String gender, String birthday, String signture, String provinceId, String cityId, String avatarString) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "modUser4Benz");
            object.put("params", params);
            params.put("nickName", nickName);
            params.put("sex", gender);
            params.put("birthday", birthday);
            params.put("signature", signture);
            params.put("provinceId", provinceId);
            params.put("cityId", cityId);
            params.put("picUrl", avatarString);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 10 items per page, for the given userId.
     */
    public static String getSecondhandVehicleBookingHis(int pageNo,String userId) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "getSecondhandVehicleBookingHis");
            object.put("params", params);
            params.put("pageNo", pageNo);
            params.put("onePageNum", 10);
            params.put("userId", userId);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Single id request.
     */
    public static String cancelSecondhandVehicleBooking(String id) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "cancelSecondhandVehicleBooking");
            object.put("params", params);
            params.put("id", id);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps to realName, phone, bookingType and vehicleId.
     */
    public static String bookingSecondhandVehicle(String userName, String mobile, String type, String id) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "bookingSecondhandVehicle");
            object.put("params", params);
            params.put("realName", userName);
            params.put("phone", mobile);
            params.put("bookingType", type);
            params.put("vehicleId", id);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Empty params.
     */
    public static String getDeptIdByDeptName() {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "getDeptIdByDeptName");
            object.put("params", params);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    //设置默认用车人
    public static String setDefaultServiceObj(String objId) {
        // objId is sent as defaultPrivObjId.
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "setDefaultServiceObj");
            object.put("params", params);
            params.put("defaultPrivObjId", objId);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The mall.app. and crm.app. commands from here on use the same envelope and autoAdd as the
     * rest; only the cmd string carries the prefix.
     */
    public static String getGoodsTypeList() {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "mall.app.getGoodsTypeList");
            object.put("params", params);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * centerLng and centerLat are boxed Doubles. A null one leaves its key out, and a NaN one
     * makes org.json throw, so the method returns null. radius is fixed at 100000, and onePageNum
     * is the string "10".
     */
    public static String getMerchantList(String mCatagoryId,Double centerLng,Double centerLat, int pageNo) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "mall.app.getMerchantList");
            object.put("params", params);
            params.put("catagoryId", mCatagoryId);
            params.put("centerLng", centerLng);
            params.put("centerLat", centerLat);
            params.put("radius", 100000);
            params.put("onePageNum", "10");
            params.put("pageNo", pageNo);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The status filter comes from the caller, with 10 items per page.
     */
    public static String myGoodsOrders(String type,int pageNo) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "mall.app.myGoodsOrders");
            object.put("params", params);
            params.put("status", type);
            params.put("pageNo", pageNo);
            params.put("onePageNum", 10);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Single orderId request.
     */
    public static String orderDetail(String orderId) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "mall.app.orderDetail");
            object.put("params", params);
            params.put("orderId", orderId);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Single orderId request.
     */
    public static String cancelOrder(String orderId) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "mall.app.cancelOrder");
            object.put("params", params);
            params.put("orderId", orderId);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * des goes under applyMemo and the third argument under applyReason.
     */
    public static String applyRefund(String orderId, String des, String appName) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "mall.app.applyRefund");
            object.put("params", params);
            params.put("orderId", orderId);
            params.put("applyMemo", des);
            params.put("applyReason", appName);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Single orderId request.
     */
    public static String delOrder(String orderId) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "mall.app.delOrder");
            object.put("params", params);
            params.put("orderId", orderId);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Single orderId request.
     */
    public static String vaildOrder(String orderId) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "mall.app.vaildOrder");
            object.put("params", params);
            params.put("orderId", orderId);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * merchantId is sent as id.
     */
    public static String getMerchantDetail(String merchantId) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "mall.app.getMerchantDetail");
            object.put("params", params);
            params.put("id", merchantId);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Single merchantId request.
     */
    public static String getAllGoodsListByMerchant(String merchantId) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "mall.app.getAllGoodsListByMerchant");
            object.put("params", params);
            params.put("merchantId", merchantId);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * id is sent as goodsId.
     */
    public static String getGoodsDetail(String id) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "mall.app.getGoodsDetail");
            object.put("params", params);
            params.put("goodsId", id);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * message becomes memo and phone becomes buyerTel; sourceType is a fixed platform string.
     */
    public static String newGoodsOrder(String goodsId,String message,String phone) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "mall.app.newGoodsOrder");
            object.put("params", params);
            params.put("goodsId", goodsId);
            params.put("memo", message);
            params.put("buyerTel", phone);
            params.put("sourceType", "android");
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Empty params; the account is named only through the auth block.
     */
    public static String queryAccountBalance() {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "crm.app.queryAccountBalance");
            object.put("params", params);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 10 items per page.
     */
    public static String queryAccountChangeHistory(int pageNo) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "crm.app.queryAccountChangeHistory");
            object.put("params", params);
            params.put("onePageNum", 10);
            params.put("pageNo", pageNo);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * money is passed through as a string, with no parsing or range check here.
     */
    public static String createOrder(String money) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "crm.app.createOrder");
            object.put("params", params);
            params.put("money", money);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * recUid is sent as quesRecordId.
     */
    public static String getQuestionnaireUrl(String recUid) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "getQuestionnaireUrl");
            object.put("params", params);
            params.put("quesRecordId", recUid);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The page size and isValidity come from the caller as given.
     */
    public static String getQuestionnaireList(int pageNo,int onePageNum,String isValidityString) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "getQuestionnaireList");
            object.put("params", params);
            params.put("pageNo", pageNo);
            params.put("onePageNum", onePageNum);
            params.put("isValidity", isValidityString);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * pushId comes from the preferences, so it is whatever push id was last stored, and the
     * preference object must be present.
     */
    public static String messListV2() {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "messListV2");
            object.put("params", params);
            params.put("pushId", MyApplication.getPref().pushId);
            params.put("appName", "BenChiGuanJia");
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Empty params.
     */
    public static String getNotOpenQuesList() {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "getNotOpenQuesList");
            object.put("params", params);
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * channel, source and appName are all fixed strings, so the request varies between users only
     * through the auth block.
     */
    public static String getViolationH5Url() {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "getViolationH5Url");
            object.put("params", params);
            params.put("channel", "BCGJ-APP");
            params.put("source", "DINA");
            params.put("appName", "BenChiGuanJia");
            return autoAdd(object);
        }catch ( JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
