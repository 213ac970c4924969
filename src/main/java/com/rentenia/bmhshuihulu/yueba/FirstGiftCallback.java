/*
 * Handles the server reply to a first-gift request for YueBaActivity. A reply whose code is
 * "Success" hides the llFirstGiftReceived view and records userHasBankInfo as true in the default
 * shared preferences; any other code shows that view.
 */
package com.rentenia.bmhshuihulu.yueba;

import android.preference.PreferenceManager;
import android.view.View;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.App;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 領取
 */
final class FirstGiftCallback extends AjaxCallBack<String> {

    final YueBaActivity activity;

    FirstGiftCallback(YueBaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        // A body that is not JSON, or has no code field, throws JSONException and leaves the view
        // as it was.
        try {
            JSONObject data = new JSONObject(result);
            String code = data.getString("code");
            if (code.equals("Success")) {
                activity.findViewById(R.id.llFirstGiftReceived).setVisibility(View.GONE);
                PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putBoolean("userHasBankInfo", true).commit();
            } else {
                activity.findViewById(R.id.llFirstGiftReceived).setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
