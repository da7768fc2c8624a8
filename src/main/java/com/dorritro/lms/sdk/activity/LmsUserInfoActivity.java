/*
 * Shows the logged-in user's profile (name, email, id and avatar) and sends taps on its rows to
 * rename, password change, account deletion, logout or avatar replacement. onResume reloads the
 * profile each time it runs, or opens login and closes when nobody is logged in. Changing the
 * avatar is a chain: a chooser dialog asks for camera or storage permission, the permission
 * callbacks start the camera (request 1) or gallery (request 2), a gallery pick goes on to a crop
 * (request 3), and onActivityResult saves the returned bitmap to a file for updateUserInfo to
 * upload and store in the profile. updateUserInfo edits mPersonInfoBean, so loginInfo must have
 * filled it first.
 */
package com.dorritro.lms.sdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import lib.json.core.JsonParser;
import lib.json.core.JsonObject;

import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.R;
import com.dorritro.lms.sdk.bean.CommonBean;
import com.dorritro.lms.sdk.bean.PersonInfoBean;
import com.dorritro.lms.sdk.listener.ICommonCallback;
import com.dorritro.lms.sdk.listener.IPersonCallback;
import com.dorritro.lms.sdk.utils.GetImagePath;
import com.dorritro.lms.sdk.utils.ImageUtil;
import com.dorritro.lms.sdk.utils.NetworkUtil;
import com.dorritro.lms.sdk.utils.PermissionsUtils;
import com.dorritro.lms.sdk.utils.StringUtils;
import com.dorritro.lms.sdk.utils.TLog;
import com.dorritro.lms.sdk.weiget.LmsChooseDialog;
import com.dorritro.lms.sdk.weiget.LmsClassicDialog;
import com.dorritro.lms.sdk.weiget.TToast;
import com.dorritro.lms.sdk.xutils.image.ImageOptions;
import com.dorritro.lms.sdk.xutils.x;

import java.io.File;

/**
 * 个人设置
 */
public class LmsUserInfoActivity extends LmsBaseActivity {
    private TextView mTvNick;
    private TextView mTvEmail;
    private TextView mLlPass;
    private TextView mLlDelUser;
    private LinearLayout mLlHead;
    private LinearLayout mLlNick;
    private ImageView mIvHead;
    private LinearLayout mLlDorritroId;
    private TextView mTvDorritroId;

    /**
     * Latest profile from loginInfo; updateUserInfo sets its picture field and sends the whole
     * object back, so it relies on this being filled.
     */
    private PersonInfoBean mPersonInfoBean;
    //点击次数
    private long mLastClickTime = 0;
    /**
     * Together with mLastClickTime this counts taps on the id row; it starts at 1 because the tap
     * that resets the timer is itself counted.
     */
    private int mClickCount = 1;

    /**
     * One dialog serves both the logout prompt and the version notice, so each use sets its
     * message and buttons again before show.
     */
    private LmsClassicDialog mDialog;
    //当前的sdk版本
    private String mSdkVer = "SDK Version: V2.0.8";

    //读写权限
    private String[] readWritePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    //相机
    private String[] cameraPermissions = new String[]{Manifest
            .permission.CAMERA};

    @Override
    public void initData() {
        // Runs from onResume, so coming back from the rename or password screens shows the updated
        // profile.
        loginInfo();
    }

