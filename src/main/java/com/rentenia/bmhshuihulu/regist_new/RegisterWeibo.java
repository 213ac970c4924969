/*
 * Profile screen shown after a Weibo sign-in, with two modes chosen by the action intent extra.
 * "login" prefills nickname, gender, avatar and birthday from the stored user; "reg" prefills them
 * from the Weibo profile extras. The user can pick a birthday through BirthDateListener, toggle
 * gender, and choose or shoot a photo. Through request codes 0, 1 and 2 the photo is size-checked,
 * cropped, saved and uploaded via UploadCallback. The next button checks the nickname, birthday
 * and an age of at least 18, asks the user to confirm gender, then submitRegistration logs in or
 * registers by open id.
 */
package com.rentenia.bmhshuihulu.regist_new;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.model.User;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;
import com.rentenia.bmhshuihulu.widgets.TextLoadingDialog;
import com.rentenia.tools.ImageLoader2;
import com.rentenia.tools.LogUtil;
import com.rentenia.tools.ScreenUtil;
import com.rentenia.tools.StorageUtil;
import com.rentenia.tools.DensityUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * 微博登陆 注册页面
 */
public class RegisterWeibo extends Activity implements View.OnClickListener
{
	EditText nicknameInput;
	Button nextButton;
	private LinearLayout birthLayout;
	TextView birthText;
	private ImageView manImage;
	private ImageView womanImage;
	private RelativeLayout regLayout;
	ImageView photoView;
	private int flag = 0;
	/**
	 * Avatar URL sent when registering; set by prefill or by UploadCallback after an upload.
	 */
	String headImageUrl;
	int gender = 1;// 0为女，1为男
	/**
	 * Default birthday that seeds the date picker until one is prefilled or picked; birthMonth is
	 * one-based, unlike the picker's month.
	 */
	int birthYear = 1985;
	int birthMonth = 11;
	int birthDay = 19;
	/**
	 * Read from the intent in onCreate and compared with equals there and in submitRegistration,
	 * so the activity must be started with an action extra.
	 */
	String action = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_weibo_activity);

		nicknameInput = (EditText) findViewById(R.id.regnickname_input);
		nextButton = (Button) findViewById(R.id.regnickname_next);
		nextButton.setOnClickListener(this);

		birthLayout = (LinearLayout) findViewById(R.id.regLL2);
		birthLayout.setOnClickListener(this);
		birthText = (TextView) findViewById(R.id.birthTv);

		manImage = (ImageView) findViewById(R.id.regManBt);
		womanImage = (ImageView) findViewById(R.id.regWoManBt);
		manImage.setOnClickListener(this);
		womanImage.setOnClickListener(this);
		manImage.setSelected(true);
		photoView = (ImageView) findViewById(R.id.photoIv);
		regLayout = (RelativeLayout) findViewById(R.id.regLL);
		regLayout.setOnClickListener(this);

		Intent intent = getIntent();
		String uid = getIntent().getStringExtra("uid");
		String headimg = getIntent().getStringExtra("headimg");
		String name = intent.getStringExtra("screen_name");
		String openkey = getIntent().getStringExtra("openkey");
		action = getIntent().getStringExtra("action");
		LogUtil.log("action:" + action);
		// An action other than login or reg leaves all fields at their defaults.
		if (action.equals("login"))// 表示用户已注册直接登陆微博
		{
			LogUtil.log("login:------------");
			User user = UserManager.getInstance().getUser();
			if (user != null)
			{
				ImageLoader2.displayImage(photoView, user.getHeadimgurl());
				headImageUrl = user.getHeadimgurl();
				nicknameInput.setText(user.getNickname());
				// Sex 0 selects woman; any other value selects man.
				if (String.valueOf(user.getSex()).equals("0"))
				{
					womanImage.setSelected(true);
					manImage.setSelected(false);
					gender = 0;
				}
				else
				{
					womanImage.setSelected(false);
					manImage.setSelected(true);
					gender = 1;
				}

				String birth = user.getBirthday();
				if (birth != null && !birth.equals(""))
				{
					// Splits at the first and last dash: "1990-3-7" gives year 1990, month 3, day
					// 7; a string with no dash makes substring throw.
					birthYear = Integer.valueOf(birth.substring(0,
							birth.indexOf("-")));
					birthMonth = Integer.valueOf(birth.substring(
							birth.indexOf("-") + 1, birth.lastIndexOf("-")));
					birthDay = Integer.valueOf(birth.substring(birth
							.lastIndexOf("-") + 1));
					birthText.setText(birth);
				}

			}
		}
		else if (action.equals("reg"))// 表示用户未注册，要去创建
		{
			LogUtil.log("reg:--------");
			ImageLoader2.displayImage(photoView,
					getIntent().getStringExtra("bigheadimg"));
			headImageUrl = getIntent().getStringExtra("bigheadimg");
			nicknameInput.setText(getIntent().getStringExtra("screen_name"));
			// The gender extra must be present; "f" selects woman and any other value selects man.
			if (getIntent().getStringExtra("gender").equals("f"))
			{
				womanImage.setSelected(true);
				manImage.setSelected(false);
				gender = 0;
			}
			else
			{
				womanImage.setSelected(false);
				manImage.setSelected(true);
				gender = 1;
			}
			// Even in reg mode the birthday comes from the stored user, so a stored user must
			// exist here.
			String birth = UserManager.getInstance().getUser().getBirthday();
			if (birth != null && !birth.equals(""))
			{
				birthYear = Integer.valueOf(birth.substring(0,
						birth.indexOf("-")));
				birthMonth = Integer.valueOf(birth.substring(
						birth.indexOf("-") + 1, birth.lastIndexOf("-")));
				birthDay = Integer.valueOf(birth.substring(birth
						.lastIndexOf("-") + 1));
				birthText.setText(birth);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * One shared listener, so every picker opened from the birthday row writes back into the same
	 * fields.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new BirthDateListener(this);
	Dialog photoDialog = null;

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.regLL2:
		{
			try
			{
				// The picker takes a zero-based month, so the one-based birthMonth is shifted back
				// by one; if the picker can't be built, only a toast is shown.
				new DatePickerDialog(this, dateSetListener, birthYear,
						birthMonth - 1, birthDay).show();
			} catch (Exception e)
			{
				ConfirmDialog.showToast("您的设备系统时间不符合！");
			}

		}
			break;
		case R.id.regManBt:
		{
			womanImage.setSelected(false);
			manImage.setSelected(true);
			gender = 1;
		}
			break;
		case R.id.regWoManBt:
		{
			womanImage.setSelected(true);
			manImage.setSelected(false);
			gender = 0;
		}
			break;
		case R.id.regLL:
		{
			// A new dialog is built on each tap. Its three buttons route back to this same
			// onClick, and photoDialog is kept so those cases can dismiss it.
			photoDialog = new Dialog(RegisterWeibo.this, R.style.waitting_dialog);
			View view = LinearLayout.inflate(RegisterWeibo.this,
					R.layout.user_photo_dialog, null);
			photoDialog.setContentView(view);
			// Stretches the dialog content to the full screen width.
			view.getLayoutParams().width = ScreenUtil.getScreenWidth();
			Button camera = (Button) view.findViewById(R.id.cameraBt);
			Button local = (Button) view.findViewById(R.id.localBt);
			Button cancel = (Button) view.findViewById(R.id.cancelBt);

			camera.setOnClickListener(this);
			local.setOnClickListener(this);
			cancel.setOnClickListener(this);
			photoDialog.show();
		}
			break;
		case R.id.localBt:// 本地上传
		{
			// Request code 0 marks a gallery pick in onActivityResult.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.putExtra("return-data", true);
			intent.setType("image/*");

			// 取得相片后返回本画面
			startActivityForResult(intent, 0);
			photoDialog.dismiss();
		}
			break;
		case R.id.cameraBt:// 拍照上传
		{
			// The camera writes to a fixed file, and photoUri remembers it so request code 1 can
			// read it back.
			photoUri = Uri.parse("file:///sdcard/temp.jpg");
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, 1);
			photoDialog.dismiss();

		}
			break;
		case R.id.cancelBt:
		{
			photoDialog.dismiss();
		}
			break;
		case R.id.regnickname_next:
		{ // 下一步
			StatService.onEvent(this, "注册-老用户确认点击", "Reg-OldUserConfirm", 1);
			boolean canNext = true;
			// 昵称不空
			if (TextUtils.isEmpty(nicknameInput.getText().toString()))
			{
				ConfirmDialog.showToast("请输入昵称！");
				canNext = false;
			}
			else
			{
				// Length is counted in bytes after trimming, and at most 18 are allowed; with
				// Android's UTF-8 default, six Chinese characters (3 bytes each) fit but seven do
				// not. All-space input trims to 0 bytes and is rejected.
				byte[] bytes = nicknameInput.getText().toString().trim()
						.getBytes();
				if (bytes.length > 18 || bytes.length <= 0)
				{

					canNext = false;
					Toast.makeText(RegisterWeibo.this, "请输入昵称正确的长度",
							Toast.LENGTH_SHORT).show();
				}
				else if (birthText.getText().toString().indexOf("-") < 0)
				{
					canNext = false;
					ConfirmDialog.showToast("请填写生日");
				}
				else
				{
					// 年龄
					Calendar c = Calendar.getInstance();
					int year = c.get(Calendar.YEAR);
					// Age in whole years: one less while this year's birthday is still to come.
					int age = year - birthYear;
					if (c.get(Calendar.MONTH) + 1 < birthMonth || c.get(Calendar.MONTH) + 1 == birthMonth
							&& c.get(Calendar.DAY_OF_MONTH) < birthDay)
					{
						age--;
					}
					// Example: with birthday month 11 day 19 and today month 11 day 18, eighteen
					// years on, age becomes 18 - 1 = 17 and registration is refused.
					if (age < 18)
					{
						canNext = false;
						ConfirmDialog.showToast("抱歉，未满18周岁不得注册。");
					}
				}
			}

			// The right button calls submitRegistration only after the user confirms the gender,
			// which the message says can't be changed later; the left button only dismisses.
			if (canNext)
			{
				ConfirmDialog confirmDialog = new ConfirmDialog(this);
				confirmDialog
						.setMessage(new StringBuilder(
								"系统会根据你的性别推荐异性，性别一旦设置后不可更改，确认你的性别为")
								.append(gender == 0 ? "女" : "男").append("？")
								.toString());
				confirmDialog.setLeftText("取消");
				confirmDialog.setLeftListener(new DismissClickListener(this,
						confirmDialog));
				confirmDialog.setRightText("确认");
				confirmDialog.setRightListener(new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						submitRegistration();
					}
				});
				confirmDialog.show();
			}

		}
		default:
			break;
		}

	}

	/**
	 * Current temp image URI shared by the camera, crop and result steps; before a camera shot or
	 * a crop it is set to the same sdcard temp.jpg.
	 */
	private Uri photoUri;

	/**
	 * Decodes the whole image at full size; returns null when the URI can't be opened or the data
	 * doesn't decode.
	 */
	private Bitmap loadBitmap(Uri uri)
	{
		Bitmap bm = null;
		try
		{
			InputStream inStream = getContentResolver().openInputStream(uri);
			bm = BitmapFactory.decodeStream(inStream);
			return bm;

		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return bm;
		}
	}

	/**
	 * Starts the system crop activity for a square 1:1 crop. It writes JPEG output to the fixed
	 * temp file instead of returning data, and its result comes back as request code 2.
	 */
	private void startCrop(Uri uri)
	{
		photoUri = uri;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);

		photoUri = Uri.parse("file:///sdcard/temp.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("return-data", false);

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Cancelled or failed results are ignored for every request code.
		if (Activity.RESULT_OK == resultCode)
		{
			switch (requestCode)
			{
			// Gallery pick: images under 240 px on either side, or that can't be read, are rejected
			// before cropping.
			case 0:
			{
				Uri pickedUri = intent.getData();
				Bitmap bm = loadBitmap(pickedUri);
				if (bm == null || bm.getHeight() < 240 || bm.getWidth() < 240)// 指定大于240*240的图像
				{
					ConfirmDialog.showToast("图片尺寸过小， 请重新上传！");
				}
				else
				{
					pickedUri = intent.getData();
					startCrop(pickedUri);
				}
			}
				break;
			case 1:
			{
				// The camera result is read from the EXTRA_OUTPUT file, not from the returned
				// intent.
				Bitmap bm = loadBitmap(photoUri);
				if (bm == null || bm.getHeight() < 240 || bm.getWidth() < 240)// 指定大于240*240的图像
				{
					ConfirmDialog.showToast("图片尺寸过小， 请重新上传！");
				}
				else
				{
					startCrop(photoUri);
				}

			}
				break;
			case 2:
			{
				// Code 2 is the cropped image, read back from the temp file that startCrop set.
				if (photoUri == null)
				{
					return;
				}

				Bitmap bm = loadBitmap(photoUri);
				if (bm != null && bm.getHeight() >= 240 && bm.getWidth() >= 240)// 指定大于240*240的图像
				{
					// The cropped image is copied to avatar.png under the app folder on external
					// storage, then that file is uploaded.
					if (!StorageUtil.isAvailable())
					{
						ConfirmDialog.showToast("储存卡状态不可用");
					}
					else
					{
						File file = null;
						try
						{
							file = StorageUtil.getFile("/example_app/", "avatar.png");
							file.createNewFile();
							DensityUtil.saveImage(photoUri.getPath(),
									file.getAbsolutePath());
						} catch (IOException e1)
						{
							e1.printStackTrace();
						}
						// UploadCallback closes this dialog; on the login path the head-image
						// update callback is left to close it.
						LoadingDialog.show(this);
						try
						{
							ApiClient.getInstance().uploadAvatar(file, new UploadCallback(this));
						} catch (FileNotFoundException e)
						{
							e.printStackTrace();
							LogUtil.log(e.getLocalizedMessage());
						}
					}
				}
				else
				{
					ConfirmDialog.showToast("图片尺寸过小， 请重新上传！");
				}
				break;
			}
			default:
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// The first back press is consumed and does nothing, so back never leaves this screen;
			// only auto-repeat events reach the default handler.
			if (event.getRepeatCount() == 0)
			{
				return true;
			}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * In login mode it sends the nickname, gender and birthday text. Otherwise it registers with
	 * the Weibo uid and openkey extras, the SINALogin type and the current avatar URL. Both
	 * requests report to the Weibo callbacks.
	 */
	public final void submitRegistration()
	{
		TextLoadingDialog.show(this);
		if (action.equals("login"))
		{
			ApiClient.getInstance().login(nicknameInput.getText().toString(), gender,
					birthText.getText().toString(), new WeiboLoginCallback(this));
		}
		else
		{
			// 设置用户信息并登陆

			ApiClient.getInstance().registerByOpenId(getIntent().getStringExtra("uid"),
					getIntent().getStringExtra("openkey"), "SINALogin",
					nicknameInput.getText().toString(), headImageUrl, gender,
					birthText.getText().toString(), new WeiboRegisterCallback(this));
		}

	}

	/**
	 * Opens the say-hello screen and closes this one; finishToSayHelloLogin does exactly the same.
	 */
	public final void finishToSayHello()
	{
		ActSayHello.start(this);
		finish();
	}

	public final void finishToSayHelloLogin()
	{
		ActSayHello.start(this);
		finish();
	}
}
