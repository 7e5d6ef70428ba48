/*
 * Response bean for a user update whose detail is an empty object, as the sample shows.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class ModUser4Benz extends OFBaseBean {

    /**
     * detail : {}
     */

    public DetailBean detail;

    public static class DetailBean {
    }
}
