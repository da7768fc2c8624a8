/*
 * Shows the signed-in user's nickname, avatar and app version, and lets the user replace the
 * avatar with a camera photo or an image from the picker. Tapping the avatar opens a bottom menu.
 * Its listener asks for runtime permissions through RxPermissions, then starts the camera with
 * request code 1 or a GET_CONTENT picker with request code 0. onActivityResult sends both results
 * to startCrop, which hands the image to UCrop for a square JPEG. UCrop's result comes back under
 * UCrop.REQUEST_CROP and flows through handleCropResult into uploadAvatar, which posts the image
 * as Base64, saves the returned bgImg into LoginManager's entity and reloads the avatar with
 * Glide. The capture and the crop output use two fixed file names under takePhotoDir, so each new
 * photo or crop reuses the same files.
 */
package com.dorritro.artibox.body.mine.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.signature.ObjectKey;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dorritro.artibox.R;
import com.dorritro.artibox.body.bean.UserInfoEntity;
import com.dorritro.artibox.body.mine.entity.LoginEntity;
import com.dorritro.artibox.body.mine.entity.RequestUpdateUserEntity;
import com.dorritro.artibox.body.widget.BottomMenuPopup;
import com.dorritro.artibox.body.widget.CircleImageView;
import com.dorritro.artibox.comm.base.BaseActivity;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.diagnosis.data.HeadSignatureStore;
import com.dorritro.artibox.network.ApiService;
import com.dorritro.artibox.network.RetrofitClient;
import com.dorritro.obdsdk.utils.ToastUtils;
import com.dorritro.artibox.login.LoginManager;
import com.dorritro.obdsdk.utils.Utils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each RuntimeFieldValue field names the view id in activity_mine_person_info that it stands
     * for; initView and uploadAvatar use these fields without null checks, so they must be filled
     * before initView runs.
     */
    @RuntimeFieldValue(R.id.iv_head_img)
    private CircleImageView headImage;
    @RuntimeFieldValue(R.id.tv_username)
    private TextView usernameText;

    @RuntimeFieldValue(R.id.rl_headset)
    private RelativeLayout headsetLayout;
    @RuntimeFieldValue(R.id.tv_app_version)
    private TextView appVersionText;

    /**
     * A new BottomMenuPopup is stored here on every avatar tap; only the latest one is kept.
     */
    private BottomMenuPopup photoPopup;
    /**
     * Login entity read once in initView; uploadAvatar takes the record id from it.
     */
    private LoginEntity loginEntity;
    /**
     * Folder on shared external storage that holds both the camera capture and the crop output;
     * the path is built when the activity instance is created.
     */
    private String takePhotoDir =
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "AritBox"
                    + File.separator + "take_photo";

    /**
     * Created in initView; photoMenuListener uses it to request permissions before opening the
     * camera or the picker.
     */
    RxPermissions rxPermissions;


    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_person_info;
    }

    /**
     * Returns the fixed capture path and creates the folder if it is missing, but not the file
     * itself, because the camera app writes it. Repeated calls give an equal path.
     */
    private File createCameraFile() {
        File folder = new File(takePhotoDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        return new File(folder, "user_camera.jpg");
    }

    /**
     * Gives UCrop a fresh, empty target at user_image.jpg by deleting any earlier file and
     * creating a new one. An IOException is only printed, and the file Uri is still returned.
     */
    private Uri createCropFile() {
        File folder = new File(takePhotoDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(takePhotoDir, "user_image.jpg");
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(file);
    }

    /**
     * UCrop.getOutput reads the output Uri that UCrop put in the result intent; when it is null
     * the user gets a toast and nothing is uploaded.
     */
    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (null != resultUri) {
            uploadAvatar(resultUri);
        } else {
            Toast.makeText(PersonInfoActivity.this, "cannot_retrieve_cropped_image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * generating files by camera
     */
    File cameraFile = null;

    /**
     * onActivityResult rebuilds the crop source from the same file, which createCameraFile gives
     * again.
     */
    private void openCamera() {
        cameraFile = createCameraFile();
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri contentUri = FileProvider.getUriForFile(this, "com.dorritro.artibox.fileProvider", cameraFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);

            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            // Below API 24 the camera app accepts a plain file Uri.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        }
        // Request code 1 marks a camera result in onActivityResult.
        startActivityForResult(cameraIntent, 1);
    }


    /**
     * Opens UCrop on the given image and writes the result to a fresh file from createCropFile;
     * the outcome returns to onActivityResult under UCrop.REQUEST_CROP.
     */
    private void startCrop(@NonNull Uri uri) {
        UCrop.Options options = new UCrop.Options();

        // These colours only style the crop screen's status bar, toolbar and active controls.
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));

        options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // The cropped image is saved as JPEG at quality 90.
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);

        // withAspectRatio(1, 1) forces a square crop, and withMaxResultSize caps the output, so a
        // 3000x3000 crop is scaled down to 400x400 before upload.
        UCrop.of(uri, createCropFile())
                .withAspectRatio(1, 1)
                .withMaxResultSize(400, 400)
                .withOptions(options)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from the camera, the picker or UCrop are dropped with no
        // message.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case UCrop.REQUEST_CROP: //cut picture
                    handleCropResult(data);
                    break;
                case 1://Take a photo
                    // The Uri is rebuilt the same way openCamera built it, because the photo was
                    // written to EXTRA_OUTPUT. createCameraFile always gives that same file, also
                    // when this screen was recreated while the camera was in front.
                    Uri resultUri = null;
                    if (android.os.Build.VERSION.SDK_INT >= 24) {
                        resultUri = FileProvider.getUriForFile(this, "com.dorritro.artibox.fileProvider", createCameraFile());
                    } else {
                        resultUri = Uri.fromFile(new File(createCameraFile().getPath()));
                    }
                    startCrop(resultUri);
                    break;
                // The picker returns the chosen image's Uri in data.getData(), and that Uri is
                // cropped directly.
                case 0://open album

                    startCrop(data.getData());

                    break;

            }
        }
    }

    /**
     * Uploads the cropped image as the new avatar.
     * @param uri cropped image
     */
    private void uploadAvatar(Uri uri) {
        Bitmap bitmap = null;
        try {
            // The whole cropped file is decoded into a Bitmap. A read error is printed and leaves
            // bitmap null, so the method returns without uploading or showing a message.
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return;
        }
        // The Base64 text from Utils.Bitmap2StrByBase64 is what the request sends as bgImg.
        String base64 = Utils.Bitmap2StrByBase64(bitmap);
        RequestUpdateUserEntity mRequestUpdateUserEntity = new RequestUpdateUserEntity();
        RequestUpdateUserEntity.DataBean dataBean = new RequestUpdateUserEntity.DataBean();
        // The record id comes from the entity captured in initView, while usersId and token are
        // read from LoginManager at upload time.
        dataBean.setId(loginEntity.getData().getId());
        dataBean.setUsersId(LoginManager.getInstance().getLoginEntity().getData().getId());
        dataBean.setBgImg(base64);
        dataBean.setToken(LoginManager.getInstance().getLoginEntity().getData().getToken());
        mRequestUpdateUserEntity.setData(dataBean);

        // enqueue runs the request off the calling thread. A transport failure, a non-2xx response
        // and a statuscode other than 200 all end in the same failure toast.
        RetrofitClient.createHeaderRxService(ApiService.class).updateUserWithInfo(mRequestUpdateUserEntity).enqueue(new Callback<UserInfoEntity>() {
            @Override
            public void onFailure(Call<UserInfoEntity> call, Throwable t) {
                ToastUtils.showShort(PersonInfoActivity.this, "update failure!");
            }

            @Override
            public void onResponse(Call<UserInfoEntity> call, Response<UserInfoEntity> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatuscode() == 200) {
                        // This local variable shadows the field: it is LoginManager's current
                        // entity, which receives the new bgImg and is saved back so the stored
                        // login carries the new avatar.
                        LoginEntity loginEntity = LoginManager.getInstance().getLoginEntity();
                        loginEntity.getData().setBgImg(response.body().getData().getBgImg());
                        LoginManager.getInstance().saveLoginEntity(loginEntity);

                        ToastUtils.showShort(PersonInfoActivity.this, "update success!");
                        // A screen closed before the reply keeps the stored entity; Glide can't
                        // load into a destroyed activity.
                        if (isDestroyed()) return;
                        // The avatar is reloaded from the saved entity's new bgImg, with the
                        // head signature and the default head image resource.
                        RequestBuilder<Drawable> requestBuilder = Glide.with(headImage.getContext())
                                .load(loginEntity.getData().getBgImg());
                        requestBuilder.signature(new ObjectKey(HeadSignatureStore.getInstance().getSignature()));
                        requestBuilder.dontAnimate();
                        requestBuilder.placeholder(R.mipmap.default_head_img);
                        requestBuilder.into(headImage);
                    } else {
                        ToastUtils.showShort(PersonInfoActivity.this, "update failure!");
                    }
                } else {
                    ToastUtils.showShort(PersonInfoActivity.this, "update failure!");
                }
            }
        });
    }

    /**
     * Without a stored login entity, the name and avatar keep their layout defaults, but the
     * version text and click handlers are still set up.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        rxPermissions = new RxPermissions(PersonInfoActivity.this);
        loginEntity = LoginManager.getInstance().getLoginEntity();
        if (null != loginEntity) {
            usernameText.setText(loginEntity.getData().getNickname());
            if (loginEntity != null) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(loginEntity.getData().getBgImg());
                // The HeadSignatureStore value becomes part of Glide's cache key, so a changed
                // signature makes Glide fetch the avatar again instead of reusing the cached image
                // for the same address.
                requestBuilder.signature(new ObjectKey(HeadSignatureStore.getInstance().getSignature()));
                requestBuilder.dontAnimate();
                requestBuilder.placeholder(R.mipmap.default_head_img);
                requestBuilder.into(headImage);
            }
        }
        try {
            // versionName is read from this app's own PackageInfo; a NameNotFoundException is only
            // printed and leaves the version text unchanged.
            String versionName = getApplication().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            appVersionText.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The headset row uses the activity's onClick; the avatar gets its own listener below.
        headsetLayout.setOnClickListener(this);
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // photoMenuListener receives the taps on the popup's menu items.
                photoPopup = new BottomMenuPopup(PersonInfoActivity.this,photoMenuListener);
                photoPopup.show();
            }

        });

    }

    /**
     * Handles the two popup items. Each one asks for permissions first and continues only if the
     * request reports them all granted.
     */
    private View.OnClickListener photoMenuListener = new View.OnClickListener() {
        @SuppressLint("CheckResult")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.take_pictures://camera
                    // RxPermissions emits true only when every listed permission is granted, and
                    // onCameraPermissionGranted ignores false. The second lambda runs only if the
                    // request stream errors, and it shows the toast.
                    rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(b -> onCameraPermissionGranted(b),e->onCameraPermissionDenied(e));
                    break;
                case R.id.album_to_get://album
                    // The album path asks only for storage write access, and a false result is
                    // likewise ignored by openAlbum.
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(b->openAlbum(b),e->onAlbumPermissionDenied(e));
                    break;

            }
        }

        private void onCameraPermissionDenied(Throwable e) throws Exception {
            Toast.makeText(PersonInfoActivity.this, "Please allow to turn on the camera!", Toast.LENGTH_SHORT).show();
        }

        private void onCameraPermissionGranted(Boolean b) throws Exception {
            if(b){
                openCamera();
            }
        }

        private void onAlbumPermissionDenied(Throwable e) throws Exception {
            Toast.makeText(PersonInfoActivity.this, "Please allow to operate SDCard!", Toast.LENGTH_SHORT).show();
        }

        private void openAlbum(Boolean b) throws Exception {
            if(b){
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // Request code 0 marks a picker result in onActivityResult.
                startActivityForResult(intent, 0);
            }
        }

    };

    /**
     * Only the headset row is handled here. ACTION_DIAL opens the dialer with the number filled in
     * and does not place the call, so no CALL_PHONE permission is needed.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rl_headset:
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100000"));
                PersonInfoActivity.this.startActivity(intent);
                break;
        }
    }
}
