/*
 * Collects three scores from seek bars and a text comment for one order and posts them to the
 * designer comment endpoint. getViews finds the views, registers with EventBus, copies order_type,
 * user_id and order_id from the launching intent into commentBean, and gives the navigation bar
 * back and submit listeners that hold this activity. Each seek bar move writes its value into
 * commentBean and the matching label. submitComment turns a bean into request parameters and hands
 * the response to DesignerCommentResponseHandler. The registration made in getViews is undone in
 * onDestroy.
 */
package com.talnono.app;

import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talnono.znm.manager.UserManager;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.activity.LoginRegActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.baseclass.BaseCommentSeekBar;
import com.talnono.znm.bean.DesignerCommentBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.view.NavigationBar;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class DesignerCommentActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {


	private NavigationBar navigationBar;
	long lastTime;

	private TextView routeScoreView;
	private TextView serviceScoreView;
	private TextView efficiencyScoreView;
	EditText commentContent;
	private BaseCommentSeekBar routeAvgBar;
	private BaseCommentSeekBar serviceAvgBar;
	private BaseCommentSeekBar efficiencyAvgBar;
	/**
	 * Shared form state, filled from intent extras in getViews and from seek bar changes; each
	 * score field stays unset until its bar reports a change.
	 */
	DesignerCommentBean commentBean = new DesignerCommentBean();

	/**
	 * Opens the login screen with a listener bound to the given activity.
	 */
	static void enterLogin(DesignerCommentActivity activity) {
		LoginRegActivity.enter(activity, new DesignerCommentLoginListener(activity));
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_designer_comment;
	}

	@Override
	protected void getViews() {

		// Paired with the unregister in onDestroy; greenrobot EventBus finds the onEvent methods
		// on this object by their name.
		EventBus.getDefault().register(this);
		UserManager.getInstance(this);

		routeAvgBar = (BaseCommentSeekBar) findViewById(R.id.route_avg);
		routeAvgBar.setOnSeekBarChangeListener(this);

		serviceAvgBar = (BaseCommentSeekBar) findViewById(R.id.service_avg);
		serviceAvgBar.setOnSeekBarChangeListener(this);

		efficiencyAvgBar = (BaseCommentSeekBar) findViewById(R.id.efficiency_avg);
		efficiencyAvgBar.setOnSeekBarChangeListener(this);
		
		commentContent = (EditText) findViewById(R.id.comment_content);
		
		// Extras missing from the intent leave these fields null.
		commentBean.order_type = getIntent().getStringExtra("order_type");
		commentBean.user_id = getIntent().getStringExtra("user_id");
		commentBean.order_id = getIntent().getStringExtra("order_id");
		routeScoreView = (TextView) findViewById(R.id.Design_comment_route_score);
		serviceScoreView = (TextView) findViewById(R.id.Design_comment_service_score);
		efficiencyScoreView = (TextView) findViewById(R.id.Design_comment_efficiency_score);


		findViewById(R.id.desigenr_grade);
		ZnmApplication.getTypeface();
		findViewById(R.id.comment_route_satisfaction);
		ZnmApplication.getTypeface();
		findViewById(R.id.comment_server_satisfaction);
		ZnmApplication.getTypeface();
		findViewById(R.id.comment_efficiency_satisfaction);
		ZnmApplication.getTypeface();
		findViewById(R.id.designer_Evaluation);
		ZnmApplication.getTypeface();
		ZnmApplication.getTypeface();
		ZnmApplication.getTypeface();
		ZnmApplication.getTypeface();
		ZnmApplication.getTypeface();

		navigationBar = (NavigationBar) findViewById(R.id.comment_navigationBar);
		// The back and submit actions are separate listener classes that each receive this
		// activity.
		navigationBar.setTitle("评论").
				showLeftBtn().setLeftOnClkListener(new DesignerCommentBackListener(this)).
				showRightText().setRightTextOnClkListener(new DesignerCommentSubmitListener(this));
	}

	/**
	 * Sends the bean passed in, which need not be the commentBean field. Each of the seven fields
	 * goes as a string parameter; a HashMap accepts null values, so unset fields, such as a score
	 * whose bar was never moved, are put as null.
	 */
	public final void submitComment(DesignerCommentBean commentBean){
		
		ProtocolRequest<DesignerCommentBean> protocolRequest = new ProtocolRequest<DesignerCommentBean>(this, DesignerCommentBean.class, new DesignerCommentResponseHandler(this));

		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", commentBean.user_id);
		params.put("route", commentBean.route);
		params.put("service", commentBean.service);
		params.put("efficiency", commentBean.efficiency);
		params.put("content", commentBean.content);
		params.put("order_type", commentBean.order_type);
		params.put("order_id", commentBean.order_id);

		// The handler built above receives the response, parsed as a DesignerCommentBean.
		protocolRequest.request(ApiUrls.getUrl(ApiUrls.DESIGNER_COMMENT), params);
	}

	@Override
	protected void initActivity() {

	}

	/**
	 * Receives UserUpdate posts through EventBus while registered; the body is empty, so such
	 * events change nothing here.
	 */
	public void onEvent(EventBusModel.UserUpdate userUpdate) {

	}

	@Override
	protected void onDestroy() {
		// Unregistering here means the bus no longer holds this activity once it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// One listener serves all three bars, told apart by view id; ids not listed are ignored.
		// fromUser is not checked, so changes made in code are recorded too. Example: moving the
		// route bar to 4 sets route to "4" and shows "4".
		switch (seekBar.getId()) {
			case R.id.route_avg:
				commentBean.route = String.valueOf(progress);
				routeScoreView.setText(String.valueOf(progress));
				break;
			case R.id.service_avg:
				commentBean.service = String.valueOf(progress);
				serviceScoreView.setText(String.valueOf(progress));
				break;
			case R.id.efficiency_avg:
				commentBean.efficiency = String.valueOf(progress);
				efficiencyScoreView.setText(String.valueOf(progress));
				break;
			default:
				break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
