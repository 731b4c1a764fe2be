/*
 * Lets a user compose a square post made of text, @-mentions, #-topics, one category label and up
 * to nine photos, then uploads the photos and publishes the post. During creation the views and
 * listeners are wired, and the intent can supply an initial topic, a photo list and a saved draft.
 * loadLabels then fetches recommended topics and the label list in one chain to fill the two tag
 * rows. A publish click validates the input, and uploadImage compresses and uploads the photos one
 * at a time into the position-keyed uploads map; only after the last upload does publish read that
 * map and the editor's mention ranges to build the request. Typing @ or # opens picker screens
 * whose results come back through onActivityResult, and leaving with unsaved input offers to save
 * a draft.
 */
package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import co.hkm.soltag.TagContainerLayout;
import co.hkm.soltag.TagView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelroza.android.mentions.edit.MentionEditText;
import com.pelroza.android.mentions.edit.listener.TopicModel;
import com.pelroza.android.mentions.edit.listener.UserModel;
import com.pelroza.android.mentions.model.FormatRange;
import com.pelroza.android.mentions.model.Range;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.PhotoAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.CompressFinish;
import com.zenbetra.benben.model.draft.DraftSquare;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.file.info.Upload;
import com.zenbetra.benben.network.file.listener.HttpProgressOnNextListener;
import com.zenbetra.benben.network.file.manager.FileUDManager;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.square.LabelListParam;
import com.zenbetra.benben.network.model.req.square.SquareAddParam;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.model.req.topic.TopicAddParam;
import com.zenbetra.benben.network.model.resp.square.LabelListResult;
import com.zenbetra.benben.network.model.resp.topic.TopicAddResult;
import com.zenbetra.benben.network.model.resp.topic.TopicListResult;
import com.zenbetra.benben.network.model.resp.topic.TopicRecommendationResult;
import com.zenbetra.benben.network.model.resp.upload.UploadResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.SquareServices;
import com.zenbetra.benben.network.services.TopicServices;
import com.zenbetra.benben.utils.AntiShakeUtil;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.GlideCatchUtil;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.ImageUtil;
import com.zenbetra.benben.utils.KeyBoardUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.ResPathCenter;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.EmptyLayout;
import com.zenbetra.benben.model.NeedStatistic;
import com.yanzhenjie.recyclerview.swipe.touch.DefaultItemTouchHelper;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMovementListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 广场发布编辑页面
 */
