/*
 * Collects or edits a user's profile (nickname, sex, district, email, ID field, avatar and, when
 * registering, an inviting phone) and sends it to the server. The string extra "type" picks the
 * mode: "0" registers a new account and "1" edits the logged-in user. An avatar comes from the
 * album or camera, goes through the system crop activity into a temp JPEG whose path is kept in
 * tempPath, and is shown with rounded corners. Saving chains requests through the network
 * callbacks: registration runs clientAdd, then an optional avatar upload, then login and
 * MainActivity; editing runs CLIENT_SAVE, then an optional upload, then finishes. Each callback
 * switches on the request's AHSHttpInformation to manage the progress dialog and pick the next
 * step.
 */
package com.welvatro.hm_ahs.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.User;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.XtomActivityManager;
import xtom.frame.exception.DataParseException;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 完善个人信息
 */
public class MineInfoActivity extends AHSActivity implements AMapLocationListener {
    private Button titleLeft;
    private TextView titleText;
    private Button titleRight;

    private String username, password, tempToken;
    /**
     * Stays "0" unless the "type" extra says otherwise; getExras also falls back to "0" when the
     * extra is missing or empty.
     */
    private String type = "0";//0 注册 1 修改资料
    private ImageView iv_editavatar;
    private ImageView avatarImageView;
    private EditText selfsignEditText;
    private EditText nicknameEditText;
    private EditText districEditText;
    private EditText emailEditText;
    private EditText icard;
    private Button nextButton;
    private Dialog sexDialog;
    private TextView sexTextView;
    private TextView usernameTextView;
    /**
     * Path of the latest crop target file; non-empty means an avatar was chosen and must be
     * uploaded after the profile is saved.
     */
    private String tempPath;
    private HemaImageWay imageWay;
    private EditText et_invitephone;
    private View v_email, v_idcard;
    private View layout_invitephone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate; setData and the visibility checks below read
        // type and view fields that are assigned only in getExras and findView, which this class
        // never calls itself.
        setContentView(R.layout.activity_mineinfo);
        super.onCreate(savedInstanceState);
        imageWay = new HemaImageWay(mContext, 1, 2);
        setData();

