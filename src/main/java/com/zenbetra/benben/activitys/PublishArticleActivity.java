/*
 * Lets the user compose an article (a cover image, a title, a rich-text body mixing text and
 * pictures, and one label) and then publish it or save it as a draft. Setup binds the views,
 * restores a draft passed in the intent, and loads the labels that fill the tag row. Publishing
 * checks the input, then uploads the body images one after another through FileUDManager and
 * records their URLs in uploadMap. It then uploads the compressed cover and posts the body HTML,
 * in which each local image path is swapped for its uploaded URL. coverPath, selectedLabelIndex
 * and labelListResult are shared by publishing, draft saving and the tag row, and a back press can
 * store the current state through UserCache.
 */
package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import co.hkm.soltag.TagContainerLayout;
import co.hkm.soltag.TagView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.CompressFinish;
import com.zenbetra.benben.model.draft.DraftArticle;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.file.info.Upload;
import com.zenbetra.benben.network.file.listener.HttpProgressOnNextListener;
import com.zenbetra.benben.network.file.manager.FileUDManager;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.news.ReleaseArticleParam;
import com.zenbetra.benben.network.model.req.square.LabelListParam;
import com.zenbetra.benben.network.model.resp.square.LabelListResult;
import com.zenbetra.benben.network.model.resp.upload.UploadResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.retrofit.SimpleSubscriber;
import com.zenbetra.benben.network.services.FileServices;
import com.zenbetra.benben.network.services.NewsServices;
import com.zenbetra.benben.network.services.SquareServices;
import com.zenbetra.benben.utils.AntiShakeUtil;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.GlideCatchUtil;
import com.zenbetra.benben.utils.ImageUtil;
import com.zenbetra.benben.utils.KeyBoardUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.ResPathCenter;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.EmptyLayout;
import com.zenbetra.benben.view.InputLengthFilter;
import com.zenbetra.benben.view.richeditor.EditData;
import com.zenbetra.benben.view.richeditor.EditDataImage;
import com.zenbetra.benben.view.richeditor.RichTextEditor;
import com.zenbetra.benben.model.NeedStatistic;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Activity that hosts the article editor; it also serves as the click, layout-change, input-length
 * and editor-layout listener for its own views.
 */