    @Override
    public void initView() {
        setTitle(R.string.lms_setting_person);
        mDialog = new LmsClassicDialog(mContext);
        mTvNick = (TextView) findViewById(R.id.tv_lms_nick);
        mTvEmail = (TextView) findViewById(R.id.tv_email);
        mLlNick = (LinearLayout) findViewById(R.id.ll_lms_nick);
        mLlHead = (LinearLayout) findViewById(R.id.ll_lms_head);
        mIvHead = (ImageView) findViewById(R.id.iv_lms_head);
        mLlPass = (TextView) findViewById(R.id.ll_lms_pass);
        mLlDelUser = (TextView) findViewById(R.id.ll_del_user);
        mTvDorritroId = (TextView) findViewById(R.id.tv_topdonid);
        mLlDorritroId = (LinearLayout) findViewById(R.id.ll_topdonid);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
     */
    public static void startActivity(Context mContext) {
        Intent intent = new Intent(mContext, LmsUserInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The codes 1, 2 and 3 are the ones passed by getPicFromCamera, selectPhoto and cropPhoto.
        switch (requestCode) {
            case 1:// 相机
                if (resultCode == Activity.RESULT_OK) {
                    // 拿到返回去的数据
                    Bitmap bitmap = data.getParcelableExtra("data");
                    // With no output address given, the camera puts its picture in the "data"
                    // extra; it is saved as "userHeader" and uploaded without a crop step, and the
                    // bitmap is recycled afterwards.
                    String path = ImageUtil.saveImage("userHeader", bitmap);
                    if (path != null) updateUserInfo(new File(path));
                    bitmap.recycle();
                }
                break;
            case 2:// 相册
                if (resultCode == Activity.RESULT_OK) {
                    // The picked image is resolved to a file path and wrapped again as a
                    // FileProvider address with authority package name plus ".provider", so the
                    // crop app can be granted access through the flags set in cropPhoto.
                    String fileUrl = GetImagePath.getPath(this, data.getData());
                    File file = new File(fileUrl);
                    cropPhoto(FileProvider.getUriForFile(this, getPackageName() +
                            ".provider", file));
                }
                break;
            case 3:// 裁剪后的处理方法 data返回已经处理好的图片
                // Because cropPhoto sets return-data, the crop result carries the bitmap itself; a
                // null intent or no extras, as when the crop is cancelled, skips the upload.
                Bundle extras = data == null ? null : data.getExtras();
                if (extras != null) {
                    // 取出bitmap对象
                    Bitmap bitmap = extras.getParcelable("data");
                    // 将bitmap保存为图片
                    String path = ImageUtil
                            .saveImage("userHeader", bitmap);
                    if (path != null) updateUserInfo(new File(path));
                    bitmap.recycle();
                }
                break;
        }
    }

    private void loadHead(String url) {
        TLog.i("bcf", "loadHead path: " + url);
        if (TextUtils.isEmpty(url)) {
            mIvHead.setImageResource(R.mipmap.ic_lms_default_head);
        } else {
            // Only addresses starting with "http" or absolute paths are loaded, with a circular
            // shape, no memory cache and the default head while loading or on failure; anything
            // else, such as a bare file name, shows the default head.
            if (url.startsWith("http") || url.startsWith("/")) {
                //请求网络加载失败时显示的图片ID
                ImageOptions options =
                        new ImageOptions.Builder().setIgnoreGif(false).setCircular(true).setUseMemCache(false)
                                .setFailureDrawableId(R.mipmap.ic_lms_default_head)
                                //正在请求网络时显示的图片ID
                                .setLoadingDrawableId(R.mipmap.ic_lms_default_head)
                                .build();
                x.image().bind(mIvHead, url, options);
            } else {
                mIvHead.setImageResource(R.mipmap.ic_lms_default_head);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so PermissionsUtils can finish the check that chekPermissions started in
        // onClick.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this,
                requestCode, permissions, grantResults);
    }

    /**
     * When storage access is granted the gallery opens; a refusal does nothing.
     */
    public PermissionsUtils.IPermissionsResult galleryResult = new
            PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermissions() {
                    selectPhoto();
                }

                @Override
                public void forbidPermission() {

                }
            };

    /**
     * When camera access is granted the camera opens; a refusal does nothing.
     */
    public PermissionsUtils.IPermissionsResult cameraResult = new
            PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermissions() {
                    getPicFromCamera();
                }

                @Override
                public void forbidPermission() {

                }
            };

    private void loginInfo() {
        LMS.getInstance().getLocalUserInfo(new IPersonCallback() {
            @Override
            public void callback(PersonInfoBean responseBean) {
                // A null profile leaves the shown values and mPersonInfoBean as they were.
                if (responseBean == null)
                    return;
                mPersonInfoBean = responseBean;
                mTvNick.setText(responseBean.getUserName());
                mTvEmail.setText(responseBean.getEmail());
                mTvDorritroId.setText(String.valueOf(responseBean.getDorritroId()));
                loadHead(responseBean.getUrl());
            }
        });
    }

    @Override
    public void setListener() {
        super.setListener();
        mLlNick.setOnClickListener(this);
        mLlHead.setOnClickListener(this);
        findViewById(R.id.btn_lms_logout).setOnClickListener(this);
        mLlPass.setOnClickListener(this);
        mLlDelUser.setOnClickListener(this);
        mLlDorritroId.setOnClickListener(this);
    }

    @Override
    public int setLayoutResID() {
        return R.layout.lms_activity_userinfo;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LMS.getInstance().isLogin()) {
            initData();
        } else {
            // Without a login the user is told, sent to the login screen, and this screen finishes
            // so it is not left empty behind it.
            TToast.shortToast(mContext, R.string.lms_login_sign_up);
            LMS.getInstance().activityLogin();
            finish();
        }
    }

