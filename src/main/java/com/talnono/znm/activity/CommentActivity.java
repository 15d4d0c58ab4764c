/*
 * Collects a review of one finished order and posts it: an overall star rating, three per-aspect
 * star ratings, up to five impression tags (at most one typed by the user), free text and up to
 * nine photos. initData reads the order id and the tag list, from the cache or the network, and
 * initActivity builds the screen and restores any cached draft for the order. The detail section
 * is inflated only once the overall rating rises above zero. allPhotos, the grid's data, mirrors
 * selectedPhotos plus an add placeholder, and drags and deletes change both lists together.
 * Submission runs startSubmitComment, then compressImage, uploadImage and submitComment, and a
 * posted CommentEvent either closes the screen or re-enables submission.
 */
package com.talnono.znm.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sxu.permission.CheckPermission;
import com.talnono.app.R;
import com.talnono.znm.base.RecyclerCommonAdapter;
import com.talnono.znm.base.RecyclerViewHolder;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.CommentSubmitDataBean;
import com.talnono.znm.bean.CommentTagBean;
import com.talnono.znm.bean.DesignerCommonBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.UploadIconBean;
import com.talnono.znm.divider.CustomViewDivider;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ACache;
import com.talnono.znm.util.AdjustEditTextPositionUtils;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.CommentView;
import com.talnono.znm.view.CommonEditView;
import com.talnono.znm.view.GuideLayerLayout;
import com.talnono.znm.view.StarRatingBar;
import com.talnono.znm.widget.CommonMaterialDialog;
import com.talnono.znm.widget.ProgressDialog;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 用户评价
 */

public class CommentActivity extends BaseProgressActivity {

    /**
     * One per-aspect rating row. rating starts at 0, is overwritten from a restored draft, and is
     * then updated by the row's star bar listener; startSubmitComment reads it by the row's index
     * in commentItemList.
     */
    public static class CommentItemBean {
        public String title;
        public String desc;
        public String ratingDesc;
        public float rating;

        public CommentItemBean(String title, String desc, String ratingDesc, float rating) {
            this.title = title;
            this.desc = desc;
            this.ratingDesc = ratingDesc;
            this.rating = rating;
        }
    }

    /**
     * A ViewStub: making it VISIBLE inflates its layout the first time, and only after that do the
     * detail views inside it exist for findViewById.
     */
    private ViewStub commentContainerLayout;
    /**
     * Stays null until showDetailCommentLayout first builds the detail rows, and serves as the
     * flag that keeps them from being built twice.
     */
    private LinearLayout commentDetailLayout;
    private TextView launchText;
    private TextView commentLevelText;
    private TextView tipText;
    private CommonEditView commentEdit;
    private StarRatingBar userCommentRate;
    private RecyclerView imageGrid;
    private View footerIcon;
    /**
     * The overall rating, taken from the star bar when the screen opens and read again at each
     * submit attempt.
     */
    private float serviceRating;
    private DesignerCommonBean designerInfo;
    private int enableColor;
    private int disableColor;
    private View scrollView;
    private String orderId;
    /**
     * Side length in pixels of one square photo cell, computed in initActivity and shared by the
     * cell layout and the Fresco resize options.
     */
    private int imageSize;
    /**
     * Counts finished uploads of the current batch, whether they succeeded or failed; uploadImage
     * resets it before starting a new batch.
     */
    private int uploadCount = 0;
    /**
     * allPhotos holds this marker at most once, as its last entry, whenever fewer than
     * MAX_IMAGE_COUNT photos are chosen; the grid shows it as the add-photo cell.
     */
    private final String DEFAULT_VALUE = "-1";  // addIconView的默认值
    private boolean photoPositionChanged = false; // 照片位置改变
    private ArrayList<String> imageUrls = new ArrayList<>();//评论图片地址
    /**
     * Local file paths of the chosen photos, in the order they are shown and submitted;
     * startSubmitComment hands this list itself to the submit bean.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();   // 选中的图片
    /**
     * The list the RecyclerView adapter binds from. The adapter keeps a reference to this object,
     * so it is changed in place and never reassigned.
     */
    private ArrayList<String> allPhotos = new ArrayList<>();
    /**
     * Preset impression tags; null until read from the cache or the tag query, and an empty or
     * null list hides the whole tag section.
     */
    private List<String> tagList = null;
    private RecyclerCommonAdapter adapter;
    private ViewGroup containerLayout;
    private ArrayList<CommentItemBean> commentItemList = new ArrayList<>();
    /**
     * Selected preset tags plus, when it is selected, the custom tag; the click handlers stop
     * additions at MAX_TAG_COUNT, and the 5 passed to the constructor is only an initial capacity.
     */
    private List<String> selectedTagList = new ArrayList<>(5);
    /**
     * One floating overlay, created lazily and reused for both photo deletes and custom-tag
     * deletes.
     */
    private GuideLayerLayout deleteView;
    /**
     * The anchor the delete overlay was last shown for, letting showDeleteView tell a repeat tap
     * from a tap on a different item.
     */
    private View lastShowDeleteView;
    private String customTag;    // 自定义印象

    private final int MIN_TEXT_COUNT = 10;
    private final int MAX_TEX_COUNT = 500;
    private final int MAX_IMAGE_COUNT = 9;
    private final int MAX_TAG_COUNT = 5;
    /**
     * ACache key under which the tag list is stored as JSON.
     */
    private final String KEY_TAG_LIST = "tagList";

