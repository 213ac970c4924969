/*
 * Stand-in for the Alipay payment SDK (com.alipay.sdk), which no registry serves and which is a
 * billing service. It charges nothing and always answers unpaid: "resultStatus={6001}", the
 * payer left without paying.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Pays the signed order text; the answer is "resultStatus={n};memo={...};result={...}". */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
