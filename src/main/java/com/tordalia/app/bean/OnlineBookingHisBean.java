/*
 * Response bean listing online bookings. Each Item maps its status code to a label and parses
 * bookDate with one shared yyyy-MM-dd format.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OnlineBookingHisBean extends OFBaseBean {
    public Detail detail;
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    public static class Detail {
        public ArrayList<Item> list;
    }

    public static class Item {
        public String bookType;
        public String authName;
        public String logoPath;
        public String status;
        public String serviceTime;
        public String bookDate;

        public String getStatus(){
            // Maps "0", "1" and "2" to their labels and any other code to the unknown label.
            // status must be set first, since equals is called on it.
            return status.equals("0") ? "预约中" : status.equals("1") ? "成功预约" : status.equals("2") ? "放弃预约" : "未知";
        }
        
        /**
         * Returns the current time when bookDate is null or unparsable. For example, "2016-01-25"
         * yields midnight of that day, while "25/01/2016" fails and yields now.
         */
        public Date getDate() {
            try {
                return bookDate == null ? new Date() : FORMAT.parse(bookDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return new Date();
        }
    }
}
