/*
 * Response bean returning stores under detail.storeList. Each store carries a carrierDeptId,
 * carrierDeptName and carrierId, all as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class GetDeptIdByDeptNameBean extends OFBaseBean {

    public DetailBean detail;

    public static class DetailBean {
        public List<StoreListBean> storeList;

        public static class StoreListBean {
            public String carrierDeptId;
            public String carrierDeptName;
            public String carrierId;
        }
    }
}
