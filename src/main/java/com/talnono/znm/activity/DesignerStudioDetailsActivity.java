/*
 * Shows one studio's detail page: initData reads the studio id from the Intent, registers with
 * EventBus and requests the studio record, and a successful reply is kept in studioBean.
 * initActivity then fills the header, the rating texts, the brand story and the section counts
 * from studioBean, wires the scroll-driven navigation bar and calls registerListener and
 * initAdapter. initAdapter builds the image pager, the horizontal designer list, the collapsible
 * list of destinations, the case list and the comment cards. Clicks on sections open other
 * activities with studio_id, and an EventBus event shows again the designer avatar that was hidden
 * on click.
 */
package com.talnono.znm.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.calberia.buildins.circlenavigator.CircleSolidNavigator;
import com.calberia.controller.MagicIndicator;
import com.calberia.controller.ViewPagerHelper;
import com.calberia.ext.navigator.ScaleCircleNavigator;
import com.talnono.app.R;
import com.talnono.znm.adapter.StudioBrandStoryAdapter;
import com.talnono.znm.base.RecyclerCommonAdapter;
import com.talnono.znm.base.ItemSpaceDecoration;
import com.talnono.znm.base.RecyclerViewHolder;
import com.talnono.znm.baseclass.CommonAdapter;
import android.support.v7.widget.LinearLayoutManager;
import com.talnono.znm.baseclass.ListViewForScrollView;
import com.talnono.znm.baseclass.StudioViewPager;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.DesignerStudioBean;
import com.talnono.znm.bean.EnterForm;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.ShareItemAnimation;
import com.talnono.znm.view.CommentCard;
import com.talnono.znm.view.CustomScrollView;
import com.talnono.znm.view.GoodAtDestinationLayout;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.view.ScrollViewForViewPager;

import io.rong.eventbus.EventBus;

/**
 * 定制工作室详情页
 */
public class DesignerStudioDetailsActivity extends BaseProgressActivityTemp implements View.OnClickListener {
    private Button            studio_customized_button;//立即定制
    private RelativeLayout    studio_designer_root_layout;
    private RelativeLayout    studio_case_root_layout;
    private RelativeLayout    studio_comment_root_layout;
    private GoodAtDestinationLayout studio_service_destination_root_layout;//擅长目的地根布局
    private RelativeLayout    studio_details_root_layout;
    private LinearLayout      studio_brand_root_layout;
    private LinearLayout      studio_service_layout;//擅长的目的地
    private LinearLayout      goodAtDestinationListLayout;//擅长的目的地列表 国家/城市
    private TextView          goodAtDestinationExpandText;//展开文字
    private LinearLayout      comment_layout;
    private ImageView         studio_designer_img;
    private RatingBar         studio_comment_ratingbar;//工作室总共的评价
    private RatingBar         studio_user_comment_ratingbar;
    private NetworkImageView studio_log;//品牌故事头图
    private NetworkImageView vague_iv;//背景的高斯模糊图片
    private TextView          studio_log_text;//品牌名称
    private TextView          studio_log_title;//品牌名称
    private TextView          studio_destination;//名字底下的描述文字(    定制师 7 名，目的地 XX 个)
    private TextView          studio_brand_content;//品牌故事内容
    private TextView          studio_brand_extend_dot;//品牌故事文字展开的点
    private TextView          studio_designer;
    private TextView          studio_designer_number;//定制师多少个名
    private TextView          studio_service_destination_numner;//目的地多少个
    private TextView          studio_case_number;//总的路线查看多少条
    private TextView          studio_comment_number;
    private TextView          studio_comprehensive_attitude;//综合服务质量评价：（是否满意）
    private TextView          studio_user_comment_attitude;//用户评价：（总的用户评价评价：（是否满意）
    private ScrollViewForViewPager       studio_scrollview;
    private RelativeLayout    studio_log_vague_bg;//头布局
    private StudioViewPager studio_brand_viewPager;//品牌故事动画
    private RecyclerView studio_designer_recyclerView;//设计师
    private ListViewForScrollView studio_customer_list;//顾客案例
    private String studio_id;
    private Context           mContext;
    /**
     * Filled only by the request callback in initData; initActivity checks it for null, but the
     * scroll listener and initAdapter read it without a check.
     */
    private DesignerStudioBean.DataBean studioBean;//用于临时存放详情页的数据
    private ProtocolRequest<DesignerStudioBean> query;
    private LinearLayoutManager layoutManager = new LinearLayoutManager(this);

