/*
 * Interprets one order-status poll started by OrderQueryTask. For a Success reply, the integer msg
 * picks the outcome. A value of 1 is still pending and schedules activity.loadTask again after 5
 * seconds until a retry limit. A value of 3 opens the order-success page and finishes the order
 * screen. A value of 4, or any other value, opens ChargeResultActivity with a failure message.
 * Network errors and non-Success codes also end on ChargeResultActivity with result false. The
 * retry count lives in activity.tempCount, which is shared across all polls.
 */
package com.rentenia.bmhshuihulu.shop;

import android.os.Bundle;

import com.rentenia.bmhshuihulu.App;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.vouchercenter.ChargeResultActivity;
import com.rentenia.bmhshuihulu.web.WebViewActivity;
import com.rentenia.tools.LogUtil;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderQueryCallback extends AjaxCallBack<String> {
    final OrderQueryTask poller;

    OrderQueryCallback(OrderQueryTask rPoller) {
        this.poller = rPoller;
    }

    @Override
    public final void onFailure(Throwable t, String strMsg) {
        super.onFailure(t, strMsg);
        this.poller.activity.dismissProgress();
        // The result screen gets type 2, the trade number from activity.remark and result false.
        // The failure paths in onSuccess build the same bundle shape.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putString("orderId", this.poller.activity.remark);
        bundle.putBoolean("result", false);
        bundle.putString("msg", "订单状态查询失败，请检查网络。");
        ChargeResultActivity.start(this.poller.activity, bundle);
    }

    @Override
    public final void onSuccess(String obj) {
        String str = (String) obj;
        super.onSuccess(str);
        String queryResult = str;
        LogUtil.log(queryResult, "充值结果");
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putString("orderId", this.poller.activity.remark);
        try {
            JSONObject json = new JSONObject(queryResult);
            if (json.getString("code").equals("Success")) {
                if (json.getInt("msg") == 1) {
                    // still pending: poll again, give up after 8 retries
                    this.poller.activity.tempCount++;
                    // Example: if tempCount is 0 before the first poll, pending replies one to
                    // eight each schedule another poll. The ninth pushes the count to 9 and ends
                    // with failure.
                    if (this.poller.activity.tempCount > 8) {
                        this.poller.activity.dismissProgress();
                        bundle.putBoolean("result", false);
                        bundle.putString("msg", "充值失败");
                        ChargeResultActivity.start(this.poller.activity, bundle);
                        return;
                    }
                    // Nothing is dismissed on this path, so the progress dialog stays up across
                    // retries.
                    App.handler.postDelayed(this.poller.activity.loadTask, 5000);
                } else if (json.getInt("msg") == 3) {
                    this.poller.activity.dismissProgress();
                    bundle.putBoolean("result", true);
                    bundle.putString("msg", "支付成功！");
                    // On this path the progress dialog is dismissed, the web page opens and the
                    // order screen is finished.
                    WebViewActivity.startWithTid(this.poller.activity, ApiClient.getInstance().getBaseUrl() + "/BaoHuAi/Mall/order_success.htm", "订单提交成功");
                    this.poller.activity.finish();
                } else if (json.getInt("msg") == 4) {
                    this.poller.activity.dismissProgress();
                    bundle.putBoolean("result", false);
                    bundle.putString("msg", "充值失败！");
                    ChargeResultActivity.start(this.poller.activity, bundle);
                } else {
                    this.poller.activity.dismissProgress();
                    bundle.putBoolean("result", false);
                    bundle.putString("msg", "取消充值！");
                    ChargeResultActivity.start(this.poller.activity, bundle);
                }
            } else {
                this.poller.activity.dismissProgress();
                bundle.putBoolean("result", false);
                bundle.putString("msg", "订单状态查询失败！");
                ChargeResultActivity.start(this.poller.activity, bundle);
            }
        } catch (JSONException e) {
            // A malformed reply is only printed. No result screen opens and the progress dialog
            // stays up.
            e.printStackTrace();
        }
    }
}
