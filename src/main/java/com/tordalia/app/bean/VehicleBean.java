/*
 * Carries a list of vehicles attached to the user, each with its plate, display name, service
 * type, visibility flags and the list of parties it is granted to. Only the inner Vehicle is
 * Serializable; the outer bean and Detail are not.
 */
package com.tordalia.app.bean;

import android.text.TextUtils;

import com.tordalia.app.net.OFBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class VehicleBean extends OFBaseBean {

    public static class Vehicle implements Serializable {
        public String lpno;
        public String isbind;
        public String idName;
        public String serviceType;
        public String ispublic; // 是否公开 0不公开, 1公开
        
        public String objId;
        public String vehiclePhone; //车辆手机号
        public String invisibleStatus;//用来标识可不可以隐藏
        public String canCarpool;
        public String serviceTypeDesc;
        
        public ArrayList<String> grantedTo;
        
        /**
         * Returns idName when it is non-empty (TextUtils.isEmpty treats null and "" alike),
         * otherwise lpno, which may itself be null.
         */
        public String getLpnoName(){
        	return TextUtils.isEmpty(idName) ? lpno : idName;
        } 
    }

    public static class Detail {
        public ArrayList<Vehicle> vehicleList;
    }

    public Detail detail;
}
