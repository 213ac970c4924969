/*
 * Read-only sex display with two help shortcuts, whose taps are counted with StatService before
 * acting. onCreate reads the current user's sex from UserManager and picks the label from the
 * code's parity. The header logo closes the screen. The phone row opens the dialer, and the
 * secretary row opens a chat.
 */
package com.rentenia.bmhshuihulu.more;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.BaseActivity;
import com.rentenia.bmhshuihulu.chat.activity.ChatActivity;
import com.rentenia.bmhshuihulu.user.UserManager;

public class UpdateSEXActivity extends BaseActivity implements OnClickListener {

	private TextView sexText;

	public static void start(Context ctx) {
		Intent it = new Intent(ctx, UpdateSEXActivity.class);
		ctx.startActivity(it);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivHeaderLogo:
			finish();
			break;
		case R.id.phoneNum:
			// 客服热线
			StatService.onEvent(this, "个人中心-性别-客服热线点击",
					"GeRenZhongXin-XingBie-KeFuCall", 1);
			Uri uri = Uri.parse("tel:000-0000-0000");
			// ACTION_DIAL only fills in the number in the dialer and places no call, so no call
			// permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
			break;

		case R.id.xiaomishu:
			StatService.onEvent(this, "个人中心-性别-水葫芦小秘书点击",
					"GeRenZhongXin-XingBie-ShuiHulu", 1);
			ChatActivity.start(this, -24321, "水葫芦小秘书", "", "", false);
			break;
		}
	}

	LinearLayout phoneLayout, secretaryLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_sex_activity);
		sexText = (TextView) findViewById(R.id.sexTv);
		phoneLayout = (LinearLayout) findViewById(R.id.phoneNum);
		secretaryLayout = (LinearLayout) findViewById(R.id.xiaomishu);
		findViewById(R.id.ivHeaderLogo).setOnClickListener(this);
		secretaryLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);

		// An even code shows 女 and an odd one 男: 0 or 2 give 女, and 1 gives 男. A negative odd code
		// such as -1 gives -1 % 2 == -1, which is not 0, so it also shows 男.
		if (UserManager.getInstance().getUserInfo().getSex() % 2 == 0) {
			sexText.setText("女");

		} else {
			sexText.setText("男");
		}

	}

}
