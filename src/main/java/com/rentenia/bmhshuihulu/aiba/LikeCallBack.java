/*
 * Handles the reply to a like toggle on a GirlPicView: it ends the view's pending request on both
 * paths, then on a success code flips the like state, adjusting the shown count, the entity and
 * the icon, and on any other code or an unparsable body shows a failure toast.
 */
package com.rentenia.bmhshuihulu.aiba;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.tools.LogUtil;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

final class LikeCallBack extends AjaxCallBack<String> {
    final GirlPicView view;
    LikeCallBack(final GirlPicView view) {
        super();
        this.view = view;
    }

    @Override
    public final void onFailure(final Throwable t, final String strMsg) {
        super.onFailure(t, strMsg);
        // The request ends before any parsing, so a failed parse can't leave it pending.
        GirlPicView.finishRequest(view);
        ConfirmDialog.showToast("点赞失败！请重试");
    }

    @Override
    public final void onSuccess(final String data) {
        super.onSuccess(data);
        GirlPicView.finishRequest(view);
        LogUtil.print("点赞："+data);
        try {
            final JSONObject json = new JSONObject(data);
            if ("Success".equals(json.get("code"))) {
                // isClick 1 means already liked, so the success undoes the like; for 0 the count
                // and toast go the other way.
                if (view.girlsEntity.getIsClick() == 1) {
                    view.zanCountView.setText((view.girlsEntity.getClickRate() - 1)+"");
                    ConfirmDialog.showToast("取消赞成功！");
                    view.girlsEntity.setClickRate(view.girlsEntity.getClickRate() - 1);
                } else {
                    view.zanCountView.setText((view.girlsEntity.getClickRate() + 1)+"");
                    ConfirmDialog.showToast("点赞成功！");
                    view.girlsEntity.setClickRate(view.girlsEntity.getClickRate() + 1);
                }
                // 1 - isClick flips between 0 and 1: clickRate 10 with isClick 0 becomes 11 with
                // 1, and the filled icon is shown.
                view.girlsEntity.setIsClick(1 - view.girlsEntity.getIsClick());
                if (view.girlsEntity.getIsClick() == 1) {
                    view.zanIcon.setImageResource(R.drawable.user_page_female_zan);

                } else {
                    view.zanIcon.setImageResource(R.drawable.user_page_female_zan_white);

                }
            } else {
                ConfirmDialog.showToast("点赞失败，" + json.get("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ConfirmDialog.showToast("点赞失败！请重试");
        }
    }
}
