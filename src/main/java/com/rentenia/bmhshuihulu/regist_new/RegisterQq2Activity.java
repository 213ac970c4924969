/*
 * Collects nickname, sex, birthday and avatar, and then either logs in or creates an account from
 * a third-party open id, depending on the "action" extra. onCreate fills the form from the current
 * user when action is "login", and otherwise from static fields of RegisterIndexActivity. The next
 * button checks the nickname length, that a birthday is set and that the age is at least 18, then
 * asks for confirmation of the sex. The avatar goes through a picker dialog, then the gallery
 * (request 0) or the camera (1), then a square crop (2), then a copy to storage, then upload.
 * submitRegister sends the form through the login or registerByOpenId API call.
 */
package com.rentenia.bmhshuihulu.regist_new;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.rentenia.tools.DensityUtil;
import com.rentenia.tools.ImageLoader2;
import com.rentenia.tools.LogUtil;
import com.rentenia.tools.ScreenUtil;
import com.rentenia.tools.StorageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * QQ注册页面2
 */
public class RegisterQq2Activity extends Activity implements OnClickListener {

    EditText nicknameInput;

    Button nextButton;
    ImageView photoView;
    RelativeLayout photoLayout;

    String headImageUrl;

    private LinearLayout birthdayLayout;
    TextView birthdayText;

    private ImageView manIcon;
    private ImageView womanIcon;
    /**
     * Not read anywhere in this class; validity during a click is tracked by the local flag in
     * onClick instead.
     */
    private int nicknameValid = 0;
    /**
     * 0 woman, 1 man
     */
    int sex = 1;
    /**
     * Default birth date used only as the date picker's starting value until a stored birthday or
     * a picked date replaces it; the month is 1-based here.
     */
    int birthYear = 1985;
    int birthMonth = 11;
    int birthDay = 19;

