/*
 * Contract for session values: the logged-in user, their credentials and login state, the store,
 * carrier and department they belong to, a vehicle identified by plate and VIN, and a
 * RegisterBean. Implementers hold this state, and other code reads or replaces each value through
 * paired getters and setters. Every value except the RegisterBean is passed as a String.
 */
package com.tordalia.app.utils;

import com.tordalia.app.bean.RegisterBean;

public interface ParameterData {
    public String getLpno();

    public String getCarrierId();

    public String getLoginState();

    public String getStoreName();

    /**
     * The getter is named getUserId_2 while its setter is setUserId: an activity's getUserId()
     * is the platform's.
     */
    public String getUserId_2();

    public String getCarrierDeptId();

    public String getObjId();

    public String getUserName();

    public String getPassWord();

    public String getStoreId();

    public RegisterBean getRegisterBean();

    public String getVin();

    public void setLpno(String value);

    public void setLoginState(String state);

    public void setCarrierId(String carrierId);

    public void setStoreName(String stroeName);

    public void setUserId(String userId);

    public void setCarrierDeptId(String departmentId);

    public void setObjId(String objId);

    public void setUserName(String userName);

    public void setPassWord(String passWord);

    public void setStoreId(String storeId);

    public void setRegisterBean(RegisterBean registerBean);

    public void setVin(String vin);
}
