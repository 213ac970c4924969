/*
 * Lets the user pick an avatar photo from the camera or from stored images, crops it square and
 * uploads it. onCreate shows a picker dialog, and the chosen source returns to onActivityResult
 * with request code 1 (camera) or 0 (gallery). There, images under 240 pixels on either side are
 * rejected before cropImage starts a crop that returns with code 2. Code 2 copies the cropped file
 * to avatar.png in storage and hands it to ApiClient.uploadAvatar with an UploadImgCallBack,
 * showing a loading dialog meanwhile. Any result other than RESULT_OK closes the activity.
 */
package com.rentenia.bmhshuihulu.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.BaseActivity;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;
import com.rentenia.tools.DensityUtil;
import com.rentenia.tools.LogUtil;
import com.rentenia.tools.ScreenUtil;
import com.rentenia.tools.StorageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class UploadImgActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Source picker shown on creation; every button in it dismisses it.
     */
    private Dialog pickDialog;
    /**
     * The image the next step reads: first the camera's output file or the picked image, then the
     * crop's output file.
     */
    private Uri imageUri;
    /**
     * Static so the callback given to start outlives that call; it is set before the activity is
     * launched.
     */
    static UploadCallback pendingListener;

    /**
     * Returns null when the uri can't be opened or holds no decodable image, and callers treat
     * that like an undersized image.
     */
    private Bitmap decodeBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver()
                    .openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void start(Activity activity, UploadCallback listener) {
        Intent intent = new Intent(activity, UploadImgActivity.class);
        pendingListener = listener;

        activity.startActivity(intent);
    }

    private void cropImage(Uri uri) {
        imageUri = uri;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX and aspectY of 1 ask for a square crop.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪时是否保留图片的比例
        intent.putExtra("scale", true);

        imageUri = Uri.parse("file:///sdcard/temp.jpg");

        intent.putExtra("output", imageUri);
        intent.putExtra("return-data", false);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }

        // Example: a gallery image of 200×800 fails the 240-pixel check and closes with a toast;
        // 640×480 goes on to cropping.
        switch (requestCode) {
            case 2:
                // With no known file the method returns without finishing, leaving the activity
                // open.
                if (this.imageUri == null) {
                    return;
                }

                Bitmap b = decodeBitmap(this.imageUri);
                if (b == null || b.getHeight() < 240 || b.getWidth() < 240) {
                    ConfirmDialog.showToast("图片尺寸过小， 请重新上传！");
                    finish();
                    break;
                }
                if (!StorageUtil.isAvailable()) {
                    ConfirmDialog.showToast("储存卡状态不可用");
                    finish();
                    break;
                }

                File avatarFile = null;
                // An IOException here is only printed; the upload below still runs with whatever
                // avatarFile holds.
                try {
                    avatarFile = StorageUtil.getFile("/rentenia/", "avatar.png");

                    avatarFile.createNewFile();

                    // imageUri is a file uri here, so getPath gives the filesystem path of the
                    // crop output.
                    DensityUtil.copyFile(this.imageUri.getPath(), avatarFile.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                LoadingDialog.show(UploadImgActivity.this);
                try {
                    ApiClient.getInstance().uploadAvatar(avatarFile, new UploadImgCallBack(UploadImgActivity.this));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    LogUtil.log(e.getLocalizedMessage());
                }
                break;

            case 1:
                // The camera wrote its photo to the file set in onClick, so imageUri is read
                // instead of the returned intent.
                b = decodeBitmap(this.imageUri);
                if (b == null || b.getHeight() < 240 || b.getWidth() < 240) {
                    ConfirmDialog.showToast("图片尺寸过小， 请重新上传！");
                    finish();
                    break;
                }

                cropImage(this.imageUri);

                break;
            case 0:
                // The gallery returns the chosen image's uri in the intent's data.
                b = decodeBitmap(data.getData());
                if (b == null || b.getHeight() < 240 || b.getWidth() < 240) {
                    ConfirmDialog.showToast("图片尺寸过小， 请重新上传！");
                    finish();
                    break;
                }

                cropImage(data.getData());
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBt:
                pickDialog.dismiss();
                finish();
                break;
            case R.id.cameraBt:
                // 指定调用相机拍照后照片的储存路径
                this.imageUri = Uri.parse("file:///sdcard/temp.jpg");
                Intent cameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.imageUri);

                // Request code 1 routes the result to the camera branch of onActivityResult.
                startActivityForResult(cameraIntent, 1);
                pickDialog.dismiss();
                break;
            case R.id.localBt:
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.putExtra("return-data", true);
                i.setType("image/*");
                startActivityForResult(i, 0);

                pickDialog.dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_img_activity);

        pickDialog = new Dialog(this, R.style.waitting_dialog);
        View v = LinearLayout.inflate(this, R.layout.user_photo_dialog, null);

        pickDialog.setContentView(v);
        // The dialog's content spans the full screen width.
        v.getLayoutParams().width = ScreenUtil.getScreenWidth();

        Button cameraButton = (Button) v.findViewById(R.id.cameraBt);
        Button localButton = (Button) v.findViewById(R.id.localBt);
        Button cancelButton = (Button) v.findViewById(R.id.cancelBt);
        cameraButton.setOnClickListener(this);
        localButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        pickDialog.setOnKeyListener(new DialogKeyListener(
                UploadImgActivity.this));
        pickDialog.show();
    }

}
