package com.tordalia.app.shop.adapter;

/**
 * 车服商城首页声明的列表适配器；商家列表实际由 MerchantAdapter 显示，这个类没有被调用的成员。
 */
public class ShopAdapter {

}