    /**
     * Opens the screen for an order together with a Serializable designer object, whose id chooses
     * which tags are fetched in initData.
     */
    public static void enter(Context context, String orderId, DesignerCommonBean designerInfo) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("designerInfo", designerInfo);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with only the order id, so designerInfo is null when initData reads the
     * extras.
     */
    public static void enter(Context context, String orderId) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_comment_layout;
    }

    /**
     * Looks up only views that exist in the base layout; views inside the ViewStub are looked up
     * later, in showDetailCommentLayout.
     */
    @Override
    protected void getViews() {
        scrollView = findViewById(R.id.scroll_view);
        commentLevelText = (TextView) findViewById(R.id.comment_level_text);
        commentEdit = (CommonEditView) findViewById(R.id.comment_edit);
        tipText = (TextView) findViewById(R.id.tip_text);
        userCommentRate = (StarRatingBar) findViewById(R.id.user_comment_rate);
        commentContainerLayout = (ViewStub) findViewById(R.id.comment_detail_container_layout);
        imageGrid = (RecyclerView) findViewById(R.id.image_grid);
        footerIcon = findViewById(R.id.footer_icon);
        containerLayout = (ViewGroup) findViewById(R.id.container_layout);
    }

    /**
     * The order of steps matters: the three rating rows must exist before loadCommentContent
     * writes restored ratings into indexes 0 to 2, and the draft's photos must be in
     * selectedPhotos before allPhotos is built from them and the adapter is created.
     */
    @Override
    protected void initActivity() {
        serviceRating = userCommentRate.getRating();
        enableColor = getResources().getColor(R.color.z1);
        disableColor = getResources().getColor(R.color.x2);
        navigationBar.setTitle("评价");
        launchText = navigationBar.getRightText();
        launchText.setText("提交");
        // The submit text starts in the disabled color; only its color follows the rating, and
        // startSubmitComment checks the rating again on every tap.
        launchText.setTextColor(disableColor);
        launchText.setTypeface(Typeface.DEFAULT_BOLD);

        launchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSubmitComment();
            }
        });
        StringBuilder tips = new StringBuilder(getString(R.string.comment_tip));

        // Divides the width left after 228dp into five gaps and uses half a gap as side padding.
        // Example: a 1080px screen at density 3 gives (1080 - 684) / 5 = 79px per gap and 39px of
        // padding.
        int startGap = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(228)) / 5;
        int padding = startGap / 2;
        userCommentRate.setPadding(padding, 0, padding, 0);
        userCommentRate.setStarGap(startGap);
        // Splits the width left after 72dp across three columns. Example: 1080px at density 3
        // gives (1080 - 216) / 3 = 288px per cell.
        this.imageSize = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(72)) / 3;
        initCommentItemData();
        loadCommentContent();
        // A restored draft with a nonzero overall rating opens the detail section at once instead
        // of waiting for a tap on the stars.
        if (userCommentRate.getRating() > 0) {
            showDetailCommentLayout(true);
        }
        if (!ListUtils.isEmpty(selectedPhotos)) {
            allPhotos.addAll(selectedPhotos);
        }
        // Example: nine restored photos leave no room, so the grid shows no add cell; eight photos
        // get the placeholder as a ninth cell.
        if (allPhotos.size() < MAX_IMAGE_COUNT) {
            allPhotos.add(DEFAULT_VALUE);
        }
        setCommentAdapter();
        commentEdit.setEditHint("详细描述本次服务...");
        // Only the lower text bound is handed to the edit view here; startSubmitComment itself
        // does not check the length of the text.
        commentEdit.setTextCountRange(MIN_TEXT_COUNT, -1);
        AdjustEditTextPositionUtils.adjustPosition(commentEdit.getEditText(), AndroidPlatformUtil.dpToPx(150));
        commentEdit.setOnTextChangedListener(new CommonEditView.OnTextChangedListener() {
            @Override
            public void onTextChanged(String content) {
            }
        });

        // Dropping the rating to zero only hides the detail section, so the sub-ratings, tags and
        // views already built are kept and come back when the rating rises again.
        userCommentRate.setOnRatingChangedListener(new StarRatingBar.OnRatingChangedListener() {
            @Override
            public void onRatingChanged(float rating) {
                setSubmitTextStyle(rating);
                if (rating <= 0) {
                    showDetailCommentLayout(false);
                } else {
                    showDetailCommentLayout(true);
                }
                CommentView.getRatingDesc(commentLevelText, rating);
            }
        });

        // Opens a help page in the in-app web view for this user and order; the tap is ignored
        // when no user id is stored.
        footerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(UserManager.getInstance(CommentActivity.this).getUserId()))
                    return;
                String userId = UserManager.getInstance(CommentActivity.this).getUserId();
                String customerServeNumberUrl = "http://m.travel.example/public/question/1?" +
                        "user_id=%s" +
                        "&target_id=%s";//get 参数为用户id 和 订单id
                // The user id fills the first placeholder and the order id the second;
                // String.format writes a null orderId as the text null.
                customerServeNumberUrl = String.format(customerServeNumberUrl, userId, orderId);
                WebViewActivity.enter(CommentActivity.this, null, customerServeNumberUrl);
            }
        });
    }

    /**
     * Registers this screen for EventBus so that onEvent receives the submit outcome, then reads
     * the extras and loads the tag list; both the cache branch and the query branches switch the
     * page to its content state, even when the query fails.
     */
    @Override
    protected void initData() {
        super.initData();
        // The check avoids registering the same subscriber twice if initData runs again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        orderId = this.getIntent().getStringExtra("orderId");
        designerInfo = (DesignerCommonBean) this.getIntent().getSerializableExtra("designerInfo");
        // A non-empty cached string is parsed with Gson into the tag list and no request is sent.
        String typeJson = ACache.get(getApplication()).getAsString(KEY_TAG_LIST, new TypeToken<List<String>>() {
        }.getType());
        if (!TextUtils.isEmpty(typeJson)) {
            tagList = new GsonBuilder().create().fromJson(typeJson, new TypeToken<List<String>>() {
            }.getType());
            notifyLoadFinish(STATE_CONTENT);
        } else {
            BaseHttpQuery tagQuery = new ZnmHttpQuery<CommentTagBean>(this, CommentTagBean.class, new BaseHttpQuery.OnQueryFinishListener<CommentTagBean>() {
                @Override
                public void onError(int errorId, String errorMsg) {
                    notifyLoadFinish(STATE_CONTENT);//没数据所以也显示
                }

                @Override
                public void onFinish(CommentTagBean data) {
                    // The tag list is taken from the response as it is; loadCommentTagData hides
                    // the tag section when it turns out empty.
                    tagList = data.data;
                    notifyLoadFinish(STATE_CONTENT);
                }
            });
            // The entries that pass only the order id give no designer; the tags of designer 52
            // are then asked for.
            tagQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("designerapi/appraiseTags?designer_id=%s", (designerInfo != null ? designerInfo.designerId : "52"))));
        }
    }

    /**
     * The fixed order of these rows is the mapping used both when restoring and when submitting:
     * index 0 is efficiency_score, index 1 is route_score and index 2 is service_score.
     */
    private void initCommentItemData() {
        commentItemList.add(new CommentItemBean("行程需求匹配度：", "设计师是否满足了您的定制需求？", "点击评星", 0f));
        commentItemList.add(new CommentItemBean("行程安排合理度：", "设计师为您安排的行程是否合理？", "点击评星", 0f));
        commentItemList.add(new CommentItemBean("服务态度积极度：", "设计师的服务态度是否积极主动？", "点击评星", 0f));
    }

    /**
     * Restores a draft cached under commentInfo_ plus the order id; with no draft it changes
     * nothing, so the stars stay at their default and the submit text keeps its disabled color.
     */
    private void loadCommentContent() {
        CommentSubmitDataBean commentInfo = (CommentSubmitDataBean) ACache.get(getApplication()).getAsObject("commentInfo_" + orderId);
        if (commentInfo == null) return;
        userCommentRate.setRating(ConvertUtils.stringToFloat(commentInfo.star_num));
        commentItemList.get(0).rating = ConvertUtils.stringToFloat(commentInfo.efficiency_score);
        commentItemList.get(1).rating = ConvertUtils.stringToFloat(commentInfo.route_score);
        commentItemList.get(2).rating = ConvertUtils.stringToFloat(commentInfo.service_score);
        commentEdit.setText(commentInfo.content);
        if (!TextUtils.isEmpty(commentInfo.tags)) {
            // Tags are kept as one comma-joined string, so a saved value of A,B comes back as the
            // two entries A and B.
            String[] tags = commentInfo.tags.split(",");
            if (tags != null && tags.length > 0) {
                selectedTagList.addAll(Arrays.asList(tags));
            }
        }
        if (!ListUtils.isEmpty(commentInfo.originImages)) {
            selectedPhotos.addAll(commentInfo.originImages);
        }
        // While a draft is marked as waiting for submission, a clickable loading view is placed
        // over the content to swallow touches, and submit is disabled; onEvent removes that view
        // again because it is the last child of containerLayout.
        boolean isCommentWaitSubmit = PreferencesUtils.getBoolean("hasCommentWaitSubmit_" + orderId);
        if (isCommentWaitSubmit) {
            View loadingView = View.inflate(CommentActivity.this, R.layout.view_comment_loading_layout, null);
            loadingView.setClickable(true);
            launchText.setEnabled(false);
            containerLayout.addView(loadingView);
        } else {
            setSubmitTextStyle(userCommentRate.getRating());
        }
    }

    /**
     * The first call builds the adapter, layout manager, divider and drag helper; each later call
     * only notifies the existing adapter, which is why the divider and the touch helper are
     * attached just once.
     */
    private void setCommentAdapter() {
        if (adapter == null) {
            if (imageGrid != null) {
                // One LayoutParams object is shared by the image view of every cell, so all cells
                // get the same imageSize square.
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageSize, imageSize);
                adapter = new RecyclerCommonAdapter<String>(this, allPhotos, R.layout.item_comment_image_layout) {
                    @Override
                    public void convert(RecyclerViewHolder holder, String s, int position) {
                        final ImageView closeIcon = (ImageView) holder.getView(R.id.close_icon);
                        final SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.comment_image);
                        imageView.setLayoutParams(params);
                        // The placeholder cell hides the close icon and opens the photo picker
                        // instead of a preview.
                        if (DEFAULT_VALUE.equals(allPhotos.get(position))) {
                            closeIcon.setVisibility(View.GONE);
                            imageView.setImageResource(R.drawable.comment_add_picture_icon);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    choosePhoto();
                                }
                            });
                        } else {
                            closeIcon.setVisibility(View.VISIBLE);
                            // Loads the local file through Fresco, decoded at cell size to keep
                            // memory use down for large camera photos.
                            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(allPhotos.get(position))))
                                    .setResizeOptions(new ResizeOptions(imageSize, imageSize))
                                    .build();
                            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                                    .setOldController(imageView.getController());
                            controllerBuilder.setImageRequest(imageRequest);
                            PipelineDraweeController controller = (PipelineDraweeController) controllerBuilder.setAutoPlayAnimations(true).build();
                            imageView.setController(controller);
                            closeIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The close icon only shows the floating delete button; the
                                    // photo is removed when that button is tapped.
                                    showDeleteView(closeIcon, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Removes by the cell's current adapter index, which is
                                            // the same index in selectedPhotos because the add
                                            // placeholder is always last in allPhotos and a drag
                                            // reorders both lists.
                                            allPhotos.remove(holder.getAdapterPosition());
                                            selectedPhotos.remove(holder.getAdapterPosition());
                                            // Deleting from a full grid brings back the add cell.
                                            // Example: nine photos and no placeholder; deleting
                                            // one leaves eight photos plus the placeholder.
                                            if (!allPhotos.contains(DEFAULT_VALUE)) {
                                                allPhotos.add(DEFAULT_VALUE);
                                            }
                                            setCommentAdapter();
                                        }
                                    });
                                }
                            });
                            holder.getContentView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // photoList is a copy of allPhotos, so removing the placeholder
                                    // here leaves the add cell in the grid's own data.
                                    ArrayList<String> photoList = new ArrayList<>(allPhotos);
                                    photoList.remove(DEFAULT_VALUE);
                                    PreviewImageActivity.enter(CommentActivity.this, holder.getAdapterPosition(), photoList);
                                }
                            });
                        }
                    }
                };
                // Three columns, matching the division by 3 used for imageSize.
                imageGrid.setLayoutManager(new GridLayoutManager(this, 3));
                CustomViewDivider divider = new CustomViewDivider(ContextCompat.getDrawable(this, R.drawable.divider_line_12dp));
                imageGrid.addItemDecoration(divider);
                imageGrid.setAdapter(adapter);
                attachPhotoGridTouchHelper();
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the chip for the custom tag: a label plus a delete icon, appended as the last child
     * of the tag layout in place of the add icon. Its tap handler applies the same five-tag limit
     * as the preset chips, and its delete handler puts the add icon back.
     */
    private void addCommentTagView(final String tag, boolean isSelected, final FlexboxLayout containerLayout) {
        int paddingValue = AndroidPlatformUtil.dpToPx(18);//水平方向padding
        int textHeight = AndroidPlatformUtil.dpToPx(36);//文字高度
        int textColors = ContextCompat.getColor(this, R.color.b1);
        int textColorsInverse = ContextCompat.getColor(this, R.color.b1_40);
        int[] states = new int[]{android.R.attr.state_selected};
        final ColorStateList colorStateList1 = new ColorStateList(new int[][]{states, new int[]{}}, new int[]{Color.WHITE, textColors});
        int[] bgColors = new int[]{0, ContextCompat.getColor(this, R.color.b1)};
        int[] bgColorsInverse = new int[]{ContextCompat.getColor(this, R.color.b1_40), 0};
        final LinearLayout tagLayout = new LinearLayout(this);
        tagLayout.setOrientation(LinearLayout.HORIZONTAL);
        tagLayout.setMinimumHeight(textHeight);
        tagLayout.setPadding(paddingValue, 0, 0, 0);
        tagLayout.setGravity(Gravity.CENTER_VERTICAL);
        final TextView view = new TextView(CommentActivity.this);
        view.setText(tag);
        view.setTextSize(12);
        view.setGravity(Gravity.CENTER);
        tagLayout.addView(view);
        final ImageView deleteIcon = new ImageView(CommentActivity.this);
        int deleteIconPadding = AndroidPlatformUtil.dpToPx(11);
        deleteIcon.setImageResource(R.drawable.close_b2_icon);
        deleteIcon.setPadding(deleteIconPadding, 0, deleteIconPadding, 0);
        tagLayout.addView(deleteIcon, new LinearLayout.LayoutParams(AndroidPlatformUtil.dpToPx(32), ViewGroup.LayoutParams.MATCH_PARENT));
        tagLayout.setSelected(isSelected);
        // When five tags are already selected the new chip is drawn in the greyed style; it still
        // reacts to taps, and a tap while unselected only shows the limit toast.
        if (selectedTagList.size() == MAX_TAG_COUNT) {
            view.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.b1_20));
            ViewBgUtils.setShapeBg(tagLayout, 0, 0, ContextCompat.getColor(CommentActivity.this, R.color.b1_10), AndroidPlatformUtil.dpToPx(1), AndroidPlatformUtil.dpToPx(18));
        } else {
            view.setTextColor(colorStateList1);
            ViewBgUtils.setSelectorBg(tagLayout, android.R.attr.state_selected, 0, bgColors, bgColorsInverse,
                    AndroidPlatformUtil.dpToPx(1), AndroidPlatformUtil.dpToPx(18));
        }
        containerLayout.addView(tagLayout);
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteView(deleteIcon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tagLayout.isSelected()) {
                            // customTag holds this chip's text, because both callers set it to the
                            // tag they pass in, so this drops the chip's own selection.
                            selectedTagList.remove(customTag);
                            // A count of four here means the selection just dropped from the
                            // limit, so the other chips are switched back to their selectable
                            // style.
                            if (selectedTagList.size() == MAX_TAG_COUNT - 1) {
                                setOtherTagStyle(containerLayout, true);
                            }
                        }
                        // Removes the last child, which is this chip because it is always appended
                        // after every preset chip.
                        containerLayout.removeViewAt(containerLayout.getChildCount() - 1);
                        addAddIconView(containerLayout);
                    }
                });
            }
        });
        // Example: with four tags selected, tapping this unselected chip makes five and greys the
        // rest; tapping it again makes four and restores them.
        tagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = v.isSelected();
                if (selected) {
                    selectedTagList.remove(tag);
                    if (selectedTagList.size() == MAX_TAG_COUNT - 1) {
                        setOtherTagStyle(containerLayout, true);
                    }
                } else {
                    if (selectedTagList.size() >= MAX_TAG_COUNT) {
                        ToastUtil.show(CommentActivity.this, String.format("最多选%d个印象", MAX_TAG_COUNT));
                        return;
                    }
                    selectedTagList.add(tag);
                    if (selectedTagList.size() == MAX_TAG_COUNT) {
                        setOtherTagStyle(containerLayout, false);
                    }
                }
                v.setSelected(!selected);
            }
        });
    }

    /**
     * Appends the add icon as the last child. Its dialog turns non-empty text into a custom chip
     * that replaces the icon, so at most one custom tag exists at a time.
     */
    private void addAddIconView(final FlexboxLayout commentTagLayout) {
        final ImageView addIcon = new ImageView(this);
        addIcon.setImageResource(R.drawable.comment_add_tag_icon);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = AndroidPlatformUtil.dpToPx(10);
            commentTagLayout.addView(addIcon);
        } else
            commentTagLayout.addView(addIcon);

        addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View editView = View.inflate(CommentActivity.this, R.layout.dialog_add_comment_tag_layout, null);
                final EditText tagEdit = (EditText) editView.findViewById(R.id.tag_edit);
                CommonMaterialDialog dialog = new CommonMaterialDialog(CommentActivity.this, null, null);
                dialog.setView(editView);
                dialog.setCancelTextAndListener("取消", null).setOkTextAndListener("添加", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String tag = tagEdit.getText().toString();
                        // Empty input only shows a toast; a non-empty tag is added unselected and
                        // only counts toward the five once it is tapped.
                        if (TextUtils.isEmpty(tag)) {
                            ToastUtil.show(CommentActivity.this, "请输入设计师印象");
                        } else {
                            customTag = tag;
                            // Removes the add icon, the last child, before the new chip is
                            // appended in its place.
                            commentTagLayout.removeViewAt(commentTagLayout.getChildCount() - 1);
                            addCommentTagView(tag, false, commentTagLayout);
                            dialog.dismiss();
                        }
                    }
                }).show();
            }
        });
    }

    /**
     * Restyles every chip that is not selected: enable restores the selectable colors and
     * background, disable draws the fixed grey style used at the five-tag limit. Selected chips
     * are left untouched.
     */
    private void setOtherTagStyle(ViewGroup commentTagLayout, boolean enable) {
        View addIconView = commentTagLayout.getChildAt(commentTagLayout.getChildCount() - 1);
        if (enable) {
            int textColors = ContextCompat.getColor(this, R.color.b1);
            int[] colors = new int[]{ContextCompat.getColor(this, R.color.b1_40), 0};
            // The arrays are named the other way round but hold the same values as bgColors and
            // bgColorsInverse in loadCommentTagData, so a re-enabled chip looks like a freshly
            // built one.
            int[] bgColorsInverse = new int[]{0, ContextCompat.getColor(this, R.color.b1)};
            int[] states = new int[]{android.R.attr.state_selected};
            final ColorStateList colorStateList1 = new ColorStateList(new int[][]{states, new int[]{}}, new int[]{Color.WHITE, textColors});
            // A preset chip is found by its tagList index as a child index, which holds because
            // loadCommentTagData adds the preset chips first and in tagList order.
            for (String tag : tagList) {
                if (!selectedTagList.contains(tag)) {
                    TextView tagView = (TextView) commentTagLayout.getChildAt(tagList.indexOf(tag));
                    if (tagView == null) {
                        continue;
                    }
                    tagView.setTextColor(colorStateList1);
                    ViewBgUtils.setSelectorBg(tagView, android.R.attr.state_selected, 0, bgColorsInverse, colors, AndroidPlatformUtil.dpToPx(1), AndroidPlatformUtil.dpToPx(18));
                }
            }
            // The last child is either the add icon, an ImageView that is skipped here, or the
            // custom chip, a LinearLayout holding a label and a delete icon.
            if (addIconView instanceof LinearLayout) {
                LinearLayout textView = (LinearLayout) addIconView;
                // Two children means the custom chip; it is restyled only while the custom tag is
                // not selected.
                if (textView.getChildCount() == 2 && !selectedTagList.contains(customTag)) {
                    if (textView.getChildAt(0) != null && textView.getChildAt(0) instanceof TextView)
                        ((TextView) textView.getChildAt(0)).setTextColor(colorStateList1);
                    ViewBgUtils.setSelectorBg(addIconView, android.R.attr.state_selected, 0, bgColorsInverse, colors,
                            AndroidPlatformUtil.dpToPx(1), AndroidPlatformUtil.dpToPx(18));
                }
            }
        } else {
            int textColors = ContextCompat.getColor(this, R.color.b1_20);
            int textColorsInverse = ContextCompat.getColor(this, R.color.b1_10);
            for (String tag : tagList) {
                if (!selectedTagList.contains(tag)) {
                    TextView tagView = (TextView) commentTagLayout.getChildAt(tagList.indexOf(tag));
                    if (tagView == null) {
                        continue;
                    }
                    tagView.setTextColor(textColors);
                    ViewBgUtils.setShapeBg(tagView, 0, 0, textColorsInverse, AndroidPlatformUtil.dpToPx(1), AndroidPlatformUtil.dpToPx(18));
                }
            }
            if (addIconView instanceof LinearLayout) {
                LinearLayout textView = (LinearLayout) addIconView;
                if (textView.getChildCount() == 2 && !selectedTagList.contains(customTag)) {
                    if (textView.getChildAt(0) != null && textView.getChildAt(0) instanceof TextView)
                        ((TextView) textView.getChildAt(0)).setTextColor(textColors);
                    ViewBgUtils.setShapeBg(addIconView, 0, 0, textColorsInverse, AndroidPlatformUtil.dpToPx(1), AndroidPlatformUtil.dpToPx(18));
                }
            }
        }
    }

    /**
     * Fills the tag layout in three steps: first the preset chips in tagList order, then the
     * greyed state if five tags are already selected, and last the add icon or the restored custom
     * chip as the final child. Both setOtherTagStyle and the chip delete handlers depend on that
     * child order.
     */
    private void loadCommentTagData(TextView titleText, final FlexboxLayout commentTagLayout) {
        if (ListUtils.isEmpty(tagList)) {
            titleText.setVisibility(View.GONE);
            commentTagLayout.setVisibility(View.GONE);
            return;
        }
        int paddingValue = AndroidPlatformUtil.dpToPx(18);//水平方向padding
        int textHeight = AndroidPlatformUtil.dpToPx(36);//文字高度
        int textColors = ContextCompat.getColor(this, R.color.b1);
        int textColorsInverse = ContextCompat.getColor(this, R.color.b1_40);
        int[] states = new int[]{android.R.attr.state_selected};
        final ColorStateList colorStateList1 = new ColorStateList(new int[][]{states, new int[]{}}, new int[]{Color.WHITE, textColors});
        int[] bgColors = new int[]{0, ContextCompat.getColor(this, R.color.b1)};
        int[] bgColorsInverse = new int[]{ContextCompat.getColor(this, R.color.b1_40), 0};
        // 已选印象中不在标签列表里的即为自定义印象
        customTag = null;
        for (String tag : selectedTagList) {
            if (!tagList.contains(tag)) {
                customTag = tag;
                break;
            }
        }

        for (final String tag : tagList) {
            final TextView textView = new TextView(this);
            textView.setPadding(paddingValue, 0, paddingValue, 0);
            textView.setMinimumHeight(textHeight);
            textView.setText(tag);
            textView.setTextSize(12);
            textView.setTextColor(ContextCompat.getColor(this, R.color.b2));
            textView.setTextColor(colorStateList1);
            textView.setGravity(Gravity.CENTER);
            // Chips for tags in a restored draft start out selected.
            if (selectedTagList.contains(tag))
                textView.setSelected(true);
            else
                textView.setSelected(false);
            int borderWidth = AndroidPlatformUtil.dpToPx(1);
            int radius = AndroidPlatformUtil.dpToPx(18);
            ViewBgUtils.setSelectorBg(textView, android.R.attr.state_selected, 0, bgColors, bgColorsInverse,
                    borderWidth, radius);
            commentTagLayout.addView(textView);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean selected = v.isSelected();
                    if (selected) {
                        selectedTagList.remove(tag);
                        if (selectedTagList.size() == MAX_TAG_COUNT - 1) {
                            // The size check works as in the custom chip: four after a removal
                            // means the limit was just left.
                            setOtherTagStyle(commentTagLayout, true);
                        }
                    } else {
                        if (selectedTagList.size() >= MAX_TAG_COUNT) {
                            ToastUtil.show(CommentActivity.this, String.format("最多选%d个印象", MAX_TAG_COUNT));
                            return;
                        }
                        selectedTagList.add(tag);
                        if (selectedTagList.size() == MAX_TAG_COUNT) {
                            setOtherTagStyle(commentTagLayout, false);
                        }
                    }
                    textView.setSelected(!selected);
                }
            });
        }
        // A restored draft that already has five tags greys the other chips at once.
        if (selectedTagList.size() == MAX_TAG_COUNT) {
            setOtherTagStyle(commentTagLayout, false);
        }
        if (TextUtils.isEmpty(customTag)) {
            addAddIconView(commentTagLayout);
        } else {
            // The restored custom chip is added already selected because its tag came from the
            // saved selection.
            addCommentTagView(customTag, true, commentTagLayout);
        }
    }

    // 加号占位项不在selectedPhotos中，越界的位置不算照片
    private boolean isPhotoPosition(int position) {
        // Example: three photos plus the placeholder gives true for positions 0 to 2, false for 3,
        // and false for -1, the value a holder has once it no longer has an adapter position.
        return position >= 0 && position < selectedPhotos.size() && selectedPhotos.get(position) != null;
    }

    /**
     * Allows photos to be dragged in all four directions; swiping is turned off by the zero swipe
     * flags.
     */
    private void attachPhotoGridTouchHelper() {
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The placeholder and holders without a position get no drag flags, so they cannot
                // be picked up.
                int dragFlags = isPhotoPosition(viewHolder.getAdapterPosition()) ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Refuses a move onto the placeholder, so the add cell stays last.
                if (!isPhotoPosition(viewHolder.getAdapterPosition())
                        || !isPhotoPosition(target.getAdapterPosition()))
                    return false;
                photoPositionChanged = true;
                int from = viewHolder.getAdapterPosition();
                int to = target.getAdapterPosition();
                // 逐个与相邻项交换，直到移到目标位置
                if (from < to) {
                    while (from < to) {
                        Collections.swap(allPhotos, from, from + 1);
                        Collections.swap(selectedPhotos, from, ++from);
                    }
                } else {
                    while (from > to) {
                        Collections.swap(allPhotos, from, from - 1);
                        Collections.swap(selectedPhotos, from, --from);
                    }
                }
                // allPhotos, which the adapter binds from, is reordered with selectedPhotos, so the
                // grid and the submitted order stay the same after a drag.
                recyclerView.getAdapter().notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }
        });
        touchHelper.attachToRecyclerView(imageGrid);
    }

    /**
     * Shows the progress dialog, which stays up until submitComment gets a response, then
     * compresses the chosen photos with Luban; images below the ignoreBy threshold of 100 are
     * returned as they are.
     */
    private void compressImage(final CommentSubmitDataBean commentInfo) {
        ProgressDialog.show(CommentActivity.this);
        // 没有图片时直接提交
        if (ListUtils.isEmpty(commentInfo.originImages)) {
            submitComment(commentInfo);
            return;
        }
        final List<String> imagePaths = new ArrayList<>();
        // A one-element array, so the anonymous listener can increase the failure count.
        final int[] failed = {0};
        Luban.with(CommentActivity.this).load(commentInfo.originImages)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        imagePaths.add(file.getPath());
                        // The upload starts once every source image has compressed or failed. A
                        // failed image is counted and left out, like a failed upload, so the
                        // images that did compress are still sent.
                        if (imagePaths.size() + failed[0] == commentInfo.originImages.size()) {
                            // Example: three photos where one fails to compress gives two paths
                            // plus one failure, which equals three, so two images are uploaded; if
                            // all three fail, uploadImage gets an empty list and submits without
                            // images.
                            uploadImage(imagePaths, commentInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        //压缩失败
                        if (imagePaths.size() + ++failed[0] == commentInfo.originImages.size()) {
                            uploadImage(imagePaths, commentInfo);
                        }
                    }
                }).launch();
    }

    /**
     * Uploads each compressed file with one shared query object and counts completions; once the
     * count equals the number of paths, the URLs that came back are written to images as a JSON
     * array and the review is posted. Failed uploads and responses with a code other than 1 add no
     * URL, so three uploads with one error give a two-element array.
     */
    private void uploadImage(final List<String> imagePaths, final CommentSubmitDataBean commentInfo) {
        if (ListUtils.isEmpty(imagePaths)) {
            // With nothing to upload, images is left as it was and the review is posted directly.
            submitComment(commentInfo);
            return;
        }
        final List<String> imageUrls = new ArrayList<>();
        final BaseHttpQuery uploadImageQuery = new ZnmHttpQuery<UploadIconBean>(this, UploadIconBean.class, new BaseHttpQuery.OnQueryFinishListener<UploadIconBean>() {
            @Override
            public void onError(int errorId, String errorMsg) {
                uploadCount++;
                if (uploadCount == imagePaths.size()) {
                    commentInfo.images = new Gson().toJson(imageUrls);
                    submitComment(commentInfo);
                }
            }

            @Override
            public void onFinish(UploadIconBean data) {
                if (data.code == 1) {
                    if (data.data != null && !TextUtils.isEmpty(data.data.img_url))
                        imageUrls.add(data.data.img_url);
                }
                uploadCount++;
                if (uploadCount == imagePaths.size()) {
                    commentInfo.images = new Gson().toJson(imageUrls);
                    submitComment(commentInfo);
                }
            }
        });
        // The count is a field that outlives earlier attempts, so it is reset before this batch
        // starts.
        uploadCount = 0;
        for (String imagePath : imagePaths) {
            uploadImageQuery.uploadIcon(ServerConfig.urlWithSuffix("common/UploadAppraiseImg"), imagePath);
        }
    }

    /**
     * Posts the review fields to the appraise endpoint. A code of 1 shows the voucher toast, asks
     * both order lists to refresh, opens the share screen and closes this one; any other code, or
     * a request error, opens the failure dialog with the same bean and leaves this screen open.
     */
    private void submitComment(final CommentSubmitDataBean commentInfo) {

        BaseHttpQuery query = new ZnmHttpQuery<BaseProtocolBean>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {

            @Override
            public void onError(int errorId, String errorMsg) {
                // Hides the progress dialog that compressImage showed.
                ProgressDialog.hideMe();
                CommentFailedDialogActivity.Companion.enter(mContext, commentInfo);
            }

            @Override
            public void onFinish(BaseProtocolBean commentData) {
                ProgressDialog.hideMe();
                if (commentData.code == 1) {
                    ToastUtil.show(mContext, "10元代金券已发放到账户中");
                    EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
                    EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder());
                    CommentAfterShareActivity.Companion.enter(mContext, commentInfo);
                    finish();
                } else {
                    CommentFailedDialogActivity.Companion.enter(mContext, commentInfo);
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("star_num", commentInfo.star_num);
        params.put("efficiency_score", commentInfo.efficiency_score);
        params.put("route_score", commentInfo.route_score);
        params.put("service_score", commentInfo.service_score);
        params.put("tags", commentInfo.tags);
        params.put("content", commentInfo.content);
        params.put("order_id", commentInfo.order_id);
        // images is null when no upload took place and otherwise holds the JSON array built in
        // uploadImage.
        params.put("images", commentInfo.images);
        query.doPostQuery(ServerConfig.urlWithSuffix("tripapi/appraise"), params);
    }

    /**
     * Changes only the color of the submit text; whether submission is allowed is checked in
     * startSubmitComment and controlled by setEnabled elsewhere.
     */
    private void setSubmitTextStyle(float rating) {
        if (rating > 0)
            launchText.setTextColor(enableColor);
        else
            launchText.setTextColor(disableColor);
    }

    /**
     * Shows the shared overlay with one floating delete icon above the anchor. A second tap on the
     * same anchor while the icon is up does nothing, and a tap on a different anchor first clears
     * the old icon.
     */
    private void showDeleteView(final View anchor, View.OnClickListener listener) {
        if (deleteView == null)
            deleteView = new GuideLayerLayout(CommentActivity.this);
        if (lastShowDeleteView == null || lastShowDeleteView == anchor) {
            if (deleteView.imageViewIssShown())
                return;
        } else {
            deleteView.removeAllViews();
            deleteView.removeImageView();
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        lastShowDeleteView = anchor;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the icon 65dp above the anchor and shifts it 27dp left of the anchor's center.
        // Example at density 3: an anchor at x 300, y 800 and 90px wide gives a top of 605 and a
        // left of 264.
        lp.topMargin = location[1] - AndroidPlatformUtil.dpToPx(65);
        lp.leftMargin = location[0] + anchor.getWidth() / 2 - AndroidPlatformUtil.dpToPx(27);
        deleteView.addImageView(R.drawable.comment_delete_floating_icon, lp, listener);
        deleteView.show();
        // Any touch on the overlay dismisses the icon and is passed on to the scroll view, so a
        // scroll that starts there still scrolls the page.
        deleteView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                deleteView.removeAllViews();
                deleteView.removeImageView();
                return scrollView.onTouchEvent(event);
            }
        });
    }

    /**
     * Hiding returns at once. The first show inflates the stub and builds the tag chips and the
     * three rating rows, and later shows only change visibility.
     */
    private void showDetailCommentLayout(boolean isShow) {
        if (isShow) {
            commentContainerLayout.setVisibility(View.VISIBLE);
        } else {
            commentContainerLayout.setVisibility(View.GONE);
            return;
        }
        if (commentDetailLayout != null) return;
        commentDetailLayout = (LinearLayout) findViewById(R.id.comment_detail_layout);
        TextView impressionTitle = (TextView) findViewById(R.id.impression_title_text);
        FlexboxLayout commentTagLayout = (FlexboxLayout) findViewById(R.id.comment_tag_layout);
        loadCommentTagData(impressionTitle, commentTagLayout);
        for (final CommentItemBean itemInfo : commentItemList) {
            View view = View.inflate(this, R.layout.item_comment_detail_layout, null);
            TextView titleText = (TextView) view.findViewById(R.id.title_text);
            TextView descText = (TextView) view.findViewById(R.id.desc_text);
            final TextView ratingDescText = (TextView) view.findViewById(R.id.rating_desc_text);
            StarRatingBar ratingBar = (StarRatingBar) view.findViewById(R.id.star_rating);
            titleText.setText(itemInfo.title);
            descText.setText(itemInfo.desc);
            ratingBar.setRating(itemInfo.rating);
            final int index = commentItemList.indexOf(itemInfo);
            // Rows go in at positions 1 to 3, after the first child already in the detail layout,
            // in commentItemList order.
            commentDetailLayout.addView(view, index + 1);
            ratingBar.setOnRatingChangedListener(new StarRatingBar.OnRatingChangedListener() {
                @Override
                public void onRatingChanged(float rating) {
                    // Writes straight back into the row's bean, which startSubmitComment later
                    // reads.
                    itemInfo.rating = rating;
                    if (rating <= 0) {
                        ratingDescText.setText("点击评星");
                        ratingDescText.setTypeface(Typeface.DEFAULT);
                        ratingDescText.setTextColor(getResources().getColor(R.color.x2));
                    } else {
                        // The description depends on the row index as well as on the rating.
                        ratingDescText.setText(CommentView.getRatingDesc(index, rating));
                        ratingDescText.setTypeface(Typeface.DEFAULT_BOLD);
                        ratingDescText.setTextColor(getResources().getColor(R.color.t1));
                    }
                }
            });
        }
    }

    /**
     * Only the overall rating is required; sub-ratings of zero, empty text and no photos are all
     * accepted.
     */
    private void startSubmitComment() {
        serviceRating = userCommentRate.getRating();
        if (serviceRating <= 0) {
            ToastUtil.show(this, "请对服务评星");
            return;
        }
        String content = commentEdit.getText();
        CommentSubmitDataBean commentInfo = new CommentSubmitDataBean();
        // Ratings go out as float text, so a rating of 4 is sent as 4.0.
        commentInfo.star_num = serviceRating + "";
        commentInfo.efficiency_score = commentItemList.get(0).rating + "";
        commentInfo.route_score = commentItemList.get(1).rating + "";
        commentInfo.service_score = commentItemList.get(2).rating + "";
        // Selected tags are joined with commas, the same format loadCommentContent splits when
        // restoring.
        commentInfo.tags = ListUtils.join(selectedTagList, ",");
        commentInfo.content = content;
        commentInfo.order_id = orderId;
        commentInfo.originImages = selectedPhotos;
        compressImage(commentInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one choosePhoto uses; a cancelled pick leaves the selection and
        // the grid as they were.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null) {
                ArrayList<String> images = data.getStringArrayListExtra("selectedPhotos");
                if (images != null) {
                    selectedPhotos = images;
                    // allPhotos is refilled in place rather than replaced, because the adapter
                    // holds a reference to this list object.
                    allPhotos.clear();
                    allPhotos.addAll(selectedPhotos);
                    if (allPhotos.size() < MAX_IMAGE_COUNT) {
                        allPhotos.add(DEFAULT_VALUE);
                    }
                    setCommentAdapter();
                } else
                    selectedPhotos = new ArrayList<>();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber that initData registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * A ListView-style adapter over allPhotos with the same cell behavior as the RecyclerView
     * adapter. It inflates a new view on every call instead of using convertView.
     */
    public class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allPhotos.size();
        }

        @Override
        public String getItem(int position) {
            return allPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.item_comment_image_layout, null);
            final ImageView closeIcon = (ImageView) view.findViewById(R.id.close_icon);
            final SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.comment_image);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            lp.width = imageSize;
            lp.height = imageSize;
            imageView.setLayoutParams(lp);
            if (DEFAULT_VALUE.equals(getItem(position))) {
                closeIcon.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.comment_add_picture_icon);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choosePhoto();
                    }
                });
            } else {
                closeIcon.setVisibility(View.VISIBLE);
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(getItem(position))))
                        .setResizeOptions(new ResizeOptions(imageSize, imageSize))
                        .build();
                PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                        .setOldController(imageView.getController());
                controllerBuilder.setImageRequest(imageRequest);
                PipelineDraweeController controller = (PipelineDraweeController) controllerBuilder.setAutoPlayAnimations(true).build();
                imageView.setController(controller);
                closeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteView(closeIcon, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the position captured when the view was built, which is the
                                // same index in selectedPhotos while the placeholder stays last.
                                allPhotos.remove(position);
                                selectedPhotos.remove(position);
                                if (!allPhotos.contains(DEFAULT_VALUE)) {
                                    allPhotos.add(DEFAULT_VALUE);
                                }
                                setCommentAdapter();
                            }
                        });
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> photoList = new ArrayList<>(allPhotos);
                        // The preview gets the real photos only; the copy leaves allPhotos
                        // untouched.
                        photoList.remove(DEFAULT_VALUE);
                        PreviewImageActivity.enter(CommentActivity.this, position, photoList);
                    }
                });
            }
            return view;
        }
    }

    @CheckPermission(permissions = Manifest.permission.READ_EXTERNAL_STORAGE, permissionDesc = "没有权限无法选择照片~")
    private void choosePhoto() {
        Intent intent = new Intent(CommentActivity.this, ChoosePhotoActivity.class);
        intent.putExtra("maxCount", MAX_IMAGE_COUNT);
        // Passes the current selection so the picker starts from it and can return at most
        // MAX_IMAGE_COUNT photos; the reply comes back to onActivityResult under request code 1.
        intent.putExtra("selectedPhotos", selectedPhotos);
        startActivityForResult(intent, 1);
    }

    /**
     * EventBus handler for the outcome of a pending submission: success closes the screen, failure
     * removes the loading cover and enables submit again.
     */
    public void onEvent(EventBusModel.CommentEvent commentEvent) {
        if (commentEvent.isSucceed) {
            finish();
        } else {
            // The loading view is the last child of containerLayout; the check keeps the screen's
            // own content when no cover was added.
            if (containerLayout.getChildCount() > 1) {
                containerLayout.removeViewAt(containerLayout.getChildCount() - 1);
            }
            launchText.setEnabled(true);
        }
    }
}
