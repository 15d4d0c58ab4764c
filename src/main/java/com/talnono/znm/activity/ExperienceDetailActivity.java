/*
 * Shows one travel-experience entry, loaded by the id passed to enter(). initData fetches the
 * entry and then checks in the background whether the user has favorited it and follows its
 * author. initActivity builds the whole page on its first run, and only restyles the favorite and
 * like bars on later runs. Favorite, like and follow taps call the server, then call initData
 * again to refetch. The picture pager's height is kept in pictureHeightArray and pagerParams, and
 * transformPage resizes the pager between the heights of neighbouring images while swiping.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.talnono.app.R;
import com.talnono.znm.base.RecyclerViewHolder;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.Constants;
import com.talnono.znm.bean.DesignerHomeBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.FavoriteBean;
import com.talnono.znm.bean.HomeSearchBean;
import com.talnono.znm.bean.StudioDetailBean;
import com.talnono.znm.bean.TravelExperienceDetailBean;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.DesignerView;
import com.talnono.znm.view.GuideLayerLayout;
import com.talnono.znm.view.NetworkImageView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own page transformer, so transformPage can reach the per-image heights and
 * the shared pager layout params.
 */
public class ExperienceDetailActivity extends BaseProgressActivity implements ViewPager.PageTransformer {
	private View headerLayout;
	private ViewPager picturePager;
	private View pointLayout;//关联目的地布局
	private TextView cityNameText;//关联目的地名称
	private View arrowIcon;//关联目的地箭头icon
	private TextView indicatorText;//image指示器
	private TextView titleText;//标题
	private TextView contentText;//文字说明正文
	private TextView dateText;//游览时间
	private View designerLayout;//关联的设计师布局
	private View designerContainerLayout;//关联的设计师容器布局
	private TextView advisoryText;//游览建议
	private LinearLayout shareLayout;//分享布局
	private LinearLayout favoriteLayout;//收藏布局
	private ImageView favoriteIcon;//收藏icon
	private TextView favoriteText;//收藏文字说明
	private ImageView likeIcon;//点赞icon
	private TextView likeCountText;//点赞数量
	private View likeLayout;//点赞布局
	//
	private TravelExperienceDetailBean.DataBean experienceInfo;
	/**
	 * These are the pager's layout params. initActivity and transformPage both write their height,
	 * so each resize reuses this one instance.
	 */
	private FrameLayout.LayoutParams pagerParams;
	//
	private TextView attentionText;//关注文本
	private View attentionLayout;//关注布局
	private TextView attentionCountText;//关注人数
	//
	private GuideLayerLayout guideLayout;
	private View addIcon;//+ icon
	/**
	 * Set in onResume and read in onPause to measure how long the page was on screen.
	 */
	private long startTime = 0;
	/**
	 * These flags are filled from the server. Each toggle request picks its create/delete or
	 * add/cancel endpoint from the flag's value at tap time, and flips the flag only when the
	 * server reports success.
	 */
	private boolean isFavorite = false;
	private boolean isAttention = false;
	private boolean likedExperience = false;
	/**
	 * Lets initActivity build views and listeners only once; refetches after a toggle only
	 * restyle.
	 */
	private boolean firstLoad = true;
	/**
	 * Maps each image index to the pixel height its page should have. It is filled in initActivity
	 * and read by transformPage.
	 */
	private SparseArray<Integer> pictureHeightArray = new SparseArray<>();

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_experience_detail_layout;
	}

	@Override
	protected void getViews() {
		headerLayout = findViewById(R.id.header_layout);
		picturePager = findViewById(R.id.picture_pager);
		pointLayout = findViewById(R.id.point_layout);
		cityNameText = findViewById(R.id.city_name_text);
		arrowIcon = findViewById(R.id.arrow_icon);
		indicatorText = findViewById(R.id.indicator_text);
		titleText = findViewById(R.id.title_text);
		contentText = findViewById(R.id.content_text);
		dateText = findViewById(R.id.date_text);
		designerLayout = findViewById(R.id.designer_layout);
		designerContainerLayout = findViewById(R.id.designer_container_layout);
		advisoryText = findViewById(R.id.advisory_text);
		shareLayout = findViewById(R.id.share_layout);
		favoriteLayout = findViewById(R.id.favorite_layout);
		favoriteIcon = findViewById(R.id.favorite_icon);
		favoriteText = findViewById(R.id.favorite_text);
		likeIcon = findViewById(R.id.like_icon);
		likeCountText = findViewById(R.id.like_count_text);
		likeLayout = findViewById(R.id.like_layout);
		//适配机型
		View bottomShadowView = findViewById(R.id.bottom_shadow_view);
		View bottomLayout = findViewById(R.id.bottom_layout);
		// On Lollipop and later, the bottom bar gets a white background and a 10dp elevation.
		// Older versions show a separate shadow view instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			bottomLayout.setBackgroundColor(Color.WHITE);
			ViewCompat.setElevation(bottomLayout, AndroidPlatformUtil.dpToPx(10));
		}else {
			bottomShadowView.setVisibility(View.VISIBLE);
		}
		ViewCompat.setElevation(findViewById(R.id.bottom_layout), AndroidPlatformUtil.dpToPx(10));
	}

	/**
	 * The "experienceId" extra is the only input; initData puts it into the detail request URL.
	 */
	public static void enter(Context context, String experienceId) {
		Intent intent = new Intent(context, ExperienceDetailActivity.class);
		intent.putExtra("experienceId", experienceId);
		context.startActivity(intent);
	}

	@Override
	protected void initActivity() {
		// Rereads the like state from the server's is_zan on every call, replacing any local
		// toggle once a refetch arrives.
		likedExperience = "1".equals(experienceInfo.is_zan);
		//
		if(firstLoad == false) {
			updateFavoriteLayoutStyle();
			updateLikeLayoutStyle();
			return;
		}
		firstLoad = false;
		ViewBgUtils.setShapeBg(advisoryText, 0, ContextCompat.getColor(this, R.color.z1), AndroidPlatformUtil.dpToPx(18));
		initNavigatorLayout();
		//标题
		if(TextUtils.isEmpty(experienceInfo.title) == false) {
			titleText.setText(experienceInfo.title);
		} else {
			titleText.setVisibility(View.GONE);
		}
		//说明
		contentText.setText(experienceInfo.description);
		//游览时间
		String goneDate = DateTimeUtils.formatDate(experienceInfo.gone_date, "yyyy.MM");
		if(TextUtils.isEmpty(goneDate) == false) {
			dateText.setText("旅行时间：" + goneDate);
		} else {
			dateText.setVisibility(View.GONE);
		}
		//关联目的地
		cityNameText.setText(experienceInfo.point_name);
		ViewBgUtils.setShapeBg(pointLayout, 0, ContextCompat.getColor(this, R.color.x3), AndroidPlatformUtil.dpToPx(12));
		ViewBgUtils.setShapeBg(indicatorText, 0, ContextCompat.getColor(this, R.color.x3), AndroidPlatformUtil.dpToPx(12));
		// With no point id, the arrow is hidden and no click listener is set, so the destination
		// chip cannot be tapped.
		if(TextUtils.isEmpty(experienceInfo.point_id)) {
			arrowIcon.setVisibility(View.GONE);
		} else {
			pointLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PointDetailActivity.enter(mContext, experienceInfo.point_id);
				}
			});
		}
		//
		if(ListUtils.isEmpty(experienceInfo.travel_images) == false) {
			int imageCount = experienceInfo.travel_images.size();
			//指示器
			if(imageCount > 1) {
				// The indicator shows "1 / n" only when there is more than one image;
				// onPageSelected updates it as pages change.
				indicatorText.setText(String.format("%s / %s", "1", imageCount));
			} else {
				indicatorText.setVisibility(View.GONE);
			}
			List<String> pictureUrls = new ArrayList<>();
			//
			int maxHeight = AndroidPlatformUtil.getDeviceScreenHeight() - AndroidPlatformUtil.dpToPx(200);
			for(TravelExperienceDetailBean.TravelImagesBean bean : experienceInfo.travel_images) {
				pictureUrls.add(bean.src);
				int width = ConvertUtils.stringToInt(bean.width);
				int height = ConvertUtils.stringToInt(bean.height);
				float widthHeightRatio = 1f;
				//避免除以零
				if(width != 0) {
					// Clamps the height-to-width ratio to between 0.667 and 1.778, then scales the
					// image to screen width. Example: 1000x3000 has ratio 3.0, so height becomes
					// 1778; with mScrWidth 1080 the factor is 1.08, giving 1920 before the cap.
					// When width is 0, the factor stays 1 and the raw height is used.
					widthHeightRatio = 1f * ConvertUtils.stringToInt(bean.height) / width;
					if(widthHeightRatio < 0.667f) {
						height = (int)(0.667f * width);
					} else if(widthHeightRatio > 1.778f) {
						height = (int)(1.778f * width);
					}
					//按实际宽度计算缩放比例
					widthHeightRatio = 1f * mScrWidth / width;
				}
				int imageHeight = (int)(height * widthHeightRatio);
				//极限处理
				if(imageHeight > maxHeight) {
					imageHeight = maxHeight;
				}
				// The height is stored under the image's list position, which transformPage later
				// looks up.
				pictureHeightArray.put(experienceInfo.travel_images.indexOf(bean), imageHeight);
			}
			// Keeping every page attached means each image page exists as a child of the pager,
			// which transformPage relies on when it looks up heights by child index.
			picturePager.setOffscreenPageLimit(imageCount);
			picturePager.setAdapter(new PictureAdapter(this, pictureUrls));
			pagerParams = (FrameLayout.LayoutParams)picturePager.getLayoutParams();
			// The pager starts at the first image's height; transformPage changes it during
			// swipes.
			pagerParams.height = pictureHeightArray.get(0);
			picturePager.setLayoutParams(pagerParams);
			//处理滑动
			picturePager.setPageTransformer(true, this);
			picturePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					indicatorText.setText(String.format("%s / %s", position + 1, experienceInfo.travel_images.size()));
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
		} else {
			headerLayout.setVisibility(View.GONE);
		}
		//关联的设计师
		if(experienceInfo.designer != null) {
			// Binds the designer summary into the included designerLayout through a holder, so the
			// shared DesignerView binder can fill it.
			RecyclerViewHolder holder = new RecyclerViewHolder(this, designerLayout);
			DesignerView.setDesignerInfo(holder, new HomeSearchBean.DesignerDetailBean(experienceInfo.designer));
		} else {
			designerContainerLayout.setVisibility(View.GONE);
		}
		//收藏布局
		ViewBgUtils.setSelectorBg(this, favoriteIcon, android.R.attr.state_selected, new int[]{R.drawable.favorite_normal_icon, R.drawable.favorite_selected_icon});
		updateFavoriteLayoutStyle();
		//点赞布局
		ViewBgUtils.setSelectorBg(this, likeIcon, android.R.attr.state_selected, new int[]{R.drawable.detail_like_normal_icon, R.drawable.detail_like_selected_icon});
		updateLikeLayoutStyle();
		//游览建议，跳转到设计师，沉溺式交流
		if(experienceInfo.designer != null && (Constants.DesignerConstants.isZnmDesigner(experienceInfo.designer.service_type) || Constants.DesignerConstants.isBrandDesigner(experienceInfo.designer.service_type))) {
			advisoryText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SubmitRequirementActivity.enter(mContext, (DesignerHomeBean.DesignerHomeItemBean)null, (StudioDetailBean.SummaryBean)null, experienceInfo.designer_id);
				}
			});
		} else {
			advisoryText.setVisibility(View.GONE);
		}
		//分享
		shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first image is used as the share thumbnail, or an empty string when there
				// are no images. The link is the stored base URL plus "travels/" and the entry id.
				String imageUrl = "";
				if(ListUtils.isEmpty(experienceInfo.travel_images) == false) {
					imageUrl = experienceInfo.travel_images.get(0).src;
				}
				ShareActivity.enter(mContext, experienceInfo.title, experienceInfo.description, PreferencesUtils.getString("key_travel_experience_url") + "travels/" + experienceInfo.id, imageUrl);
			}
		});
		//点击收藏
		favoriteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeFavoriteStatus(experienceInfo.id);
			}
		});
		//点击点赞
		likeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeLikeStatus(experienceInfo.id);
			}
		});
		//点击设计师
		designerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the designer page and logs a click event with the user, entry and designer
				// ids.
				DesignerDetailActivity.Companion.enter(mContext, experienceInfo.designer_id);
				Map<String, String> map = new HashMap<>();
				map.put("userId", UserManager.getInstance(mContext).getUserId());
				map.put("travelExperienceId", experienceInfo.id);
				map.put("designerId", experienceInfo.designer_id);
				MobclickAgent.onEvent(mContext, "guide_click_designer", map);
			}
		});
	}

	/**
	 * 初始化标头栏
	 */
	private void initNavigatorLayout() {
		//需要判空数据
		if(experienceInfo.author == null || TextUtils.isEmpty(experienceInfo.author.user_id)) {
			return;
		}
		View view = View.inflate(this, R.layout.view_experience_navigator_layout, null);
		NetworkImageView authorIcon = view.findViewById(R.id.author_icon);
		TextView authorName = view.findViewById(R.id.author_name);
		addIcon = view.findViewById(R.id.add_icon);
		attentionText = view.findViewById(R.id.attention_text);
		attentionLayout = view.findViewById(R.id.attention_layout);
		attentionCountText = view.findViewById(R.id.attention_count_text);
		if(experienceInfo.author != null) {
			authorIcon.displayImage(experienceInfo.author.user_icon, true);
			authorName.setText(experienceInfo.author.user_nickname);
			// Styles the follow button right away; if checkAttentionStatus has not returned yet,
			// isAttention is still false.
			updateAttentionTextStyle();
		}
		// While selected (followed), the follow text uses color b1; otherwise it uses the fallback
		// color.
		ColorStateList textCsl = new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}}, new int[]{ContextCompat.getColor(this, R.color.b1), -1});
		attentionText.setTextColor(textCsl);
		ViewBgUtils.setSelectorBg(attentionLayout, android.R.attr.state_selected, 0, new int[]{ContextCompat.getColor(this, R.color.z1), Color.WHITE}, new int[]{Color.TRANSPARENT, Color.parseColor("#e8e8e8")}, AndroidPlatformUtil.dpToPx(1), AndroidPlatformUtil.dpToPx(13));
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// The inflated header fills the navigation bar inherited from the base activity.
		navigationBar.addView(view, layoutParams);
		//注册事件
		authorIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewAuthorInfo();
			}
		});
		authorName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewAuthorInfo();
			}
		});
		attentionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Computes the follow target the same way initData does: the author counts as a
				// designer only when their id equals designer_id. That choice selects the favorite
				// type sent (1 vs 5).
				String authorId = "";
				if(experienceInfo.author != null) {
					authorId = experienceInfo.author.user_id;
				}
				boolean isDesigner = false;
				if(TextUtils.isEmpty(authorId) == false && authorId.equals(experienceInfo.designer_id)) {
					isDesigner = true;
				}
				changeAttentionStatus(authorId, isDesigner);
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		// Outcome handling: an error shows the network-error state, a null data field shows the
		// no-data state, and otherwise the entry is stored and the content state is shown.
		new ZnmHttpQuery<>(this, TravelExperienceDetailBean.class, new BaseHttpQuery.OnQueryFinishListener<TravelExperienceDetailBean>() {
			@Override
			public void onError(int errorCode, String errorMessage) {
				notifyLoadFinish(STATE_NETWORK_ERROR);
			}

			@Override
			public void onFinish(TravelExperienceDetailBean result) {
				if(result.data != null) {
					experienceInfo = result.data;
					//检测关注状态
					String authorId = "";
					if(experienceInfo.author != null) {
						authorId = experienceInfo.author.user_id;
					}
					boolean isDesigner = false;
					if(TextUtils.isEmpty(authorId) == false && authorId.equals(experienceInfo.designer_id)) {
						isDesigner = true;
					}
					// Both status checks are async, so the page can appear before they answer.
					// Their callbacks restyle later if the views exist.
					checkAttentionStatus(authorId, isDesigner);
					//检测收藏状态
					checkFavoriteStatus(experienceInfo.id);
					notifyLoadFinish(STATE_CONTENT);
				} else {
					notifyLoadFinish(STATE_NO_DATA);
				}
			}
		}).doGetQuery(ServerConfig.urlWithSuffix(String.format("travelJournal/detail?id=%s&need_zan=1", getIntent().getStringExtra("experienceId"))));
	}

	/**
	 * 检查收藏状态
	 */
	private void checkFavoriteStatus(String experienceId) {
		// Asks whether the entry (type 4) is already favorited. Errors are ignored, so isFavorite
		// keeps its previous value.
		new ZnmHttpQuery<>(this, FavoriteBean.class, new BaseHttpQuery.OnQueryFinishListener<FavoriteBean>() {
			@Override
			public void onFinish(FavoriteBean result) {
				if(result.data != null) {
					isFavorite = result.data.exists;
					//布局已初始化时才更新
					if(favoriteLayout != null) {
						updateFavoriteLayoutStyle();
					}
				}
			}

			@Override
			public void onError(int errorCode, String errorMessage) {

			}
		}).doGetQuery(ServerConfig.urlWithSuffix(String.format("userFavorite/exists?target_id=%s&type=4", experienceId)));
	}

	/**
	 * 改变收藏状态
	 */
	private void changeFavoriteStatus(String experienceId) {
		new ZnmHttpQuery<>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
			@Override
			public void onFinish(BaseProtocolBean result) {
				// Only code 1 counts as success. The local flag flips, the entry is refetched so
				// its favorite count updates, and listeners of RefreshExperienceListEvent are told
				// to reload.
				if(result.code == 1) {
					isFavorite = !isFavorite;
					initData();
					if(isFavorite) {
						Map<String, String> map = new HashMap<>();
						map.put("userId", UserManager.getInstance(mContext).getUserId());
						map.put("travelExperienceId", experienceInfo.id);
						MobclickAgent.onEvent(mContext, "guide_fav", map);
						ToastUtil.show(mContext, "已收藏");
					} else {
						ToastUtil.show(mContext, "已取消收藏");
					}
					EventBus.getDefault().post(new EventBusModel.RefreshExperienceListEvent());
				} else {
					ToastUtil.show(ExperienceDetailActivity.this, result.msg);
				}
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				ToastUtil.show(ExperienceDetailActivity.this, errorMessage);
			}
		}).doGetQuery(ServerConfig.urlWithSuffix(String.format(isFavorite ? "userFavorite/delete?target_id=%s&type=%d" : "userFavorite/create?target_id=%s&type=%d", experienceId, 4)));
	}

	/**
	 * 改变点赞状态
	 */
	private void changeLikeStatus(String experienceId) {
		BaseHttpQuery query = new ZnmHttpQuery<>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
			@Override
			public void onFinish(BaseProtocolBean result) {
				if(result.code == 1) {
					// This local flip is temporary; initActivity resets likedExperience from
					// is_zan after the refetch.
					likedExperience = !likedExperience;
					initData();
					EventBus.getDefault().post(new EventBusModel.RefreshExperienceListEvent());
				} else {
					ToastUtil.show(ExperienceDetailActivity.this, result.msg);
				}
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				ToastUtil.show(ExperienceDetailActivity.this, errorMessage);
			}
		});
		// cancelZan if currently liked, addZan otherwise. Unlike the favorite and follow calls,
		// this one is a POST with the id in the form parameters.
		String pathUrl = "travelJournal/cancelZan";
		if(likedExperience == false) {
			pathUrl = "travelJournal/addZan";
		}
		Map<String, String> params = new HashMap<>();
		params.put("id", experienceId);
		query.doPostQuery(ServerConfig.urlWithSuffix(pathUrl), params);
	}

	/**
	 * 查看关注状态
	 */
	private void checkAttentionStatus(String authorId, boolean isDesigner) {
		// Queries whether the author is followed, using type 1 for a designer-author and 5
		// otherwise. Errors leave isAttention unchanged.
		new ZnmHttpQuery<>(this, FavoriteBean.class, new BaseHttpQuery.OnQueryFinishListener<FavoriteBean>() {
			@Override
			public void onFinish(FavoriteBean result) {
				if(result.data != null) {
					isAttention = result.data.exists;
					//布局已初始化时才更新
					if(attentionLayout != null) {
						updateAttentionTextStyle();
					}
				}
			}

			@Override
			public void onError(int errorCode, String errorMessage) {

			}
		}).doGetQuery(ServerConfig.urlWithSuffix(String.format("userFavorite/exists?target_id=%s&type=%s", authorId, isDesigner ? 1 : 5)));
	}

	/**
	 * 改变关注状态
	 */
	private void changeAttentionStatus(String authorId, boolean isDesigner) {
		new ZnmHttpQuery<>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
			@Override
			public void onFinish(BaseProtocolBean result) {
				if(result.code == 1) {
					// This does not flip isAttention itself; the refetch runs checkAttentionStatus
					// again, which sets the flag from the server.
					initData();
					EventBus.getDefault().post(new EventBusModel.RefreshFavoriteListEvent());
				} else {
					ToastUtil.show(ExperienceDetailActivity.this, result.msg);
				}
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				ToastUtil.show(ExperienceDetailActivity.this, errorMessage);
			}
		}).doGetQuery(ServerConfig.urlWithSuffix(String.format(isAttention ? "userFavorite/delete?target_id=%s&type=%d" : "userFavorite/create?target_id=%s&type=%d", authorId, isDesigner ? 1 : 5)));
	}

	/**
	 * 更新关注布局显示样式
	 */
	private void updateAttentionTextStyle() {
		if(experienceInfo.author == null) {
			attentionLayout.setVisibility(View.GONE);
		}
		// Any existing guide layer is removed first, so repeated restyles do not stack overlays.
		if(guideLayout != null) {
			guideLayout.removeGuideLayout();
		}
		attentionLayout.setVisibility(View.VISIBLE);
		if(isAttention) {
			addIcon.setVisibility(View.GONE);
		} else {
			// When the author is not followed, a tip image is shown at the top right (64dp down,
			// 12dp in) and the plus icon appears. The same GuideLayerLayout is reused across
			// calls.
			if(guideLayout == null) {
				guideLayout = new GuideLayerLayout(this);
			}
			FrameLayout.LayoutParams tipLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			tipLayoutParams.gravity = Gravity.RIGHT;
			tipLayoutParams.topMargin = AndroidPlatformUtil.dpToPx(64);
			tipLayoutParams.rightMargin = AndroidPlatformUtil.dpToPx(12);
			guideLayout.addImageView(R.drawable.attention_designer_tip_icon, tipLayoutParams, null);
			guideLayout.show();
			addIcon.setVisibility(View.VISIBLE);
		}
		// The follower count is shown only when it parses to more than 0; otherwise the text is
		// blanked.
		if(experienceInfo.author != null && ConvertUtils.stringToInt(experienceInfo.author.favorite_count) > 0) {
			attentionCountText.setText(String.format("%s个人已关注", experienceInfo.author.favorite_count));
		} else {
			attentionCountText.setText("");
		}
		// Selection state drives both the colors from the selectors set in initNavigatorLayout and
		// the "已关注"/"关注" label below.
		attentionCountText.setSelected(isAttention);
		attentionLayout.setSelected(isAttention);
		if(attentionLayout.isSelected()) {
			attentionText.setText("已关注");
		} else {
			attentionText.setText("关注");
		}
	}

	/**
	 * 更新收藏布局样式
	 */
	private void updateFavoriteLayoutStyle() {
		// The favorite count label is shown only when favorite_count parses to more than 0, e.g.
		// "12 收藏"; otherwise it is the plain label.
		favoriteIcon.setSelected(isFavorite);
		if(ConvertUtils.stringToInt(experienceInfo.favorite_count) > 0) {
			favoriteText.setText(String.format("%s 收藏", experienceInfo.favorite_count));
		} else {
			favoriteText.setText("收藏");
		}
	}

	/**
	 * 更新点赞布局样式
	 */
	private void updateLikeLayoutStyle() {
		// Reads is_zan from the fetched data rather than likedExperience, so the highlight follows
		// the server.
		likeLayout.setSelected("1".equals(experienceInfo.is_zan));
		if(ConvertUtils.stringToInt(experienceInfo.zan_count) > 0) {
			likeCountText.setText(String.format("%s 点赞", experienceInfo.zan_count));
		} else {
			likeCountText.setText("点赞");
		}
	}

	/**
	 * 查看博主情况
	 */
	private void viewAuthorInfo() {
		Map<String, String> map = new HashMap<>();
		map.put("userId", UserManager.getInstance(mContext).getUserId());
		map.put("travelExperienceId", experienceInfo.id);
		//优先判断博主，然后才是设计师
		if(experienceInfo.author != null && experienceInfo.author.user_id != null && experienceInfo.author.user_id.equals(experienceInfo.designer_id) == false) {
			ExperienceAuthorActivity.enter(mContext, experienceInfo.author.user_id);
			map.put("authorId", experienceInfo.author.user_id);
		} else {
			DesignerDetailActivity.Companion.enter(mContext, experienceInfo.designer_id);
			map.put("authorId", experienceInfo.designer_id);
		}
		MobclickAgent.onEvent(mContext, "guide_click_author", map);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Whole seconds since onResume. Example: resumed at 10,000 ms and paused at 105,400 ms
		// gives 95.
		long stayTime = (System.currentTimeMillis() - startTime) / 1000L;
		Map<String, String> map = new HashMap<>();
		map.put("userId", UserManager.getInstance(this).getUserId());
		// The data may not have loaded when the page is left, so an empty id is logged in that
		// case.
		map.put("travelExperienceId", experienceInfo != null ? experienceInfo.id : "");
		map.put("duration", stayTime + "");
		MobclickAgent.onEvent(this, "guide_view", map);

	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
	}

	@Override
	public void transformPage(@NonNull View page, float position) {
		// Only the page leaving to the left (position -1 to 0) drives the resize. Its child index
		// picks the current height, and the next index picks the target height.
		if(position >= -1 && position < 0) {
			int pos = picturePager.indexOfChild(page);
			float mScale = 1;
			// For the last child there is no next height, so the scale stays 1 and the pager keeps
			// that page's height.
			if(pos + 1 < picturePager.getChildCount()) {
				mScale = pictureHeightArray.get(pos + 1) * 1f / pictureHeightArray.get(pos);
			}
			float currentScale = mScale;
			// Both branches interpolate linearly by swipe progress. Example: heights 800 then 1200
			// give mScale 1.5; at position -0.5 the scale is 1.25, so the height is 1000.
			if(mScale > 1) {
				currentScale = (float)(1 + (mScale - 1d)*Math.abs(position));
			} else {
				currentScale = (float)(1 - (1d - mScale)*Math.abs(position));
			}
			LogUtil.i("currentScale==" + currentScale + " mScale==" + mScale + " pos==" + position + " index==" + picturePager.indexOfChild(page));
			pagerParams.height = (int)(pictureHeightArray.get(pos) * currentScale);
			picturePager.setLayoutParams(pagerParams);
		}
	}

	/**
	 * Each page shows a blurred, cropped copy of the image as a backdrop, with the full image
	 * fitted on top.
	 */
	public static class PictureAdapter extends PagerAdapter {
		private Context context;
		private List<String> pictureList;

		private PictureAdapter(Context context, List<String> pictureList) {
			this.context = context;
			this.pictureList = pictureList;
			// A null list becomes empty, so getCount returns 0 instead of failing.
			if(pictureList == null) {
				this.pictureList = new ArrayList<>();
			}
		}

		@Override
		public int getCount() {
			return pictureList.size();
		}

		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
			// instantiateItem returns the page view itself, so a page matches its key by equality.
			return view.equals(o);
		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			container.removeView((View)object);
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			FrameLayout frameLayout = new FrameLayout(context);
			NetworkImageView backgroundPictureView = new NetworkImageView(context);
			backgroundPictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The blurred backdrop loads the URL with the "!small" suffix, blur level 50, so the
			// full-size image is not loaded twice.
			backgroundPictureView.setBlur(pictureList.get(position) + "!small", 50);
			NetworkImageView pictureView = new NetworkImageView(context);
			pictureView.displayImage(pictureList.get(position), R.drawable.default_placeholder_image, R.drawable.default_placeholder_image, ImageView.ScaleType.FIT_CENTER);
			frameLayout.addView(backgroundPictureView);
			frameLayout.addView(pictureView);
			// The page is attached to the container here, and destroyItem removes that same
			// FrameLayout.
			container.addView(frameLayout);
			return frameLayout;
		}
	}
}