@NeedStatistic(page = "发文章")
public class PublishArticleActivity extends BaseActivity implements View.OnClickListener,
        View.OnLayoutChangeListener, InputLengthFilter.InputLengthFilterListener, RichTextEditor.LayoutClickListener {
    private LinearLayout rootLayout;
    private RichTextEditor richTextEditor;
    private ImageButton backButton;
    private TextView pickImageView;
    private TextView publishButton;
    private EditText titleEdit;
    private LinearLayout bottomLayout;
    /**
     * Set by onLayoutChange when the root layout shrinks or grows by more than keyboardHeight; it
     * decides whether the bottom bar is shown.
     */
    private boolean keyboardShowing;
    private MaterialDialog uploadDialog;
    /**
     * Maps an image's position in the editor's image list to its finished Upload. uploadImage
     * fills it, and buildContentHtml reads it back by matching the original local path.
     */
    private Map<Integer, Upload> uploadMap;
    private EmptyLayout emptyLayout;
    private ScrollView scrollView;
    private RoundedImageView coverImage;
    /**
     * Local file path of the chosen cover. It comes from a draft or from the picker (request 200),
     * and null or empty means there is no cover, which blocks publishing and turns off the draft
     * prompt.
     */
    private String coverPath;
    private TextView titleHint;

    private ImageView replaceCoverButton;
    private TagContainerLayout tagContainer;
    private LabelListResult labelListResult;
    /**
     * Index into both labelListResult.data and the tag container's children; -1 means no label is
     * chosen. Publishing and draft saving read the label id through it.
     */
    private int selectedLabelIndex = -1;
    /**
     * Threshold in pixels: a root-layout height change larger than this is treated as the soft
     * keyboard opening or closing.
     */
    private int keyboardHeight;

    /**
     * Non-null when the screen was opened from a saved draft, or after a draft was saved here. A
     * successful publish deletes it, and saving again updates it in place.
     */
    private DraftArticle draftArticle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_article);
        // All view binding, draft restoring and label loading happen in this call, so it must run
        // after setContentView.
        refreshTokenIfNeeded();
    }

    /**
     * Binds the views and listeners, restores the draft from the intent if there is one, builds
     * the upload dialog and starts loading labels.
     */
    private void refreshTokenIfNeeded() {
        keyboardHeight = KeyBoardUtil.getKeyboardHeightEstimate(this);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        tagContainer = (TagContainerLayout) findViewById(R.id.type_title);
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        richTextEditor = (RichTextEditor) findViewById(R.id.richText);
        pickImageView = (TextView) findViewById(R.id.tv_pick_image);
        titleEdit = (EditText) findViewById(R.id.et_title);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        rootLayout = (LinearLayout) findViewById(R.id.actRootview);
        publishButton = (TextView) findViewById(R.id.tv_other);
        coverImage = (RoundedImageView) findViewById(R.id.iv_image);
        replaceCoverButton = (ImageView) findViewById(R.id.image_replace);

        replaceCoverButton.setOnClickListener(this);
        titleHint = (TextView) findViewById(R.id.tv_hint);
        emptyLayout.setContentViews(scrollView);

        publishButton.setOnClickListener(this);
        tagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Ignores positions outside the current child views, so a stale callback cannot
                // index past the list.
                if (position < 0 || position >= tagContainer.getChildViews().size()) return;
                List<View> children = tagContainer.getChildViews();
                View selectedTag = children.get(position);

                // Resets every tag to the grey unselected style first, so only the tapped tag ends
                // up highlighted.
                for (int i = 0; i < children.size(); i++) {
                    View view = children.get(i);
                    if (view instanceof TagView) {
                        TagView child = (TagView) view;
                        child.setTagTextColor(getResources().getColor(R.color.color_afb5b4));
                        child.setItemDrawableStates(getResources().getDrawable(R.drawable.bg_box_25_afb5b4_white), null, null);
                        child.postInvalidate();
                    }
                }

                if (selectedTag instanceof TagView) {
                    TagView finalTag = (TagView) selectedTag;
                    finalTag.setTagTextColor(getResources().getColor(R.color.color_white));
                    finalTag.setItemDrawableStates(getResources().getDrawable(R.drawable.bg_box_25_00c49f), null, null);
                    finalTag.postInvalidate();
                }

                // The highlight is only visual; selectedLabelIndex is the state that publishing
                // and draft saving read.
                selectedLabelIndex = position;
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }
        });

        // Takes the max from any LengthFilter the title already has (for example 30 from the
        // layout), or Integer.MAX_VALUE if there is none. It then replaces the whole filter array
        // with one InputLengthFilter that reports back to this activity when the limit is hit.
        InputFilter[] original = titleEdit.getFilters();
        int limitCount = Integer.MAX_VALUE;
        for (InputFilter filter : original) {
            if (filter instanceof InputFilter.LengthFilter) {
                InputFilter.LengthFilter originalLengthFilter = (InputFilter.LengthFilter) filter;
                limitCount = originalLengthFilter.getMax();
                break;
            }
        }

        InputFilter[] custom = new InputFilter[]{new InputLengthFilter(limitCount, this)
        };
        titleEdit.setFilters(custom);

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        pickImageView.setOnClickListener(this);
        rootLayout.addOnLayoutChangeListener(this);
        richTextEditor.setLayoutClickListener(this);

        uploadMap = new HashMap<>();
        // The draft arrives as a Serializable extra; null means a new article.
        draftArticle = (DraftArticle) getIntent().getSerializableExtra("BUNDLE_DRAFT_OBJ");


        coverImage.setOnClickListener(this);
        if (draftArticle != null) {
            // The title TextWatcher is only added further down, so this setText does not trigger
            // it, which is why the hint is hidden by hand here.
            titleEdit.setText(draftArticle.title);
            titleHint.setVisibility(View.GONE);
            coverPath = draftArticle.titleImage;

            // Disk decoding is only started when there is body data or a cover to load; a draft
            // holding just a title skips the progress dialog.
            if (draftArticle.list != null || !TextUtils.isEmpty(coverPath)) {
                showProgressDialog("加载中...");
                // On an IO thread, each saved entry with an imagePath is decoded into a sampled
                // bitmap, and text-only entries are wrapped without one. A null or empty list
                // gives an empty result.
                Observable.just(draftArticle.list).map(new Func1<ArrayList<EditData>, ArrayList<EditDataImage>>() {
                    @Override
                    public ArrayList<EditDataImage> call(ArrayList<EditData> editDatas) {
                        ArrayList<EditDataImage> originEditImages = new ArrayList<>();
                        if (editDatas != null && !editDatas.isEmpty()) {
                            for (EditData editData : editDatas) {
                                EditDataImage dataImage;
                                if (!TextUtils.isEmpty(editData.imagePath)) {
                                    Bitmap imageBitmap = ImageUtil.decodeSampledBitmap(PublishArticleActivity.this, editData.imagePath);
                                    dataImage = new EditDataImage(editData, imageBitmap);
                                } else {
                                    dataImage = new EditDataImage(editData);
                                }

                                originEditImages.add(dataImage);
                            }
                        }

                        return originEditImages;
                    }
                }).flatMap(new Func1<ArrayList<EditDataImage>, Observable<Object[]>>() {
                    @Override
                    public Observable<Object[]> call(ArrayList<EditDataImage> editDataImages) {
                        // The cover is decoded in the same chain and packed with the body list
                        // into one Object array, so a single onNext on the main thread can restore
                        // both. Slot 0 holds the list and slot 1 holds the bitmap, or null.
                        Bitmap coverBitmap = TextUtils.isEmpty(coverPath) ? null : ImageUtil.decodeCenterRegion(PublishArticleActivity.this, coverPath);
                        return Observable.<Object[]>just(new Object[]{editDataImages, coverBitmap});
                    }
                }).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<Object[]>() {
                    @Override
                    public void onNext(Object[] editDataImagesAndCoverBitmap) {
                        showLoadedContent(editDataImagesAndCoverBitmap);
                    }

                    public void showLoadedContent(Object[] editDataImagesAndCoverBitmap) {
                        dismissProgressDialog();
                        ArrayList<EditDataImage> originEditImages = (ArrayList<EditDataImage>) editDataImagesAndCoverBitmap[0];
                        Bitmap coverBitmap = (Bitmap) editDataImagesAndCoverBitmap[1];

                        richTextEditor.restoreEditDataImages(originEditImages);
                        if (coverBitmap != null) {
                            coverImage.setImageBitmap(coverBitmap);
                        }
                        // The replace-cover button is shown only when a cover bitmap was actually
                        // decoded.
                        replaceCoverButton.setVisibility(coverBitmap == null ? View.GONE : View.VISIBLE);
                    }
                });
            }
        }
        // Progress dialog for body-image uploads. The user cannot dismiss it, its progress runs
        // from 0 to 100 as a percentage, and uploadImage updates and closes it.
        uploadDialog = new MaterialDialog.Builder(this)
                .widgetColor(getResources().getColor(R.color.color_00c49f))
                .title("图片上传")
                .content("开始上传")
                .cancelable(false)
                .progress(false, 100, true).build();

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trims before checking, so a title of only spaces still shows the hint.
                String newContent = s.toString().trim();
                titleHint.setVisibility(TextUtils.isEmpty(newContent) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        loadLabels();
    }

    /**
     * Requests the label list and fills the tag row. On an HTTP error it hides both keyboards and
     * shows the error view, whose retry tap calls this method again.
     */
    private void loadLabels() {
        LabelListParam param = new LabelListParam(1);
        ServiceGenerator.getInstance().createService(SquareServices.class).getLabelList(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<LabelListResult>() {
                    @Override
                    public void onNext(LabelListResult result) {
                        showLabels(result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        KeyBoardUtil.hideKeyboard(titleEdit, PublishArticleActivity.this);
                        richTextEditor.hideKeyboard();
                        emptyLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadLabels();
                            }
                        });
                    }

                    public void showLabels(LabelListResult labelsResult) {
                        emptyLayout.showContent();
                        labelListResult = labelsResult;
                        // With no labels the content is still shown but the tag row stays empty,
                        // so a publish with no earlier choice stops at the label check.
                        if (labelListResult == null || labelListResult.data == null || labelListResult.data.isEmpty()) {
                            return;
                        }
                        List<String> tags = new ArrayList<String>();
                        for (LabelListResult.DataBean dataBean : labelListResult.data) {
                            // Every data entry adds exactly one tag, shown as "#label#", so a
                            // tag's position equals its index in labelListResult.data.
                            tags.add("#" + dataBean.label + "#");

                            // When the draft's label id matches an entry, that entry's index
                            // becomes the selection and is highlighted once the tags are built.
                            if (draftArticle != null && TextUtils.equals(draftArticle.labelId, dataBean.labelId)) {
                                selectedLabelIndex = labelsResult.data.indexOf(dataBean);
                            }
                        }
                        tagContainer.setTags(tags);

                        if (selectedLabelIndex != -1) {
                            TagView currentTag = (TagView) tagContainer.getChildViews().get(selectedLabelIndex);
                            currentTag.setTagTextColor(getResources().getColor(R.color.color_white));
                            currentTag.setItemDrawableStates(getResources().getDrawable(R.drawable.bg_box_25_00c49f), null, null);
                            currentTag.postInvalidate();
                        }
                    }
                });
    }

    /**
     * Decodes the centre region of the chosen cover off the main thread and shows it. It does
     * nothing when coverPath is null or empty, so the previous cover and button state stay as they
     * were.
     */
    private void loadCoverImage() {
        if (TextUtils.isEmpty(coverPath)) return;
        Observable.just(coverPath).map(new Func1<String, Bitmap>() {
            @Override
            public Bitmap call(String absolutePath) {
                return ImageUtil.decodeCenterRegion(PublishArticleActivity.this, absolutePath);
            }
        }).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<Bitmap>() {
            @Override
            public void onNext(Bitmap coverBitmap) {
                showCoverBitmap(coverBitmap);
            }

            public void showCoverBitmap(Bitmap coverBitmap) {
                dismissProgressDialog();

                if (coverBitmap != null) {
                    coverImage.setImageBitmap(coverBitmap);
                }
                replaceCoverButton.setVisibility(coverBitmap == null ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Replacing the cover opens a single-photo picker with request code 200, which
            // onActivityResult routes to the cover. The maximum image size is 15 * 1024 * 1024 =
            // 15,728,640 bytes.
            case R.id.image_replace:
                if (hasRequiredPermissions()) {
                    PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setPreviewEnabled(false)
                            .setMaxImageScreenSize(0.2F).setMaxImageSize(15 * 1024 * 1024).setEnableOriginalPhotos(false).start(this, 200);
                } else {
                    // Without the permissions the picker is not opened; the user has to tap again
                    // once they are granted.
                    requiredInitPermissions();
                }
                break;
            case R.id.imgbtn_back:
                onBackPressed();
                break;
            case R.id.iv_image:
                // Tapping the cover only picks one while there is none yet; once a cover exists,
                // changing it goes through the replace button.
                if (!TextUtils.isEmpty(coverPath)) return;
                if (hasRequiredPermissions()) {
                    PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setPreviewEnabled(false)
                            .setEnableOriginalPhotos(false).setMaxImageScreenSize(0.2F).setMaxImageSize(15 * 1024 * 1024).start(this, 200);
                } else {
                    requiredInitPermissions();
                }
                break;
            case R.id.tv_other:
                // Taps that isFastClick reports within the 2000 ms window are dropped, so one
                // publish is not started twice.
                if (AntiShakeUtil.isFastClick(publishButton, 2000)) return;
                richTextEditor.hideKeyboard();
                String title = titleEdit.getText().toString();
                // Checks run in a fixed order, and the first failure shows a toast and stops:
                // cover set, title not blank after trimming, body with text or images, label
                // chosen, cover file present, then every body image file present.
                if (TextUtils.isEmpty(coverPath)) {
                    ToastUtil.show(this, "封面不能为空");
                    return;
                }
                if (TextUtils.isEmpty(title.trim())) {
                    ToastUtil.show(this, "标题不能为空");
                    return;
                }

                if (richTextEditor.isTextEmpty() && richTextEditor.getImageList().isEmpty()) {
                    ToastUtil.show(this, "内容不能为空");
                    return;
                }

                if (selectedLabelIndex == -1) {
                    ToastUtil.show(this, "请选择类目");
                    return;
                }

                File coverFile = new File(coverPath);
                if (!coverFile.exists()) {
                    ToastUtil.show(this, "封面文件不存在,请重新选择");
                    return;
                }

                // Results from an earlier attempt are dropped so that the uploads now starting are
                // the only source for buildContentHtml.
                uploadMap.clear();
                List<String> imageList = richTextEditor.getImageList();
                boolean allExist = true;
                int brokenIndex = -1;
                if (!imageList.isEmpty()) {
                    for (String imagePath : imageList) {
                        File file = new File(imagePath);
                        if (!file.exists()) {
                            // The first missing file stops the scan. Its zero-based index plus one
                            // goes into the toast, so a missing third image reports picture 3.
                            brokenIndex = imageList.indexOf(imagePath);
                            allExist = file.exists();
                            break;
                        }
                    }

                    if (!allExist) {
                        ToastUtil.show(this, "第" + (brokenIndex + 1) + "张图片已损坏");
                        return;
                    }
                    // When there are body images the publish goes through the upload chain, which
                    // calls publishArticle after the last image; without images it publishes
                    // straight away.
                    uploadImage(0);
                } else {
                    publishArticle();
                }
                break;
            case R.id.tv_pick_image:
                if (hasRequiredPermissions()) {
                    // The body is limited to 30 images and one picker round to at most 9. With 25
                    // images present, 30 - 25 = 5 may be picked; with 10 present, 20 remain and
                    // the cap gives 9.
                    if (richTextEditor.getImageList().size() >= 30) {
                        ToastUtil.show(this, "不能超过30张图片！");
                        return;
                    }
                    int surplusImageCount = 30 - richTextEditor.getImageList().size();
                    int maxSelectCount = surplusImageCount > 9 ? 9 : surplusImageCount;
                    PhotoPicker.builder().setPhotoCount(maxSelectCount).setShowCamera(true).setPreviewEnabled(false)
                            .setEnableOriginalPhotos(false).setMaxImageScreenSize(0.2F).setMaxImageSize(15 * 1024 * 1024).start(this, 100);
                } else {
                    requiredInitPermissions();
                }

                break;
        }
    }

    /**
     * Compresses and uploads the body image at index, then from onComplete calls itself for index
     * + 1. With 3 images it runs for 0, 1 and 2, and after 2 the check 3 < 3 fails, so the dialog
     * closes and publishArticle runs.
     */
    private void uploadImage(final int index) {
        if (index == 0) {
            uploadDialog.show();
        }

        // The path is read from the editor's current image list on each step, not from a snapshot
        // taken when publishing began.
        final String path = richTextEditor.getImageList().get(index);

        ImageUtil.compressImage(this, path, false, new CompressFinish() {
            @Override
            public void onCompressFinish(File file) {
                // The host comes from the benben.api.host system property, with a built-in
                // default; the file is sent under the form name "img", and index is the Upload's
                // position.
                Upload upload = new Upload(System.getProperty("benben.api.host", "http://api.app.example") + "/misc/upload/img", "img", file, index);
                // The original local path is kept on the Upload because buildContentHtml matches
                // uploads to editor entries by this path, not by the compressed file.
                upload.setOrignLocalPath(path);
                upload.setListener(new HttpProgressOnNextListener<Upload>() {
                    @Override
                    public void onNext(Upload finishedUpload) {
                        UploadResult result = finishedUpload.getResultClass(UploadResult.class);
                        finishedUpload.setUploadAccessUrl(result.data.url);
                        // Stores the server URL from the response on the Upload and files it under
                        // its position.
                        uploadMap.put(finishedUpload.getPosition(), finishedUpload);
                    }

                    @Override
                    public void onComplete() {
                        if (index + 1 < richTextEditor.getImageList().size()) {
                            int newIndex = index + 1;
                            uploadImage(newIndex);
                        } else {
                            uploadDialog.dismiss();
                            publishArticle();
                            FileUDManager.getInstance().stopAll();
                        }
                    }

                    @Override
                    public void onProgress(long read, long contentLength) {
                        // Whole-percent progress for the current file; 512 of 2048 bytes gives 512
                        // * 100 / 2048 = 25.
                        int progress = Math.round(read * 100L / contentLength);
                        uploadDialog.setProgress(progress);
                        uploadDialog.setContent("共上传" + richTextEditor.getImageList().size() + "张，正在上传第" + (index + 1) + "张");
                    }

                    @Override
                    public void onError(HttpTimeException e) {
                        // On failure the chain stops here: the dialog closes, all transfers are
                        // stopped, and publishArticle is never reached.
                        ToastUtil.show(PublishArticleActivity.this, e.getMessage());
                        uploadDialog.dismiss();
                        FileUDManager.getInstance().stopAll();
                    }
                });
                FileUDManager.getInstance().start(upload);
            }
        });
    }

    /**
     * Builds the article HTML from the editor's entries in order. Text is appended raw, and each
     * image becomes an img tag pointing at the uploaded URL whose original local path matches. An
     * image with no matching upload is left out. For example, text "a\nb" followed by one image
     * gives "a\nb<br><img src='URL'><br>", and the newline replacement then turns it into
     * "a<br>b<br><img src='URL'><br>".
     */
    private String buildContentHtml() {
        StringBuilder stringBuilder = new StringBuilder();
        ArrayList<EditData> editDatas = richTextEditor.buildEditData();
        for (EditData editData : editDatas) {
            if (!TextUtils.isEmpty(editData.imagePath)) {
                Collection<Upload> uploads = uploadMap.values();
                for (Upload upload : uploads) {
                    if (TextUtils.equals(upload.getOrignLocalPath(), editData.imagePath)) {
                        int index = editDatas.indexOf(editData);
                        // An image in the first position has a line break only after it; anywhere
                        // else it is wrapped in breaks before and after.
                        if (index == 0) {
                            stringBuilder.append("<img src='" + upload.getUploadAccessUrl() + "'>");
                            stringBuilder.append("<br>");
                        } else {
                            stringBuilder.append("<br>");
                            stringBuilder.append("<img src='" + upload.getUploadAccessUrl() + "'>");
                            stringBuilder.append("<br>");
                        }
                        break;
                    }
                }
            } else {
                stringBuilder.append(editData.inputStr);
            }

        }

        String finalContent = stringBuilder.toString();
        // Converts newlines typed in text entries into HTML line breaks; this also covers newlines
        // next to the inserted tags.
        finalContent = finalContent.replaceAll("\n", "<br>");
        return finalContent;
    }

    /**
     * Compresses and uploads the cover, then uses flatMap to send the release request with the
     * cover URL, the title, the body HTML and the chosen label id. A failure in either request
     * reaches onHttpError, which closes the progress dialog and shows the message.
     */
    private void publishArticle() {
        showProgressDialogWithCancel("发布中...", false);
        ImageUtil.compressImage(this, coverPath, false, new CompressFinish() {
            @Override
            public void onCompressFinish(File file) {
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                MultipartBody.Part part = MultipartBody.Part.createFormData("img", file.getName(), requestBody);
                BaseParam baseParam = new BaseParam();
                ServiceGenerator.getInstance().createService(FileServices.class).uploadImage(baseParam.getHeaders(), part)
                        .flatMap(new Func1<UploadResult, Observable<DataResult>>() {
                            @Override
                            public Observable<DataResult> call(UploadResult uploadResult) {
                                // The body HTML is built only after the cover upload succeeds,
                                // inside the chain, so uploadMap must already hold every body
                                // image by then.
                                String contentHtml = buildContentHtml();
                                String titleStr = titleEdit.getText().toString();
                                // The publish checks before this call ensure selectedLabelIndex is
                                // not -1.
                                String labelId = labelListResult.data.get(selectedLabelIndex).labelId;
                                ReleaseArticleParam param = new ReleaseArticleParam(uploadResult.data.url, titleStr, contentHtml, labelId);
                                return ServiceGenerator.getInstance().createService(NewsServices.class).releaseArticle(param.getHeaders(), param.getBodyParams());
                            }
                        }).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NetWorkSubscriber<DataResult>() {
                            @Override
                            public void onNext(DataResult dataResult) {
                                onPublishSuccess(dataResult);
                            }

                            @Override
                            protected void onHttpError(HttpTimeException e) {
                                dismissProgressDialog();
                                ToastUtil.show(PublishArticleActivity.this, e.getMessage());
                            }

                            public void onPublishSuccess(final DataResult dataResult) {
                                // A draft that has now been published is removed from the cache.
                                if (draftArticle != null) {
                                    UserCache.deleteDraft(draftArticle.id);
                                }

                                // After 2000 ms it closes the progress dialog, shows the server's
                                // message, finishes the other activities and posts the label id on
                                // the bus.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        ToastUtil.show(PublishArticleActivity.this, dataResult.data);
                                        AppContext.getInstance().getLifecycleHandler().finishOtherActivities();
                                        DefaultEvent event = new DefaultEvent(4102, labelListResult.data.get(selectedLabelIndex).labelId);
                                        RxBus.getInstance().post2(4130, event);
                                    }
                                }, 2000);
                            }
                        });
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 comes from the body image picker and 200 from the cover picker. Both
        // read the chosen paths from the "SELECTED_PHOTOS" extra.
        if (resultCode == RESULT_OK && requestCode == 100 && data != null) {
            List<String> selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            addImages(selectedPhotos);
        } else if (resultCode == RESULT_OK && requestCode == 200 && data != null) {
            List<String> selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            // An empty selection clears coverPath, and loadCoverImage then returns without
            // touching the view.
            coverPath = selectedPhotos.isEmpty() ? null : selectedPhotos.get(0);
            loadCoverImage();
        }
    }

    /**
     * Decodes each picked path into a sampled bitmap on an IO thread, then inserts them all into
     * the editor in one call on the main thread. Null or empty input returns before the progress
     * dialog is shown.
     */
    private void addImages(List<String> selectedPhotos) {
        if (selectedPhotos == null || selectedPhotos.isEmpty()) return;
        showProgressDialog("加载中...");
        Observable.just(selectedPhotos).map(new Func1<List<String>, List<EditDataImage>>() {

            @Override
            public List<EditDataImage> call(List<String> selectedPhotos) {
                List<EditDataImage> editDataImages = new ArrayList<>();
                for (String path : selectedPhotos) {
                    Bitmap bitmap = ImageUtil.decodeSampledBitmap(PublishArticleActivity.this, path);
                    EditDataImage dataImage = new EditDataImage(bitmap, path);
                    editDataImages.add(dataImage);
                }
                return editDataImages;
            }
        }).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<List<EditDataImage>>() {
            @Override
            public void onNext(List<EditDataImage> editDataImages) {
                showAddedImages(editDataImages);
            }

            public void showAddedImages(List<EditDataImage> editDataImages) {
                dismissProgressDialog();
                richTextEditor.insertImages(editDataImages);
            }
        });
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // old bottom > bottom 弹起
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardHeight)) {
            LogUtil.e(AppContext.appTag, "监听到软键盘弹起...");
            keyboardShowing = true;
            updateBottomVisibility();
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardHeight)) {
            LogUtil.e(AppContext.appTag, "监听到软件盘关闭...");
            keyboardShowing = false;
            updateBottomVisibility();
        }
    }

    /**
     * The bottom bar is visible only while the keyboard is up.
     */
    private void updateBottomVisibility() {
        bottomLayout.setVisibility(keyboardShowing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        final String title = titleEdit.getText().toString();
        // Leaves at once when the title is empty, or the body has neither text nor images, or
        // there is no cover; only a fully filled-in article brings up the save-to-draft prompt.
        if (TextUtils.isEmpty(title) || (richTextEditor.isTextEmpty() && richTextEditor.getImageList().isEmpty()) || TextUtils.isEmpty(coverPath)) {
            finish();
        } else {
            DialogUtil.showCustomButtonDialog(this, "是否要保存至草稿箱?", "取消",
                    "确定", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            ArrayList<EditData> list = richTextEditor.buildEditData();
                            // A new draft is created the first time; an existing one keeps its
                            // identity and only has its time refreshed, so saving overwrites the
                            // same entry.
                            if (draftArticle == null) {
                                draftArticle = new DraftArticle();
                            } else {
                                draftArticle.updateTime();
                            }
                            draftArticle.title = title;
                            draftArticle.titleImage = coverPath;
                            draftArticle.list = list;
                            // The label is stored as null when none is chosen or the labels never
                            // loaded, so a draft can be saved without a label.
                            draftArticle.labelId = selectedLabelIndex == -1 || labelListResult == null ? null : labelListResult.data.get(selectedLabelIndex).labelId;
                            UserCache.saveDraft(draftArticle);
                            RxBus.getInstance().post2(4130, new DefaultEvent(4146));
                            finish();
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
        }
    }

    @Override
    public void onDeleteImageClick(final View layoutView) {
        // The image is removed only on the confirm button; the other button just closes the
        // dialog.
        DialogUtil.showCustomButtonDialog(this, "是否删除图片?", "取消",
                "删除", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        richTextEditor.deleteImage(layoutView);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onTextLimitReached(int limit) {
        // Shows the limit that was reached; with a limit of 30 the toast reads "不能超过30个字！".
        ToastUtil.show(this, "不能超过" + limit + "个字！");
    }


    @Override
    public void onTitleLimitReached(int limit) {
        ToastUtil.show(this, "不能超过" + limit + "个字！");
    }

    @Override
    public void onEditorLayoutClick() {

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard and empties the folder that ResPathCenter reports as the compression
        // path, each time the screen pauses.
        richTextEditor.hideKeyboard();
        GlideCatchUtil.deleteFolderFile(ResPathCenter.getInstance().getCompressPath(), true);
    }
}
