/*
 * Builds a home screen fragment that fetches one invitation payload from the server and fills a
 * scrolling page from it. The page holds designer-level choices read from a local cache, theme
 * rows of designers, a horizontal strip of banner images, a star-designer row and a grid of
 * studios. The request callback in loadData stores the payload in inviteData and reports a state
 * through sendState. onDataReady then builds the views, taking a first-load or a reload path
 * depending on isReloading and hasLoadedData. The level checkboxes keep selectedCheckBox and
 * selectedDesignerIndex, which the customize click reads later. EventBus registration in loadData
 * is paired with unregistration in onDestroy.
 */
package com.talnono.znm.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.NetUtil;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.DesignerCustomSearchActivity;
import com.talnono.znm.activity.DesignerDetailActivity;
import com.talnono.znm.activity.DesignerStudioDetailsActivity;
import com.talnono.znm.activity.SelectDestinationActivity;
import com.talnono.znm.activity.StudioDesignerListActivity;
import com.talnono.znm.activity.ThemeDesignerListActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.EnterForm;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.InviteCustomizeBean;
import com.talnono.znm.bean.ServiceLevelBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.ACache;
import com.talnono.znm.util.CommonAnimationUtils;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.ShareItemAnimation;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.view.GridViewForScrollview;
import com.talnono.znm.view.NetworkImageView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**主页Fragment**/
public class HomeFragmentTest extends BaseProgressFragmentTemp implements View.OnClickListener{
	
    private TextView customizedServiceText, customizedText;
    private LinearLayout hideSearchLayout, unfoldedLayout, designerInfoLayout, rootLayout3, searchLayout,
            designerInfoRootLayout, starContainer, themeContentLayout, reloadingLayout;
    private View expandView, designerLayout;
    private HorizontalScrollView themeScrollView;
    private ImageView unfoldedIcon;
    private TextView viewAllText, brandTitleText;
    private GridViewForScrollview brandGrid;//品牌工作室

    private Button reloadButton2;
    private NestedScrollView scrollView;

    @Override
    protected int getLayoutId() {
        return R.layout.test_home_layout;
    }

    @Override
    protected void initViews() {
        // Every view field is bound here from contentView, because onDataReady and onClick
        // dereference them without null checks.
        customizedServiceText = (TextView)contentView.findViewById(R.id.customized_service_text);
        customizedText = (TextView)contentView.findViewById(R.id.customized_text);
        unfoldedIcon = (ImageView)contentView.findViewById(R.id.unfolded_icon);
        designerInfoLayout = (LinearLayout)contentView.findViewById(R.id.designer_info_layout);
        designerInfoRootLayout = (LinearLayout)contentView.findViewById(R.id.designer_info_root_layout);
        rootLayout3 = (LinearLayout)contentView.findViewById(R.id.root_layout);
        searchLayout = (LinearLayout)contentView.findViewById(R.id.search_layout);
        hideSearchLayout = (LinearLayout)contentView.findViewById(R.id.hide_search_layout);
        unfoldedLayout = (LinearLayout)contentView.findViewById(R.id.unfolded_layout);
        reloadButton2 = (Button)contentView.findViewById(R.id.reload_button);
        expandView = contentView.findViewById(R.id.expand_view);
        designerLayout = contentView.findViewById(R.id.designer_layout);
        viewAllText = (TextView)contentView.findViewById(R.id.view_all_text);
        brandTitleText = (TextView)contentView.findViewById(R.id.brand_title_text);
        reloadingLayout = (LinearLayout)contentView.findViewById(R.id.reloading_layout);
        starContainer = (LinearLayout)contentView.findViewById(R.id.star_container);
        themeContentLayout = (LinearLayout)contentView.findViewById(R.id.theme_content_layout);
        themeScrollView = (HorizontalScrollView)contentView.findViewById(R.id.theme_layout);
        brandGrid = (GridViewForScrollview)contentView.findViewById(R.id.brand_grid);
        scrollView = (NestedScrollView)contentView.findViewById(R.id.scroll_view);

        // Pixel bounds taken from dimension resources; the level checkbox listener compares
        // scrollView's translation against defaultTranslationY and slides it to maxTranslationY.
        defaultTranslationY = getResources().getDimensionPixelOffset(R.dimen.default_translation_y);
        maxTranslationY = getResources().getDimensionPixelOffset(R.dimen.max_translation_y);
    }

