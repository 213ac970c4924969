package com.rentenia.bmhshuihulu.more;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.BaseActivity;
import com.rentenia.bmhshuihulu.model.User;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;
import com.rentenia.tools.ImageLoader2;
import com.rentenia.tools.ScreenUtil;
import com.rentenia.tools.StorageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * Edits the signed-in user's nickname, birthday and avatar. Sex is shown only: it is fixed at
 * registration. The avatar is picked or taken, cropped, uploaded and set at once; nickname and
 * birthday are sent with the save button.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener,
		DatePickerDialog.OnDateSetListener {

	EditText nicknameInput;
	TextView birthdayText;
	ImageView photoView;
	private Dialog photoDialog;
	/** Where the camera and the crop write; the picked image is cropped from its own uri. */
	private final Uri tempUri = Uri.fromFile(StorageUtil.getFile("/rentenia/", "temp.jpg"));

	public static void launch(Context context) {
		context.startActivity(new Intent(context, UserInfoActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_activity);
		nicknameInput = (EditText) findViewById(R.id.nicknameInput);
		birthdayText = (TextView) findViewById(R.id.birthTv);
		photoView = (ImageView) findViewById(R.id.photoIv);
		findViewById(R.id.tvHeaderLeft).setOnClickListener(this);
		findViewById(R.id.ivHeaderRight).setOnClickListener(this);
		findViewById(R.id.photoLayout).setOnClickListener(this);
		findViewById(R.id.birthdayLayout).setOnClickListener(this);

		User user = UserManager.getInstance().getCurrentUser();
		ImageLoader2.displayImage(photoView, user.getHeadimgurl());
		nicknameInput.setText(user.getNickname());
		((TextView) findViewById(R.id.sexTv)).setText(user.getSex() % 2 == 0 ? "女" : "男");
		birthdayText.setText(user.getBirthday());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvHeaderLeft:
			finish();
			break;
		case R.id.ivHeaderRight:
			LoadingDialog.show(this);
			User user = UserManager.getInstance().getCurrentUser();
			ApiClient.getInstance().login(nicknameInput.getText().toString().trim(), user.getSex(),
					birthdayText.getText().toString(), new UserSaveCallback(this, null));
			break;
		case R.id.birthdayLayout:
			// Birthdays are "yyyy-M-d"; with none yet the picker starts at 1990-1-1.
			String[] date = birthdayText.getText().toString().split("-");
			Calendar c = Calendar.getInstance();
			try {
				c.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
			} catch (RuntimeException e) {
				c.set(1990, 0, 1);
			}
			new DatePickerDialog(this, this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.photoLayout:
			photoDialog = new Dialog(this, R.style.waitting_dialog);
			View ll = LinearLayout.inflate(this, R.layout.user_photo_dialog, null);
			photoDialog.setContentView(ll);
			ll.getLayoutParams().width = ScreenUtil.getScreenWidth();
			ll.findViewById(R.id.cameraBt).setOnClickListener(this);
			ll.findViewById(R.id.localBt).setOnClickListener(this);
			ll.findViewById(R.id.cancelBt).setOnClickListener(this);
			photoDialog.show();
			break;
		case R.id.localBt:
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.addCategory(Intent.CATEGORY_OPENABLE);
			pick.setType("image/*");
			startActivityForResult(pick, 0);
			photoDialog.dismiss();
			break;
		case R.id.cameraBt:
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
			startActivityForResult(camera, 1);
			photoDialog.dismiss();
			break;
		case R.id.cancelBt:
			photoDialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		birthdayText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
	}

	/** Whether the image is at least 240 px each way, as avatars must be; says so when not. */
	private boolean bigEnough(Uri uri) {
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			Bitmap image = BitmapFactory.decodeStream(in);
			in.close();
			if (image != null && image.getWidth() >= 240 && image.getHeight() >= 240)
				return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		ConfirmDialog.showToast("图片尺寸过小， 请重新上传！");
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK)
			return;
		Uri source = requestCode == 0 ? data.getData() : tempUri;
		if (!bigEnough(source))
			return;
		if (requestCode < 2) {
			Intent crop = new Intent("com.android.camera.action.CROP");
			crop.setDataAndType(source, "image/*");
			crop.putExtra("crop", "true");
			crop.putExtra("aspectX", 1);
			crop.putExtra("aspectY", 1);
			crop.putExtra("scale", true);
			crop.putExtra("output", tempUri);
			crop.putExtra("return-data", false);
			crop.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			crop.putExtra("noFaceDetection", true);
			startActivityForResult(crop, 2);
			return;
		}
		try {
			ApiClient.getInstance().uploadAvatar(new File(tempUri.getPath()), new AvatarUploadCallback(this));
			LoadingDialog.show(this);
		} catch (FileNotFoundException e) {
			ConfirmDialog.showToast("储存卡状态不可用");
		}
	}
}
