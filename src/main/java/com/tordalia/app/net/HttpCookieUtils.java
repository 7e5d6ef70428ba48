/*
 * Keeps one process-wide java.net CookieManager that accepts every cookie and is installed as the
 * default CookieHandler. cookieManager is set only in the constructor, so getInstance must run
 * before the static storeCookie or getCookies are used.
 */
package com.tordalia.app.net;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

public class HttpCookieUtils {
    private static HttpCookieUtils utils;
    private static CookieManager cookieManager;
    private HttpCookieUtils(){
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
    }

    public static HttpCookieUtils getInstance(){
        if(utils == null){
            utils = new HttpCookieUtils();
        }
        return utils;
    }

    public static void storeCookie(URI uri, String cookieValue){
        // The cookie name is always "Cookie:" and its value is the raw header text passed in.
        HttpCookie cookie = new HttpCookie("Cookie:",cookieValue);
        //保存到内存
        cookieManager.getCookieStore().add(uri, cookie);
    }

    /**
     * Visits every URI in the store and overwrites on each cookie, so it returns the last cookie
     * of the last URI visited, or null when the store is empty.
     */
    public static HttpCookie getCookies(){
        HttpCookie httpCookie = null;
        List<HttpCookie> cookies = null;
        CookieStore store = cookieManager.getCookieStore();
        List<URI> uris= store.getURIs();
        for(URI ur : uris){
            cookies = store.get(ur);
            for(HttpCookie coo : cookies){
            	httpCookie = coo;
            }
        }
        return httpCookie;
    }
}
