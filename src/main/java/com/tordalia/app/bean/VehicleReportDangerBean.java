package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * Answer to an accident report; only the result is read.
 */
public class VehicleReportDangerBean extends OFBaseBean {
}
