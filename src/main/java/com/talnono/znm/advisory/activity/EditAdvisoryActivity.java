/*
 * Runs a form for booking a travel consultation: it collects destinations, travel time, day count,
 * budget, contact method, contact time and a free-text note, then hands them to
 * EditAdvisoryPresenter to submit. Each of the three enter overloads stores a processId (0, 1 or
 * 2) in the Intent, plus an optional designer id or preset destinations, time and budget, and
 * initActivity reads them back. Choices made on other screens come back through EventBus onEvent
 * handlers, which replace destinationList or the contact time text; registration happens in
 * initData and is undone in onDestroy. The first-order check can overwrite the submit button text,
 * and the voucher reply passes the same button to AdvisoryPresenter.updateLaunchText; nothing
 * orders these two replies.
 */
package com.talnono.znm.advisory.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.talnono.app.R;
import com.talnono.znm.activity.BaseProgressActivity;
import com.talnono.znm.advisory.bean.NewAdvisoryUserBean;
import com.talnono.znm.advisory.presenter.AdvisoryPresenter;
import com.talnono.znm.advisory.presenter.EditAdvisoryPresenter;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.MobclickAgentWrap;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.CommonChooseDialog;
import com.talnono.znm.view.CommonEditView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

public class EditAdvisoryActivity extends BaseProgressActivity {

	private View advisoryProcessImage;
	private TextView destinationTitleText, chooseDestinationText;
	private TextView timeTitleText, dayCountTitleText, budgetTitleText;
	private FlexboxLayout travelTimeLayout, budgetLayout;
	private LinearLayout dayCountLayout;
	private CommonEditView advisoryEdit;
	private TextView submitText;
	private EditAdvisoryPresenter presenter;
	//入口标识，为0时上报确认目的地/时间的统计事件
	private int processId;
	private ArrayList<DestinationBean.DestinationItemBean> destinationList;
	private TextView contactTitleText, contactTimeTitleText, contactText;
	/**
	 * Set only by ChooseContactTimeEvent; submission reads the on-screen contactTimeText instead
	 * of this field.
	 */
	private String contactTime;
	private TextView contactTimeText;
	private String designerId;
	private View freeAdvisoryIcon;
	/**
	 * Stays null until a VoucherResponseEvent sets it, so the call in initActivity sees null
	 * unless that event arrived earlier.
	 */
	private String voucherValue;

	/**
	 * Caller picks processId; with no designer or preset extras, initActivity reads those extras
	 * as null.
	 */
	public static void enter(Context activity, int processId) {
		Intent intent = new Intent(activity, EditAdvisoryActivity.class);
		intent.putExtra("processId", processId);
		activity.startActivity(intent);
	}

	/**
	 * Fixes processId to 1 and, after starting the screen, reports a statistics call with 0 and
	 * the designer id.
	 */
	public static void enter(Context activity, String designerId) {
		Intent intent = new Intent(activity, EditAdvisoryActivity.class);
		intent.putExtra("designerId", designerId);
		intent.putExtra("processId", 1);
		activity.startActivity(intent);
		AdvisoryPresenter.statisticsAdvisory(activity, 0, designerId);
	}

	/**
	 * The time and budget strings are later passed to initFlexLayout as the preselected values for
	 * their option groups.
	 */
	public static void enter(Context activity, ArrayList<DestinationBean.DestinationItemBean> destinationList, String time, String budget) {
		Intent intent = new Intent(activity, EditAdvisoryActivity.class);
		intent.putExtra("destinationList", destinationList);
		intent.putExtra("travelTime", time);
		intent.putExtra("budget", budget);
		intent.putExtra("processId", 2);
		activity.startActivity(intent);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_new_edit_advisory_layout;
	}