@NeedStatistic(module = "广场发布", page = "编辑页面")
public class PublishSquareContentActivity extends BaseActivity
        implements TextWatcher, View.OnClickListener,
        MentionEditText.OnInputOverListener, PhotoAdapter.OnItemClick,
        OnItemMoveListener, OnItemMovementListener, OnItemStateChangedListener {

    private ImageButton backButton;
    private TextView publishButton;
    private MentionEditText contentEdit;
    private RecyclerView photoRecycler;
    private LinearLayout hotTopicContainer;
    private TagContainerLayout labelLayout;
    private TagContainerLayout hotTopicLayout;
    private ScrollView scrollView;
    private EmptyLayout emptyLayout;

    /**
     * Hot topics kept in the same order as the tags in hotTopicLayout, so a tag click position
     * indexes straight into this list; onLabelsLoaded refills it.
     */
    private List<TopicListResult.DataBean> topicList;
    private TopicModel initialTopic;
    private PhotoAdapter photoAdapter;
    /**
     * Non-null when the screen was opened from a saved draft, or after onBackPressed creates one;
     * a successful publish deletes it from UserCache by its id.
     */
    private DraftSquare draft;
    /**
     * Text snapshot taken on the publish click and read later by publish, possibly after all
     * uploads finish, so edits made during uploading are not sent.
     */
    private String content;
    private Subscription publishSubscription;
    /**
     * Passed to ImageUtil.compressImage for every photo; refreshed whenever a photo result returns
     * a new flag.
     */
    private boolean originImage;

    private LabelListResult labelResult;
    /**
     * -1 means no category is chosen, and publishing is refused in that state; otherwise it is
     * both a child index of labelLayout and an index into labelResult.data, which hold the labels
     * in the same order.
     */
    private int selectedLabelIndex = -1;
    /**
     * Stored by the first step of the loadLabels chain so that the final callback, which only
     * receives the label list, can still build the hot topic row.
     */
    private TopicRecommendationResult topicRecommendation;
    private DefaultItemTouchHelper itemTouchHelper;
    private MaterialDialog progressDialog;
    /**
     * Finished uploads keyed by photo position; because this is a TreeMap, values() iterates in
     * ascending position, so publish sends image URLs in photo order rather than in completion
     * order.
     */
    private Map<Integer, Upload> uploads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square_publish_content);
        initViews();
    }

    /**
     * Runs once from onCreate: binds views and listeners, reads the intent extras, builds the
     * upload progress dialog and starts the label request.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        publishButton = (TextView) findViewById(R.id.tv_other);
        contentEdit = (MentionEditText) findViewById(R.id.et_input);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // The scroll view is the content that emptyLayout hides when it shows the error state and
        // reveals again through showContent.
        emptyLayout.setContentViews(new View[]{scrollView});

        contentEdit.addTextChangedListener(this);
        contentEdit.setOnInputOverListener(this);
        photoRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        hotTopicContainer = (LinearLayout) findViewById(R.id.ll_hotTopic);
        labelLayout = (TagContainerLayout) findViewById(R.id.type_title);
        hotTopicLayout = (TagContainerLayout) findViewById(R.id.hotLayout);
        hotTopicLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // The position is checked against topicList because tags may briefly outnumber the
                // list; '#' is stripped from the title so the TopicModel name holds only the topic
                // text.
                if (topicList.size() > position) {
                    TopicListResult.DataBean bean = topicList.get(position);
                    String str = bean.title.replaceAll("#", "");
                    TopicModel topic = new TopicModel(str, bean.id);
                    contentEdit.insertHotTopic(topic);
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }
        });
        labelLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Ignores positions outside the current child views, so a stale click cannot index
                // past the tag list.
                if (position < 0 || position >= labelLayout.getChildViews().size()) {
                    return;
                }
                List<View> views = labelLayout.getChildViews();
                View itemView = views.get(position);
                // reset every label to the unselected style, then highlight the clicked one
                for (int i = 0; i < views.size(); i++) {
                    View label = views.get(i);
                    if (label instanceof TagView) {
                        ((TagView) label).setTagTextColor(getResources().getColor(R.color.color_afb5b4));
                        ((TagView) label).setItemDrawableStates(getResources().getDrawable(R.drawable.bg_box_25_afb5b4_white), null,
                                null);
                        ((TagView) label).postInvalidate();
                    }
                }
                if (itemView instanceof TagView) {
                    ((TagView) itemView).setTagTextColor(getResources().getColor(R.color.color_white));
                    ((TagView) itemView)
                            .setItemDrawableStates(getResources().getDrawable(R.drawable.bg_box_25_00c49f),
                                    null,
                                    null);
                    ((TagView) itemView).postInvalidate();
                }
                // Only the index is kept; the label id itself is looked up from labelResult.data
                // when publishing or saving a draft.
                selectedLabelIndex = position;
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }
        });
        publishButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        topicList = new ArrayList<>();
        // A TreeMap so that iteration follows photo position; see publish.
        uploads = new TreeMap<>();
        photoAdapter = new PhotoAdapter(this);
        photoAdapter.setItemClickListener(this);
        // Photos are laid out four to a row.
        photoRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        photoRecycler.setAdapter(photoAdapter);

        // Swiping is turned off and long-press dragging is turned on; the callbacks below allow
        // dragging only for items of view type 2, and they reorder the adapter's list.
        itemTouchHelper = new DefaultItemTouchHelper();
        itemTouchHelper.setItemViewSwipeEnabled(false);
        itemTouchHelper.setLongPressDragEnabled(true);
        itemTouchHelper.setOnItemMoveListener(this);
        itemTouchHelper.setOnItemMovementListener(this);
        itemTouchHelper.setOnItemStateChangedListener(this);
        itemTouchHelper.attachToRecyclerView(photoRecycler);

        Intent intent = getIntent();
        initialTopic = (TopicModel) intent.getSerializableExtra("BUNDLE_OBJ");
        ArrayList<String> photos = intent.getStringArrayListExtra("SELECTED_PHOTOS");
        originImage = intent.getBooleanExtra("KEY_ORIGIN_IMAGE", false);
        // The intent's topic is inserted first; if a draft is present, its text and photo list are
        // applied afterwards, so the draft's values are the last ones set.
        if (initialTopic != null) {
            contentEdit.insert(initialTopic);
        }
        if (photos != null) {
            photoAdapter.setPhotos(photos);
        }
        draft = (DraftSquare) intent.getSerializableExtra("BUNDLE_DRAFT_OBJ");
        // The keyboard opens automatically only for a fresh post, not when a draft is being
        // restored.
        if (draft != null) {
            contentEdit.setOriginText(draft.content, draft.topicMap, draft.userMap);
            photoAdapter.setPhotos(draft.list);
        } else {
            KeyBoardUtil.showKeyboard(contentEdit, this);
            contentEdit.requestFocus();
        }
        // Determinate dialog with a 0–100 range, shown when the first upload starts and updated by
        // onProgress; it is not cancelable, so the user waits for the whole sequential upload
        // chain.
        progressDialog = new MaterialDialog.Builder(this)
                .widgetColor(getResources().getColor(R.color.color_00c49f))
                .title("图片上传")
                .content("开始上传")
                .cancelable(false)
                .progress(false, 100, true)
                .build();
        loadLabels();
    }

    /**
     * Fetches topic recommendations, then switches in flatMap to the label list, so the subscriber
     * receives only the label result while the first result is held in topicRecommendation.
     * Network failures are retried through RetryWhenNetworkException; an HTTP error that remains
     * shows the error state, whose retry button calls loadLabels again. bindToLifecycle ties the
     * chain to this activity's lifecycle.
     */
    private void loadLabels() {
        ServiceGenerator.getInstance().createService(TopicServices.class)
                .getTopicRecommendation(new BaseParam().getHeaders())
                .flatMap(new Func1<TopicRecommendationResult, Observable<LabelListResult>>() {
                    @Override
                    public Observable<LabelListResult> call(TopicRecommendationResult result) {
                        topicRecommendation = result;
                        LabelListParam param = new LabelListParam(1);
                        return ServiceGenerator.getInstance().createService(SquareServices.class)
                                .getLabelList(param.getHeaders(),
                                        param.getBodyParams());
                    }
                }).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onLabelsLoaded((LabelListResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // The keyboard is hidden before the error view replaces the content.
                        KeyBoardUtil.hideKeyboard(contentEdit, PublishSquareContentActivity.this);
                        emptyLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadLabels();
                            }
                        });
                    }

                    // Shows the content, then rebuilds both tag rows. When editing a draft, the
                    // label whose labelId equals the draft's is preselected: with labels A, B and
                    // C and a draft saved with B's id, selectedLabelIndex becomes 1 and the second
                    // tag gets the selected style.
                    public void onLabelsLoaded(LabelListResult result) {
                        emptyLayout.showContent();
                        labelResult = result;
                        if (result != null && result.data != null && !result.data.isEmpty()) {
                            List<String> hashTags = new ArrayList<>();

                            for (LabelListResult.DataBean bean : result.data) {
                                // Each label is shown wrapped in '#', so a label Food is displayed
                                // as #Food#.
                                hashTags.add("#" + bean.label + "#");
                                if (draft != null && TextUtils.equals(draft.labelId, bean.labelId)) {
                                    selectedLabelIndex = result.data.indexOf(bean);
                                }
                            }
                            labelLayout.setTags(hashTags);
                            if (selectedLabelIndex != -1) {
                                // Relies on setTags having created one TagView child per label, in
                                // label order.
                                TagView tagView = ((TagView) labelLayout.getChildViews().get(selectedLabelIndex));
                                tagView.setTagTextColor(getResources().getColor(R.color.color_white));
                                tagView.setItemDrawableStates(getResources().getDrawable(R.drawable.bg_box_25_00c49f), null, null);
                                tagView.postInvalidate();
                            }
                        }
                        // The list is cleared before refilling so that a retry after an error does
                        // not duplicate topics.
                        topicList.clear();
                        if (topicRecommendation != null
                                && topicRecommendation.data != null
                                && !topicRecommendation.data.isEmpty()) {
                            List<String> hashTags = new ArrayList<>();

                            for (TopicRecommendationResult.DataBean bean : topicRecommendation.data) {
                                topicList.add(new TopicListResult.DataBean(bean));
                                hashTags.add("#" + bean.businessName + "#");

                            }
                            hotTopicLayout.setTags(hashTags);
                        }
                        // Hides the hot topic section entirely when no recommendations arrived.
                        hotTopicContainer.setVisibility(topicList.size() == 0 ? View.GONE : View.VISIBLE);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK
                && (requestCode == 233
                || requestCode == 666)) {
            if (data != null) {
                ArrayList<String> photos =
                        data.getStringArrayListExtra("SELECTED_PHOTOS");
                originImage = data.getBooleanExtra("KEY_ORIGIN_IMAGE", false);
                photoAdapter.setPhotos(photos);
            }
        } else if (requestCode == 501 && resultCode == RESULT_OK) {
            TopicModel topic = (TopicModel) data.getSerializableExtra("RESULT_TOPIC");
            contentEdit.insert(topic);
            // A topic with an empty tag id is both inserted into the text and sent to the server
            // through addTopic.
            if (TextUtils.isEmpty(topic.getTagId())) {
                addTopic(String.valueOf(topic.getTagLable()));
            }
        } else if (requestCode == 500 && resultCode == RESULT_OK) {
            UserModel user = (UserModel) data.getSerializableExtra("RESULT_USER");
            contentEdit.insert(user);
        }
    }

    /**
     * Creates a topic by name on the server, with network retries; success and failure are only
     * logged, and the post is not held up by the outcome.
     */
    private void addTopic(String lableName) {
        TopicAddParam param = new TopicAddParam(lableName);
        ServiceGenerator.getInstance().createService(TopicServices.class)
                .addTopic(param.getHeaders(),
                        param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onTopicAdded((TopicAddResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        LogUtil.e(AppContext.appTag, "topic add failed . " + e.getMessage());
                    }

                    public void onTopicAdded(TopicAddResult result) {
                        LogUtil.e(AppContext.appTag, "topic add success");
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_other:
                // Returns early when AntiShakeUtil.isFastClick flags this click for the given 2000
                // interval, so rapid repeat taps do not start a second upload or publish.
                if (AntiShakeUtil.isFastClick(view, 2000)) {
                    return;
                }
                KeyBoardUtil.hideKeyboard(contentEdit, this);
                content = contentEdit.getText().toString();
                // Either text or at least one photo is enough; a post with photos and empty text
                // is allowed.
                if (TextUtils.isEmpty(content) && photoAdapter.getPhotos().isEmpty()) {
                    ToastUtil.show(this, "发布内容不能为空");
                    return;
                }
                if (selectedLabelIndex == -1) {
                    ToastUtil.show(this, "请选择类目");
                    return;
                }
                // The statistic is recorded only once validation has passed.
                StatisticCache.recordStatistic(new StatisticParam("广场发布", "编辑页面“发布”按钮点击次数"));
                // Results of any earlier attempt are dropped, so publish sees only this round's
                // uploads.
                uploads.clear();
                ArrayList<String> photos = photoAdapter.getPhotos();
                int wrongIndex = -1;
                boolean wrong = false;
                // find the first selected photo whose file no longer exists
                if (!photos.isEmpty()) {
                    for (String temp : photos) {
                        File file = new File(temp);
                        if (!file.exists()) {
                            // indexOf returns the first matching path; for example, if the third
                            // path is missing, wrongIndex is 2 and the toast names picture 3.
                            wrongIndex = photos.indexOf(temp);
                            wrong = true;
                            break;
                        }
                    }
                }
                // Three outcomes: with no photos publish runs at once, a missing file stops with a
                // toast and nothing is uploaded, and otherwise the upload chain starts at the
                // first photo.
                if (photos.isEmpty()) {
                    publish();
                } else if (wrong) {
                    ToastUtil.show(this, "第" + (wrongIndex + 1) + "张图片已损坏");
                } else {
                    uploadImage(0);
                }
                break;
            case R.id.imgbtn_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Builds a SquareAddParam from content, the editor's mention ranges and the uploaded URLs,
     * then posts it. On success the draft is deleted, and two seconds later the dialog closes, the
     * server message is shown, other activities are finished and an RxBus event carries the chosen
     * label id.
     */
    private void publish() {
        if (publishSubscription != null && publishSubscription.isUnsubscribed()) {
            publishSubscription.unsubscribe();
        }
        StringBuilder builder = new StringBuilder();
        // All '#' characters are removed from each extracted tag before joining with commas, so if
        // extraction yields #a# and #b#, topics becomes "a,b".
        List<String> topics = StrUtil.extractHashTags(content);
        for (String topic : topics) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(topic.replaceAll("#", ""));
        }
        // Maps "@" plus the user name to the user id, for each mention the editor tracks as a user
        // range, that is, one picked from the user screen.
        Map<String, String> contentMap = new HashMap<>();
        List<Range> ranges = contentEdit.getRangeManager()
                .get();
        for (Range range : ranges) {
            if (range instanceof FormatRange) {
                FormatRange formatRange = (FormatRange) range;
                FormatRange.FormatData formatData = formatRange.getConvert();
                if (formatData instanceof UserModel.UserConvert) {
                    UserModel model = ((UserModel.UserConvert) formatData).getUser();
                    contentMap.put("@" + model.getUserName(), model.getUserId().toString());
                }
            }
        }
        // mentions in the text that are not linked to a selected user
        StringBuilder builder1 = new StringBuilder();
        // Mentions in the text with no linked user go into pendingContents. When extraction yields
        // "@name" tokens, a linked @Ann is skipped and a typed @Bob adds "Bob".
        List<String> users = StrUtil.extractMentions(content);
        Set<String> keys = contentMap.keySet();
        for (String topic : users) {
            if (!keys.contains(topic)) {
                if (builder1.length() > 0) {
                    builder1.append(",");
                }
                builder1.append(topic.replaceAll("@", ""));
            }
        }
        List<String> images = new ArrayList<>();
        // Values arrive in ascending photo position because uploads is a TreeMap.
        Collection<Upload> results = uploads.values();
        for (Upload upload : results) {
            images.add(upload.getUploadAccessUrl());
        }
        showProgressDialogWithCancel("发布中...", false);
        SquareAddParam param = new SquareAddParam();
        param.content = content;
        // With no uploads, a one-element array holding "0" is sent instead of an empty list.
        param.images = GsonUtil.toJsonString(images.size() == 0 ? new String[]{"0"} : images
                .toArray());
        param.topics = builder.toString();
        param.pendingContents = builder1.toString();
        // An empty string is sent when no mention is linked to a user.
        param.contentMapjson = contentMap.size() > 0 ? GsonUtil.mapToJson(contentMap) : "";
        // selectedLabelIndex was checked against -1 in onClick before any path reaches this call.
        param.labelId = labelResult.data.get(selectedLabelIndex).labelId;
        // Unlike the label and topic requests, this one has no retryWhen, so a network failure
        // goes straight to onHttpError, which closes the progress dialog and shows the message.
        publishSubscription = ServiceGenerator.getInstance().createService(SquareServices.class)
                .addSquare(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onPublished((DataResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        ToastUtil.show(PublishSquareContentActivity.this, e.getMessage());
                    }

                    public void onPublished(final DataResult result) {
                        if (draft != null) {
                            UserCache.deleteDraft(draft.id);
                        }
                        // The wrap-up waits 2000 ms while the progress dialog stays on screen.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                ToastUtil.show(PublishSquareContentActivity.this, result.data);
                                AppContext.getInstance().getLifecycleHandler().finishOtherActivities();
                                RxBus.getInstance().post2(4130, new DefaultEvent(4102, labelResult
                                        .data.get(selectedLabelIndex).labelId));
                            }
                        }, 2000);
                    }
                });
    }

    /**
     * Compresses and uploads the photo at position, and its onComplete calls this method for
     * position + 1, so uploads run strictly one at a time in list order and publish runs after the
     * last. The progress dialog opens only for position 0. An error ends the chain: the dialog
     * closes, all transfers stop and publish is not called.
     */
    private void uploadImage(final int position) {
        if (position == 0) {
            progressDialog.show();
        }
        ImageUtil.compressImage(this, photoAdapter.getPhotos().get(position), originImage, new
                CompressFinish() {
                    @Override
                    public void onCompressFinish(File file) {
                        // The position travels with the Upload so its result is stored under the
                        // matching key in uploads.
                        Upload upload = new Upload(System.getProperty("benben.api.host", "http://api.square.example") + "/misc/upload/img",
                                "img", file, position);
                        upload.setListener(new HttpProgressOnNextListener() {
                            @Override
                            public void onNext(Object o) {
                                // Stores the returned access URL on the upload and records it
                                // under its photo position.
                                if (o != null && o instanceof Upload) {
                                    Upload upload = (Upload) o;
                                    UploadResult result = upload.getResultClass(UploadResult.class);
                                    upload.setUploadAccessUrl(result.data.url);
                                    uploads.put(upload.getPosition(), upload);
                                }
                            }

                            @Override
                            public void onComplete() {
                                // upload the photos one after another, publish after the last one
                                int next = position + 1;
                                // With three photos, completing position 0 starts 1, completing 1
                                // starts 2, and completing 2 closes the dialog and calls publish.
                                if (next < photoAdapter.getPhotos().size()) {
                                    uploadImage(next);
                                } else {
                                    progressDialog.dismiss();
                                    publish();
                                    FileUDManager.getInstance().stopAll();
                                }
                            }

                            @Override
                            public void onProgress(long readLength, long countLength) {
                                // Integer percentage for the current file only: 512 of 2048 bytes
                                // gives 512 * 100 / 2048 = 25; the content line names which of the
                                // total photos is in progress.
                                int progress = Math.round(readLength * 100 / countLength);
                                progressDialog.setProgress(progress);
                                progressDialog.setContent("共上传" + photoAdapter.getPhotos().size
                                        () + "张，正在上传第" + (position + 1) + "张");
                            }

                            @Override
                            public void onError(HttpTimeException e) {
                                ToastUtil.show(PublishSquareContentActivity.this, e.getMessage());
                                progressDialog.dismiss();
                                FileUDManager.getInstance().stopAll();
                            }
                        });
                        FileUDManager.getInstance().start(upload);
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyBoardUtil.hideKeyboard(contentEdit, this);
    }

    @Override
    public void onBackPressed() {
        final String text = contentEdit.getText().toString();
        final ArrayList<String> images = photoAdapter.getPhotos();
        if (TextUtils.isEmpty(text) && images.size() <= 0) {
            finish();
        } else {
            DialogUtil.showCustomButtonDialog(this, "是否要保存至草稿箱?", "取消", "确定",
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction
                                which) {
                            dialog.dismiss();
                            if (draft == null) {
                                draft = new DraftSquare();
                            } else {
                                draft.updateTime();
                            }
                            draft.content = text;
                            draft.list = images;
                            draft.topicMap = contentEdit.getTopicMap();
                            draft.userMap = contentEdit.getUserMap();
                            // Stays null when no label was chosen or the label list never loaded.
                            draft.labelId = selectedLabelIndex != -1 && labelResult != null ?
                                    labelResult.data.get(selectedLabelIndex).labelId : null;
                            UserCache.saveDraft(draft);
                            RxBus.getInstance().post2(4130, new DefaultEvent(4146));
                            finish();
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction
                                which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (count == 1 && !TextUtils.isEmpty(s)) {
            char c = s.toString().charAt(start);
            if (c == '@') {
                openActivityWithExtrasForResult(PointUserActivity.class, null, 500);
            } else if (c == '#') {
                openActivityWithExtrasForResult(WellNoActivity.class, null, 501);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder
            targetHolder) {
        if (srcHolder.getItemViewType() == 2 && targetHolder.getItemViewType() == 2) {
            ArrayList<String> photos = photoAdapter.getPhotos();
            int begin = srcHolder.getAdapterPosition();
            int end = targetHolder.getAdapterPosition();
            if (begin < end) {
                for (int i = begin; i < end; i++) {
                    Collections.swap(photos, i, i + 1);
                }
            } else {
                for (int i = begin; i > end; i--) {
                    Collections.swap(photos, i, i - 1);
                }
            }
            photoAdapter.notifyItemMoved(begin, end);
            return true;
        }
        return false;
    }

    @Override
    public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

    }

    @Override
    public int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getItemViewType() == 2) {
            int dragFlags = 15;
            return dragFlags;
        }
        return 0;
    }

    @Override
    public int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return 0;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder current, int actionState) {
        float scale = actionState == 2 ? 1.25f : 1.0f;
        current.itemView.setScaleX(scale);
        current.itemView.setScaleY(scale);
    }

    @Override
    public void onItemClick(int type, int position) {
        if (type == 1) {
            if (hasRequiredPermissions()) {
                PhotoPicker.builder()
                        .setPhotoCount(9)
                        .setShowCamera(true)
                        .setPreviewEnabled(false)
                        .setSelected(photoAdapter.getPhotos())
                        .start(this);
            } else {
                requiredInitPermissions();
            }
        } else {
            PhotoPreview.builder()
                    .setPhotos(photoAdapter.getPhotos())
                    .setShowDeleteButton(true)
                    .setCurrentItem(position)
                    .start(this);
        }
    }

    @Override
    public boolean onItemLongClick(PhotoAdapter.PhotoViewHolder holder) {
        itemTouchHelper.startDrag(holder);
        return true;
    }

    @Override
    public void onDeleteClick(int position) {
        if (photoAdapter.getPhotos().size() > position) {
            photoAdapter.getPhotos().remove(position);
            photoAdapter.notifyItemRemoved(position);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlideCatchUtil.deleteFolderFile(ResPathCenter.getInstance().getTempPath(), true);
    }

    @Override
    public void inputOver(int limit) {
        ToastUtil.show(this, "不能超过" + limit + "个字！");
    }
}