    /**
     * 拍照获取
     */
    private void getPicFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 1);
    }

    /**
     * 从相册获取
     */
    private void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 2);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.ll_lms_nick) {
            LMS.getInstance().activityModifyName();
        } else if (id == R.id.ll_lms_head) {
            // A new chooser is built on each tap; each option starts the permission check and
            // dismisses it, and the camera or gallery itself is only opened from cameraResult or
            // galleryResult.
            final LmsChooseDialog dialog = new LmsChooseDialog(mContext);
            dialog.setCameraListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionsUtils.getInstance().chekPermissions(LmsUserInfoActivity
                                    .this,
                            cameraPermissions, cameraResult, getString(R.string
                                    .lms_camera_permission_tips));
                    dialog.dismiss();
                }
            });

            dialog.setGalleryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionsUtils.getInstance().chekPermissions(LmsUserInfoActivity
                            .this, readWritePermissions, galleryResult, getString(R.string
                            .lms_storage_permission_tips));
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (id == R.id.btn_lms_logout) {
            mDialog.setMessage(R.string.lms_login_logout_tip);
            // Logout happens only on confirm; the cancel button gets a null listener.
            mDialog.setRightListener(R.string.lms_app_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LMS.getInstance().logout();
                    finish();
                }
            });
            mDialog.setLeftListener(R.string.lms_app_cancel, null);
            mDialog.show();
        } else if (id == R.id.ll_lms_pass) {
            LMS.getInstance().activityModifyPass();
        } else if (id == R.id.ll_del_user) {
            startActivity(new Intent(mContext, LmsDelUserActivity.class));
        } else if (id == R.id.ll_topdonid) {
            // All ten taps must fall within 3 seconds of the tap that reset the timer: a tap at 0
            // s resets the count to 1, taps up to 2.5 s raise it to 10 and show the version, and a
            // tap at 3.5 s starts over. Because mLastClickTime starts at 0, the first tap always
            // resets.
            long cha = System.currentTimeMillis() - mLastClickTime;
            if (cha > 3 * 1000) {
                // 超出点击间隔，本次不算，重新计时。
                mLastClickTime = System.currentTimeMillis();
                mClickCount = 1;
            } else {
                //在点击间隔内，+1
                mClickCount++;
                if (mClickCount >= 10) {
                    // 产生事件后必须记得把防抖动参数都重新初始化
                    mClickCount = 0;
                    // The version text is shown centered with one OK button; setCancelable(false)
                    // stays set on the shared dialog, so it also holds when the logout prompt is
                    // shown later.
                    mDialog.setMessage(mSdkVer, Gravity.CENTER);
                    mDialog.setRightListener(R.string.lms_app_ok, null);
                    mDialog.setCancelable(false);
                    mDialog.show();
                    // After the notice the count is back at 1 while the timer is unchanged, so the
                    // next tap inside the same window counts as 2.
                    mClickCount = 1;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (null != mDialog) {
            // The dialog is dismissed before super.onDestroy so its window does not outlive the
            // activity.
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    private void cropPhoto(Uri uri) {
        // Asks a crop app for a square (aspect 1:1) cut scaled to 300 by 300 pixels, with read and
        // write access granted to the given address.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // return-data为true时，会直接返回bitmap数据
        // return-data为true时，data返回的intent不为null
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * 上传裁剪后的头像并更新用户信息
     *
     * @param file 裁剪后的头像文件
     */
    private void updateUserInfo(File file) {
        TLog.w("bcf", "调用剪裁后的文件上传");
        // When offline the user sees a network error and nothing is uploaded.
        if (!NetworkUtil.isConnected(mContext)) {
            TToast.shortToast(mContext, R.string.lms_setting_http_error);
            return;
        }
        // The arguments 0, 6 and 20 are passed as they are; both this upload and the profile save
        // below treat code 2000 as success.
        LMS.getInstance().uploadFile(file, 0, 6, 20, new ICommonCallback() {
            @Override
            public void callback(CommonBean responseBean) {
                int status = responseBean.code;
                if (2000 == status) {
                    // On success the response data is parsed as JSON and its "fileSecret" value
                    // becomes the profile picture, then the whole profile is saved; only when that
                    // save also returns 2000 is the avatar shown from the local file path.
                    JsonObject rs = JsonParser.parse(responseBean.data);
                    mPersonInfoBean.setProfilePicture(rs.getString("fileSecret"));
                    LMS.getInstance().setUserInfo(mPersonInfoBean, new ICommonCallback() {
                        @Override
                        public void callback(CommonBean responseBean) {
                            int status = responseBean.code;
                            if (2000 == status) {
                                loadHead(file.getAbsolutePath());
                                TToast.shortToast(mContext, R.string.lms_person_update_success);
                            } else {
                                // A failing save shows the message mapped from its code even if
                                // empty, while a failing upload falls back to the generic failure
                                // text when the mapping is empty.
                                String msg = StringUtils.getResString(mContext, status);
                                TToast.shortToast(mContext, msg);
                            }
                        }
                    });
                } else {
                    String msg = StringUtils.getResString(mContext, status);
                    msg = TextUtils.isEmpty(msg) ? getString(R.string.lms_request_fail) : msg;
                    TToast.shortToast(mContext, msg);
                }
            }
        });
    }

}
