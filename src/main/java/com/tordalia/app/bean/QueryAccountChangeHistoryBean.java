/*
 * Response bean listing account changes under detail.list. Each entry holds a signed amount
 * string, a creation time and a note.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class QueryAccountChangeHistoryBean extends OFBaseBean {

    /**
     * detail : {"list":[{"accountBalance":"1899","createTime":"2016-01-25 17:38","note":"广州车展"},{"accountBalance":"1999","createTime":"2016-01-15 17:38","note":"充值"},{"accountBalance":"-3499","createTime":"2016-01-05 17:38","note":"购买装饰保险"},{"accountBalance":"-558000","createTime":"2015-12-16 17:38","note":"购买车辆保险"},{"accountBalance":"-100","createTime":"2015-12-06 17:38","note":"冬季机油优惠券"}]}
     */

    public DetailBean detail;

    public static class DetailBean {
        /**
         * accountBalance : 1899
         * createTime : 2016-01-25 17:38
         * note : 广州车展
         */

        public List<ListBean> list;

        public static class ListBean {
            /**
             * Signed change held as a string, as in the sample "1999" for a top-up and "-3499" for
             * a purchase. It must be parsed before any arithmetic.
             */
            public String accountBalance;
            public String createTime;
            public String note;
        }
    }
}
