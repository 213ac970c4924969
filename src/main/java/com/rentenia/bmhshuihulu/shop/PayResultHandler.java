/*
 * Receives the payment result string in a Message whose what is 1, and branches on the
 * resultStatus value extracted from it. A status of "9000" replaces the progress dialog with a
 * verification dialog and schedules activity.loadTask after 5 seconds to start order polling. Any
 * other status opens ChargeResultActivity with a failure. Parsing errors show a confirm dialog.
 * Messages with other what values go straight to the default Handler handling.
 */
package com.rentenia.bmhshuihulu.shop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rentenia.bmhshuihulu.App;
import com.rentenia.bmhshuihulu.vouchercenter.ChargeResultActivity;
import com.rentenia.bmhshuihulu.vouchercenter.PayResultParser;
import com.rentenia.bmhshuihulu.vouchercenter.ProgressDialogUtil;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.tools.LogUtil;

final class PayResultHandler extends Handler {
    final CreateOrderActivity activity;

    PayResultHandler(CreateOrderActivity rActivity) {
        this.activity = rActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            String ret = (String) msg.obj;
            LogUtil.log("返回的结果" + ret);
            if (msg.what == 1) {
                try {
                    // Example: for "resultStatus={9000};memo={}" the start index is 0 + 14 = 14
                    // and the next "}" is at 18, so resultStatus is "9000".
                    int indexStart = ret.indexOf("resultStatus=") + "resultStatus={".length();
                    String resultStatus = ret.substring(indexStart, ret.indexOf("}", indexStart));
                    // PayResultParser runs before the status check, so anything it throws lands in
                    // the inner catch and shows the failure dialog.
                    PayResultParser prc = new PayResultParser(ret);
                    prc.parse();
                    if (resultStatus.equals("9000")) {
                        this.activity.dismissProgress();
                        this.activity.progressDialog = ProgressDialogUtil.show(this.activity, "正在校验订单信息..");
                        App.handler.postDelayed(this.activity.loadTask, 5000);
                    } else {
                        this.activity.dismissProgress();
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 2);
                        bundle.putString("orderId", this.activity.remark);
                        bundle.putBoolean("result", false);
                        bundle.putString("msg", "支付失败");
                        ChargeResultActivity.start(this.activity, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    this.activity.dismissProgress();
                    ConfirmDialog.showConfirm(this.activity, "提示充值失败！", null);
                }
            }
            super.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
