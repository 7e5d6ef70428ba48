/*
 * Order record returned by the service: detail holds the ordered goods, buyer, amount, status,
 * validity window and payment details, and pkId sits beside it.
 */
package com.tordalia.app.shop.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * u_goods_order的实体类
 */
public class NewGoodsOrder extends OFBaseBean{
    public DetailBean detail;
    /**
     * 应该是订单ID
     */
    public Object pkId;

    public static class DetailBean  {
        public String goodsName;
        public String goodsId;
        public String sourceType;
        public String buyerTel;
        public String goodsImg;
        public String transId;
        /**
         * orderMoney is a double and status an int, while the other ids and times stay strings;
         * the Object-typed fields take whatever type deserialization produces.
         */
        public double orderMoney;
        public String id;
        /**
         * 付款时间
         */
        public Object payAt;
        public int status;
        public String statusMsg;
        public String createdAt;
        public String useEndTime;
        public String useBeginTime;
        public String subcpId;
        public String userId;
        /**
         * 订单备注
         */
        public String memo;


        /**
         * 使用时间
         */
        public Object costTime;

        /**
         * 支付系统中心订单ID
         */
        public Object logId;
        
        /**
         * 使用订单验证码
         */
        public Object costCode;

        /**
         * 取消时间
         */
        public Object cancelAt;

        /**
         * 如果已经退款，记录退款ID
         */
        public Object refundId;
       
    }

}