	@Override
	protected void getViews() {
		advisoryProcessImage = findViewById(R.id.advisory_process_image);
		destinationTitleText = findViewById(R.id.destination_title_text);
		timeTitleText = findViewById(R.id.time_title_text);
		dayCountTitleText = findViewById(R.id.day_count_title_text);
		budgetTitleText = findViewById(R.id.budget_title_text);
		contactTitleText = findViewById(R.id.contact_title_text);
		contactTimeTitleText = findViewById(R.id.contact_time_title_text);

		chooseDestinationText = findViewById(R.id.choose_destination_text);
		travelTimeLayout = findViewById(R.id.travel_time_flex);
		dayCountLayout = findViewById(R.id.day_count_layout);
		budgetLayout = findViewById(R.id.budget_flex);

		contactText = findViewById(R.id.contact_text);
		contactTimeText = findViewById(R.id.contact_time_text);
		advisoryEdit = findViewById(R.id.advisory_edit);
		submitText = findViewById(R.id.submit_text);
		freeAdvisoryIcon = findViewById(R.id.free_advisory_icon);

		// Starts the network request here; its reply may arrive before or after the presenter
		// exists, hence the null check in onFinish.
		checkFirstOrder();

		advisoryEdit.getEditText().clearFocus();
		advisoryEdit.setTextCountRange(200);
		advisoryEdit.setEditHint("简单描述一下，设计师能准备得更充分，您的咨询更物有所值哦~（比如：去大理玩，一家人适合住在什么地方，哪儿可以吃到地道的云南菜？）");

		setTitle(destinationTitleText, "*想咨询去哪儿的旅行");
		setTitle(timeTitleText, "*预计出行时间");
		setTitle(dayCountTitleText, "*出行天数");
		setTitle(budgetTitleText, "*人均预算（含机酒）");
		setTitle(contactTitleText, "*沟通方式");
		setTitle(contactTimeTitleText, "*预约沟通时间");
	}

