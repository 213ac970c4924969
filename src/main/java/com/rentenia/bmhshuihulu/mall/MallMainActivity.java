/*
 * Hosts the mall screen from mallmain_activity and closes only after two back presses within 2000
 * ms. The first press shows a toast and records the time; a second press within 2000 ms finishes
 * the activity.
 */
package com.rentenia.bmhshuihulu.mall;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;

/***
 * 商城的主页面
 **/
public class MallMainActivity extends FragmentActivity {
    private long firstTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mallmain_activity);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long secondTime =System.currentTimeMillis();
            // firstTime starts at 0, so the first press is always over 2000 ms and shows the
            // toast; a press 1500 ms later finishes.
            if (secondTime - firstTime > 2000) {
                ConfirmDialog.showToast("再按一次退出界面！");
                firstTime = System.currentTimeMillis();
            } else {
                this.finish();

            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
