/*
 * Response bean with the full detail of one second-hand vehicle. It covers prices, colours, dates,
 * mileage, specifications, seller contact and 4S-shop data, mostly as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class GetSecondhandVehicleInfoBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public String color;
        public String age;
        public String note;
        public String mobilephone;
        public String cityName;
        public String producingArea;
        public String corpName;
        public String publishTime;
        public String price;
        public String marketPrice;
        public String transmissionType;
        public String driveType;
        public String innerColor;
        public String licenseDate;
        public String recUid;
        public String displacement;
        public String producingDate;
        public String distanceRun;
        public String vehicleDesc;
        public String productName;
        public String addChannel;
        /**
         * The only array field in the record, holding picture URLs. It can be null or empty, so
         * check it before indexing.
         */
        public String[] picUrl;
        public String vsp4sPro;
        public String vsp4sProName;
        public String vsp4sProTel;
        public String vsp4sProPicUrl;
    }
}
