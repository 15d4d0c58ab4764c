/*
 * Shows a dialog in which the user rates a designer and writes a comment for an order, then posts
 * both to the appraise endpoint. Callers use a static showResult overload, which writes the order
 * id, designer data, context and listener into static fields and then creates and shows an
 * instance. onCreate reads those fields to fill the views and wire the listeners. Because the
 * state is static, each call replaces what the previous one stored, and an open dialog reads
 * whatever was stored last. Submitting, or pressing back when an order id is set, posts order
 * refresh events on EventBus.
 */
package com.talnono.znm.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talnono.app.R;
import com.talnono.znm.activity.MyAllOrdersActivity;
import com.talnono.znm.activity.RouteOrderDetailActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.NetworkImageView;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 评论设计师的弹窗
 */
public class CommentDialog extends AlertDialog {

	private TextView titleText;
	private TextView nameText;
	private TextView identityText;
	private EditText commentEdit;
	private Button submitButton;
	private RatingBar ratingBar;
	private NetworkImageView designerIcon;
	private ImageView levelIcon, identityAuthentIcon, talentAuthentIcon , starAuthentIcon;
	/**
	 * Last value from the rating listener. Being static, it is shared by all instances, and it is
	 * what submit sends as star_num.
	 */
	private static float mRating;

	/**
	 * Filled by the showResult overloads and read in onCreate, onBackPressed and the submit
	 * callbacks. order_id also decides whether back dismisses the dialog.
	 */
	private static String designer_id, order_id, name, icon, identity, level;
	private static boolean identityAuthent, talentAuthent , starAuthent;
	private DisplayImageOptions imgOptions;
	private static View.OnClickListener listener;
	private boolean cancelFlag = false;
	/**
	 * Context from the latest showResult call or the constructor taking cancelFlag. The request,
	 * its toasts and the activity check on success all use it.
	 */
	private static Context mContext;
	/**
	 * Designer data that onCreate reads for the title and the icon and badge URLs. It must be set
	 * before any dialog is created, since onCreate reads its fields directly.
	 */
	private static CommentDesignerModel mcdm;

	/**
	 * Same as passing cancelFlag false, so touching outside the dialog does not dismiss it.
	 */
	public CommentDialog(Context context) {

		this(context, false);
	}

	/**
	 * Unlike the other constructors, this one leaves cancelFlag false and does not update
	 * mContext.
	 */
	public CommentDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * cancelFlag is applied in onCreate through setCanceledOnTouchOutside.
	 */
	public CommentDialog(Context context, boolean cancelFlag) {

		super(context);
		mContext = context;
		this.cancelFlag = cancelFlag;
	}

	/**
	 * 设置图片载入组件的options
	 */
	private void initOptions() {
		// Resets the view before each load, caches in memory and on disk, and scales to the exact
		// view size. It decodes as RGB_565, which uses two bytes per pixel instead of four.
		imgOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
	}

	/**
	 * 评论dialog设置
	 * 
	 * @param context
	 *            上下文
	 * @param mcdm
	 *            设计师信息
	 */
	public static void showResult(Context context, String order_id,
			CommentDesignerModel mcdm, View.OnClickListener posListener) {
		// Delegates with cancelFlag false, so an outside touch cannot dismiss the dialog.
		showResult(context, order_id, false, mcdm, posListener);
	}

	/**
	 * 评论dialog设置
	 */
	public static void showResult(Context context, String designer_id,
								  String order_id, String name, String identity, String icon, String level,
								  boolean identityAuthent, boolean talentAuthent, boolean starAuthent ,
								  View.OnClickListener listener) {
		// The eleven-argument overload stores its values in the static fields and builds a model
		// from them, because onCreate reads name, title and icons from mcdm.
		mContext = context;
		CommentDialog.designer_id = designer_id;
		CommentDialog.order_id = order_id;
		CommentDialog.name = name;
		CommentDialog.identity = identity;
		CommentDialog.icon = icon;
		CommentDialog.level = level;
		CommentDialog.identityAuthent = identityAuthent;
		CommentDialog.talentAuthent = talentAuthent;
		CommentDialog.starAuthent = starAuthent;
		CommentDialog.listener = listener;
		// Only id, name, icon and title are filled, with identity going into designer_title. The
		// grade and three badge URLs stay null, so onCreate hides those four icons.
		CommentDialog.mcdm = new CommentDesignerModel(designer_id, null, name, null, null,
				icon, null, null, null, null, identity);
		// Built through the one-argument constructor, so cancelFlag is false and the width
		// adjustment of the other overload is not applied.
		CommentDialog dialog = new CommentDialog(mContext);
		dialog.show();
	}