    /**
     * Click latch for the designer list: set on the first tap and cleared 100 ms later, so a quick
     * second tap does not start a second detail page.
     */
    private boolean isClicked;
    /**
     * Avatar view hidden when its designer was tapped; onEvent makes it visible again when the
     * ShowDesignerIcon event arrives.
     */
    private View clickedImage;

    /**
     * Number of text lines the destination list shows before it is collapsed and the expand text
     * is offered.
     */
    private final int MAX_LINE_COUNT = 5;//要显示目的地的最大行
    /**
     * Set on the first tap of the destination area and never cleared, so the list can expand at
     * most once per page.
     */
    private boolean isOpen = false;
    /**
     * Scratch buffer reused for every destination row; each row clears it with setLength(0) before
     * appending.
     */
    private StringBuilder builder = new StringBuilder();

    /**
     * Starts this page; studio_id travels as the "studio_id" extra, which initData reads back.
     */
    public static void enter(Context context, String studio_id) {
        Intent intent = new Intent(context, DesignerStudioDetailsActivity.class);
        intent.putExtra("studio_id", studio_id);
        context.startActivity(intent);
    }

    /**
     * 设置底部的小圆点指示器
     */
    private void initShadeMagicIndicator() {
        // The dot indicator is built only when there are at least two images; with one or none no
        // dots are shown.
        if (studioBean.images != null && studioBean.images.size() > 1) {
            MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.shade_magic_indicator);
            ScaleCircleNavigator scaleCircleNavigator = new ScaleCircleNavigator(this);
            scaleCircleNavigator.setCircleCount(studioBean.images.size());//1、设置垫底的几个点的数量
            scaleCircleNavigator.setNormalCircleColor(getResources().getColor(R.color.gray_60c));//2、设置垫底的点的颜色
            scaleCircleNavigator.setSelectedCircleColor(0xFFFFFFFF);//3、设置动态的点的颜色
            //4、设置点击监听
            scaleCircleNavigator.setCircleClickListener(new ScaleCircleNavigator.OnCircleClickListener() {
                @Override
                public void onClick(int index) {
                    studio_brand_viewPager.setCurrentItem(index);
                }
            });
            magicIndicator.setNavigator(scaleCircleNavigator);
            //为viewpager设置指示器
            ViewPagerHelper.bind(magicIndicator, studio_brand_viewPager);
        }
    }

    /**
     * 实心导航器
     */
    private void initSolidMagicIndicator() {
        if (studioBean.images != null && studioBean.images.size() > 1) {
            // Uses the same indicator view as initShadeMagicIndicator; the solid navigator is the
            // one initActivity installs.
            MagicIndicator solidMagicIndicator = (MagicIndicator) findViewById(R.id.shade_magic_indicator);
            CircleSolidNavigator circleSolidNavigator = new CircleSolidNavigator(this);
            circleSolidNavigator.setFollowTouch(true);//是否设置内外圆环的动态效果
            circleSolidNavigator.setCircleCount(studioBean.images.size());
            circleSolidNavigator.setBackgroundCircleColor(getResources().getColor(R.color.gray_60c));//设置背景圆环的颜色
            circleSolidNavigator.setForegroundCircleColor(0xFFFFFFFF);//5设置前景圆环的颜色
            // Radii are passed in pixels, so the 7 dp outer and 3 dp inner sizes are converted
            // first.
            circleSolidNavigator.setOuterRadius(AndroidPlatformUtil.dpToPx(7));//6设置外背景小圆圈的半径
            circleSolidNavigator.setInnerRadius(AndroidPlatformUtil.dpToPx(3));//设置里面小圆圈的半径
            solidMagicIndicator.setNavigator(circleSolidNavigator);
            //为viewpager设置指示器
            ViewPagerHelper.bind(solidMagicIndicator, studio_brand_viewPager);
        }
    }

    /**
     * 设置 是否显示用户对工作室的服务评价
     */
    private void setServiceAppraise(TextView appraiseText, float ratingNumber, boolean isResidue) {//false是用户的，true是总的
        // Maps a star value to a satisfaction text by upper bounds: for example 3.5 fails the
        // checks for at most 1, 2 and 3, then passes at most 4 and reads 满意. A value of 0 or below
        // gets the grey 暂无评星 text instead.
        String val = "";
        if (ratingNumber > 0f) {
            if (ratingNumber <= 1) {
                val = "服务评价：非常失望";
            } else if (ratingNumber <= 2) {
                val = "服务评价：失望";
            } else if (ratingNumber <= 3) {
                val = "服务评价：一般";
            } else if (ratingNumber <= 4) {
                val = "服务评价：满意";
            } else {
                val = "服务评价：非常满意";
            }
            appraiseText.setTextColor(getResources().getColor(R.color.gray_fc3));
            if (isResidue) {
                // The prefix 服务评价： is exactly five characters, so substring(5) turns 服务评价：满意 into
                // 满意; the 暂无评星 text never reaches this cut.
                val = val.substring(5, val.length());//去掉前面的"服务评价："
            }
        } else {
            val = "暂无评星";
            appraiseText.setTextColor(getResources().getColor(R.color.gray_cc));
        }
        appraiseText.setText(val);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_designer_studio_details;
    }

    @Override
    protected void getViews() {
        studio_scrollview = (ScrollViewForViewPager) findViewById(R.id.studio_scrollview);
        studio_log = (NetworkImageView) findViewById(R.id.studio_log);//故事Logo头图
        studio_comment_ratingbar = (RatingBar) findViewById(R.id.studio_comment_ratingbar);//工作室总共的评价
        studio_user_comment_ratingbar = (RatingBar) findViewById(R.id.studio_user_comment_ratingbar);//用户评论显示的星星

        studio_designer_img = (ImageView) findViewById(R.id.studio_designer_img);//右边的箭头
        vague_iv = (NetworkImageView) findViewById(R.id.vague_iv);//背景的高斯模糊图片
        studio_customized_button = (Button) findViewById(R.id.studio_customized_button);//立即定制
        studio_log_text = (TextView) findViewById(R.id.studio_log_text);//品牌名称
        studio_log_title = (TextView) findViewById(R.id.studio_log_title);//品牌名称
        studio_destination = (TextView) findViewById(R.id.studio_destination);//名字底下的描述文字(    定制师 7 名，目的地 XX 个)
        studio_comprehensive_attitude = (TextView) findViewById(R.id.studio_comprehensive_attitude);//综合服务质量评价：（是否满意）
        studio_brand_content = (TextView) findViewById(R.id.studio_brand_content);//品牌故事内容
        studio_brand_extend_dot = (TextView) findViewById(R.id.studio_brand_extend_dot);//品牌故事扩展的点（最后面的）
        studio_designer = (TextView) findViewById(R.id.studio_designer);//定制师标题
        studio_designer_number = (TextView) findViewById(R.id.studio_designer_number);//定制师数量
        studio_service_destination_numner = (TextView) findViewById(R.id.studio_service_destination_numner);//目的地数量
        studio_case_number = (TextView) findViewById(R.id.studio_case_number);//总的路线查看多少条
        studio_comment_number = (TextView) findViewById(R.id.studio_comment_number);//总共评价多少条
        goodAtDestinationExpandText = (TextView) findViewById(R.id.good_at_destination_expand_text);//擅长目的地展开文字
        studio_user_comment_attitude = (TextView) findViewById(R.id.studio_user_comment_attitude);//用户评价：（是否满意）
        studio_brand_viewPager = (StudioViewPager) findViewById(R.id.studio_brand_viewPager); //品牌故事可滑动广告
        studio_designer_recyclerView = (RecyclerView) findViewById(R.id.studio_designer_recyclerView); //设计师
        studio_customer_list = (ListViewForScrollView) findViewById(R.id.studio_customer_list);//顾客案例
        studio_brand_root_layout = (LinearLayout) findViewById(R.id.studio_brand_root_layout);//品牌故事
        studio_service_layout = (LinearLayout) findViewById(R.id.studio_service_layout);//擅长
        comment_layout = (LinearLayout) findViewById(R.id.comment_layout);//顾客评论
        goodAtDestinationListLayout = (LinearLayout) findViewById(R.id.good_at_destination_list_layout);//擅长的目的地列表
        studio_log_vague_bg = (RelativeLayout) findViewById(R.id.studio_log_vague_bg);//头布局
        studio_details_root_layout = (RelativeLayout) findViewById(R.id.studio_details_root_layout);//背景布局
        studio_designer_root_layout = (RelativeLayout) findViewById(R.id.studio_designer_root_layout);//定制师布局
        studio_case_root_layout = (RelativeLayout) findViewById(R.id.studio_case_root_layout);
        studio_comment_root_layout = (RelativeLayout) findViewById(R.id.studio_comment_root_layout);//评论
        studio_service_destination_root_layout = (GoodAtDestinationLayout) findViewById(R.id.studio_service_destination_root_layout);//服务目的地根布局

        //RecyclerView用horizontal
        if (studio_designer_recyclerView != null) {
            LogUtil.i(LogUtil.out, "studio_designer_recyclerView != nullS");
            // Horizontal orientation lets the designer cards scroll sideways inside the vertical
            // page.
            final android.support.v7.widget.LinearLayoutManager linearLayoutManager = new android.support.v7.widget.LinearLayoutManager(studio_designer_recyclerView.getContext());
            linearLayoutManager.setOrientation(android.support.v7.widget.LinearLayoutManager.HORIZONTAL);
            if (linearLayoutManager != null) {
                LogUtil.i(LogUtil.out, "linearLayoutManager != nullS");
                studio_designer_recyclerView.setLayoutManager(linearLayoutManager);
            } else {
                LogUtil.i(LogUtil.out, "linearLayoutManager == nullS");
            }
        } else {
            LogUtil.i(LogUtil.out, "studio_designer_recyclerView == nullS");
        }

    }

    @Override
    protected void initActivity() {
        mContext = this;
        if (studioBean != null) {//因为这里的数据是直接从网络加载的，所以必须先都先请求到了才填充数据
            // The share icon starts white for the transparent bar over the header; the scroll
            // listener swaps it for the grey icon once the header is scrolled past.
            navigationBar.showRightIcon().setRightIconResource(R.drawable.nav_share_white_icon).setRightIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareActivity.enter(DesignerStudioDetailsActivity.this, studioBean.brand_name, studioBean.brand_story, studioBean.share_url, studioBean.brand_icon);
                }
            });

            //设置故事高斯模糊背景图片
            vague_iv.setBlur(studioBean.brand_icon, 50);//模糊度50

            //头布局的Logo图片
            studio_log.displayImage(studioBean.brand_icon, R.drawable.default_placeholder_image, R.drawable.default_placeholder_image);

            //故事背景标题名称
            studio_log_title.setText(studioBean.brand_name);
            //故事名字底下的描述文字
            String textVaule_1 = "定制师 " + studioBean.designer_num + " 名，目的地 " + studioBean.place_num + " 个";
            SpannableStringBuilder textValue_builder = new SpannableStringBuilder(textVaule_1);
            // Bolds characters 3 up to 5 of the description: with designer_num "7" that is the
            // space and the "7" after 定制师.
            textValue_builder.setSpan(new StyleSpan(Typeface.BOLD), 3, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Bolds the three characters before the final 个: with place_num "12" the string ends
            // in "12 个", so "12 " is bold.
            textValue_builder.setSpan(new StyleSpan(Typeface.BOLD), textVaule_1.length() - 4, textVaule_1.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            studio_destination.setText(textValue_builder);
            //总的评星
            studio_comment_ratingbar.setRating(ConvertUtils.getRatingValue(ConvertUtils.stringToFloat(studioBean.avg_star_num)));//总评星
            //总的用户服务评价
            setServiceAppraise(studio_comprehensive_attitude, ConvertUtils.stringToFloat(studioBean.avg_star_num), true);


            //品牌故事的内容
            setTextStyleSpan(studio_brand_content, "品牌故事：" + studioBean.brand_story, 0, 5);//设置品牌故事内容
            // The line count is known only after the text has been laid out, so the check runs in
            // a posted Runnable instead of right after setText.
            studio_brand_content.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = studio_brand_content.getLineCount();
                    //文字小于等于固定的行数赋值
                    if (lineCount > 5) {//如果超过5行显示多余的点
                        studio_brand_content.setMaxLines(5);
                        studio_brand_extend_dot.setVisibility(View.VISIBLE);
                    } else {
                        studio_brand_extend_dot.setVisibility(View.GONE);
                    }
                }
            });

            //定制师显示多少个
            if (ConvertUtils.stringToInt(studioBean.designer_num) > 0) {
                if (studioBean.designers != null && studioBean.designers.size() > 0) {
                    studio_designer.setText("定制师");
                    studio_designer_number.setText(" / " + studioBean.designer_num);//设置设计师名称多少个名
                    studio_designer_img.setVisibility(View.VISIBLE);//右边的箭头
                    studio_designer_root_layout.setVisibility(View.VISIBLE);//定制师根布局
                } else {
                    studio_designer_root_layout.setVisibility(View.GONE);//定制师根布局
                }
            } else {
                studio_designer_root_layout.setVisibility(View.GONE);//定制师根布局
            }

            //目的地显示的多少个，只显示个数，不显示路线数量
            if (ConvertUtils.stringToInt(studioBean.place_num) > 0) {
                studio_service_layout.setVisibility(View.VISIBLE);//擅长
                studio_service_destination_numner.setText("  / " + studioBean.place_num);
            } else {
                studio_service_layout.setVisibility(View.GONE);//擅长
            }

            //总的查看路线几条
            if (ConvertUtils.stringToInt(studioBean.case_num) > 0) {
                studio_case_root_layout.setVisibility(View.VISIBLE);//顾客案例
                studio_case_number.setText(" / " + studioBean.case_num);
            } else {
                studio_case_root_layout.setVisibility(View.GONE);//顾客案例
            }

            //总共几条评论
            if (ConvertUtils.stringToInt(studioBean.appraise_num) > 0) {
                studio_comment_root_layout.setVisibility(View.VISIBLE);
                studio_user_comment_ratingbar.setVisibility(View.VISIBLE);//单个评价的星星
                studio_user_comment_attitude.setVisibility(View.VISIBLE);//多少条评论
                studio_comment_number.setText(" / " + studioBean.appraise_num);
                studio_user_comment_ratingbar.setRating(ConvertUtils.getRatingValue(ConvertUtils.stringToFloat(studioBean.avg_star_num)));
                //总的用户服务评价
                setServiceAppraise(studio_user_comment_attitude, ConvertUtils.stringToFloat(studioBean.avg_star_num), false);
            } else {
                studio_comment_root_layout.setVisibility(View.GONE);
                studio_user_comment_ratingbar.setVisibility(View.GONE);//单个评价的星星
                studio_user_comment_attitude.setVisibility(View.GONE);//多少条评论
            }

        }
        // Each scroll position is compared with the header height less 50 dp: for a 600 px header
        // at a density of 3 the limit is 600 - 150 = 450 px, and past it the bar turns light and
        // shows the brand name.
        studio_scrollview.setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScroll(int y) {
                if (y > studio_log_vague_bg.getHeight() - AndroidPlatformUtil.dpToPx(50)) {//滑过头布局（减去50）后显示浅色导航栏和标题
                    navigationBar.setTitle(studioBean.brand_name);
                    navigationBar.setTitleColor(getResources().getColor(R.color.b1));
                    navigationBar.setRightIconResource(R.drawable.nav_share_grey_icon);
                    navigationBar.setLightBackground();
                } else {
                    navigationBar.setTitle("");
                    navigationBar.setRightIconResource(R.drawable.nav_share_white_icon);
                    navigationBar.setTransparentBackground(true);
                }
                LogUtil.i(LogUtil.out, " 头部的高度:" + studio_log_vague_bg.getHeight() + "  y== " + y);
            }
        });
        //初始化控制器
        initSolidMagicIndicator();//实心导航器
        // Listeners are bound before initAdapter, so the section layouts react to clicks even when
        // their lists end up empty.
        registerListener();
        initAdapter();
    }

    //适配器填充数据
    public void initAdapter() {
        //品牌故事可拖动的数据填充
        if (studioBean.images != null && studioBean.images.size() > 0) {
            studio_brand_viewPager.setVisibility(View.VISIBLE);
            studio_brand_viewPager.setAdapter(new StudioBrandStoryAdapter(this, studioBean.images, studio_id));
        } else {
            studio_brand_viewPager.setVisibility(View.GONE);
        }

        if (studioBean.designers != null && studioBean.designers.size() > 0) {
            studio_designer_recyclerView.setVisibility(View.VISIBLE);
            // The 24 and the designer count are handed to ItemSpaceDecoration, which sets the gaps
            // between cards.
            int leftRight = 24;
            int fullWay = studioBean.designers.size();//几个设计师
            studio_designer_recyclerView.addItemDecoration(new ItemSpaceDecoration(leftRight, fullWay));//设置间距

            RecyclerCommonAdapter<DesignerStudioBean.DataBean.DesignersBean> adapter = new RecyclerCommonAdapter<DesignerStudioBean.DataBean.DesignersBean>(mContext, studioBean.designers, R.layout.studio_designer_recyclerview_item_layout) {
                @Override
                public void convert(RecyclerViewHolder holder, DesignerStudioBean.DataBean.DesignersBean item, int position) {
                    // The first card gets 24 dp of left padding and the last 24 dp of right
                    // padding; with one designer only the first branch runs, so it gets left
                    // padding only.
                    if (position == 0) {//如果第一个就像左边多添加一个分割
                        holder.itemView.setPadding(AndroidPlatformUtil.dpToPx(24), 0, 0, 0);
                    } else if (position == (studioBean.designers.size() - 1)) {//最后一个向右边多添加分割
                        holder.itemView.setPadding(0, 0, AndroidPlatformUtil.dpToPx(24), 0);
                    } else {//中间的不管
                        holder.itemView.setPadding(0, 0, 0, 0);
                    }
                    holder.setImage(R.id.studio_designer_img, item.image);//正方形图片
                    holder.setImage(R.id.studio_designer_level_img, item.level_icon);//其左上方的图标level_icon
                    holder.setText(R.id.studio_designer_name, item.name);//姓名
                    holder.setText(R.id.studio_designer_alias, item.level_name);//汉字形容
                    // Each designer's star_num string is converted to a float and then to a bar
                    // value the same way the studio rating is.
                    holder.setRating(R.id.studio_designer_comment_ratingbar, ConvertUtils.getRatingValue(ConvertUtils.stringToFloat(item.star_num)));//星评
                    holder.setText(R.id.studio_designer_comment_number, item.appraise_num + " 条评论");//评论
                }
            };
            try {//点击item事件
                studio_designer_recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new RecyclerCommonAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView parent, View view, int position) {

                        // The avatar is hidden and its screen rect is passed to
                        // DesignerDetailActivity for the shared-item animation; the latch resets
                        // after 100 ms.
                        if (!isClicked) {
                            isClicked = true;
                            clickedImage = view.findViewById(R.id.studio_designer_img);
                            clickedImage.setVisibility(View.INVISIBLE);//点击后隐藏这个头像
                            DesignerDetailActivity.enter(DesignerStudioDetailsActivity.this, studioBean.designers.get(position).id, studioBean.designers.get(position).image, ShareItemAnimation.getInstance().getRect(clickedImage, true));
                            clickedImage.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isClicked = false;
                                }
                            }, 100);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        } else {//没有定制师时隐藏列表
            studio_designer_recyclerView.setVisibility(View.GONE);
        }

        //擅长的动态计算
        if (studioBean.place_detail != null) {
            // Rows are at least 24 dp high and grow with their text, so a long city list wraps
            // onto several lines.
            final int MIN_ITEM_LAYOUT_HEIGHT = AndroidPlatformUtil.dpToPx(24);
            for (DesignerStudioBean.DataBean.PlaceDetailBean bean : studioBean.place_detail) {
                //动态计算并显示字体一致
                builder.setLength(0);
                TextView textView = new TextView(this);
                textView.setTextSize(14f);//字体大小
                textView.setTextColor(0xffffffff);//字体颜色
                textView.setGravity(Gravity.CENTER_VERTICAL);//垂直居中
                textView.setMinHeight(MIN_ITEM_LAYOUT_HEIGHT);//最小高度为24，但是只要文字长,高度会随着拉伸
                textView.setLineSpacing(0f, 1.3f);//设置行间距倍数
                // With country 日本 and cities 东京 and 大阪 the buffer becomes 日本 / 东京、大阪、 before the
                // trailing separator is removed.
                builder.append(bean.country).append(" / ");
                for (String tem : bean.cities) {//遍历城市
                    builder.append(tem).append("、");
                }
                // Drops the last character: normally the final 、, but with an empty cities list it
                // is the space after the slash.
                builder.deleteCharAt(builder.length() - 1);//删除最后一个分隔符
                // Only the country name, characters 0 up to its length, is bold.
                setTextStyleSpan(textView, builder.toString(), 0, bean.country.length());
                goodAtDestinationListLayout.addView(textView);
            }

            // The child count is taken now, while the row heights and line counts can only be read
            // after layout, so the measuring runs in the posted Runnable.
            final int childCount = goodAtDestinationListLayout.getChildCount();
            goodAtDestinationListLayout.post(new Runnable() {
                @Override
                public void run() {
                    int wholeLine = 0;//到当前为止累计的总行数
                    int singleLine;//加上当前这一个后的总行数
                    int height = 0;//前5行所占的高度
                    for (int i = 0; i < childCount; i++) {
                        singleLine = wholeLine + ((TextView) goodAtDestinationListLayout.getChildAt(i)).getLineCount();//行
                        if (singleLine <= MAX_LINE_COUNT) {//加上这一个仍不超过5行，整个View的高度都算进去
                            height += goodAtDestinationListLayout.getChildAt(i).getHeight();
                        } else if (wholeLine < MAX_LINE_COUNT) {//这一个跨过了第5行，只算上还差的几行的高度
                            height += (MAX_LINE_COUNT - wholeLine) * ((TextView) goodAtDestinationListLayout.getChildAt(i)).getLineHeight();
                        }
                        wholeLine = singleLine;
                    }
                    //总行数不超过5行时不需要展开
                    if (wholeLine <= MAX_LINE_COUNT) {
                        goodAtDestinationExpandText.setVisibility(View.GONE);
                        return;
                    } else {//大于了5行，先只显示前5行，点击后展开
                        // Expansions of 20 dp or less skip the animation; the tap still sets
                        // isOpen.
                        final int expandHeight = AndroidPlatformUtil.dpToPx(20);//点了过后，如果展开的差值小于这个高度,将不进行动画
                        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) goodAtDestinationListLayout.getLayoutParams();
                        params.height = height;//当前只允许高度为显示前面的一些
                        // The full height is read before the collapsed params are applied; the
                        // layout has not yet been measured again, so getHeight still returns the
                        // uncollapsed size.
                        final int wholeHeight = goodAtDestinationListLayout.getHeight();//包括全部高度的，主要是通过这个判断是否需要动画
                        goodAtDestinationListLayout.setLayoutParams(params);//当前最小高度为前面的高度
                        final int currentHeight = params.height;//当前的小高度，超过这个部分就是展开的高度
                        // gap is the hidden height that the animation reveals, for example 900 -
                        // 400 = 500 px.
                        final int gap = wholeHeight - currentHeight;

                        //设置点击监听
                        studio_service_destination_root_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!isOpen) {
                                    isOpen = true;
                                    // On the first tap params.height is still the collapsed
                                    // height, so this value equals gap.
                                    int expandHeightWhole = wholeHeight - params.height;
                                    if (expandHeightWhole > expandHeight) {//全部高度减去现在的高度，差值足够大时才做展开动画
                                        // With a single value the animator runs from 0 to gap, and
                                        // the listener adds each step to the collapsed height.
                                        ValueAnimator valueAnimator = ValueAnimator.ofInt(gap);//指定高差
                                        //监听高度改变
                                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                // The last frame gives collapsed height + gap + 10
                                                // dp, that is the full height plus 10 dp.
                                                params.height = currentHeight + ((Integer) animation.getAnimatedValue()) + AndroidPlatformUtil.dpToPx(10);//当前小高度 加上动画差值 再加上 矫正高度
                                                goodAtDestinationListLayout.setLayoutParams(params);
                                            }
                                        });
                                        valueAnimator.setDuration(500);//动画时长
                                        valueAnimator.start();
                                        LogUtil.i("expandHeight==" + goodAtDestinationExpandText.getHeight());
                                        // The expand text is hidden only when the animation runs;
                                        // a small gap leaves it on screen.
                                        goodAtDestinationExpandText.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else {
            goodAtDestinationListLayout.setVisibility(View.GONE);
        }

        //滚动路线
        if (studioBean.cases != null && studioBean.cases.size() > 0) {
            // Each case row shows the route image, the name and the average price after a ¥ sign.
            studio_customer_list.setAdapter(new CommonAdapter<DesignerStudioBean.DataBean.CasesBean>(mContext, studioBean.cases, R.layout.item_customer_case_layout) {
                @Override
                public void convert(ViewHolder holder, DesignerStudioBean.DataBean.CasesBean item) {
                    holder.setImage(R.id.case_icon, item.route_image);
                    holder.setText(R.id.case_title_text, item.route_name, true);
                    holder.setText(R.id.case_price_text, "¥" + item.avg_price, true);
                }
            });
            studio_customer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LogUtil.i(LogUtil.out, "点击了路线详情:" + position);
                    // The tapped position indexes studioBean.cases directly; a case with an empty
                    // route_id opens nothing.
                    String route_id = studioBean.cases.get(position).route_id;
                    if (!TextUtils.isEmpty(route_id)) {
                        RouteDetailActivity.enter(mContext, route_id);
                    }
                }
            });
        }

        //显示评论
        if (studioBean.appraise != null && studioBean.appraise.size() > 0) {
            for (int i = 0; i < studioBean.appraise.size(); i++) {
                // One comment card is inflated and filled for each appraise entry, then appended
                // to comment_layout in order.
                View ll = getLayoutInflater().inflate(R.layout.item_comment_layout, null);//填充评论的自定义布局
                CommentCard.setValue(this, ll, studioBean.appraise.get(i), 0);
                comment_layout.addView(ll);
            }
        }
    }

    //初始化数据，请求网络获取数据
    @Override
    protected void initData() {
        super.initData();
        // The id must be read before the request URL below is formatted with it.
        studio_id = getIntent().getStringExtra("studio_id");
        setNavigationBarFloating(true, true, true);
        // Registering only when not yet registered keeps the subscriber from being added twice.
        if (!EventBus.getDefault().isRegistered(this)) {//防止重复注册
            EventBus.getDefault().register(this);
        }
        // Errors show the network error state; a reply without data shows the empty state, and
        // only a reply with data fills studioBean.
        query = new ProtocolRequest<>(this, DesignerStudioBean.class, new BaseHttpQuery.OnQueryFinishListener<DesignerStudioBean>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                notifyLoadFinish(STATE_NETWORK_ERROR);
            }

            @Override
            public void onFinish(DesignerStudioBean bean) {
                if (bean != null && bean.data != null) {
                    studioBean = bean.data;
                    notifyLoadFinish(STATE_CONTENT);
                } else {
                    notifyLoadFinish(STATE_NO_DATA);
                }
            }
        });
        // The studio id is put into the DESIGNER_STUDIO_HOME pattern, and the suffix helper
        // completes the URL.
        query.request(ServerConfig.urlWithSuffix(String.format(ServerConfig.DESIGNER_STUDIO_HOME, studio_id)));
    }

    @Override
    public void onClick(View view) {
        // Every case opens another activity for this studio; the list pages get EnterForm.STUDIO
        // as their source, and ids not in the list do nothing.
        switch (view.getId()) {
            case R.id.studio_customized_button://立即定制
                LogUtil.i(LogUtil.out, "点击了立即定制");
                SelectDestinationActivity.enter(this, null, studio_id);
                break;
            case R.id.studio_brand_root_layout:
                LogUtil.i(LogUtil.out, "点击了品牌故事布局");
                DesignerAboutActivity.enter(mContext, studio_id, EnterForm.STUDIO);
                break;
            case R.id.studio_designer_root_layout://定制师
                LogUtil.i(LogUtil.out, "点击了定制师布局");
                StudioDesignerListActivity.enter(mContext, studio_id, EnterForm.STUDIO);
                break;
            case R.id.studio_case_root_layout:
                LogUtil.i(LogUtil.out, "点击了客户案例布局");
                DesignerAllRouteActivity.enter(mContext, studio_id, null, EnterForm.STUDIO);
                break;
            case R.id.studio_comment_root_layout:
                LogUtil.i(LogUtil.out, "点击了所有评价布局");
                CommentListActivity.enter(mContext, studio_id, false);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkImageView.close();
        // Unregisters the subscriber registered in initData so no more events reach a destroyed
        // page.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called through EventBus when the designer page posts ShowDesignerIcon; it shows the avatar
     * hidden by the last click, if there was one.
     */
    public void onEvent(EventBusModel.ShowDesignerIcon eventBus) {
        if (clickedImage != null) {
            clickedImage.setVisibility(View.VISIBLE);
        }
    }

    //注册监听器
    public void registerListener() {
        // Binds the four section layouts and the customize button to this activity's onClick,
        // which picks the target by view id.
        studio_brand_root_layout.setOnClickListener(this);
        studio_designer_root_layout.setOnClickListener(this);
        studio_case_root_layout.setOnClickListener(this);
        studio_comment_root_layout.setOnClickListener(this);
        studio_customized_button.setOnClickListener(this);
    }

    /**
     * Bolds the characters from start up to end of the given text and sets it as the view's text;
     * callers pass the label or country length as end.
     */
    public void setTextStyleSpan(TextView textView, String vague, int start, int end) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(vague);
        //start到end之间的文字设置为粗体
        StyleSpan style_3 = new StyleSpan(Typeface.BOLD);
        spannableStringBuilder.setSpan(style_3, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannableStringBuilder);
    }
}
