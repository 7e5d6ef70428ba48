package com.tordalia.app.shop.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

/**
 * @annotation 查询商家列表 
 * 用来接收提交服务返回的实体类
 */
public class GetMerchantListBean  extends OFBaseBean{
  
  /**
   * Merchant list, wrapped in detail.list.
   */
  public Detail detail;
   
    
  public class Detail {
    public List<Merchant> list;
    
    
  }
   
  public class Merchant {
    
    /**
     * 商家Id
     * int
     */
    public  String id;
    
    /**
     * 商家名称
     * varchar
     */
    public  String name;
    
    
    /**
     * 地址
     * varchar
     */
    public  String address;
    
    
    /**
     * 商家图片
     * text
     */
    public  String listImg;
    
    
    /**
     * 距离
     * varchar
     */
    public  String distance;
    
    /**
     * 商家服务项列表
     */
    public  List<Service> goodsList;
    
  }
  
  public class Service {
    /**
     * 产品Id
     * int
     */
    public  String id;
    
    /**
     * 产品名称
     * varchar
     */
    public  String name;
    
    
    
    /**
     * 列表展示图片
     * text
     */
    public  String listImg;
    
    /**
     * 产品价格
     */
    public  String price;
   
    
  }
}
