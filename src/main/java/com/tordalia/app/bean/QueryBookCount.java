/*
 * Response bean listing booking counts per date, each with a select flag, under detail.dataList.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class QueryBookCount extends OFBaseBean {

    /**
     * detail : {"dataList":[{"bookCount":"2","bookDate":"2016-01-25","select":true},{"bookCount":"2","bookDate":"2016-01-06","select":true},{"bookCount":"2","bookDate":"2016-02-07","select":true},{"bookCount":"35","bookDate":"2016-01-27","select":false}]}
     */

    public DetailBean detail;

    public static class DetailBean {
        /**
         * bookCount : 2
         * bookDate : 2016-01-25
         * select : true
         */

        public List<DataListBean> dataList;

        public static class DataListBean {
            public String bookDate;
            public String bookCount;
            /**
             * A primitive, so it is false unless the response or the constructor sets it.
             */
            public boolean select;

            /**
             * Builds an entry from a date string, a count string and the select flag, the same
             * three fields a response fills.
             */
            public DataListBean(String bookDate, String bookCount, boolean select) {
                this.bookDate = bookDate;
                this.bookCount = bookCount;
                this.select = select;
            }
        }
    }
}
