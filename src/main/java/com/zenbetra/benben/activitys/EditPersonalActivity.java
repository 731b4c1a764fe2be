/*
 * Edits the signed-in user's profile: avatar, nickname, gender, birthday, signature, address,
 * phone binding and third-party account binding. On start and on certain bus events it loads the
 * bound-platform list and then the user info, caches the info, and copies the editable fields into
 * one ModifyInfoParam. Gender, birthday and avatar changes update that shared parameter object and
 * send the whole thing through saveUserInfo; on success the cached user info is overwritten and an
 * event is posted. The avatar path runs camera or picker, then a square crop, then an upload whose
 * resulting URL is saved. Nickname, signature and address are handled by separate screens.
 */
package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.TimePickerView;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.CheckSMSParam;
import com.zenbetra.benben.model.CheckSMSType;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.file.info.Upload;
import com.zenbetra.benben.network.file.listener.HttpProgressOnNextListener;
import com.zenbetra.benben.network.file.manager.FileUDManager;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.req.user.GenderStatus;
import com.zenbetra.benben.network.model.req.user.ModifyInfoParam;
import com.zenbetra.benben.network.model.req.user.UserThirdLoginParam;
import com.zenbetra.benben.network.model.resp.upload.UploadResult;
import com.zenbetra.benben.network.model.resp.user.ThirdPartyResult;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.ResPathCenter;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.BindPhoneTipDialog;
import com.zenbetra.benben.view.BottomDialog;
import com.zenbetra.benben.view.BottomGenderDialog;
import com.zenbetra.benben.view.MutiBandThirdView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.utils.ImageCaptureManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EditPersonalActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private TextView titleView, nicknameView, genderView, birthdayView, mobileView, bindTextView;
    private LinearLayout nicknameLayout, genderLayout, birthdayLayout, addressLayout, signatureLayout, bindPhoneLayout, personalIconLayout, bindSettingLayout;
    private CircularImageView profileImage;
    private ImageCaptureManager imageCaptureManager;
    private ImageView arrowView;
    /**
     * Holds all four editable fields; every save sends the complete object, so it is filled from
     * the server or cache in loadUserInfo before any edit changes one field.
     */
    private ModifyInfoParam modifyInfoParam;
    /**
     * Set during loadUserInfo and read by refreshUserInfo; stays null until the first bind-count
     * response arrives.
     */
    private ThirdPartyResult thirdPartyResult;
    private MutiBandThirdView thirdBandView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_personal);
        initViews();
    }

    @Override
    protected void onDefaultEvent(Events<?> events) {
        if (events.data instanceof DefaultEvent) {
            int event = ((DefaultEvent) events.data).event;
            // On any of these three event codes the profile is reloaded from the server, so
            // changes made in other screens are shown here.
            if (event == 4097
                    || event == 4114
                    || event == 4145) {
                loadUserInfo();
            }
        }
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        profileImage = (CircularImageView) findViewById(R.id.profile_image);
        personalIconLayout = (LinearLayout) findViewById(R.id.ll_personal_icon);
        thirdBandView = (MutiBandThirdView) findViewById(R.id.mutiBandView);
        signatureLayout = (LinearLayout) findViewById(R.id.ll_signature);
        nicknameLayout = (LinearLayout) findViewById(R.id.ll_nickname);
        genderLayout = (LinearLayout) findViewById(R.id.ll_gender);
        birthdayLayout = (LinearLayout) findViewById(R.id.ll_birthday);
        bindSettingLayout = (LinearLayout) findViewById(R.id.ll_bind_seting);
        addressLayout = (LinearLayout) findViewById(R.id.ll_address);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        genderView = (TextView) findViewById(R.id.tv_gender);
        birthdayView = (TextView) findViewById(R.id.tv_birthday);
        mobileView = (TextView) findViewById(R.id.tv_mobile);
        bindTextView = (TextView) findViewById(R.id.tv_bind);
        bindPhoneLayout = (LinearLayout) findViewById(R.id.ll_bind_phone);

        bindPhoneLayout.setOnClickListener(this);
        mobileView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        personalIconLayout.setOnClickListener(this);
        signatureLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        bindSettingLayout.setOnClickListener(this);

        backButton.setVisibility(View.VISIBLE);
        titleView.setText("修改个人资料");

        imageCaptureManager = new ImageCaptureManager(this);
        modifyInfoParam = new ModifyInfoParam();
        // The dialog is dismissed by either branch of loadUserInfo's subscriber, success or HTTP
        // error.
        showProgressDialog("加载中...");
        loadUserInfo();
    }

    /**
     * Chains two requests with flatMap, so the user info is requested only after the bind count
     * succeeds; a failure in either one lands in onHttpError. Network failures are retried by
     * RetryWhenNetworkException, and bindToLifecycle ends the request with the activity.
     */
    private void loadUserInfo() {
        // fetch the bound third-party accounts first, then the user info
        ServiceGenerator.getInstance().createService(UserServices.class).getUserBindCount(new BaseParam().getHeaders())
                .flatMap(new Func1<ThirdPartyResult, Observable<UserInfoResult>>() {
                    @Override
                    public Observable<UserInfoResult> call(ThirdPartyResult thirdPartyResult) {
                        // This runs on the io scheduler, before observeOn switches threads; the
                        // field is later read on the main thread in refreshUserInfo.
                        EditPersonalActivity.this.thirdPartyResult = thirdPartyResult;
                        return ServiceGenerator.getInstance().createService(UserServices.class).getUserInfo((new BaseParam()).getHeaders());
                    }
                })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<UserInfoResult>() {
                    @Override
                    public void onNext(UserInfoResult result) {
                        handleUserInfo(result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // On error the screen falls back to the cached user info so the form and
                        // modifyInfoParam still hold the last known values.
                        UserInfoResult cached = UserCache.getUserInfo();
                        modifyInfoParam.birthday = cached.data.birthday;
                        modifyInfoParam.headPortrait = cached.data.headPortrait;
                        modifyInfoParam.sex = cached.data.sex;
                        modifyInfoParam.nickName = cached.data.nickName;
                        refreshUserInfo();
                    }

                    // Caching comes first because refreshUserInfo reads from UserCache, not from
                    // this argument.
                    public void handleUserInfo(UserInfoResult userInfo) {
                        dismissProgressDialog();
                        UserCache.saveUserInfo(userInfo);
                        modifyInfoParam.birthday = userInfo.data.birthday;
                        modifyInfoParam.headPortrait = userInfo.data.headPortrait;
                        modifyInfoParam.sex = userInfo.data.sex;
                        modifyInfoParam.nickName = userInfo.data.nickName;
                        refreshUserInfo();
                    }
                });
    }

    private void refreshUserInfo() {
        UserInfoResult userInfo = UserCache.getUserInfo();
        // Compares against MALE's status, so any other value, null included, is shown as female.
        GenderStatus genderStatus = GenderStatus.MALE.getStatus().equals(userInfo.data.sex) ? GenderStatus.MALE : GenderStatus.FEMALE;
        genderView.setText(genderStatus.getValue());
        nicknameView.setText(userInfo.data.nickName);
        mobileView.setText(userInfo.data.mobile);
        // The mobile text and the bind prompt are mutually exclusive: a number shows the number,
        // an empty or null one shows the bind prompt.
        mobileView.setVisibility(TextUtils.isEmpty(userInfo.data.mobile) ? View.GONE : View.VISIBLE);
        bindTextView.setVisibility(TextUtils.isEmpty(userInfo.data.mobile) ? View.VISIBLE : View.GONE);
        birthdayView.setText(DateUtil.formatDate(userInfo.data.birthday, "yyyy年MM月dd日"));
        // The arrow appears only when the cached QQ number is empty.
        arrowView.setVisibility(TextUtils.isEmpty(userInfo.data.qqNumber) ? View.VISIBLE : View.GONE);
        // Without a bind-count result the view is given an empty array rather than null.
        String[] platforms = thirdPartyResult == null ? new String[0] : thirdPartyResult.platforms();
        thirdBandView.updatePlatforms(platforms);
        // Requests a 90 by 90 thumbnail of the stored portrait URL.
        GlideUtil.loadSmallImage(this, StrUtil.buildThumborUrl(userInfo.data.headPortrait, 90, 90), profileImage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.ll_personal_icon:
                new BottomDialog(this).setOnClickCallback(new BottomDialog.OnClickCallback() {

                    @Override
                    public void onItemClick(BottomDialog dialog, int position) {
                        // Both options need the permissions; if they are missing, the request is
                        // started and this tap does nothing more.
                        if (!hasRequiredPermissions()) {
                            requiredInitPermissions();
                            return;
                        }
                        switch (position) {
                            case 0:
                                try {
                                    Intent intent = imageCaptureManager.dispatchTakePictureIntent();
                                    // Request code 1 is the camera branch matched in
                                    // onActivityResult; if creating the photo file throws, nothing
                                    // is launched.
                                    startActivityForResult(intent, 1);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 1:
                                // Limits the picker to one photo with no camera tile, which is why
                                // handlePhotos only reads the first path.
                                PhotoPicker.builder().setPhotoCount(1).setShowCamera(false).setPreviewEnabled(false).setBackDrawable(R.drawable.__picker_bg_back_selector).start(EditPersonalActivity.this);
                                break;
                        }
                    }
                }).show();
                break;
            case R.id.ll_nickname:
                openActivity(UpdateNickNameActivity.class);
                break;
            case R.id.ll_gender:
                new BottomGenderDialog(this).setOnClickCallback(new BottomGenderDialog.OnClickCallback() {
                    @Override
                    public void onGenderSelected(BottomGenderDialog dialog, GenderStatus genderStatus) {
                        // Choosing a gender saves immediately, with no separate confirm step.
                        modifyInfoParam.sex = genderStatus.getStatus();
                        saveUserInfo();
                    }
                }).show();
                break;
            case R.id.ll_birthday:
                TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Stored as yyyy-MM-dd for the request, while refreshUserInfo displays it
                        // in a year-month-day Chinese format.
                        String dateStr = DateUtil.formatDate(date.getTime(), "yyyy-MM-dd");
                        modifyInfoParam.birthday = dateStr;
                        saveUserInfo();
                    }
                })
                        .setOutSideCancelable(false)
                        .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                        .setSubmitColor(getResources().getColor(R.color.color_dialog_positive))
                        .setCancelColor(getResources().getColor(R.color.color_dialog_cancle))
                        .build();
                pvTime.show();
                break;
            case R.id.ll_signature:
                openActivity(UpdateSelfSignatureActivity.class);
                break;
            case R.id.ll_address:
                openActivity(CollectGoodsAddressActivity.class);
                break;
            case R.id.tv_mobile:
                new BindPhoneTipDialog(this).show();
                break;
            case R.id.ll_bind_phone:
                // An already bound phone makes this row inert.
                if (UserCache.isPhoneBound()) return;
                UserThirdLoginParam userThirdLoginParam = UserCache.getThirdLoginParam();
                // Without a stored third-party login parameter the tap does nothing; otherwise the
                // SMS check screen is opened in BIND_PHONE mode with the third-party identity and
                // current mobile.
                if (userThirdLoginParam != null) {
                    CheckSMSParam checkSMSParam = new CheckSMSParam(userThirdLoginParam.openId, userThirdLoginParam.portrait,
                            userThirdLoginParam.nickname, userThirdLoginParam.thirdPartyEnName, UserCache.getUserInfo().data.mobile, userThirdLoginParam.unionId);
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_STR_KEY", CheckSMSType.BIND_PHONE.name());
                    bundle.putSerializable("BUNDLE_OBJ", checkSMSParam);
                    openActivityWithExtras(CheckSMSCodeActivity.class, bundle);
                }
                break;
            case R.id.ll_bind_seting:
                // Binding other accounts requires a bound phone; otherwise the user is sent
                // through the same phone binding flow as the bind-phone row.
                if (UserCache.isPhoneBound()) {
                    openActivity(BindThridAccountActivity.class);
                } else {
                    UserThirdLoginParam userThirdLoginParam1 = UserCache.getThirdLoginParam();
                    if (userThirdLoginParam1 != null) {
                        CheckSMSParam checkSMSParam = new CheckSMSParam(userThirdLoginParam1.openId, userThirdLoginParam1.portrait,
                                userThirdLoginParam1.nickname, userThirdLoginParam1.thirdPartyEnName, UserCache.getUserInfo().data.mobile, userThirdLoginParam1.unionId);
                        Bundle bundle = new Bundle();
                        bundle.putString("BUNDLE_STR_KEY", CheckSMSType.BIND_PHONE.name());
                        bundle.putSerializable("BUNDLE_OBJ", checkSMSParam);
                        openActivityWithExtras(CheckSMSCodeActivity.class, bundle);
                    }
                }
                break;
        }
    }

    private void saveUserInfo() {
        // Passing false keeps the dialog from being cancelled by the user while the request runs.
        showProgressDialogWithCancel("修改中...", false);
        // Sends every field of modifyInfoParam, not just the one that changed.
        ServiceGenerator.getInstance().createService(UserServices.class).modifyInfo(modifyInfoParam.getHeaders(), modifyInfoParam.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                        handleSaved(aVoid);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(EditPersonalActivity.this, e.getMessage());
                    }

                    public void handleSaved(Void aVoid) {
                        dismissProgressDialog();
                        // Copies the sent values into the cached user info instead of reloading,
                        // so the cache matches what the server accepted.
                        UserInfoResult m = UserCache.getUserInfo();
                        m.data.nickName = modifyInfoParam.nickName;
                        m.data.headPortrait = modifyInfoParam.headPortrait;
                        m.data.sex = modifyInfoParam.sex;
                        m.data.birthday = modifyInfoParam.birthday;
                        UserCache.saveUserInfo(m);
                        // 4097 is also one of the codes onDefaultEvent reloads on, so if the bus
                        // delivers it back here the screen refreshes from the server.
                        RxBus.getInstance().post2(4130, new DefaultEvent(4097));
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 233 / 666: photo picker results, 1: camera, 69: crop
        if (resultCode == RESULT_OK && (requestCode == 233 || requestCode == 666)) {
            if (data != null) {
                // The picker's result list is read under SELECTED_PHOTOS; a null intent skips it.
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                handlePhotos(photos);
            }
        } else if (RESULT_OK == resultCode
                && requestCode == 1) {
            // The camera wrote to the path the capture manager chose in dispatchTakePictureIntent,
            // so that path is read back and cropped.
            String currentPhotoPath = imageCaptureManager.getCurrentPhotoPath();
            startCrop(Uri.fromFile(new File(currentPhotoPath)));
        } else if (RESULT_OK == resultCode && 69 == requestCode) {
            Uri resultUri = UCrop.getOutput(data);
            final File file = new File(resultUri.getPath());
            // Only an existing cropped file is uploaded; otherwise the user sees a missing-file
            // toast.
            if (file.exists()) {
                uploadAvatar(file);
            } else {
                ToastUtil.show(this, "图片文件不存在");
            }
        }
    }

    private void handlePhotos(ArrayList<String> photos) {
        // A null or empty list is ignored; only the first path is cropped.
        if (photos != null && photos.size() > 0) {
            String realPath = photos.get(0);
            startCrop(Uri.fromFile(new File(realPath)));
        }
    }

    private void startCrop(Uri uri) {
        // Crops into the shared crop path, so each crop overwrites the previous output; the result
        // returns to onActivityResult.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(ResPathCenter.getInstance().getCropImagePath())));
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setShowCropGrid(false);
        // A 1:1 ratio gives a square avatar, matching the circular image view.
        options.withAspectRatio(1f, 1f);
        options.setToolbarColor(Color.WHITE);
        options.setStatusBarColor(Color.BLACK);
        options.setToolbarWidgetColor(Color.BLACK);
        options.setLogoColor(Color.BLACK);
        options.setToolbarTitle("头像裁剪");
        uCrop.withOptions(options);
        uCrop.start(this);
    }

    private void uploadAvatar(final File file) {
        // Determinate progress out of 100 that the user cannot cancel; it is shown in onStart and
        // dismissed in onNext or onError.
        final MaterialDialog progressDialog = new MaterialDialog.Builder(this)
                .widgetColor(getResources().getColor(R.color.color_00c49f))
                .title("图片上传")
                .content("开始上传")
                .cancelable(false)
                .progress(false, 100, true)
                .build();

        // The endpoint host comes from a system property, falling back to a built-in default; the
        // file goes in the img form field.
        Upload upload = new Upload(System.getProperty("benben.api.host", "http://api.app.example") + "/misc/upload/img", "img", file);
        upload.setListener(new HttpProgressOnNextListener<Upload>() {
            @Override
            public void onNext(Upload o) {
                progressDialog.dismiss();
                // Only a non-null result sets the new portrait URL; otherwise headPortrait keeps
                // its earlier value.
                if (o != null && o instanceof Upload) {
                    UploadResult uploadImgResu = ((Upload) o).getResultClass(UploadResult.class);
                    modifyInfoParam.headPortrait = uploadImgResu.data.url;
                }
            }

            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onComplete() {
                // Saves whatever headPortrait holds at this point, then stops every upload the
                // manager is running.
                saveUserInfo();
                FileUDManager.getInstance().stopAll();
            }

            @Override
            public void onProgress(long total, long last) {
                // Multiplies the first argument by 100 and divides by the second in long
                // arithmetic, for example 30 and 120 give 3000 / 120 = 25.
                int progress = Math.round((total * 100) / last);
                progressDialog.setProgress(progress);
            }

            @Override
            public void onError(HttpTimeException e) {
                // On error the profile is not saved, and every upload the manager is running is
                // stopped.
                progressDialog.dismiss();
                ToastUtil.show(EditPersonalActivity.this, e.getMessage());
                FileUDManager.getInstance().stopAll();
            }
        });
        FileUDManager.getInstance().start(upload);
    }
}
