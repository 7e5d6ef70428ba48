/*
 * Response bean with one user's profile: id, nickname, signature, sex, birthday, picture URL, and
 * province and city ids and name, all as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class GetUserInfo4BenzBean extends OFBaseBean {

    public DetailBean detail;

    public static class DetailBean {
        public String birthday;
        public String cityId;
        public String cityName;
        public String nickName;
        public String picUrl;
        public String provinceId;
        public String sex;
        public String signature;
        public String userId;
    }
}