    /**
     * Taken from the launching intent; "login" selects the login path in onCreate and
     * submitRegister, and any other value selects open-id registration.
     */
    String action = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_qq_next_activity);

        nicknameInput = (EditText) findViewById(R.id.regnickname_input);
        nextButton = (Button) findViewById(R.id.regnickname_next);
        nextButton.setOnClickListener(this);

        //生日
        birthdayLayout = (LinearLayout) findViewById(R.id.regLL2);
        birthdayLayout.setOnClickListener(this);
        birthdayText = (TextView) findViewById(R.id.birthTv);

        manIcon = (ImageView) findViewById(R.id.regManBt);
        womanIcon = (ImageView) findViewById(R.id.regWoManBt);
        manIcon.setOnClickListener(this);
        womanIcon.setOnClickListener(this);
        manIcon.setSelected(true);

        photoView = (ImageView) findViewById(R.id.photoIv);
        photoLayout = (RelativeLayout) findViewById(R.id.regLL);
        photoLayout.setOnClickListener(this);

        action = this.getIntent().getStringExtra("action");
        LogUtil.log("action:" + action);
        // Login path: the form starts from the signed-in user's own profile, including the avatar
        // URL that registration would send.
        if (action.equals("login")) {
            User user = UserManager.getInstance().getCurrentUser();
            if (user != null) {
                ImageLoader2.displayImage(photoView, user.getHeadimgurl());
                headImageUrl = user.getHeadimgurl();
                nicknameInput.setText(user.getNickname());
                // Sex is compared as text, so only a value whose string form is "0" selects woman;
                // anything else selects man.
                if (String.valueOf(user.getSex()).equals("0")) {
                    womanIcon.setSelected(true);
                    manIcon.setSelected(false);
                    sex = 0;
                } else {
                    womanIcon.setSelected(false);
                    manIcon.setSelected(true);
                    sex = 1;
                }
                String birthday = user.getBirthday();
                if (birthday != null && !birthday.equals("")) {
                    // Splits a dash-separated birthday on its first and last dash, e.g.
                    // "1990-07-05" gives year 1990, month 7, day 5; the month stays 1-based.
                    birthYear = Integer.valueOf(birthday.substring(0, birthday.indexOf("-")));
                    birthMonth = Integer.valueOf(birthday.substring(birthday.indexOf("-") + 1, birthday.lastIndexOf("-")));
                    birthDay = Integer.valueOf(birthday.substring(birthday.lastIndexOf("-") + 1));

                    // The raw birthday string is shown, so its dash also satisfies the birthday
                    // check in onClick.
                    birthdayText.setText(birthday);
                }
            }
        } else {
            //设置用户头像
            ImageLoader2.displayImage(photoView, RegisterIndexActivity.headImageUrl);

            headImageUrl = RegisterIndexActivity.headImageUrl;
            nicknameInput.setText(RegisterIndexActivity.nickname);
            // Only the exact value "女" selects woman; any other gender text falls back to man.
            if (RegisterIndexActivity.gender.equals("女")) {
                womanIcon.setSelected(true);
                manIcon.setSelected(false);
                sex = 0;
            } else {
                womanIcon.setSelected(false);
                manIcon.setSelected(true);
                sex = 1;
            }
            // Even on the registration path the birthday comes from the current user held by
            // UserManager, not from RegisterIndexActivity.
            String birthday = UserManager.getInstance().getCurrentUser().getBirthday();
            if (birthday != null && !birthday.equals("")) {
                birthYear = Integer.valueOf(birthday.substring(0, birthday.indexOf("-")));
                birthMonth = Integer.valueOf(birthday.substring(birthday.indexOf("-") + 1, birthday.lastIndexOf("-")));
                birthDay = Integer.valueOf(birthday.substring(birthday.lastIndexOf("-") + 1));

                birthdayText.setText(birthday);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Set to 1 only when every nickname, birthday and age check passes; it alone decides
        // whether the sex confirmation dialog opens.
        int valid = 0;

        switch (v.getId()) {
            case R.id.regnickname_next:
                // Records an analytics event on every press, before any validation.
                StatService.onEvent(this, "注册-老用户确认点击", "Reg-OldUserConfirm", 1);
                if (TextUtils.isEmpty(nicknameInput.getText().toString()))//昵称为空
                {
                    ConfirmDialog.showToast("请输入昵称！");
                } else {
                    // Length is counted in bytes of the trimmed text in the platform default
                    // charset. Under UTF-8 a CJK character takes 3 bytes, so 6 such characters (18
                    // bytes) pass and 7 (21 bytes) fail. Whitespace-only input passes the isEmpty
                    // test above but trims to 0 bytes and fails here.
                    byte[] totalBytes = nicknameInput.getText().toString().trim().getBytes();
                    if (totalBytes.length > 18 || totalBytes.length <= 0) {
                        Toast.makeText(this, "请输入昵称正确的长度", Toast.LENGTH_SHORT).show();
                    } else if (birthdayText.getText().toString().indexOf("-") < 0) {
                        ConfirmDialog.showToast("请填写生日");
                    } else {

                        Calendar now = Calendar.getInstance();
                        // Age in whole years: one less while this year's birthday is still to come.
                        int age = now.get(Calendar.YEAR) - birthYear;
                        // Calendar.MONTH is 0-based, hence the +1 before comparing with the
                        // 1-based birthMonth. With birthMonth 11 and birthDay 19, a current month
                        // of 11 and day of 18 takes one year off the age.
                        if (now.get(Calendar.MONTH) + 1 < birthMonth || now.get(Calendar.MONTH) + 1 == birthMonth
                                && now.get(Calendar.DAY_OF_MONTH) < birthDay) {
                            age--;
                        }
                        if (age < 18) {
                            ConfirmDialog.showToast("抱歉，未满18周岁不得注册。");
                        } else {
                            valid = 1;
                        }
                    }
                }

                if (valid == 1) {

                    //确认性别
                    ConfirmDialog confirmDialog = new ConfirmDialog(this);
                    // The message names the sex currently selected, since it is stated to be
                    // unchangeable once confirmed.
                    confirmDialog.setMessage("系统会根据你的性别推荐异性，性别一旦设置后不可更改，确认你的性别为" + (sex == 0 ? "女" : "男")
                            + "？");
                    confirmDialog.setLeftText("取消");
                    confirmDialog.setLeftListener(new QqDialogDismissListener(this, confirmDialog));
                    confirmDialog.setRightText("确认");
                    // Whatever happens after confirmation is decided by
                    // GenderConfirmCancelListener; this method only opens the dialog.
                    confirmDialog.setRightListener(new GenderConfirmCancelListener(this));
                    confirmDialog.show();

                }
                break;
            case R.id.regManBt:
                womanIcon.setSelected(false);
                manIcon.setSelected(true);
                sex = 1;
                break;
            case R.id.regWoManBt:
                womanIcon.setSelected(true);
                manIcon.setSelected(false);
                sex = 0;
                break;
            case R.id.regLL2:
                try {
                    // DatePickerDialog takes a 0-based month, hence birthMonth - 1; the picked
                    // date is delivered to dateSetListener.
                    new DatePickerDialog(RegisterQq2Activity.this, dateSetListener, birthYear,
                            birthMonth - 1, birthDay).show();

                } catch (Exception e) {
                    ConfirmDialog.showToast("您的设备系统时间不符合！");
                }
                break;
            case R.id.regLL:
                /**
                 * 设置头像
                 */
                photoDialog = new Dialog(this, R.style.waitting_dialog);

                View ll = LinearLayout.inflate(this,
                        R.layout.user_photo_dialog, null);
                photoDialog.setContentView(ll);
                // Runs after setContentView, which gives the inflated view its layout params, so
                // the sheet spans the full screen width.
                ll.getLayoutParams().width = ScreenUtil.getScreenWidth();

                Button cameraBt = (Button) ll.findViewById(R.id.cameraBt);
                Button localBt = (Button) ll.findViewById(R.id.localBt);
                Button cancelBt = (Button) ll.findViewById(R.id.cancelBt);
                cameraBt.setOnClickListener(this);
                localBt.setOnClickListener(this);
                cancelBt.setOnClickListener(this);

                photoDialog.show();

                break;

            case R.id.localBt:
                Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
                String IMAGE_UNSPECIFIED = "image/*";
                innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
                innerIntent.putExtra("return-data", true);
                innerIntent.setType(IMAGE_UNSPECIFIED); // 查看类型
                // Request code 0 is the gallery case in onActivityResult, which reads the chosen
                // image from the returned intent's data.
                startActivityForResult(innerIntent, 0);
                photoDialog.dismiss();
                break;
            case R.id.cameraBt:

                // The camera writes to a fixed temp file, and imageUri keeps that location so
                // result case 1 can read the photo back.
                imageUri = Uri.parse("file:///sdcard/temp.jpg");

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                startActivityForResult(cameraIntent, 1);
                photoDialog.dismiss();
                break;
            case R.id.cancelBt:
                photoDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Null until the avatar area is first tapped; the localBt, cameraBt and cancelBt cases dismiss
     * whichever dialog was built last.
     */
    private Dialog photoDialog = null;

    /**
     * Decodes the full image just to check its size; returns null when the stream cannot be opened
     * or the data is not a decodable image, which callers treat the same as a too-small image.
     */
    private Bitmap decodeUri(Uri uri) {
        // 解析图片
        Bitmap bitmap = null;
        try {
            // 通过uri得到文件输入流
            ContentResolver resolver = getContentResolver();
            InputStream input = resolver.openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(input);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Shared by the camera, crop and result steps: it first holds the photo or crop source and,
     * once startCrop has run, the crop output file.
     */
    private Uri imageUri;

    /**
     * Crops to a square (aspect 1:1) and asks for a JPEG written to the temp file rather than
     * returned data. imageUri briefly holds the source, then is replaced by the output location,
     * which is what result case 2 decodes.
     */
    private void startCrop(Uri uri) {
        this.imageUri = uri;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        imageUri = Uri.parse("file:///sdcard/temp.jpg");
        intent.putExtra("output", imageUri);
        intent.putExtra("return-data", false); // 若为false则表示不返回数据
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the current avatar and form state stay as
        // they were.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 0:// 本地
                    Bitmap bitmap = decodeUri(data.getData());
                    // Images smaller than 240 px on either side, or that can't be read, are refused
                    // before cropping. The same limit is checked again on the cropped result.
                    if (bitmap != null && bitmap.getHeight() >= 240 && bitmap.getWidth() >= 240) {
                        startCrop(data.getData());
                    } else {
                        ConfirmDialog.showToast("图片尺寸过小， 请重新上传！");
                    }
                    break;
                case 1:// 拍照
                    // The camera returns no data; the photo is read back from the file location
                    // set before launch.
                    bitmap = decodeUri(imageUri);
                    if (bitmap != null && bitmap.getHeight() >= 240 && bitmap.getWidth() >= 240) {
                        startCrop(imageUri);
                    } else {
                        ConfirmDialog.showToast("图片尺寸过小， 请重新上传！");
                    }
                    break;
                case 2:// 裁剪
                    // Reads the crop output file set in startCrop; the 240-pixel minimum is
                    // applied again because cropping can shrink the image.
                    if (this.imageUri != null) {
                        bitmap = decodeUri(imageUri);
                        if (bitmap != null && bitmap.getHeight() >= 240 && bitmap.getWidth() >= 240) {
                            // Checked before creating the avatar file so that nothing is written
                            // when storage is unavailable.
                            if (!StorageUtil.isStorageAvailable()) {
                                ConfirmDialog.showToast("储存卡状态不可用");
                                return;
                            }

                            File picture = null;
                            try {
                                // The cropped image is copied to avatar.png under /rentenia/ on
                                // storage before upload.
                                picture = StorageUtil.getFile("/rentenia/", "avatar.png");
                                picture.createNewFile();
                                DensityUtil.copyImage(imageUri.getPath(), picture.getAbsolutePath());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // The loading dialog opens before the upload call; the upload result
                            // goes to QqAvatarUploadCallback.
                            LoadingDialog.show(this);
                            try {

                                ApiClient.getInstance().uploadAvatar(picture,
                                        new QqAvatarUploadCallback(this));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                LogUtil.log(e.getLocalizedMessage());
                            }

                        } else {
                            ConfirmDialog.showToast("图片尺寸过小， 请重新上传！");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created with this activity so the picked date can reach the activity's birth fields and
     * birthday text.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new QqDateSetListener(this);


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is consumed, so the page cannot be left with back; repeats
        // and other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both completion methods open ActSayHello and close this page, so login and registration end
     * on the same screen.
     */
    public final void onLoginFinished() {
        ActSayHello.start(this);
        finish();
    }

    public final void onRegisterFinished() {
        ActSayHello.start(this);
        finish();
    }

    /**
     * Shows a loading dialog and registers this activity with the shared activity manager before
     * the network call. On the login path, nickname, sex and birthday text are sent. Otherwise the
     * access id and open id kept by RegisterIndexActivity are sent with the "OpenQQ" type, the
     * nickname, headImageUrl, sex and birthday text.
     */
    public final void submitRegister() {
        TextLoadingDialog.show(this);
        RegisterIndexActivity.activityManager.addActivity(this);
        if (action.equals("login")) {
            ApiClient.getInstance().login(
                    nicknameInput.getText().toString(),
                    sex,
                    birthdayText.getText().toString(),
                    new LoginCallback(this));
        } else {
            // Logs both ids before they are sent in the registration request.
            LogUtil.log("accessid:" + RegisterIndexActivity.accessId);
            LogUtil.log("openid:" + RegisterIndexActivity.openId);

            ApiClient.getInstance().registerByOpenId(
                    RegisterIndexActivity.accessId,
                    RegisterIndexActivity.openId,
                    "OpenQQ",
                    nicknameInput.getText().toString(),
                    headImageUrl,
                    sex,
                    birthdayText.getText().toString(),
                    new RegisterCallback(this));
        }
    }
}