	@Override
	protected void initActivity() {
		AdvisoryPresenter.updateLaunchText(submitText, voucherValue);
		// A missing processId extra defaults to 0, the same default used for the field a few lines
		// below.
		presenter = new EditAdvisoryPresenter(this, getIntent().getIntExtra("processId", 0));
		Intent intent = getIntent();
		// These empty defaults are replaced by null whenever the extras are absent, because
		// getStringExtra returns null for a missing key.
		String travelTime = "";
		String budget = "";
		if (intent != null) {
			processId = intent.getIntExtra("processId", 0);
			designerId = intent.getStringExtra("designerId");
			travelTime = intent.getStringExtra("travelTime");
			budget = intent.getStringExtra("budget");
			// Null when the extra is absent; ListUtils.isEmpty guards the label update in that
			// case.
			destinationList = (ArrayList) intent.getSerializableExtra("destinationList");
			if (!ListUtils.isEmpty(destinationList)) {
				chooseDestinationText.setText(presenter.getPlaceNames(destinationList));
			}
		}
		// One drawable instance becomes the background of all three selector text views.
		Drawable dr = ViewBgUtils.getDrawable(Color.TRANSPARENT,
				Color.TRANSPARENT, Color.parseColor("#e1e7e8"), 1, AndroidPlatformUtil.dpToPx(4));
		ViewCompat.setBackground(chooseDestinationText, dr);
		ViewCompat.setBackground(contactText, dr);
		ViewCompat.setBackground(contactTimeText, dr);
		ViewBgUtils.setShapeBg(submitText, Color.TRANSPARENT, ContextCompat.getColor(this, R.color.z1), AndroidPlatformUtil.dpToPx(27));
		presenter.initTimeMenuLayout(dayCountLayout);
		presenter.initFlexLayout(travelTimeLayout, new String[]{"暂未确定", "1个月内", "1-3个月内", "3个月以上"}, travelTime, true);
		presenter.initFlexLayout(budgetLayout, new String[]{"暂未确定", "1000-3000元", "3000-6000元", "6000-10000元", "10000-25000元", "25000元以上"}, budget, false);

		advisoryProcessImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, AdvisoryGuideActivity.class));
			}
		});
		chooseDestinationText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.chooseDestination(destinationList, designerId);
			}
		});
		contactText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The option index maps to the contact way code by adding one: phone is code 1,
				// in-app chat is code 2.
				String[] menuContent = {"电话沟通15分钟", "App内聊天沟通30分钟"};
				CommonChooseDialog dialog = new CommonChooseDialog(mContext, menuContent);
				dialog.show();
				dialog.setOnItemListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						contactText.setText(menuContent[position]);
						// For example, tapping "App内聊天沟通30分钟" at position 1 shows that text and
						// stores code 2 in the presenter.
						presenter.setContactWayCode(position + 1);
					}
				});
			}
		});
		contactTimeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current text so the chooser can start from it; the picked time comes
				// back as a ChooseContactTimeEvent.
				ChooseContactTimeActivity.enter(mContext, contactTimeText.getText().toString());
			}
		});
		submitText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the displayed contact text, while the numeric contact way code was already
				// stored in the presenter when it was picked.
				String desc = advisoryEdit.getText();
				Intent intent = getIntent();
				String designerId = null;
				if (intent != null) {
					// Re-reads the designer id from the Intent into a local that shadows the field
					// of the same name.
					designerId = intent.getStringExtra("designerId");
				}
				presenter.launchAdvisory(destinationList, contactText.getText().toString(),
						contactTimeText.getText().toString(), desc, designerId);
			}
		});

		freeAdvisoryIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdvisoryRuleDescActivity.enter(mContext, getString(R.string.advisory_to_design_rule));
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		// The isRegistered check prevents registering the same instance twice if initData runs
		// more than once.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		setNavigationTitle("预约咨询");
		AdvisoryPresenter.requestMaxVoucher(this);
		// Shows content at once without waiting for the voucher or first-order replies.
		notifyLoadFinish(STATE_CONTENT);
	}

	@Override
	protected void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	/**
	 * EventBus delivers to methods named onEvent by parameter type, so renaming these handlers
	 * stops delivery.
	 */
	public void onEvent(EventBusModel.ChooseDestinationEvent event) {
		if (processId == 0) {
			MobclickAgentWrap.onEvent(mContext, "znma_consult_home_confirm_destination");
		}
		// Replaces the whole list, so the next destination choice and the submission both use the
		// newly picked set.
		destinationList = event.destinationList;
		chooseDestinationText.setText(presenter.getPlaceNames(destinationList));
	}

	public void onEvent(EventBusModel.ChooseContactTimeEvent event) {
		if (processId == 0) {
			MobclickAgentWrap.onEvent(mContext, "znma_consult_home_confirm_time");
		}
		contactTime = event.contactTime;
		contactTimeText.setText(contactTime);
	}

	private void setTitle(TextView view, String text) {
		// Colors the character at index 0, the leading "*", red to mark a required field. The TYPE_COLOR
		// and 1 arguments are passed unchanged to SpannableStringUtils.
		StringBuilder builder = new StringBuilder(text);
		SpannableStringUtils.setText(view, builder, SpannableStringUtils.TYPE_COLOR, Color.RED, Typeface.NORMAL, 1);
	}

	private void checkFirstOrder() {
		ZnmHttpQuery<NewAdvisoryUserBean> httpQuery = new ZnmHttpQuery<>(this, NewAdvisoryUserBean.class, new BaseHttpQuery.OnQueryFinishListener<NewAdvisoryUserBean>() {
			@Override
			public void onFinish(NewAdvisoryUserBean object) {
				// For a new consultation user, marks the order as a first order and shows the full
				// price with half of it as the post-voucher price.
				NewAdvisoryUserBean.DataBean dataBean = object.data;
				if (dataBean != null && dataBean.is_new_consult_user) {//新用户
					if (null != presenter) {
						presenter.setFirstOrder(true);
					}
					// For example, a price string of "99" gives "99元预约咨询（券后49.5元）", since %.1f
					// formats 99 / 2.0F.
					submitText.setText(String.format("%s元预约咨询（券后%.1f元）", AdvisoryPresenter.getAdvisoryOrderPrice(), ConvertUtils.stringToFloat(AdvisoryPresenter.getAdvisoryOrderPrice()) / 2.0F));
				}
			}

			// Errors are ignored: the button keeps its current text and the presenter's
			// first-order flag is left unset.
			@Override
			public void onError(int errorCode, String errorText) {
			}
		});
		httpQuery.doGetQuery(ServerConfig.urlWithSuffix("consultOrder/isNewConsultUser"));
	}

	public void onEvent(EventBusModel.VoucherResponseEvent event) {
		voucherValue = event.voucherValue;
		// The value is kept in the field even when the view is not bound yet, so the later call in
		// initActivity can still use it.
		if (submitText == null) return;
		AdvisoryPresenter.updateLaunchText(submitText, voucherValue);
	}
}