	/**
	 * 评论dialog设置
	 *
	 * @param mcdm
	 *            设计师信息
	 */
	public static void showResult(Context context, String order_id,
			boolean cancelFlag, CommentDesignerModel mcdm,
			View.OnClickListener posListener) {
		mContext = context;
		CommentDialog.order_id = order_id;
		// When mcdm is null, the static model from an earlier call is kept and read below.
		if (mcdm != null) {
			CommentDialog.mcdm = mcdm;
		}
		// Derives the static id and display name from the model, always preferring a non-empty
		// designer_name. For example, designer_name "" with designer_alias "A" gives name "A".
		designer_id = CommentDialog.mcdm.designer_id;
		name = TextUtils.isEmpty(CommentDialog.mcdm.designer_name) ? CommentDialog.mcdm.designer_alias
				: CommentDialog.mcdm.designer_name;
		listener = posListener;
		// show() runs onCreate, which reads the statics just set, so they must be assigned before
		// this line.
		CommentDialog dialog = new CommentDialog(context, cancelFlag);
		dialog.show();
		
		//***** 修改弹框宽度
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Width is the screen width less 40 dp. On a 1080 px wide screen where 40 dp is 120 px,
		// the dialog becomes 960 px wide. This runs after show(), so the attributes apply to the
		// shown window.
		params.width = AndroidPlatformUtil.getDeviceScreenWidth(mContext) - AndroidPlatformUtil.dpToPx(40, mContext);
		dialog.getWindow().setAttributes(params);

	}

