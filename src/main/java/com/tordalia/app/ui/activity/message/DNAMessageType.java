/*
 * Catalogs the message categories shown in the message screens: each constant pairs a type code
 * and a service id with a title string and an icon resource. getTypes lists the type codes in
 * declaration order, and getTypeString maps a type code back to its title. Each constant also
 * carries a mutable unread count and an on/off flag. Because enum constants are singletons, every
 * caller in the process that reads or writes these shares the same values.
 */
package com.tordalia.app.ui.activity.message;

import com.apai.benchiguanjia.R;

public enum DNAMessageType {
    DIANHUO(17, 9006, R.string.car_ignition_msg, R.drawable.cxz_info_icon_fire), GUZHANG(1, 1000, R.string.car_trouble_msg, R.drawable.cxz_info_icon_fault), PENGZHANG(7, 5000, R.string.car_crash_msg, R.drawable.cxz_info_icon_collision), BAOYANG(2, 3000, R.string.car_service_msg, R.drawable.cxz_info_icon_maintain), CHAOSU(12, 9000, R.string.car_outspeed_msg, R.drawable.cxz_info_icon_hypervelocity), BEITUODIAO(10, 8000, R.string.car_ispull_msg, R.drawable.cxz_info_icon_trail_car), DIDIANYA(8, 6000, R.string.low_voltage_msg, R.drawable.cxz_info_icon_low_voltage), DUANDIAN(9, 7000, R.string.offline_msg, R.drawable.cxz_info_icon_offline), BAOXIAN(16, 9003, R.string.car_insure_msg, R.drawable.cxz_info_icon_insurance), NAINSHEN(15, 9004, R.string.car_yearcheck_msg, R.drawable.cxz_info_icon_check), HUODONGZIXUN(18, 9005, R.string.news_msg, R.drawable.cxz_info_icon_activities_advisory),
    WARMREMID(19, 19, R.string.warm_msg, R.drawable.szy_message_heart), PICKEDMEREMID(23, 23, R.string.pickedme_message, R.drawable.szy_message_pick_me), QUESTION(56, 56, R.string.question_msg, R.drawable.cxz_info_icon_wenjuandiaocha);

    /**
     * Kept as a string: "1" means on and anything else means off, as the list adapter reads it.
     * Every constant starts at "0".
     */
    private String switchflag = "0";
    /**
     * Starts at 0 and changes only through setUnread.
     */
    private int    unread;

    private int    type;
    private int    serviceId;
    private int    stringId;
    private int    drawId;

    /**
     * Builds a new boxed array on each call, so callers may change it freely. Order follows the
     * constant declarations, e.g. element 0 is 17 and element 2 is 7.
     */
    public static Integer[] getTypes() {
        DNAMessageType[] msgs = values();
        Integer[] types = new Integer[msgs.length];
        for (int i = 0; i < msgs.length; i++) {
            DNAMessageType msg = msgs[i];
            types[i] = msg.type;
        }
        return types;
    }

    /**
     * Matches on type, not serviceId, and returns the first hit, else the generic alert string.
     * For example, 7 yields car_crash_msg, while 3000 (BAOYANG's service id) and 3 both fall back.
     */
    public static int getTypeString(int _type) {
        int stringid = R.string.messagealert;// 用户消息
        DNAMessageType[] msgs = values();
        for (DNAMessageType msg : msgs) {
            if (msg.type == _type) {
                stringid = msg.stringId;
                break;
            }
        }
        return stringid;
    }

    private DNAMessageType(int _type, int _serviceId, int _stringID, int _drawID) {
        this.type = _type;
        this.serviceId = _serviceId;
        this.stringId = _stringID;
        this.drawId = _drawID;
    }

    public int getType() {
        return type;
    }

    public int getServiceId() {
        return serviceId;
    }

    public int getStringId() {
        return stringId;
    }

    public int getDrawId() {
        return drawId;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    /**
     * @return the switchflag
     */
    public String getSwitchflag() {
        return switchflag;
    }

    /**
     * @param switchflag
     *            the switchflag to set
     */
    public void setSwitchflag(String switchflag) {
        this.switchflag = switchflag;
    }

}
