/*
 * Response bean listing second-hand vehicle booking history under detail.list. Each record keeps
 * the user, phone, booking type, price, status, booking and handling times, and both vehicle types
 * as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class GetSecondhandVehicleBookingHisBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public List<BookingHis> list;
    }

    public static class BookingHis {
        public String id;
        public String userName;
        public String realName;
        public String phone;
        public String bookingType;
        public String price;
        public String status;
        public String BookingTime;
        public String handleTime;
        public String purchaseVehicleType;
        public String userVehicleType;
    }
}