	/**
	 * Back only dismisses when an order id is set, posting the same two refresh events as submit.
	 * With a null or empty order id, super is not called and back does nothing.
	 */
	@Override
	public void onBackPressed() {
		if (!TextUtils.isEmpty(order_id)) {
			EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
			 EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder(order_id));
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// AlertDialog windows can keep the soft keyboard away through these flags. Clearing them
		// lets commentEdit take focus and bring up the keyboard.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// cancelFlag is false on every path except the showResult overload that takes it.
		this.setCanceledOnTouchOutside(cancelFlag);
		setContentView(R.layout.order_status_comment);

		initOptions();
		titleText = (TextView) findViewById(R.id.order_status_title_text);
		nameText = (TextView) findViewById(R.id.designer_name_text);
		identityText = (TextView) findViewById(R.id.designer_identity_text);
		commentEdit = (EditText) findViewById(R.id.comment_edit);
		submitButton = (Button) findViewById(R.id.my_order_comment_bt);
		designerIcon = (NetworkImageView) findViewById(R.id.designer_list_item_icon);
		levelIcon = (ImageView) findViewById(R.id.designer_list_item_level_icon);
		identityAuthentIcon = (ImageView) findViewById(R.id.identity_authenty_icon);
		talentAuthentIcon = (ImageView) findViewById(R.id.talent_authent_icon);
        starAuthentIcon = (ImageView) findViewById(R.id.star_desinger_icon);
		ratingBar = (RatingBar) findViewById(R.id.user_comment_rate);
		ZnmApplication.applyFont(titleText);
		ZnmApplication.applyFont(nameText);
		ZnmApplication.applyFont(identityText);
		ZnmApplication.applyFont(commentEdit);
		ZnmApplication.applyFont(submitButton);
		// name comes from the static field, not from mcdm. In the model overload it is the
		// name-or-alias choice made in showResult.
		nameText.setText(name);

		identityText.setText(mcdm.designer_title);
		// The avatar is left as it is when there is no URL, unlike the badges below, which are
		// hidden.
		if (!TextUtils.isEmpty(mcdm.designer_icon)) {
			designerIcon.displayImage(mcdm.designer_icon);
		}
		// Each badge loads only when its URL is non-empty. An empty URL hides the icon at once,
		// and a failed load hides it in the listener.
		if (!TextUtils.isEmpty(mcdm.grade_icon)) {
			ImageLoader.getInstance().displayImage(mcdm.grade_icon,
					levelIcon, imgOptions, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							levelIcon.setVisibility(View.GONE);
						}
					});
		} else {
			levelIcon.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mcdm.identity_auth)) {
			ImageLoader.getInstance().displayImage(mcdm.identity_auth,
					identityAuthentIcon, imgOptions, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							identityAuthentIcon.setVisibility(View.GONE);
						}
					});
		} else {
			identityAuthentIcon.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mcdm.certified_human)) {
			ImageLoader.getInstance().displayImage(mcdm.certified_human,
					talentAuthentIcon, imgOptions, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							talentAuthentIcon.setVisibility(View.GONE);
						}
					});
		} else {
			talentAuthentIcon.setVisibility(View.GONE);
		}

        if (!TextUtils.isEmpty(mcdm.star_designer)) {
        	ImageLoader.getInstance().displayImage(mcdm.star_designer,
        			starAuthentIcon, imgOptions, new SimpleImageLoadingListener() {

        				@Override
        				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        					super.onLoadingFailed(imageUri, view, failReason);
        					starAuthentIcon.setVisibility(View.GONE);
        				}
        			});
        } else {
        	starAuthentIcon.setVisibility(View.GONE);
        }

		// Builds the request, sends it and dismisses at once. The callbacks run after the dialog
		// is gone and reach the screen through the static mContext.
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both success and error post the same refresh events, so the order lists update
				// whether or not the comment was saved; an error also tells the user it failed.
				ProtocolRequest<BaseProtocolBean> request = new ProtocolRequest<BaseProtocolBean>(
						mContext, BaseProtocolBean.class,

						new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
							@Override
							public void onError(int errorId, String desc) {
								EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
								EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder(order_id));
								LogUtil.i("out", "评论失败:" + errorId + "______" + desc);
								ToastUtil.show(mContext, "评论失败，请稍后重试。");
							}

							@Override
							public void onFinish(BaseProtocolBean bean) {
								EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
								EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder(order_id));

								// On success the host activity is closed if it is a
								// RouteOrderDetailActivity, or a MyAllOrdersActivity whose static
								// flowId is 3. Any other context stays open.
								if (mContext instanceof RouteOrderDetailActivity){
									((Activity)mContext).finish();
								}else if(mContext instanceof MyAllOrdersActivity){
									if (MyAllOrdersActivity.flowId==3){
										((Activity)mContext).finish();
									}
								}
							}
						});

				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", designer_id);
				// The float is sent as text, so a rating of 4 goes out as "4.0" and 3.5 as "3.5".
				params.put("star_num", mRating + "");
				// content may be empty; nothing blocks submitting without text.
				params.put("content", commentEdit.getText().toString());
				// order_id is read at click time, so a later showResult call changes what an
				// already open dialog submits.
				params.put("order_id", order_id);

				final String path = ServerConfig.urlWithSuffix("tripapi/appraise");
				request.request(path, params);
				dismiss();

			}
		});

		// The keyboard mode is switched only when the field gains focus; losing focus leaves it as
		// set.
		commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

			}
		});

		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// Stores the value in the shared static so submit can read it.
						mRating = rating;
						CommentDialog.this.ratingBar.setRating(rating);
						// Submit is hidden below half a star: a rating of 0 hides it, and 0.5 or
						// more shows it.
						CommentDialog.this.submitButton.setVisibility(rating < 0.5 ? View.INVISIBLE : View.VISIBLE);
					}
				});
	}

	/**
	 * 设计师信息
	 */
	public static class CommentDesignerModel implements Serializable {

		/**
		 * Fixed serial id for this Serializable model.
		 */
		private static final long serialVersionUID = 1L;
		public String designer_id;
		public String designer_alias;
		public String designer_name;
		public String designer_phone;
		public String designer_work;
		public String designer_icon;
		public String grade_icon;
		public String identity_auth;
		public String certified_human;
		public String star_designer;
		public String designer_title;

		/**
		 * Takes every field in declaration order. Callers in this file pass null for fields they
		 * lack, and onCreate treats null as empty through TextUtils.isEmpty.
		 */
		public CommentDesignerModel(String designer_id, String designer_alias,
				String designer_name, String designer_phone,
				String designer_work, String designer_icon, String grade_icon,
				String identity_auth, String certified_human,
				String star_designer, String designer_title) {
			this.designer_id = designer_id;
			this.designer_alias = designer_alias;
			this.designer_name = designer_name;
			this.designer_phone = designer_phone;
			this.designer_work = designer_work;
			this.designer_icon = designer_icon;
			this.grade_icon = grade_icon;
			this.identity_auth = identity_auth;
			this.certified_human = certified_human;
            this.star_designer = star_designer;
            this.designer_title = designer_title;
		}

		@Override
		public String toString() {
			// Lists every field with its value; null fields print as null.
			return "CommentDesignerModel{designer_id='" + designer_id
					+ "', designer_alias='" + designer_alias + "', designer_name='"
					+ designer_name + "', designer_phone='" + designer_phone
					+ "', designer_work='" + designer_work + "', designer_icon='"
					+ designer_icon + "', grade_icon='" + grade_icon
					+ "', identity_auth='" + identity_auth + "', certified_human='"
					+ certified_human + "', star_designer='" + star_designer
					+ "', designer_title='" + designer_title + "'}";
		}
	}
}
