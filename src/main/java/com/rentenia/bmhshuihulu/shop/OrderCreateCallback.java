/*
 * Handles the server's reply to an order-creation request made by CreateOrderActivity. A reply
 * whose code is "Success" stores the buyer's phone. If alipayRadio is checked, it then extracts
 * the content and trade number from msg and hands the content to activity.requestVoucher.
 * Otherwise it shows the order-success web page and closes the cart and order screens. After
 * either branch, the ordered entries are removed from the local cart. A network failure or any
 * other code only dismisses the progress dialog and shows a toast. The trade number is kept in
 * activity.remark, which OrderQueryTask later reads when polling.
 */
package com.rentenia.bmhshuihulu.shop;

import android.text.TextUtils;

import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.web.WebViewActivity;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.tools.LogUtil;
import com.rentenia.tools.ScreenUtil;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderCreateCallback extends AjaxCallBack<String> {
    final CreateOrderActivity activity;

    OrderCreateCallback(CreateOrderActivity rActivity) {
        this.activity = rActivity;
    }

    @Override
    public final void onFailure(Throwable t, String strMsg) {
        super.onFailure(t, strMsg);
        LogUtil.log("创建订单失败:" + strMsg);
        this.activity.dismissProgress();
        ConfirmDialog.showToast("订单创建失败请检查网络..");
    }

    @Override
    public final void onSuccess(String obj) {
        String str = (String) obj;
        this.activity.progressDialog.dismiss();
        String response = str;
        LogUtil.log("创建订单返回数据:" + response);
        try {
            JSONObject json = new JSONObject(response);
            if (json.getString("code").equals("Success")) {
                CreateOrderActivity.saveUserPhone(this.activity.mobile);
                if (this.activity.alipayRadio.isChecked()) {
                    if (TextUtils.isEmpty(json.getString("msg"))) {
                        ConfirmDialog.showToast("订单创建失败请检查网络！");
                        return;
                    }
                    String orderString = json.getString("msg");
                    int contentBegin = orderString.indexOf("<content>");
                    int contentEnd = orderString.indexOf("</content>");
                    int remarkBegin = orderString.indexOf("<tradeNo>");
                    int remarkEnd = orderString.indexOf("</tradeNo>");
                    // All four tags must be present. If any is missing, the method returns early,
                    // so the cart entries are not deleted.
                    if (contentBegin == -1 || contentEnd == -1 || remarkBegin == -1 || remarkEnd == -1) {
                        ConfirmDialog.showToast("订单创建失败请检查网络！");
                        return;
                    }
                    // offsets skip the opening tags themselves; the content comes signed by the server
                    String orderInfo = orderString.substring(contentBegin + 9, contentEnd);
                    // This value is the order number that OrderQueryTask sends on every status
                    // poll.
                    this.activity.remark = orderString.substring(remarkBegin + 9, remarkEnd);
                    LogUtil.log("订单号为:" + this.activity.remark);
                    ConfirmDialog.showToast("订单创建成功");
                    LogUtil.log("创建订单成功:" + orderInfo);
                    this.activity.requestVoucher(orderInfo);
                } else {
                    ConfirmDialog.showToast("提交订单成功！");
                    String userPhone = ScreenUtil.getStringPref("shl_user_phone");
                    // The success page URL carries the phone read from preferences under
                    // shl_user_phone.
                    WebViewActivity.startWithTid(this.activity, ApiClient.getInstance().getBaseUrl() + "/BaoHuAi/Mall/Order_Success.aspx?Mobile=" + userPhone, "订单提交成功");
                    // The cart screen is reached through its static instance and is finished too
                    // if it is still open.
                    if (ShoppingCartActivity.instance != null) {
                        ShoppingCartActivity.instance.finish();
                    }
                    this.activity.finish();
                }
                // Both branches reach this line. The items extra holds "itemId:skuId:...;"
                // segments, and only those item and sku pairs are deleted.
                ShoppingCartDao.deleteEntries(this.activity.getIntent().getStringExtra("items"));
                return;
            }
            // Any code other than Success lands here. A JSONException is only printed. In both
            // cases the progress dialog was already dismissed at the top of the method.
            ConfirmDialog.showToast("订单创建失败请检查网络！");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
