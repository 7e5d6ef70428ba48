// Stand-in for the FenteNix payment SDK's IPayResultCallback (the SDK is served by no registry): the answer
// to FenteNix.startPay. resultCode 0 means paid; anything else means not paid, with resultInfo saying why.
package com.fentenix.interfaces.callback;

public interface IPayResultCallback {
	void onPayResult(int resultCode, String signvalue, String resultInfo);
}
