/*
 * Lets the user view and edit one delivery address, or create one if none exists. On start it
 * fetches the user's address list, fills the form from the first entry and builds an update
 * request from it; if no entry comes back, saving creates a new address instead. The region is
 * picked in a cascading dialog that loads provinces, then the cities of the chosen province, then
 * the districts of the chosen city, and writes the three names into whichever request is active.
 * Save checks the four fields, copies the typed name, phone and detail into that request and sends
 * it; on success it posts an RxBus event and closes the screen. Back closes at once when nothing
 * differs from the loaded values, and otherwise asks for confirmation. Whether updateParam is null
 * decides update versus create throughout, and every network call runs on the io scheduler,
 * delivers on the main thread, is bound to the activity lifecycle and is retried through
 * RetryWhenNetworkException.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.req.user.CityParam;
import com.zenbetra.benben.network.model.req.user.DistrictiParam;
import com.zenbetra.benben.network.model.req.user.NewAddressParam;
import com.zenbetra.benben.network.model.req.user.UpdateAddressParam;
import com.zenbetra.benben.network.model.resp.user.CityResult;
import com.zenbetra.benben.network.model.resp.user.DistrictResult;
import com.zenbetra.benben.network.model.resp.user.ProvinceResult;
import com.zenbetra.benben.network.model.resp.user.UserAddressResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.ClearEditText;
import com.zenbetra.benben.view.EmptyLayout;
import com.zenbetra.benben.view.mutipleview.MutipleCascadeDialog;
import com.zenbetra.benben.view.mutipleview.MutipleItem;
import com.zenbetra.benben.view.mutipleview.OnCascadeBack;
import com.zenbetra.benben.view.mutipleview.OnMutipleCascadeListener;
import com.zenbetra.benben.view.mutipleview.TabItem;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the click listener for the back, save and region views, and as the text-change
 * listener for the three edit fields.
 */
public class CollectGoodsAddressActivity extends BaseActivity implements View.OnClickListener, ClearEditText.OnTextChangeListener {
    private ImageButton backButton;
    private TextView titleView;
    private TextView saveButton;
    private ClearEditText personEdit;
    private ClearEditText mobileEdit;
    /**
     * Shows province, city and district joined with no separator. onBackPressed and saveAddress
     * read the region back from this text, so it must keep the same format wherever it is set.
     */
    TextView addressView;
    private ClearEditText detailEdit;
    /**
     * First entry of the fetched address list. It stays null until a load returns a non-empty
     * list, and then serves as the baseline for the unsaved-changes check.
     */
    private UserAddressResult.DataBean addressData;
    /**
     * Non-null only once an address has been loaded. Its presence sends saveAddress to the update
     * call and makes the dialog's finish step write the region here.
     */
    UpdateAddressParam updateParam;
    /**
     * Created lazily by getNewAddressParam. It collects the region from the dialog and the typed
     * fields on save when no address was loaded.
     */
    private NewAddressParam newAddressParam;
    /**
     * Switches between loading, error and content states over contentLayout.
     */
    private EmptyLayout emptyLayout;
    private LinearLayout contentLayout;


