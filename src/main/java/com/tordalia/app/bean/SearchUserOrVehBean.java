/*
 * Response bean listing users or vehicles found by a search. Each has a plate number, phone, real
 * name, status and user and vehicle ids.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class SearchUserOrVehBean extends OFBaseBean {

    public Detail detail;

    public static class Detail {
        public ArrayList<DataBean> dataList;
    }

    public static class DataBean {
        public String lpno;
        public String phone;
        public String realName;
        public String status;// (0解冻、1冻结)
        public String userId;
        public String vehicleId;
    }
}
