package com.tordalia.app.shop.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 *@annotation 查询商家详细信息 
 *用来接收提交服务返回的实体类
 */
public class GetMerchantDetail extends OFBaseBean {
  /**
   * Detail of one merchant, including its location and business hours.
   */
  public Detail detail;
  
  public class Detail {
    /**
     * 商家Id
     * int
     */
    public String id;
    
    /**
     * 商家名称
     * varchar
     */
    public String name;
    
    
    /**
     * 地址
     * varchar
     */
    public String address;
    
    
    /**
     * 商家图片
     * text(65535)
     */
    public String detailImgs;
    
    /**
     * 经度
     */
    public String longitude;
    
    /**
     * 纬度
     */
    public String latitude;
    
    public String subcpid;
    
    /**
     * 营业开始时间
     * char(19)
     */
    public  String serviceStart;
    
    /**
     * 营业结束时间
     * char(19)
     */
    public  String serviceStop;
    
    public String telephone;
    
  }
  

}