        // Email and ID rows are hidden while registering and stay visible when editing.
        if ("0".equals(type)) {//注册
            v_email.setVisibility(View.GONE);
            v_idcard.setVisibility(View.GONE);
        }
    }

    /**
     * 启动定位
     */
    private LocationManagerProxy mAMapLocationManager;

    /**
     * The manager is created once and kept in a field so onLocationChanged can unregister this
     * listener after the first fix.
     */
    private void startLocationUpdates() {
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
        }
        // Asks the "lbs" provider for updates at most every 5000 ms or every 10 metres of
        // movement.
        mAMapLocationManager.requestLocationUpdates("lbs", 5000L, 10.0F, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, camera shots or crops are ignored entirely.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request codes 1 and 2 are treated as album and camera results; both lead into
                // the cropper, which reports back with code 3.
                case 1:// 相册
                    album(data);
                    break;
                case 2:// 拍照
                    camera();
                    break;
                // The crop wrote its output to tempPath through EXTRA_OUTPUT, so the preview is
                // decoded from that file at 180x180 and rounded by ImageTask.
                case 3:// 裁剪照片
                    imageWorker.loadImage(new ImageTask(
                            avatarImageView, tempPath, mContext,
                            new XtomImageTask.Size(180, 180)));
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void camera() {
        // The photo path comes from imageWay, not from the result intent, which this case never
        // reads.
        final String imagepath = imageWay.getCameraImage();
        // The cropper is opened 500 ms later through a post on the title button's handler rather
        // than straight away.
        titleLeft.postDelayed(new Runnable() {
            @Override
            public void run() {
                editImage(imagepath, 3);
            }
        }, 500);
    }

    /**
     * 从相册选择图片
     */
    private void album(Intent data) {
        // No intent means no selected image, so nothing is loaded and the crop is never started.
        if (data == null) {
            return;
        }
        // 得到图片的全路径
        Uri selectedImageUri = data.getData();
        // 这个是帮助我们从我们上面提供的Uri中检索出，我们需要的部分
        String[] proj = {MediaColumns.DATA};
        // 从提供的Uri中检索我们所需要的部分
        final CursorLoader loader = new CursorLoader(mContext);
        loader.setUri(selectedImageUri);
        loader.setProjection(proj);
        loader.registerListener(0,
                new Loader.OnLoadCompleteListener<Cursor>() {
                    @Override
                    public void onLoadComplete(Loader<Cursor> arg0, Cursor cursor) {
                        // A null cursor means the lookup produced nothing and the pick is dropped
                        // silently.
                        if (cursor != null) {
                            // 得到字段的列索引值
                            int column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
                            cursor.moveToFirst();
                            // 最后根据索引值获取图片路径
                            String imagepath = cursor.getString(column_index);
                            editImage(imagepath, 3);
                            // The loader is stopped and the cursor closed only after the crop
                            // intent is launched, since the path was already copied out.
                            loader.stopLoading();
                            cursor.close();
                        }
                    }
                });
        loader.startLoading();
    }

    private void editImage(String path, int requestCode) {
        // The cropper is given a file Uri, so path must be a real file path, as both album and
        // camera supply.
        File file = new File(path);
        startPhotoZoom(Uri.fromFile(file), requestCode);// 裁剪图片
    }

    private void startPhotoZoom(Uri uri, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Each call makes a fresh temp file and overwrites tempPath with it, so tempPath always
        // names the newest crop target.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", false);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Equal aspect values (640:640) force a square crop, and the output is scaled to 640x640
        // pixels.
        intent.putExtra("aspectX", 640);
        intent.putExtra("aspectY", 640);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        // With return-data false the cropped image is not put in the result intent;
        // onActivityResult reads it from tempPath instead.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, requestCode);
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    private File getTempFile() {
        // The temp directory is created on demand; the file name is XtomBaseUtil.getFileName()
        // plus ".jpg" inside it.
        String savedir = XtomFileUtil.getTempFileDir(mContext);

        File dir = new File(savedir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        tempPath = savedir + XtomBaseUtil.getFileName() + ".jpg";
        File file = new File(tempPath);
        try {
            // An IOException here is swallowed and the File is returned either way.
            file.createNewFile();
        } catch (IOException e) {
        }
        return file;
    }

    public void showSexDialog() {
        // The dialog is built once and reused on later taps.
        if (sexDialog == null) {
            sexDialog = new AlertDialog.Builder(mContext)
                    .setTitle("请选择性别").setItems(R.array.sex, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int which) {
                            // Item 0 sets 男 and item 1 sets 女; the label text itself is what
                            // FinishListener later sends as the sex value.
                            switch (which) {
                                case 0:
                                    sexTextView.setText("男");
                                    break;
                                case 1:
                                    sexTextView.setText("女");
                                    break;
                            }
                        }
                    }).create();
        }
        sexDialog.show();
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        // Each of the four request types opens the one shared progress dialog with its own
        // message; callAfterDataBack closes it for the same four types.
        switch (information) {
            case CLIENT_LOGIN:
                showProgressDialog("正在登录");
                break;
            case CLIENT_ADD:
                showProgressDialog("正在保存注册信息");
                break;
            case CLIENT_SAVE:
                showProgressDialog("正在保存资料");
                break;
            case FILE_UPLOAD:
                showProgressDialog("正在上传头像");
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case CLIENT_LOGIN:
            case CLIENT_ADD:
            case CLIENT_SAVE:
            case FILE_UPLOAD:
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case CLIENT_LOGIN:
                // The login result carries the user as its first object; it becomes the
                // application's current user.
                HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
                User user = uResult.getObjects().get(0);
                getApplicationContext().setUser(user);

                // Credentials are stored only after a successful login, then every open activity
                // is closed so MainActivity starts a clean stack.
                XtomSharedPreferencesUtil.save(mContext,
                        "username", username);
                XtomSharedPreferencesUtil.save(mContext,
                        "password", password);
                XtomActivityManager.finishAll();
                Intent it = new Intent(this, MainActivity.class);
                startActivity(it);
                break;
            case CLIENT_ADD:
                // Without a chosen avatar the new account logs in straight away; otherwise the
                // token returned as the first object of the add result is used to upload the
                // avatar first.
                if (isNull(tempPath)) {
                    getNetWorker().clientLogin(username, password);
                    log_i("注册成功");
                } else {
                    HemaArrayResult<String> sResult = (HemaArrayResult<String>) baseResult;
                    String token = sResult.getObjects().get(0);
                    getNetWorker().fileUpload(token, "1", "0", "0", "0", "无", tempPath); // 上传头像
                }
                break;
            case FILE_UPLOAD:
                // After an upload, edit mode is done; registration continues with login.
                if ("1".equals(type)) {
                    finish();
                } else {
                    getNetWorker().clientLogin(username, password);
                    log_i("注册成功");
                }
                break;
            case CLIENT_SAVE:
                if (!isNull(tempPath)) {
                    // Edit mode uploads with the current user's token, since CLIENT_SAVE returns
                    // no token of its own.
                    String token = getCurrentUser().getToken();
                    getNetWorker().fileUpload(token, "1", "0", "0", "0", "无", tempPath); // 上传头像
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        switch (information) {
            // A failed login sends the user to the login screen instead of staying here.
            case CLIENT_LOGIN:
                toLogin();
                break;
            case CLIENT_ADD:
            case CLIENT_SAVE:
                showTextDialog(baseResult.getMsg());
                break;
            // A failed avatar upload does not block the flow: it continues exactly as a successful
            // upload would.
            case FILE_UPLOAD:
                log_i("头像上传失败");
                if ("1".equals(type))
                    finish();
                else
                    getNetWorker().clientLogin(username, password);
                break;
            default:
                break;
        }
    }

    private void toLogin() {
        // All activities are finished first so LoginActivity becomes the only one on the stack.
        XtomActivityManager.finishAll();
        Intent it = new Intent(mContext, LoginActivity.class);
        startActivity(it);
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case CLIENT_LOGIN:
                toLogin();
                break;
            case CLIENT_ADD:
                showTextDialog("保存注册信息失败");
                break;
            case CLIENT_SAVE:
                showTextDialog("保存资料失败");
                break;
            case FILE_UPLOAD:
                log_i("头像上传失败");
                if ("1".equals(type))
                    finish();
                else
                    getNetWorker().clientLogin(username, password);
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        titleText = (TextView) findViewById(R.id.text_title);
        titleLeft = (Button) findViewById(R.id.btn_title_left);
        titleRight = (Button) findViewById(R.id.button_title_right);

        iv_editavatar = (ImageView) findViewById(R.id.iv_editavatar);
        avatarImageView = (ImageView) findViewById(R.id.avatar);
        selfsignEditText = (EditText) findViewById(R.id.selfsign);
        nicknameEditText = (EditText) findViewById(R.id.nickname);
        districEditText = (EditText) findViewById(R.id.district);
        sexTextView = (TextView) findViewById(R.id.sex);
        usernameTextView = (TextView) findViewById(R.id.username);
        emailEditText = (EditText) findViewById(R.id.email);
        nextButton = (Button) findViewById(R.id.next);
        layout_invitephone = findViewById(R.id.layout_invitephone);
        et_invitephone = (EditText) findViewById(R.id.et_invitephone);
        icard = (EditText) findViewById(R.id.icard);
        v_email = findViewById(R.id.v_email);
        v_idcard = findViewById(R.id.v_idcard);

    }

    @Override
    protected void getExras() {
        // Username and password are kept to log in after registration; tempToken is passed to
        // clientAdd.
        username = mIntent.getStringExtra("username");
        password = mIntent.getStringExtra("password");
        tempToken = mIntent.getStringExtra("tempToken");
        type = mIntent.getStringExtra("type");
        if (isNull(type)) {
            type = "0";
        }
    }

    @Override
    protected void setListener() {
        titleText.setText("完善资料");
        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleRight.setVisibility(View.GONE);

        nextButton.setOnClickListener(new FinishListener());
        usernameTextView.setText(username);

        iv_editavatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageWay.show();
            }
        });

        avatarImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Registration can only preview the camera image; edit mode prefers a new camera
                // image and falls back to the user's large avatar URL. An empty path opens
                // nothing.
                String path = "";
                if ("0".equals(type)) {
                    path = imageWay.getCameraImage();
                } else {
                    if (isNull(imageWay.getCameraImage())) {
                        if (getCurrentUser() == null) {
                            path = "";
                        } else {
                            path = getCurrentUser().getAvatarbig();
                        }
                    } else {
                        path = imageWay.getCameraImage();
                    }
                }

                if (!isNull(path)) {
                    startActivity(new Intent(mContext, LookBigImageViewActivity.class).putExtra("image_large", path));
                }
            }
        });

        sexTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showSexDialog();
            }
        });
        // Nicknames are capped at 16 characters as typed.
        nicknameEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(16)});
        // The invite-phone row is shown only when registering.
        if ("0".equals(type)) {
            layout_invitephone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 保存信息
     */
    private class FinishListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Nickname is the only required field; the others fall back to "无" when left empty.
            String nickname = nicknameEditText.getText().toString();
            if (isNull(nickname)) {
                showTextDialog("请输入昵称");
            } else {
                String district_name = districEditText.getText().toString();
                if (isNull(district_name)) {
                    // The placeholder is also written back into the field so the form shows what
                    // was sent.
                    districEditText.setText("无");
                    district_name = "无";
                }
                String sex = sexTextView.getText().toString();
                String email = emailEditText.getText().toString();
                if (isNull(email)) {
                    email = "无";
                } else {
                    // The literal placeholder "无" skips validation, so a reloaded empty email can
                    // be saved again.
                    if (!"无".equals(email)) {
                        String emailExpression = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
                        if (!(email.matches(emailExpression))) {
                            showTextDialog("邮箱格式不正确");
                            return;
                        }
                    }
                }

                String idcard = icard.getText().toString();
                if (isNull(idcard)) {
                    idcard = "无";
                }
                // Edit mode posts CLIENT_SAVE with the current user's token; note that the ID
                // field is sent under the "selfsign" key, the same key setData reads it back from.
                if ("1".equals(type)) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("token", getCurrentUser().getToken());
                    params.put("nickname", nickname);
                    params.put("sex", sex);
                    params.put("district_name", district_name);
                    params.put("selfsign", idcard);
                    params.put("email", email);
                    getNetWorker().executeTask(new AHSNetTask(AHSHttpInformation.CLIENT_SAVE, params) {
                        @Override
                        public Object parse(JSONObject jo)
                                throws DataParseException {
                            // The save reply carries no objects, so a bare HemaBaseResult is
                            // enough for the success callback.
                            return new HemaBaseResult(jo);
                        }
                    });
                } else {
                    // Registration passes the raw invite-phone text, which may be empty.
                    getNetWorker().clientAdd(tempToken, username, password,
                            nickname, sex, district_name, idcard, email, et_invitephone.getText().toString());
                }
            }
        }

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Province and city are joined with no separator, e.g. province "X" and city "Y" give "XY"
        // in the district field.
        String district = location.getProvince() + location.getCity();
        log_i(district);
        districEditText.setText(district);
        // Updates are removed after the first fix, so later moves never overwrite the district the
        // user may have edited.
        mAMapLocationManager.removeUpdates(this);
    }

    private void setData() {
        if ("0".equals(type)) {
            // Registration starts with no current user.
            setUser(null);
        } else {
            // Edit mode with no current user leaves every field blank.
            if (getCurrentUser() != null) {
                nicknameEditText.setText(getCurrentUser().getNickname());
                // Each prefilled field puts the cursor at the end of its text.
                nicknameEditText.setSelection(nicknameEditText.getText().toString().length());

                sexTextView.setText(getCurrentUser().getSex());
                districEditText.setText(getCurrentUser().getDistrict_name());

                if (!isNull(getCurrentUser().getAvatar())) {
                    // The saved avatar is loaded with a 10-pixel corner radius, the same radius
                    // ImageTask applies to a freshly cropped one.
                    loadAvatarCorner(avatarImageView, getCurrentUser().getAvatar(), 10.0F);

                }
                icard.setText(getCurrentUser().getSelfsign());
                icard.setSelection(icard.length());

                emailEditText.setText(getCurrentUser().getEmail());
                emailEditText.setSelection(emailEditText.length());
            }
        }

    }

    /**
     * Image loader task that rounds each decoded bitmap before handing it to the base class, so
     * album and camera previews match the loaded avatar.
     */
    private class ImageTask extends XtomImageTask {

        public ImageTask(ImageView imageView, String path, Object context, Size size) {
            super(imageView, path, context, size);
        }

        @Override
        public void setBitmap(Bitmap bitmap) {
            super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap,
                    10.0F));
        }
    }


}
