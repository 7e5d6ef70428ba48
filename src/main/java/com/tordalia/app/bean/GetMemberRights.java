/*
 * Response bean listing member rights under detail.list. Each entry has an id, a title, content
 * text and a carrierDeptId, all held as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class GetMemberRights extends OFBaseBean {


    /**
     * detail : {"list":[{"content":"5折保养","id":"1","title":"1"}]}
     */

    public DetailBean detail;

    public static class DetailBean {
        public List<ListBean> list;

        public static class ListBean {
            /**
             * content : 5折保养
             * id : 1
             * title : 1
             */

            public String content;
            public String id;
            public String title;
            /**
             * Not present in the sample above, so it can be null when the response leaves it out.
             */
            public String carrierDeptId;
        }
    }
}
