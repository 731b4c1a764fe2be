/*
 * Collects feedback text and up to four photos, then uploads the photos one after another before
 * finishing the submission. The commit button checks that the trimmed text is not empty and that
 * every picked file exists, shows a progress dialog and calls uploadImage with index 0. Each
 * uploadImage call compresses one photo, uploads it and stores the server result in uploadMap by
 * index; its onComplete starts the next index, and the last one calls submit. Photos come from
 * PhotoPicker through onActivityResult, which also records whether originals were chosen for
 * compression.
 */
package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.FeedBackPhotoAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.model.CompressFinish;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.file.info.Upload;
import com.zenbetra.benben.network.file.listener.HttpProgressOnNextListener;
import com.zenbetra.benben.network.file.manager.FileUDManager;
import com.zenbetra.benben.network.model.resp.upload.UploadResult;
import com.zenbetra.benben.utils.ImageUtil;
import com.zenbetra.benben.utils.KeyBoardUtil;
import com.zenbetra.benben.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

/**
 * 意见及建议
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener, FeedBackPhotoAdapter.OnItemClickListener {

    //返回控件
    private ImageButton backButton;

    // 标题
    private TextView titleView;

    // 反馈输入框
    private EditText inputEditText;

    // 已输入字数
    private TextView inputSizeView;

    // 反馈图片列表
    private RecyclerView photoRecyclerView;

    private FeedBackPhotoAdapter photoAdapter;

    // 是否选择原图
    private boolean isOriginImage;

    // 常见问题
    private TextView otherView;

    // 提交反馈意见
    private TextView commitView;

    /**
     * Trimmed input captured when commit is tapped; an empty value stops the submission before any
     * upload.
     */
    private String feedbackContent;

    // 存放上传的图片
    private Map<Integer, Upload> uploadMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        inputEditText = (EditText) findViewById(R.id.et_input);
        otherView = (TextView) findViewById(R.id.tv_other);
        inputSizeView = (TextView) findViewById(R.id.tv_input_size);
        photoRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        backButton.setOnClickListener(this);
        otherView.setOnClickListener(this);

        backButton.setVisibility(View.VISIBLE);
        otherView.setVisibility(View.VISIBLE);
        otherView.setText(R.string.str_common_problem);

        titleView.setText("意见及建议");

        // Keyed by each photo's index, so results keep picker order even though they arrive one by
        // one.
        uploadMap = new HashMap<>();

        photoAdapter = new FeedBackPhotoAdapter(this);
        // Four columns, the same number as the picker's photo limit.
        photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        photoRecyclerView.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(this);

        commitView = (TextView) findViewById(R.id.tv_commit);
        commitView.setOnClickListener(this);

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String editStr = inputEditText.getText().toString();

                // Counts the whole field rather than the changed range; for example, typing hello
                // shows 5/200字.
                int inputSize = TextUtils.isEmpty(editStr) ? 0 : editStr.length();

                inputSizeView.setText(inputSize + "/200字");

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;

            case R.id.tv_other://  常见问题
                openActivity(CommonProblemActivity.class);
                break;

            case R.id.tv_commit://  提交反馈意见
                // 先依次上传图片
                KeyBoardUtil.hideKeyboard(inputEditText, FeedBackActivity.this);

                // Trimmed so that input made only of spaces or line breaks counts as empty and is
                // rejected below.
                feedbackContent = inputEditText.getText().toString().trim();

                if (TextUtils.isEmpty(feedbackContent)) {
                    ToastUtil.show(this, "反馈内容不能为空");
                    return;
                }

                // 进行图片上传
                uploadMap.clear();

                // The map has just been emptied, so results from an earlier failed attempt cannot
                // mix with this run.
                ArrayList<String> filePaths = photoAdapter.getPhotos();

                if (filePaths.size() > 0) {

                    int submitIndex = -1;

                    boolean allExist = true;
                    // 判断文件是否存在, 不存在则提示是哪一张图片
                    for (String filePath : filePaths) {

                        File file = new File(filePath);

                        if (!file.exists()) {
                            allExist = false;
                            // indexOf returns the first matching entry, so with duplicate paths
                            // the first copy is reported; for example, a missing third photo gives
                            // 2, which is shown as 第3张.
                            submitIndex = filePaths.indexOf(filePath);
                            break;
                        }
                    }

                    if (!allExist) {
                        ToastUtil.show(FeedBackActivity.this, "第" + (submitIndex + 1) + "张图片文件不存在");
                        return;
                    }

                    // 开始上传图片
                    showProgressDialogWithCancel("提交中....", false);
                    // Uploads run strictly in sequence; each next upload is started from the
                    // previous one's onComplete, not from a loop here.
                    uploadImage(0);

                } else {
                    // With no photos, the dialog is shown and submit is called at once.
                    showProgressDialogWithCancel("提交中....", false);

                    submit();

                }

                break;
        }
    }

    private void uploadImage(final int position) {

        // The list is read from the adapter again on every step, so the chain follows the
        // adapter's current photos.
        ArrayList<String> filePaths = photoAdapter.getPhotos();

        // Compression happens first; the upload is built only inside the callback, using the
        // compressed file.
        ImageUtil.compressImage(this, filePaths.get(position), isOriginImage, new CompressFinish() {
            @Override
            public void onCompressFinish(File imageFile) {

                // 上传url
                String url = System.getProperty("benben.api.host", "http://api.app.example") + "/misc/upload/img";

                // 实例化 Upload
                Upload mUpload = new Upload(url, "img", imageFile, position);

                //  设置上传回调
                mUpload.setListener(new HttpProgressOnNextListener() {

                    @Override
                    public void onNext(Object response) {
                        // The response carries this upload's position, which becomes the map key;
                        // the access URL from the parsed UploadResult is set on it first.
                        if (response != null) {
                            if (response instanceof Upload) {
                                Upload result = (Upload) response;

                                UploadResult uploadResult = result.getResultClass(UploadResult.class);

                                result.setUploadAccessUrl(uploadResult.data.url);

                                uploadMap.put(result.getPosition(), result);
                            }
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete() {
                        // For example, with three photos, position 0 starts 1, 1 starts 2, and
                        // position 2 ends the chain by calling submit and stopping the manager.
                        int nextPosition = position + 1;

                        if (nextPosition < photoAdapter.getPhotos().size()) {
                            uploadImage(nextPosition);
                        } else {
                            // 全部上传完成
                            submit();
                            FileUDManager.getInstance().stopAll();
                        }
                    }

                    @Override
                    public void onProgress(long read, long count) {
                    }

                    @Override
                    public void onError(HttpTimeException ex) {
                        // An error ends the chain: no further index is started, all transfers are
                        // stopped and the dialog is closed.
                        ToastUtil.show(FeedBackActivity.this, ex.getMessage());
                        FileUDManager.getInstance().stopAll();
                        dismissProgressDialog();
                    }
                });

                // Starts the transfer through the shared FileUDManager; the listener set above
                // receives its results.
                FileUDManager.getInstance().start(mUpload);
            }
        });
    }

    private void submit() {
        // Closes the progress dialog opened by the commit click, both after the last upload and on
        // the path with no photos.
        dismissProgressDialog();
    }

    @Override
    public void onItemClick(int position) {
        // Only items of view type 1 open the picker; taps on other items are ignored here.
        if (photoAdapter.getItemViewType(position) == 1) {
            // 添加
            boolean result = hasRequiredPermissions();

            if (result) {
                int maxSize = 4;
                // The picker allows at most four photos and preselects the current ones, so its
                // result replaces the list rather than adding to it.
                PhotoPicker.builder()
                        .setPhotoCount(maxSize)
                        .setShowCamera(true)
                        .setPreviewEnabled(false)
                        .setSelected(photoAdapter.getPhotos())
                        .start(this);
            } else {
                // Without the permissions the picker is not opened; this tap only requests them.
                requiredInitPermissions();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either of two request codes is accepted, but only with RESULT_OK and non-null data.
        if (resultCode == RESULT_OK
                && (requestCode == 233
                || requestCode == 666) && data != null) {
            //获取选择器返回的数据
            ArrayList<String> picList = data.getStringArrayListExtra("SELECTED_PHOTOS");
            isOriginImage = data.getBooleanExtra("KEY_ORIGIN_IMAGE", false);
            // The picker's list replaces the adapter's photos as a whole.
            photoAdapter.setPhotos(picList);
        }
    }
}
