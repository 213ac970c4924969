/*
 * Stand-in for the Alipay payment SDK (com.alipay.sdk), which no registry serves and which is a
 * billing service. It charges nothing and always answers unpaid: "resultStatus={6001}", the
 * payer left without paying. Only a test's own call to answerPaidForTest makes it answer paid
 * ("resultStatus={9000}"); the app never calls it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/** For tests only: whether the next payments answer paid. */
	public static void answerPaidForTest(boolean answerPaid) {
		paid = answerPaid;
	}

	/** Pays the signed order text; the answer is "resultStatus={n};memo={...};result={...}". */
	public String pay(String orderInfo) {
		if (paid)
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
