/*
 * Holds the payment app id, key pair and notify URL as string constants.
 */
package com.tordalia.app.shop;

public class PayConfig {
	public static final String	appid		= "YOUR_APP_ID";
	public static final String publicKey = "YOUR_PUBLIC_KEY";

	public static final String privateKey = "YOUR_PRIVATE_KEY";

	public static final String	notifyurl	= "";
}
