/*
 * Runs the ticket-checking screen, where three tabs swap fragments inside the single R.id.fragment
 * container: a camera scanner, an electronic-code entry and a list of already-checked tickets.
 * onCreate must call initFragments before refreshTokenIfNeeded, because the second method and
 * switchFragment use all three fragment fields. Each successful decode is passed to validateTicket
 * together with the ticketCode read from the launch extras. The response then opens either
 * ConfirmCheckOutTicketActivity or ScanFailureActivity. currentFragment is the one record of which
 * fragment is showing, and switchFragment hides the old fragments rather than removing them.
 */
package com.zenbetra.benben.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.frgts.AlreadyCheckOutFragment;
import com.zenbetra.benben.frgts.ElectronicCodeFragment;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.ticket.ValidationTicketViewParam;
import com.zenbetra.benben.network.model.resp.ticket.ValidationTicketViewResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.TicketServices;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * <pre>
 *     desc   : 验票页面
 * </pre>
 */
public class CheckOutTicketActivity extends BaseActivity
		implements View.OnClickListener, CodeUtils.AnalyzeCallback {

	private ImageButton backButton;
	private TextView titleView;

	/**
	 * Fragment now shown in the container. onClick and switchFragment compare against it so that
	 * reselecting the visible tab does nothing.
	 */
	private Fragment currentFragment;

	private CaptureFragment captureFragment;
	private ElectronicCodeFragment electronicCodeFragment;
	private AlreadyCheckOutFragment alreadyCheckOutFragment;

	private TextView scanTab;
	private TextView electronicCodeTab;
	private TextView doneTab;

	/**
	 * Taken from the "BUNDLE_STR_KEY" extra. It goes with every validation request and is
	 * forwarded to the confirmation screen under "BUNDLE_STR_NEW_KEY".
	 */
	private String ticketCode;

	public String getTicketCode() {
		return ticketCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout_ticket);
		initFragments(savedInstanceState);
		refreshTokenIfNeeded();
	}

	private void refreshTokenIfNeeded() {

		backButton = findViewById(R.id.imgbtn_back);
		titleView = findViewById(R.id.tv_title);

		titleView.setText("验票");
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);

		scanTab = findViewById(R.id.tv_scan);
		scanTab.setOnClickListener(this);
		electronicCodeTab = findViewById(R.id.tv_electronic_code);
		electronicCodeTab.setOnClickListener(this);
		doneTab = findViewById(R.id.tv_done);
		doneTab.setOnClickListener(this);

		ZXingLibrary.initDisplayOpinion(this);

		Bundle bundle = getIntent().getExtras();
		ticketCode = bundle.getString("BUNDLE_STR_KEY");
		// Does nothing here, because initFragments has already made captureFragment current and
		// switchFragment returns early when the target equals currentFragment.
		switchFragment(captureFragment, CaptureFragment.class.getSimpleName());

	}

	private void initFragments(Bundle savedInstanceState) {

		removeAllFragments();

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		captureFragment = new CaptureFragment();
		captureFragment.setAnalyzeCallback(this);
		// Sets the camera layout on the scanner fragment before the transaction below adds it.
		CodeUtils.setFragmentArgs(captureFragment, R.layout.fragment_zxing_camera);
		electronicCodeFragment = new ElectronicCodeFragment();
		alreadyCheckOutFragment = new AlreadyCheckOutFragment();

		// Tagged "HomeFragment", not with the class simple name that switchFragment uses for the
		// other two fragments.
		transaction.add(R.id.fragment,
				captureFragment,
				"HomeFragment")
				.show(captureFragment)
				.commitAllowingStateLoss();

		// The scanner is added and shown first, so it starts as the current fragment.
		currentFragment = captureFragment;

	}

	@Override
	public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
		// Every successful decode sends its own validation request; nothing here holds back repeat
		// scans.
		validateTicket(result);
	}

	@Override
	public void onAnalyzeFailed() {

	}

	@Override
	public void onClick(View view) {
		// Each tab branch returns early if its fragment is already current. Otherwise it paints
		// the other two tabs opaque white with color_333 text, gives the chosen tab the
		// tab_checkout drawable and color_d2a475 text, and then switches.
		int id = view.getId();
		if (id == R.id.imgbtn_back) {
			finish();
		} else if (id == R.id.tv_electronic_code) {
			if (electronicCodeFragment.equals(currentFragment)) return;
			doneTab.setBackgroundColor(0xffffffff);
			doneTab.setTextColor(getResources().getColor(R.color.color_333));
			scanTab.setBackgroundColor(0xffffffff);
			scanTab.setTextColor(getResources().getColor(R.color.color_333));
			electronicCodeTab.setBackgroundResource(R.drawable.tab_checkout);
			electronicCodeTab.setTextColor(getResources().getColor(R.color.color_d2a475));
			switchFragment(electronicCodeFragment, ElectronicCodeFragment.class.getSimpleName());
		} else if (id == R.id.tv_scan) {
			if (captureFragment.equals(currentFragment)) return;
			electronicCodeTab.setBackgroundColor(0xffffffff);
			electronicCodeTab.setTextColor(getResources().getColor(R.color.color_333));
			doneTab.setBackgroundColor(0xffffffff);
			doneTab.setTextColor(getResources().getColor(R.color.color_333));
			scanTab.setBackgroundResource(R.drawable.tab_checkout);
			scanTab.setTextColor(getResources().getColor(R.color.color_d2a475));
			switchFragment(captureFragment, CaptureFragment.class.getSimpleName());
		} else if (id == R.id.tv_done) {
			if (alreadyCheckOutFragment.equals(currentFragment)) return;
			electronicCodeTab.setBackgroundColor(0xffffffff);
			electronicCodeTab.setTextColor(getResources().getColor(R.color.color_333));
			scanTab.setBackgroundColor(0xffffffff);
			scanTab.setTextColor(getResources().getColor(R.color.color_333));
			doneTab.setBackgroundResource(R.drawable.tab_checkout);
			doneTab.setTextColor(getResources().getColor(R.color.color_d2a475));
			switchFragment(alreadyCheckOutFragment, AlreadyCheckOutFragment.class.getSimpleName());
		}
	}

	/**
	 * Does nothing when the target is null, the tag is empty or the target is already current.
	 * Otherwise it hides the current fragment, then adds the target on its first display or just
	 * shows it later. For example, the first tap on the done tab hides the scanner and adds
	 * alreadyCheckOutFragment with tag "AlreadyCheckOutFragment". A later tap only calls show.
	 */
	public void switchFragment(Fragment targetFragment, String fragmentTag) {

		// Check
		if (targetFragment == null || TextUtils.isEmpty(fragmentTag) || targetFragment.equals(currentFragment))
			return;

		// Init Fragment
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// 隐藏上一个
		if (currentFragment != null) transaction.hide(currentFragment);

		// 判断是否显示过
		if (!targetFragment.isAdded()) {
			transaction.add(R.id.fragment,
					targetFragment,
					fragmentTag)
					.commitAllowingStateLoss();
		} else {
			transaction
					.show(targetFragment)
					.commitAllowingStateLoss();
		}

		// Updated right after the commit call so that the equality checks see the new fragment at
		// once.
		currentFragment = targetFragment;

		// Runs on every real switch, including switches away from the electronic-code tab, so any
		// typed code is discarded.
		electronicCodeFragment.clearInput(); // 清除电子码的输入框

		// The checked list reloads each time it becomes visible, not only when it is first added.
		if (alreadyCheckOutFragment.equals(currentFragment))
			alreadyCheckOutFragment.autoRefresh(); // 刷新列表

	}

	/**
	 * The request runs on the io scheduler and its results arrive on the main thread.
	 * bindToLifecycle ties the subscription to this activity, and failures pass through the
	 * RetryWhenNetworkException policy before reaching onHttpError.
	 */
	private void validateTicket(final String result) {
		showProgressDialogWithCancel("加载中...", false);
		ValidationTicketViewParam param = new ValidationTicketViewParam(result, ticketCode);
		ServiceGenerator
				.getInstance()
				.createService(TicketServices.class)
				.getValidationTicketView(param.getHeaders(), param.getBodyParams())
				.compose(bindToLifecycle())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.retryWhen(new RetryWhenNetworkException())
				.subscribe(new NetWorkSubscriber<ValidationTicketViewResult>() {
					@Override
					public void onNext(ValidationTicketViewResult validationTicketViewResult) {
						handleResult(validationTicketViewResult);
					}

					@Override
					protected void onHttpError(HttpTimeException e) {
						// An HTTP error also leads to the failure screen, carrying the scanned
						// text.
						dismissProgressDialog();
						Bundle bundle = new Bundle();
						bundle.putString("BUNDLE_STR_KEY", result);
						openActivityWithExtras(ScanFailureActivity.class, bundle);
					}

					public void handleResult(ValidationTicketViewResult viewResult) {
						dismissProgressDialog();
						// A missing response or missing data is treated the same as a failure.
						if (viewResult == null || viewResult.data == null) {
							// 打开失败页面
							Bundle bundle = new Bundle();
							bundle.putString("BUNDLE_STR_KEY", result);
							openActivityWithExtras(ScanFailureActivity.class, bundle);
							return;
						}
						// 打开成功页面
						Bundle bundle = new Bundle();
						// On success the next screen receives the validation data, the scanned
						// text and this screen's ticketCode under three separate keys.
						bundle.putSerializable("BUNDLE_OBJ", viewResult.data);
						bundle.putString("BUNDLE_STR_KEY", result);
						bundle.putString("BUNDLE_STR_NEW_KEY", ticketCode);
						openActivityWithExtras(ConfirmCheckOutTicketActivity.class, bundle);
					}
				});
	}

}
