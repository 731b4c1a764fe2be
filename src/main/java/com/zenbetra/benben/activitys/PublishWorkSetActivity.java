/*
 * Lets the user pick, reorder, preview and delete up to nine photos in a four-column grid, then
 * publish them as a work set or save them as a draft. Publishing runs in a fixed order: the choice
 * dialog, a check that every file still exists, then uploadImage compresses and uploads one photo
 * at a time, each completion starting the next, and after the last one submitWorks sends the
 * collected URLs. The uploads map is the state shared between those steps; it is cleared at the
 * start of each attempt and filled by position as uploads succeed. Drag-reordering edits the
 * adapter's photo list in place, so the upload order follows the grid order.
 */
package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.PhotoAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.CompressFinish;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.file.info.Upload;
import com.zenbetra.benben.network.file.listener.HttpProgressOnNextListener;
import com.zenbetra.benben.network.file.manager.FileUDManager;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.square.SquareAddParam;
import com.zenbetra.benben.network.model.resp.upload.UploadResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.SquareServices;
import com.zenbetra.benben.utils.GlideCatchUtil;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.ImageUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.ResPathCenter;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.PublishWorksetDialog;
import com.zenbetra.benben.model.NeedStatistic;
import com.yanzhenjie.recyclerview.swipe.touch.DefaultItemTouchHelper;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMovementListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@NeedStatistic(page = "发作品")
public class PublishWorkSetActivity extends BaseActivity implements View.OnClickListener, PhotoAdapter.OnItemClick,
        OnItemMoveListener, OnItemMovementListener, OnItemStateChangedListener {

    private ImageButton backButton;
    private TextView publishButton;
    private RecyclerView recyclerView;
    private LinearLayout guideLayout;

    private PublishWorksetDialog worksetDialog;

    private DefaultItemTouchHelper itemTouchHelper;
    private PhotoAdapter photoAdapter;
    private MaterialDialog progressDialog;
    /**
     * Pending publish request; submitWorks unsubscribes it before starting another, so at most one
     * publish request is live at a time.
     */
    private Subscription subscription;
    /**
     * Whether the picker's original-image option was set; passed to compressImage for every photo
     * and overwritten by each picker or preview result.
     */
    private boolean originImage;

    /**
     * Finished uploads keyed by their grid position; being a TreeMap, its values iterate in
     * ascending position, which is how submitWorks keeps the image URLs in grid order even if
     * entries are put out of order.
     */
    private Map<Integer, Upload> uploads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_workset);
        initView();
    }

    @Override
    public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {

    }

    private void initView() {

        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        publishButton = (TextView) findViewById(R.id.tv_other);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        guideLayout = (LinearLayout) findViewById(R.id.ll_guide);


        guideLayout.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        worksetDialog = new PublishWorksetDialog(this);
        uploads = new TreeMap<>();

        photoAdapter = new PhotoAdapter(this);
        photoAdapter.setItemClickListener(this);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(photoAdapter);

        // Swiping is off and only long-press drag is on; which items may actually move is decided
        // again in onDragFlags and onItemMove, which reject anything that is not a photo tile.
        itemTouchHelper = new DefaultItemTouchHelper();
        itemTouchHelper.setItemViewSwipeEnabled(false);
        itemTouchHelper.setLongPressDragEnabled(true);
        itemTouchHelper.setOnItemMoveListener(this);
        itemTouchHelper.setOnItemMovementListener(this);
        itemTouchHelper.setOnItemStateChangedListener(this);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Determinate dialog with a 0 to 100 range that uploadImage shows for the first photo and
        // updates per photo; it cannot be cancelled, so it stays until the chain completes or
        // fails.
        progressDialog = new MaterialDialog.Builder(this)
                .widgetColor(getResources().getColor(R.color.color_00c49f))
                .title("图片上传")
                .content("开始上传")
                .cancelable(false)
                .progress(false, 100, true)
                .build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 233: photo picker result, 666: photo preview result
        if (resultCode == RESULT_OK && (requestCode == 233 || requestCode == 666) && data != null) {

            // Both the picker and the preview return the whole resulting list, so it replaces the
            // adapter's photos rather than adding to them.
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");

            // When the extra is absent this resets to false.
            this.originImage = data.getBooleanExtra("KEY_ORIGIN_IMAGE", false);
            photoAdapter.setPhotos(photos);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.imgbtn_back:
                finish();
                break;

            case R.id.tv_other:

                if (photoAdapter.getPhotos().isEmpty()) {
                    ToastUtil.show(this, "发布图片不能为空");
                    return;
                }

                // Ignores a second tap while the dialog is up; otherwise the listener below would
                // be set again on a visible dialog.
                if (worksetDialog.isShowing()) {
                    return;
                }

                worksetDialog.show();
                // The listener is replaced on every show; the dialog's boolean is passed unchanged
                // through uploadImage to submitWorks, where it becomes param.save.
                worksetDialog.setOnSelectClickListener(new PublishWorksetDialog.OnSelectClickListener() {
                    @Override
                    public void onSelect(boolean isDraws) {

                        // Results from an earlier, possibly interrupted attempt are dropped so
                        // only this run's uploads are submitted.
                        uploads.clear();

                        boolean isExsit = true;
                        int position = -1;

                        ArrayList<String> photos = photoAdapter.getPhotos();

                        // Stops at the first missing file; indexOf returns the first occurrence of
                        // that path, and the toast shows it 1-based, e.g. a missing third photo
                        // gives position 2 and the message number 3.
                        for (String path : photos) {
                            if (!new File(path).exists()) {
                                isExsit = false;
                                position = photos.indexOf(path);
                                break;
                            }
                        }

                        if (!isExsit) {
                            ToastUtil.show(PublishWorkSetActivity.this, "第" + (position + 1) + "张图片已损坏");
                            return;
                        }

                        // Starts the sequential chain at index 0, which also shows the progress
                        // dialog.
                        uploadImage(0, isDraws);
                    }
                });

                break;

            case R.id.ll_guide:
                openActivity(WorkSetGuideActivity.class);
                break;

        }
    }


    /**
     * Sends the uploaded image URLs as the work set. It runs only after uploadImage has walked
     * past the last photo, reading the uploads map that the upload listeners filled.
     */
    private void submitWorks(boolean isDraws) {

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        // TreeMap values come out by position, e.g. uploads finished for positions 2, 0, 1 still
        // give URLs in order 0, 1, 2.
        List<String> ims = new ArrayList<>();
        for (Upload upload : uploads.values()) {
            ims.add(upload.getUploadAccessUrl());
        }

        showProgressDialogWithCancel("发布中...", false);

        SquareAddParam param = new SquareAddParam();

        // With no successful uploads the images field becomes a one-element array holding "0"
        // instead of an empty JSON array; otherwise the URLs are serialized as a JSON array.
        param.images = GsonUtil.toJsonString(ims.size() == 0 ? new String[]{"0"} : ims.toArray());
        param.save = isDraws ? 1 : 0;
        param.type = 1;

        subscription = ServiceGenerator.getInstance().createService(SquareServices.class)
                .addSquare(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((DataResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {

                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        ToastUtil.show(PublishWorkSetActivity.this, e.getMessage());
                    }

                    public void handleResult(final DataResult dataResult) {
                        dismissProgressDialog();

                        // Title-only confirmation: the negative button and content view are hidden
                        // below before it is shown. Confirming shows the server's message from
                        // dataResult.data, calls finishOtherActivities and posts an event on the
                        // RxBus.
                        MaterialDialog dialog = new MaterialDialog.Builder(PublishWorkSetActivity.this)
                                .title("原创作品已提交审核啦~")
                                .theme(Theme.LIGHT)
                                .cancelable(false)
                                .positiveColor(getResources().getColor(R.color.color_dialog_positive))
                                .positiveText("知道了")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        ToastUtil.show(PublishWorkSetActivity.this, dataResult.data);

                                        AppContext.getInstance().getLifecycleHandler().finishOtherActivities();
                                        RxBus.getInstance().post2(4130, new DefaultEvent(4152));
                                    }
                                })
                                .build();

                        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(16);
                        dialog.getActionButton(DialogAction.NEGATIVE).setVisibility(View.GONE);
                        dialog.getContentView().setVisibility(View.GONE);
                        dialog.show();

                    }
                });
    }

    /**
     * Compresses and uploads the photo at position, then from onComplete recurses with position +
     * 1, so photos go up strictly one after another and isDraws rides along unchanged to
     * submitWorks. With three photos the calls run 0, 1, 2 and the third's onComplete ends the
     * chain. The photo list is read afresh at every step, so the size check and progress text use
     * its current length.
     */
    private void uploadImage(final int position, final boolean isDraws) {

        // Only the first call shows the dialog; later steps reuse it while it stays visible.
        if (position == 0) {
            progressDialog.show();
        }

        ImageUtil.compressImage(this, photoAdapter.getPhotos().get(position), originImage, new
                CompressFinish() {
                    @Override
                    public void onCompressFinish(File compressFile) {
                        // The position is stored in the Upload so the success callback can key the
                        // uploads map by it.
                        Upload upload = new Upload(System.getProperty("benben.api.host", "http://api.photo-share.example") + "/misc/upload/img", "img", compressFile, position);
                        upload.setListener(new HttpProgressOnNextListener() {

                            @Override
                            public void onNext(Object o) {
                                // Only a successful response stores an entry; the access URL comes
                                // from the UploadResult parsed from the response.
                                if (o != null && o instanceof Upload) {
                                    Upload upload = (Upload) o;
                                    upload.setUploadAccessUrl(upload.getResultClass(UploadResult.class).data.url);
                                    uploads.put(upload.getPosition(), upload);
                                }
                            }

                            @Override
                            public void onComplete() {
                                // Reaching the end of the list dismisses the dialog, submits and
                                // stops the upload manager; onError instead stops everything
                                // without submitting, so a failed photo ends the publish attempt.
                                int nextPos = position + 1;
                                if (nextPos < photoAdapter.getPhotos().size()) {
                                    uploadImage(nextPos, isDraws);
                                } else {
                                    progressDialog.dismiss();
                                    submitWorks(isDraws);
                                    FileUDManager.getInstance().stopAll();
                                }
                            }

                            @Override
                            public void onProgress(long value, long total) {

                                // value * 100 / total is long division, so the percentage is
                                // truncated before rounding, e.g. 300 of 700 bytes gives 30000 /
                                // 700 = 42.
                                int num = (int) Math.round(value * 100 / total);
                                progressDialog.setProgress(num);
                                // Shows the total count and this photo's 1-based number, e.g.
                                // "共上传3张，正在上传第2张" for position 1 of three photos.
                                progressDialog.setContent("共上传" + photoAdapter.getPhotos().size() + "张，正在上传第" + (position + 1) + "张");

                            }

                            // Leaves the grid as it was; tapping publish again clears uploads and
                            // restarts from the first photo.
                            @Override
                            public void onError(HttpTimeException e) {

                                ToastUtil.show(PublishWorkSetActivity.this, e.getMessage());
                                progressDialog.dismiss();
                                FileUDManager.getInstance().stopAll();
                            }
                        });

                        FileUDManager.getInstance().start(upload);

                    }
                });
    }


    /**
     * Moves the dragged photo in the adapter's list by adjacent swaps, shifting the photos in
     * between by one, e.g. moving index 0 to 3 turns [A,B,C,D] into [B,C,D,A] and moving 3 to 0
     * gives [D,A,B,C]. The list is the adapter's own, so the new order is what uploadImage later
     * walks.
     */
    @Override
    public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        // only photo items (view type 2) can be moved
        if (srcHolder.getItemViewType() != 2 || targetHolder.getItemViewType() != 2) {
            return false;
        }

        ArrayList<String> photos = photoAdapter.getPhotos();
        int fromPosition = srcHolder.getAdapterPosition();
        int toPosition = targetHolder.getAdapterPosition();

        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(photos, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(photos, i, i - 1);
            }
        }

        // A single move notification matches the one-item shift the swaps produced.
        photoAdapter.notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    @Override
    public int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getItemViewType() != 2) {
            return 0;
        }
        // 当是图片的时候，允许上下左右拖拽。
        return 15;
    }

    /**
     * No swipe direction for any item, in line with swiping being disabled on the touch helper.
     */
    @Override
    public int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return 0;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // enlarge the item while it is being dragged (state 2)
        float scale = actionState == 2 ? 1.25F : 1;
        // Any other action state sets the scale back to 1.
        viewHolder.itemView.setScaleX(scale);
        viewHolder.itemView.setScaleY(scale);
    }

    @Override
    public void onItemClick(int itemViewType, int position) {
        // view type 1 is the "add photo" item
        if (itemViewType == 1) {

            // The picker opens with the current photos preselected and a cap of nine, so its
            // result is the full new selection; without permissions they are requested instead and
            // nothing opens.
            if (hasRequiredPermissions())
                PhotoPicker.builder()
                        .setPhotoCount(9)
                        .setShowCamera(true)
                        .setPreviewEnabled(false)
                        .setSelected(photoAdapter.getPhotos())
                        .start(this);
            else requiredInitPermissions();

        } else {
            // Opens at the tapped photo; its result comes back through onActivityResult and
            // replaces the list.
            PhotoPreview.builder()
                    .setPhotos(photoAdapter.getPhotos())
                    .setShowDeleteButton(true)
                    .setCurrentItem(position)
                    .start(this);
        }
    }

    @Override
    public void onDeleteClick(int position) {
        // An out-of-range position is ignored instead of throwing.
        if (photoAdapter.getPhotos().size() > position) {
            photoAdapter.getPhotos().remove(position);
            photoAdapter.notifyItemRemoved(position);
        }
    }

    @Override
    public boolean onItemLongClick(PhotoAdapter.PhotoViewHolder holder) {
        // Drag is started explicitly here; onDragFlags still decides whether this holder may move.
        itemTouchHelper.startDrag(holder);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Empties the folder at ResPathCenter's temp path when the screen goes away, whether or
        // not a publish happened.
        GlideCatchUtil.deleteFolderFile(ResPathCenter.getInstance().getTempPath(), true);
    }

}