    /**
     * Creates the request on the first call and returns the same instance on every later call.
     * Region values set in the dialog therefore survive until addAddress sends them.
     */
    public NewAddressParam getNewAddressParam() {
        if (newAddressParam == null) {
            newAddressParam = new NewAddressParam();
        }
        return newAddressParam;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_goods_address);
        // Must run after setContentView, because every findViewById lookup inside it needs the
        // inflated layout.
        initViews();

    }

    private void initViews() {
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        contentLayout = (LinearLayout) findViewById(R.id.ll_contentView);
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        saveButton = (TextView) findViewById(R.id.tv_other);
        personEdit = (ClearEditText) findViewById(R.id.et_collect_person);
        mobileEdit = (ClearEditText) findViewById(R.id.et_collect_moblie);
        addressView = (TextView) findViewById(R.id.tv_collect_address);
        detailEdit = (ClearEditText) findViewById(R.id.et_collect_detail_address);
        // Registers contentLayout as the view that is hidden while the loading or error state is
        // shown.
        emptyLayout.setContentViews(new View[]{contentLayout});

        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The shared title bar's generic right-hand text view is shown here and used as the save
        // button.
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("保存");
        saveButton.setTextColor(getResources().getColor(R.color.color_d2a475));
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("填写收货地址");
        // All three edit fields report their changes to onTextChanged2.
        personEdit.setListener(this);
        mobileEdit.setListener(this);
        detailEdit.setListener(this);
        addressView.setOnClickListener(this);
        // Loading starts as soon as the views are bound, so an existing address fills the form
        // without any user action.
        loadAddress();
    }

    /**
     * 获取数据
     */
    private void loadAddress() {
        // The progress dialog and the loading state appear together. Both the success handler and
        // the error handler dismiss the dialog.
        showProgressDialog("加载中...");
        emptyLayout.showLoading();
        ServiceGenerator
                .getInstance()
                .createService(UserServices.class)
                .getUserAddress(new BaseParam().getHeaders())
                .compose(this.<UserAddressResult>bindToLifecycle())//android生命周期管理
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())//失败时重试开关
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object response) {
                        // The subscriber delivers a plain Object; the cast relies on
                        // getUserAddress emitting UserAddressResult.
                        handleAddressResult((UserAddressResult) response);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // The error view's retry action calls loadAddress again, which shows the
                        // loading state and repeats the request.
                        emptyLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadAddress();
                            }
                        });
                    }

                    /**
                     * 处理返回的数据
                     */
                    public void handleAddressResult(UserAddressResult result) {
                        dismissProgressDialog();
                        emptyLayout.showContent();
                        // On a null or empty result the form stays blank and updateParam stays
                        // null, so a later save takes the create path.
                        if (result != null && result.data != null && !result.data.isEmpty()) {
                            addressData = result.data.get(0);
                            personEdit.setText(addressData.name);
                            mobileEdit.setText(addressData.mobile);
                            // A province "A", city "B" and district "C" display as "ABC".
                            // onBackPressed rebuilds the same string, so an untouched region
                            // compares as equal.
                            addressView.setText(addressData.province + addressData.city + addressData.district);
                            detailEdit.setText(addressData.details);
                            // Snapshots the loaded address, including its id. saveAddress later
                            // overwrites name, mobile and details, and the dialog's finish step
                            // overwrites the region.
                            updateParam = new UpdateAddressParam(addressData.id, addressData.province, addressData.city, addressData.district, addressData.details, addressData.name, addressData.mobile);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than these three are ignored.
        switch (v.getId()) {
            case R.id.imgbtn_back:
                onBackPressed();
                break;
            case R.id.tv_other:
                saveAddress();
                break;
            case R.id.tv_collect_address:
                showCascadeDialog();
                break;
        }
    }

    /**
     * Runs both for the system back key and for the title bar's back button, which calls it from
     * onClick.
     */
    @Override
    public void onBackPressed() {
        String personName = personEdit.getText().toString().trim();
        String personPhone = mobileEdit.getText().toString().trim();
        String address = addressView.getText().toString().trim();
        String addressDetail = detailEdit.getText().toString().trim();
        // Without a saved address the form starts blank, so blank fields count as unchanged.
        String oldName = "";
        String oldPhone = "";
        String oldAddress = "";
        String oldDetail = "";
        if (null != addressData) {
            oldName = addressData.name;
            oldPhone = addressData.mobile;
            // Built the same way as the displayed region text, so the two can be compared
            // directly.
            oldAddress = addressData.province + addressData.city + addressData.district;
            oldDetail = addressData.details;
        }
        // Each trimmed field is compared with the loaded value.
        boolean isPCodeEquals = TextUtils.equals(oldName, personName);
        boolean isPPoneEquals = TextUtils.equals(oldPhone, personPhone);
        boolean isAddressEquals = TextUtils.equals(oldAddress, address);
        boolean isDetailEquals = TextUtils.equals(oldDetail, addressDetail);
        // For example, a loaded name "abc" and a typed " abc " trim to equal values, so that field
        // alone does not trigger the prompt.
        if (isPCodeEquals && isPPoneEquals && isAddressEquals && isDetailEquals) {
            finish();
        } else {
            // The first callback dismisses the dialog and finishes the activity, dropping the
            // edits. The second only dismisses it, so the form stays open for further editing.
            DialogUtil.showCustomButtonDialog(this
                    , "是否放弃对收货地址的修改?"
                    , "继续编辑"
                    , "放弃"
                    , new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            finish();
                        }
                    }
                    , new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    });
        }

    }

    /**
     * Checks name, phone, region and detail in that order. The first empty one shows a toast and
     * stops. The region is judged by the displayed text, so it must come from a loaded address or
     * a completed dialog.
     */
    private void saveAddress() {
        String personName = personEdit.getText().toString().trim();
        String personPhone = mobileEdit.getText().toString().trim();
        String addressDetail = detailEdit.getText().toString().trim();
        String address = addressView.getText().toString().trim();
        if (TextUtils.isEmpty(personName)) {
            ToastUtil.show(this, "收货人姓名不能为空");
        } else if (TextUtils.isEmpty(personPhone)) {
            ToastUtil.show(this, "收货人号码不能为空");
        } else if (TextUtils.isEmpty(address)) {
            ToastUtil.show(this, "收货人所在地区不能为空");
        } else if (TextUtils.isEmpty(addressDetail)) {
            ToastUtil.show(this, "收货人详细地址不能为空");
        } else {
            // The region is not copied here. It is already on the request, set either by the
            // constructor at load time or by the dialog's finish step.
            if (null != updateParam) {
                updateParam.mobile = personPhone;
                updateParam.details = addressDetail;
                updateParam.name = personName;
                updateAddress();
            } else {
                // Create path: the region fields on this object were filled earlier by the
                // dialog's finish step through getNewAddressParam.
                newAddressParam.mobile = personPhone;
                newAddressParam.details = addressDetail;
                newAddressParam.name = personName;
                addAddress();
            }
        }
    }

    /**
     * 修改地址
     */
    private void updateAddress() {
        showProgressDialogWithCancel("加载中...", false);
        ServiceGenerator
                .getInstance()
                .createService(UserServices.class)
                .updateAddress(updateParam.getHeaders(), updateParam.getBodyParams())
                .compose(this.<Void>bindToLifecycle())//android生命周期管理
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())//失败时重试开关
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object response) {
                        // The response is typed as Void and is not read; only reaching this point
                        // matters.
                        handleUpdateResult((Void) response);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // The server or network message is logged and shown. The activity stays
                        // open, so the user can press save again.
                        ToastUtil.show(CollectGoodsAddressActivity.this, e.getMessage());
                    }

                    /**
                     * 处理返回的数据
                     */
                    public void handleUpdateResult(Void result) {
                        dismissProgressDialog();
                        ToastUtil.show(CollectGoodsAddressActivity.this, "修改成功");
                        // Posts a DefaultEvent through the RxBus singleton before finishing, so
                        // subscribers registered for this code are told the save succeeded.
                        RxBus.getInstance().post2(4130
                                ,new DefaultEvent(4112));
                        finish();
                    }
                });

    }

    /**
     * 新建地址
     */
    private void addAddress() {
        showProgressDialogWithCancel("加载中...", false);
        // Returns the shared instance, so the region and fields set earlier are the ones sent.
        NewAddressParam addNewParam = getNewAddressParam();
        ServiceGenerator
                .getInstance()
                .createService(UserServices.class)
                .addAddress(addNewParam.getHeaders(), addNewParam.getBodyParams())
                .compose(this.<Void>bindToLifecycle())//android生命周期管理
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())//失败时重试开关
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object response) {
                        handleAddResult((Void) response);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        ToastUtil.show(CollectGoodsAddressActivity.this, e.getMessage());
                    }

                    /**
                     * 处理返回的数据
                     */
                    public void handleAddResult(Void result) {
                        dismissProgressDialog();
                        ToastUtil.show(CollectGoodsAddressActivity.this, "添加成功");
                        // Posts the same code and event as the update path, so subscribers receive
                        // one signal for either kind of save.
                        RxBus.getInstance().post2(4130,
                                new DefaultEvent(4112));
                        finish();
                    }
                });
    }


    /**
     * Builds a new dialog on each call. The listener receives the position of the current tab:
     * positions 0 to 2 load a list level, and position 3 signals that selection is complete.
     */
    private void showCascadeDialog() {
        final MutipleCascadeDialog dialog = new MutipleCascadeDialog(this);
        OnMutipleCascadeListener cascadeListener = new OnMutipleCascadeListener() {
            @Override
            public void onSelectionChanged(final TabItem selectedTab, final MutipleItem selectedItem, final OnCascadeBack onBack) {

                // A fresh list is made on each call and filled only by that call's result handler.
                // A retry re-enters this method and gets a new list, so items from a failed
                // attempt never pile up.
                final List<MutipleItem> items = new ArrayList<>();
                switch (selectedTab.position) {
                    // Province level: no parent is needed, so selectedItem is not read.
                    case 0:
                        onBack.showLoading();
                        ServiceGenerator
                                .getInstance()
                                .createService(UserServices.class)
                                .getProvince(new BaseParam().getHeaders())
                                .compose(CollectGoodsAddressActivity.this.<ProvinceResult>bindToLifecycle())//android生命周期管理
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .retryWhen(new RetryWhenNetworkException())//失败时重试开关
                                .subscribe(new NetWorkSubscriber() {
                                    @Override
                                    public void onNext(Object response) {
                                        handleProvinceResult((ProvinceResult) response);
                                    }

                                    @Override
                                    protected void onHttpError(HttpTimeException e) {
                                        LogUtil.e(AppContext.appTag, e.getMessage());
                                        dismissProgressDialog();
                                        // On failure the retry action re-enters onSelectionChanged
                                        // with the same tab, item and callback, which repeats this
                                        // request.
                                        onBack.setRetryListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                onSelectionChanged(selectedTab, selectedItem, onBack);
                                            }
                                        });
                                    }

                                    /**
                                     * 处理返回的数据
                                     */
                                    public void handleProvinceResult(ProvinceResult result) {
                                        // Each province becomes an item whose code is the province
                                        // id. That code is the key for the city request at the
                                        // next level.
                                        for (ProvinceResult.DataBean dataBean : result.data) {
                                            MutipleItem item = new MutipleItem();
                                            item.name = dataBean.provinceName;
                                            item.code = dataBean.id;
                                            items.add(item);
                                        }
                                        onBack.showItems(items);
                                    }
                                });
                        break;

                    // CITY
                    case 1:
                        // City level needs the chosen province. When selectedItem is null nothing
                        // is loaded and the tab is left as it is.
                        if (selectedItem != null) {
                            onBack.showLoading();
                            // The city request is keyed by the chosen province's code.
                            CityParam cityParam = new CityParam(selectedItem.code);
                            ServiceGenerator
                                    .getInstance()
                                    .createService(UserServices.class)
                                    .getCity(cityParam.getHeaders(), cityParam.getBodyParams())
                                    .compose(CollectGoodsAddressActivity.this.<CityResult>bindToLifecycle())//android生命周期管理
                                    .subscribeOn(Schedulers.io())
                                    .unsubscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .retryWhen(new RetryWhenNetworkException())//失败时重试开关
                                    .subscribe(new NetWorkSubscriber() {
                                        @Override
                                        public void onNext(Object response) {
                                            handleCityResult((CityResult) response);
                                        }

                                        @Override
                                        protected void onHttpError(HttpTimeException e) {
                                            dismissProgressDialog();
                                            LogUtil.e(AppContext.appTag, e.getMessage());
                                            onBack.setRetryListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    onSelectionChanged(selectedTab, selectedItem, onBack);
                                                }
                                            });
                                        }

                                        /**
                                         * 处理返回的数据
                                         */
                                        public void handleCityResult(CityResult result) {
                                            // Each city becomes an item whose code is the city id;
                                            // that code keys the district request.
                                            for (CityResult.DataBean cityBean : result.data) {
                                                MutipleItem cityItem = new MutipleItem();
                                                cityItem.name = cityBean.cityName;
                                                cityItem.code = cityBean.id;
                                                items.add(cityItem);
                                            }
                                            onBack.showItems(items);
                                        }
                                    });
                        }

                        break;

                    // AREA
                    case 2:
                        // District level works like the city level, but is keyed by the chosen
                        // city.
                        if (selectedItem != null) {
                            onBack.showLoading();
                            // The district request is keyed by the chosen city's code.
                            DistrictiParam districtiParam = new DistrictiParam(selectedItem.code);
                            ServiceGenerator
                                    .getInstance()
                                    .createService(UserServices.class)
                                    .getDistrict(districtiParam.getHeaders(), districtiParam.getBodyParams())
                                    .compose(CollectGoodsAddressActivity.this.<DistrictResult>bindToLifecycle())//android生命周期管理
                                    .subscribeOn(Schedulers.io())
                                    .unsubscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .retryWhen(new RetryWhenNetworkException())//失败时重试开关
                                    .subscribe(new NetWorkSubscriber() {
                                        @Override
                                        public void onNext(Object response) {
                                            handleDistrictResult((DistrictResult) response);
                                        }

                                        @Override
                                        protected void onHttpError(HttpTimeException e) {
                                            dismissProgressDialog();
                                            onBack.setRetryListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    onSelectionChanged(selectedTab, selectedItem, onBack);
                                                }
                                            });
                                            LogUtil.e(AppContext.appTag, e.getMessage());
                                        }

                                        /**
                                         * 处理返回的数据
                                         */
                                        public void handleDistrictResult(DistrictResult result) {
                                            for (DistrictResult.DataBean districtBean : result.data) {
                                                MutipleItem districtItem = new MutipleItem();
                                                districtItem.name = districtBean.districtName;
                                                districtItem.code = districtBean.id;
                                                items.add(districtItem);
                                            }
                                            onBack.showItems(items);
                                        }
                                    });
                        }

                        break;

                    // FINISH
                    case 3:
                        // The dialog is dismissed first and its selections are then read from it.
                        dialog.dismiss();
                        List<MutipleItem> areaItems = dialog.getSelectedItems();
                        // At least three selections are required. Indices 0, 1 and 2 are read as
                        // province, city and district; with fewer, neither the request nor the
                        // displayed text changes.
                        if (areaItems != null && areaItems.size() >= 3) {
                            String province = areaItems.get(0).name;
                            String city = areaItems.get(1).name;
                            String area = areaItems.get(2).name;
                            // Applies the same rule as saveAddress: the region goes to the update
                            // request when one exists, otherwise to the create request.
                            if (null != updateParam) {
                                updateParam.province = province;
                                updateParam.city = city;
                                updateParam.district = area;
                            } else {
                                NewAddressParam newParam = getNewAddressParam();
                                newParam.province = province;
                                newParam.city = city;
                                newParam.district = area;
                            }
                            // Uses the same concatenation as the load handler, so the back check
                            // compares like with like.
                            addressView.setText(province + city + area);
                        }
                        break;
                }
            }
        };
        // The listener is attached before show so that the dialog's first tab request reaches it.
        dialog.setCascadeListener(cascadeListener);
        dialog.show();
    }

    @Override
    public void onTextChanged2(ClearEditText editText, CharSequence s, int start, int before, int count) {

        // Each change in any of the three fields passes that field itself to
        // StrUtil.stripWhitespace, so the helper acts on the field's current content.
        StrUtil.stripWhitespace(editText);
    }

    /**
     * No work is needed after a text change; the method exists only because the listener interface
     * requires it.
     */
    @Override
    public void onAfterTextChanged(ClearEditText editText, Editable s) {

    }
}