    @Override
    protected void loadData() {
        // loadData runs on first display and again on every reload, because
        // showReloadingState(true, ...) calls it.
        super.loadData();
        // The guard stops a reload from registering the fragment with EventBus a second time.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        new ProtocolRequest<InviteCustomizeBean>(getActivity(), InviteCustomizeBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            @Override
            public void onFinish(BaseBean result) {
                InviteCustomizeBean inviteCustomizeBean = (InviteCustomizeBean) result;
                // Only code 1 with a non-null payload counts as success; on any other result
                // inviteData keeps its previous value (null on a first load) and hasLoadedData is
                // left unchanged.
                if (inviteCustomizeBean.code == 1 && inviteCustomizeBean.data != null) {
                    hasLoadedData = true;
                    inviteData = inviteCustomizeBean.data;
                }
                // A state is sent whether or not the payload was usable: STATE_DATA_LOADED during
                // a reload, STATE_CONTENT otherwise.
                sendState(isReloading ? STATE_DATA_LOADED : STATE_CONTENT);
            }

            @Override
            public void onError(int errorCode, String errorException) {
                // Network errors send the same state as success, so the page still leaves its
                // loading state; the failure shows up only through hasLoadedData staying false.
                sendState(isReloading ? STATE_DATA_LOADED : STATE_CONTENT);
            }
        }).request(ServerConfig.urlWithSuffix(ServerConfig.INVITE_CUSTOMIZE));
    }

    @Override
    protected void onDataReady(){
        // First-load path: converts the fixed dp sizes to pixels, sets a minimum page height,
        // underlines the service link and shows the reload button if the fetch failed. For
        // example, contentHeight is the 480dp plus the 48dp conversion (528dp worth of pixels),
        // and paddedContentHeight adds 16dp more.
        if(!isReloading){
            dp100Px = AndroidPlatformUtil.dpToPx(100, getActivity());
            dp256Px = AndroidPlatformUtil.dpToPx(256, getActivity());
            dp480Px = AndroidPlatformUtil.dpToPx(480, getActivity());
            collapsedHeight = AndroidPlatformUtil.dpToPx(48, getActivity());//默认
            expandedHeight = AndroidPlatformUtil.dpToPx(128, getActivity());//点击
            dp204Px = AndroidPlatformUtil.dpToPx(204, getActivity());
            contentHeight = dp480Px + collapsedHeight;
            paddedContentHeight = contentHeight + AndroidPlatformUtil.dpToPx(16, getActivity());
            dp160Px = AndroidPlatformUtil.dpToPx(160, getActivity());
            // The root gets at least the screen height minus the status bar, so the page fills the
            // visible area even when it has few sections.
            rootLayout3.setMinimumHeight(AndroidPlatformUtil.getDeviceScreenHeight(getActivity()) - AndroidPlatformUtil.getStatusBarHeight(getActivity()));

            String text = customizedServiceText.getText().toString();
            SpannableStringUtils.setUnderlineSpan(customizedServiceText, text, 0, text.length());

            // showReloadingState(false, false) hides the spinner and fades in the reload button.
            if(!hasLoadedData){
                showReloadingState(false, false);
            }
        }else{
            // Reload path: the spinner is hidden, and the reload button comes back only if this
            // attempt also failed.
            showReloadingState(false, hasLoadedData);
        }

        // This must run before the sections below, because setupDesignerLevels creates an empty
        // inviteData when none was loaded, so the inviteData field reads that follow never hit
        // null.
        setupDesignerLevels();//等级数据
        //主题
        if (inviteData.special != null && inviteData.special.size() > 0) {
            View child;
            for (int i = 0, size = inviteData.special.size(); i < size; i++) {
                // Each theme becomes its own inflated row with a title, a designer strip and a
                // view-all link.
                child = LayoutInflater.from(getActivity()).inflate(R.layout.item_theme_layout, null);
                TextView titleText = (TextView)child.findViewById(R.id.title_text);
                TextView viewAllButton = (TextView)child.findViewById(R.id.view_all_text);
                LinearLayout layout = (LinearLayout)child.findViewById(R.id.star_container);
                titleText.setText(inviteData.special.get(i).title);
                // Theme rows pass false so the items show the designer's brief instead of a
                // comment count, and pass the theme bean so that a web-type theme opens its page
                // on tap.
                addDesignerItems(false, layout, inviteData.special.get(i), inviteData.special.get(i).designers);
                // The loop index is copied into a final local so the anonymous listener can
                // capture it.
                final int position = i;
                viewAllButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThemeDesignerListActivity.enter(getActivity(), inviteData.special.get(position).id,
                                inviteData.special.get(position).title);
                    }
                });

                // Inserting at index i puts the theme rows at the top of rootLayout3 in list
                // order, ahead of the children already in the layout.
                rootLayout3.addView(child, i);
            }
        }
        if (inviteData.special2 != null && inviteData.special2.size() > 0) {
            ImageView image;
            // lastIndex marks the banner that gets the trailing right margin.
            int lastIndex = inviteData.special2.size() - 1;
            int width = AndroidPlatformUtil.dpToPx(272, getActivity());
            int margin = AndroidPlatformUtil.dpToPx(12, getActivity());
            int height = AndroidPlatformUtil.dpToPx(100, getActivity());
            LinearLayout.LayoutParams params;
            themeScrollView.setVisibility(View.VISIBLE);
            for(int i = 0;i < inviteData.special2.size();i++) {
                final InviteCustomizeBean.SpecialBean bean = inviteData.special2.get(i);
                image = new NetworkImageView(getActivity());
                ((NetworkImageView) image).displayImage(bean.image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Banners whose type equals TYPE_WEB open a web page; any other type opens
                        // the theme's designer list.
                        if(TYPE_WEB.equals(bean.type)){
                            WebViewActivity.enter(getActivity(), bean.title, bean.url);
                        }else {
                            ThemeDesignerListActivity.enter(getActivity(), bean.id, bean.title);
                        }
                    }
                });
                themeContentLayout.addView(image);
                // The layout params are read after addView, because a freshly constructed view
                // only gets LinearLayout params once it is added to the layout.
                params = (LinearLayout.LayoutParams)image.getLayoutParams();
                params.width = width;
                params.height = height;
                // Margins give the strip wider outer edges. With three banners the first gets 24dp
                // left, the second 12dp left, and the third 12dp left plus 24dp right. A single
                // banner takes only the i == 0 branch, so it gets a 24dp left margin and no right
                // margin.
                if(i == 0){
                    params.leftMargin = margin * 2;
                }else{
                    params.leftMargin = margin;
                    if(i == lastIndex) {
                        params.rightMargin = margin * 2;
                    }
                }
                image.setLayoutParams(params);
            }
        }else{
            themeScrollView.setVisibility(View.GONE);
        }
        //明星设计师
        if (inviteData.star != null) {
            // The star section is shown whenever the list is non-null, even if it is empty; in
            // that case it shows no items.
            designerLayout.setVisibility(View.VISIBLE);
            addDesignerItems(true, starContainer, null, inviteData.star);
        } else {
            designerLayout.setVisibility(View.GONE);
        }

        if (inviteData.studio != null && inviteData.studio.size() > 0) {
            brandTitleText.setVisibility(View.VISIBLE);
            brandGrid.setVisibility(View.VISIBLE);
            // The grid adapter and the click listener both index the same inviteData.studio list,
            // so position maps straight to a studio id.
            StudioGridViewAdapter gridViewAdapter = new StudioGridViewAdapter(getActivity(), inviteData.studio, R.layout.item_brand_layout);
            brandGrid.setAdapter(gridViewAdapter);
            brandGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DesignerStudioDetailsActivity.enter(getActivity(), inviteData.studio.get(position).id);
                }
            });
        } else {
            brandTitleText.setVisibility(View.GONE);
            brandGrid.setVisibility(View.GONE);
        }

        reloadButton2.setOnClickListener(this);
        unfoldedIcon.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        viewAllText.setOnClickListener(this);
        customizedText.setOnClickListener(this);
        customizedServiceText.setOnClickListener(this);
    }

    /**
     * Binds one studio cell: name, icon, a counts line, the average rating and a square icon sized
     * to half the usable screen width.
     */
    private class StudioGridViewAdapter extends CommonAdapter<InviteCustomizeBean.StudioBean> {

        public StudioGridViewAdapter(Context context, List<InviteCustomizeBean.StudioBean> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(ViewHolder helper, final InviteCustomizeBean.StudioBean item) {
            // The extra true argument is passed through to ViewHolder.setText as given.
            helper.setText(R.id.studio_name_text, item.brand_name, true);
            NetworkImageView networkImageView = (NetworkImageView)helper.getView(R.id.studio_icon);
            TextView textView = (TextView)helper.getView(R.id.studio_desc_text);
            RatingBar ratingBar = (RatingBar)helper.getView(R.id.studio_rate);
            networkImageView.displayImage(item.brand_icon);
            // The description reads as the designer count and the destination count, taken from
            // the bean's fields.
            textView.setText("定制师 " + item.designer_num + " 名，目的地 " + item.place_num + " 个");
            // avg_star_num arrives as a string; it is parsed to a float and passed through
            // getRatingValue before it reaches the RatingBar.
            float f = ConvertUtils.getRatingValue(ConvertUtils.stringToFloat(item.avg_star_num));
            ratingBar.setRating(f);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)networkImageView.getLayoutParams();
            // The icon is square, with side (screen width - 60dp) / 2. For example, on a
            // 1080px-wide screen where 60dp is 180px, each side is 450px.
            params.width = params.height = (AndroidPlatformUtil.getDeviceScreenWidth(getActivity()) - AndroidPlatformUtil.dpToPx(60, getActivity())) / 2;
            networkImageView.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles every view that onDataReady wires to this fragment.
        switch (v.getId()){
            case R.id.unfolded_icon:
                break;
            case R.id.view_all_text:
                StudioDesignerListActivity.enter(getActivity(), null, EnterForm.ALL);
                break;
            case R.id.search_layout:
            case R.id.hide_search_layout:
                Intent intent = new Intent(getActivity(), DesignerCustomSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.customized_text:
                // The destination screen needs the network, so without a connection only a toast
                // asking the user to connect is shown.
                if(!NetUtil.detect(getActivity())){
                    ToastUtil.show(getActivity(), "请先连接网络");
                    return;
                }
                // selectedDesignerIndex stays -1 until a level checkbox is checked; without a
                // selection a toast asks the user to choose a designer level.
                if(selectedDesignerIndex != -1){
                    SelectDestinationActivity.enter(getActivity(), selectedDesignerIndex);
                }else{
                    ToastUtil.show(getActivity(), "请先选择定制师等级");
                }
                break;
            case R.id.customized_service_text:
                // The service page URL comes from preferences when it is stored and non-empty, and
                // from a fixed page otherwise.
                String aboutUrl = PreferencesUtils.getString("aboutUrl");
                if(!TextUtils.isEmpty(aboutUrl)){
                    WebViewActivity.enter(getActivity(), "定制服务", aboutUrl);
                }else{
                    WebViewActivity.enter(getActivity(), "定制服务", "http://m.travel-site.example/");
                }
                break;
            case R.id.reload_button:
                // Setting isReloading before the request makes the callback send STATE_DATA_LOADED
                // and makes onDataReady take its reload branch. showReloadingState(true, ...)
                // shows the spinner and starts loadData.
                isReloading = true;
                showReloadingState(true, false);
                break;
        }
    }

    @Override
    public void onDestroy(){
        // Pairs with the registration in loadData.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Triggered through EventBus; it shows the designer icon that was hidden when its detail
     * screen was opened.
     */
    public void onEvent(EventBusModel.ShowDesignerIcon showDesignerIcon){
        if (lastClickedIcon != null) {
            lastClickedIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scrolls scrollView from its current position to toY over 200ms and swaps the arrow image
     * according to arrowState. When the scroll finishes it resizes unfoldedLayout: collapsedHeight
     * when toY is 0, and expandedHeight otherwise.
     */
    private void animateScrollTo(final int toY){
        final int startY = scrollView.getScrollY();
        ValueAnimator heightAnimator = ValueAnimator.ofInt(startY, toY);
        heightAnimator.setDuration(200);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollView.scrollTo(0, (int) animation.getAnimatedValue());
            }
        });
        heightAnimator.start();

        if (arrowState == STATE_UNFOLDED) {
            unfoldedIcon.setImageResource(R.drawable.home_top_arrow);
        } else if (arrowState == STATE_FOLDED) {
            unfoldedIcon.setImageResource(R.drawable.home_bottom_arrow);
        }
        // The 200ms delay matches the scroll animation, so the resize happens only after the
        // scroll has ended.
        unfoldedLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)unfoldedLayout.getLayoutParams();
                params.height = toY == 0 ? collapsedHeight : expandedHeight;
                unfoldedLayout.setLayoutParams(params);
            }
        }, 200);
    }

    /**
     * Slides a view's translationY to end over 250ms with ease-in-out; nothing runs if the view is
     * already there.
     */
    private void animateTranslationY(View view, float end){
        float start = view.getTranslationY();
        if (start != end) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", start, end);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(250);
            anim.start();
        }
    }

    /**
     * Inflates one card per designer into parentLayout. starOrDestination picks the card's
     * variant, and specialBean, which may be null, lets a web-type theme take over the tap.
     */
    private void addDesignerItems(boolean starOrDestination, LinearLayout parentLayout,
                                  final InviteCustomizeBean.SpecialBean specialBean,
                                  ArrayList<InviteCustomizeBean.DesignerBean> list) {
        View child;
        final ArrayList<InviteCustomizeBean.DesignerBean> dataList = list;
        TextView textView;
        RatingBar ratingBar;
        int lastIndex = dataList.size() - 1;
        for (int i = 0, size = dataList.size(); i < size; i++) {
            final InviteCustomizeBean.DesignerBean bean = dataList.get(i);
            child = LayoutInflater.from(getActivity()).inflate(R.layout.item_designer_layout, null);
            final NetworkImageView lastIcon = (NetworkImageView) child.findViewById(R.id.icon);
            lastIcon.displayImage(bean.user_icon);

            ratingBar = (RatingBar)child.findViewById(R.id.rat_bar);
            float f = ConvertUtils.getRatingValue(ConvertUtils.stringToFloat(bean.star_num));
            ratingBar.setRating(f);

            NetworkImageView designerLevelIcon = (NetworkImageView)child.findViewById(R.id.designer_level_icon);
            designerLevelIcon.displayImage(bean.level_icon);

            textView = (TextView) child.findViewById(R.id.name_text);
            textView.setText(bean.uname);
            textView = (TextView) child.findViewById(R.id.designer_level_text);
            textView.setText(bean.level_name);
            // Star cards hide the description and show the number of reviews; theme cards hide the
            // review block and show the brief.
            if (starOrDestination) {
                child.findViewById(R.id.designer_desc_text).setVisibility(View.GONE);
                textView = (TextView) child.findViewById(R.id.comment_count_text);
                textView.setText(bean.appraise_num + "条评论");
            } else {
                child.findViewById(R.id.comment_layout).setVisibility(View.GONE);
                textView = (TextView) child.findViewById(R.id.designer_desc_text);
                textView.setText(bean.brief);
            }
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a web-type theme a tap opens the theme's page and skips the detail
                    // screen and the click lock.
                    if(specialBean != null) {
                        if (TYPE_WEB.equals(specialBean.type)) {
                            WebViewActivity.enter(getActivity(), specialBean.title, specialBean.url);
                            return;
                        }
                    }
                    // A debounce: after a tap, further taps are ignored until the runnable below
                    // clears the lock 100ms later, so the detail screen cannot be opened twice.
                    if (isClickLocked) {
                        return;
                    }
                    isClickLocked = true;
                    // The tapped icon is hidden while the detail screen opens using the icon's
                    // on-screen rect from ShareItemAnimation; the ShowDesignerIcon event later
                    // makes it visible again.
                    lastClickedIcon = lastIcon;
                    lastClickedIcon.setVisibility(View.INVISIBLE);
                    DesignerDetailActivity.enter(getActivity(), bean.user_id, bean.user_icon,
                            ShareItemAnimation.getInstance().getRect(lastIcon, true));
                    lastIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClickLocked = false;
                        }
                    }, 100);
                }
            });
            parentLayout.addView(child);
            LinearLayout.LayoutParams params;
            // The first card gets a 12dp left margin and the last a 24dp right margin. Because of
            // the else-if, a list with one card gets only the left margin.
            if (i == 0) {
                params = (LinearLayout.LayoutParams) child.getLayoutParams();
                params.leftMargin = AndroidPlatformUtil.dpToPx(12, getActivity());
                child.setLayoutParams(params);
            } else if (i == lastIndex) {
                params = (LinearLayout.LayoutParams) child.getLayoutParams();
                params.rightMargin = AndroidPlatformUtil.dpToPx(24, getActivity());
                child.setLayoutParams(params);
            }
        }
    }

    /**
     * 是否重新加载数据
     * @param isShow
     * @param hasLoadedData 是否有数据
     */
    private void showReloadingState(boolean isShow, boolean hasLoadedData) {
        // isShow true: fades out the reload button, fades in the spinner and starts loadData.
        // isShow false: fades out the spinner and brings back the button only when no data was
        // loaded.
        Animation animationIn = CommonAnimationUtils.getFadeInAnimation(300);
        Animation animationOut = CommonAnimationUtils.getFadeOutAnimation(300);
        if (isShow) {
            reloadButton2.setAnimation(animationOut);
            reloadingLayout.setAnimation(animationIn);
            reloadButton2.setVisibility(View.GONE);
            reloadingLayout.setVisibility(View.VISIBLE);
            loadData();
        } else {
            reloadingLayout.setAnimation(animationOut);
            reloadingLayout.setVisibility(View.GONE);
            if (!hasLoadedData) {
                reloadButton2.setAnimation(animationIn);
                reloadButton2.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupDesignerLevels(){
        // Creating an empty payload here keeps onDataReady from dereferencing null when the server
        // returned nothing usable.
        if(inviteData == null){
            inviteData = new InviteCustomizeBean.InviteCustomizeItemBean();
        }
        ACache aCache = ACache.get(ZnmApplication.getInstance());
        // Levels come from the local cache under "designerTypeInfo", not from the server response,
        // and overwrite any designer_type the payload carried. If nothing is cached the field
        // becomes null and the section is left as it is.
        inviteData.designer_type = (ArrayList<ServiceLevelBean.ServiceLevelItemBean>) aCache.getAsObject("designerTypeInfo");
        if(inviteData.designer_type != null){
            // Clearing first keeps a reload from adding a second set of level rows.
            designerInfoLayout.removeAllViews();
            View childLayout;
            for(final ServiceLevelBean.ServiceLevelItemBean item: inviteData.designer_type){
                childLayout = LayoutInflater.from(getActivity()).inflate(R.layout.item_designer_level_layout, null);
                // An icon1 starting with "http" is loaded as a remote image; anything else becomes
                // a "res" scheme Uri with icon1 as its path.
                if(item.icon1.startsWith("http")) {
                    ((NetworkImageView)childLayout.findViewById(R.id.designer_level_icon)).displayImage(item.icon1);
                }else{
                    ((NetworkImageView)childLayout.findViewById(R.id.designer_level_icon)).displayImage(
                            new Uri.Builder().scheme("res").path(item.icon1).build());
                }
                ((TextView) childLayout.findViewById(R.id.designer_level_name_text)).setText(item.designer_title);
                ((TextView) childLayout.findViewById(R.id.designer_level_price_text)).setText(FormatterUtils.formatPrice(item.service_price));
                final TextView descText = (TextView)childLayout.findViewById(R.id.designer_level_desc_text);
                final CheckBox checkBox = (CheckBox)childLayout.findViewById(R.id.designer_level_checkbox);
                descText.setText(item.content);
                // Tapping anywhere on the row toggles the checkbox, so all selection logic lives
                // in the checkbox listener.
                childLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                });
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            // Only one level can be selected at a time. Unchecking the previous
                            // box runs its listener at once, which sets the index to -1 and hides
                            // its description. This listener then stores itself and sets the new
                            // index.
                            if(selectedCheckBox != null && !checkBox.equals(selectedCheckBox)){
                                selectedCheckBox.setChecked(false);
                            }
                            selectedCheckBox = checkBox;
                            descText.setVisibility(View.VISIBLE);
                            // The index is the item's position in designer_type, which
                            // SelectDestinationActivity receives when the customize text is
                            // tapped.
                            selectedDesignerIndex = inviteData.designer_type.indexOf(item);
                        }else{
                            selectedDesignerIndex = -1;
                            descText.setVisibility(View.GONE);
                        }
                        // Any check change slides the scroll view down to maxTranslationY if it
                        // sits at or above the default offset.
                        if(scrollView.getTranslationY() <= defaultTranslationY){
                            animateTranslationY(scrollView, maxTranslationY);
                        }
                    }
                });

                designerInfoLayout.addView(childLayout);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)childLayout.getLayoutParams();
                // Each level row is fixed at 80dp tall.
                params.height = AndroidPlatformUtil.dpToPx(80, getActivity());
                childLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * isReloading is set by the reload button and read by the request callback and onDataReady;
     * hasLoadedData becomes true only on a successful fetch; isClickLocked is the designer-card
     * tap debounce.
     */
    private boolean isReloading, isRefreshing, hasLoadedData, isClickLocked;
    private int dp100Px, dp256Px, dp480Px, collapsedHeight, expandedHeight,dp204Px, contentHeight,
            paddedContentHeight, dp160Px;
    private float translationOffset;
    private int defaultTranslationY, maxTranslationY;

    /**
     * Arrow states read by animateScrollTo; arrowState starts out folded.
     */
    private final int STATE_UNFOLDED = 1;
    private final int STATE_FOLDED = 2;
    private final int STATE_HIDDEN = 3;
    /**
     * Bean type value that marks a theme or banner as a web page rather than a designer list.
     */
    private final String TYPE_WEB = "2";

    private int arrowState = STATE_FOLDED;
    /**
     * -1 means no designer level is selected.
     */
    private int selectedDesignerIndex = -1;
    /**
     * The icon hidden by the last designer-card tap, restored by onEvent.
     */
    private NetworkImageView lastClickedIcon;
    /**
     * The level checkbox that is currently checked, so that checking another one can uncheck it.
     */
    private CheckBox selectedCheckBox;
    /**
     * Null until a fetch succeeds or setupDesignerLevels creates an empty one.
     */
    private InviteCustomizeBean.InviteCustomizeItemBean inviteData;
}
