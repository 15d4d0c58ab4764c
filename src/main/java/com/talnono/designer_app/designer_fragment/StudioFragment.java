/*
 * Drives the designer studio screen: it shows the designer's avatar, name, city and an edit
 * marker, and sends taps on its seven rows to other screens or to the traveller side of the app.
 * loadDesignerInfo runs from the lazy-load hook and from the first visible pass. It either reuses
 * the designer info held by DesignerInfoManager or fetches designerapi/myInfo, saves the result,
 * and reports the outcome through notifyLoadFinish. initData binds that info to the views, so it
 * expects initViews to have set the view fields and designerInfo to be filled. Two event handlers
 * rebind the screen after a login update or refetch the info when an update is flagged.
 */
package com.talnono.designer_app.designer_fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.talnono.znm.manager.UserManager;
import com.zenderix.fdtlib.prefs.PushPrefs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talnono.app.R;
import com.talnono.designer_app.manager.DesignerInfoManager;
import com.talnono.designer_app.designer_activity.DesignerIntroduceDetailActivity;
import com.talnono.designer_app.designer_activity.ModifyPwdActivity;
import com.talnono.designer_app.designer_activity.MyEarningsActivity;
import com.talnono.designer_app.designer_activity.MyRouteActivity;
import com.talnono.designer_app.designer_activity.ServiceSettingActivity;
import com.talnono.designer_app.designer_bean.DesignerInfoBean;
import com.talnono.znm.activity.TabMainActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.fragment.BaseProgressFragment;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.widget.RoundAngleImageViewForRoute;

import de.greenrobot.event.EventBus;

/**
 * Description:工作室
 */
public class StudioFragment extends BaseProgressFragment implements View.OnClickListener {


    /**
     * Each row container is given this fragment as its click listener in initData, and onClick
     * picks the target screen by the row's view id.
     */
    private LinearLayout layoutDesignerInfo;
    private LinearLayout layoutMyRoute;
    private LinearLayout layoutMyEarnings;
    private LinearLayout layoutServiceSettings;
    private LinearLayout layoutPwdSetting;
    private LinearLayout layoutRights;
    private LinearLayout layoutConvert;
    TextView designerNameView;
    TextView designerCityView;
    RoundAngleImageViewForRoute designerIconView;
    ImageView editFlagView;
    /**
     * Snapshot of UserManager.localUserInfo, taken in initData and again on each resume; initData
     * reads its icon_small for the avatar.
     */
    LoginRegBean.UserInfoBean userInfo;

    /**
     * Filled from the DesignerInfoManager cache or a successful server reply; initData reads
     * can_edit and city_info from it.
     */
    DesignerInfoBean.DesignerInfoData designerInfo;
    /**
     * Holds only the latest request, because both loadDesignerInfo and the update handler replace
     * it with a new one.
     */
    private ProtocolRequest<DesignerInfoBean> designerInfoQuery;
    /**
     * Reused for each launch in onClick, so it only ever holds the most recently started intent.
     */
    private Intent routeIntent;

    @Override
    protected boolean useLazyLoad() {
        return true;
    }

    @Override
    protected void onLoadStart() {
        super.onLoadStart();
        // loadDesignerInfo always leads to a notifyLoadFinish call, either at once from the cache
        // or later from the request callback.
        loadDesignerInfo();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_studio;
    }

    @Override
    protected void initViews() {
        // These lookups fill the fields that initData dereferences, so initViews has to run first,
        // as the DesignerUpdateLogin handler also does.
        layoutDesignerInfo = (LinearLayout) rootView.findViewById(R.id.linear_desinger_info);
        layoutMyRoute = (LinearLayout) rootView.findViewById(R.id.linear_designer_my_route);
        layoutMyEarnings = (LinearLayout) rootView.findViewById(R.id.linear_designer_my_earnings);
        layoutServiceSettings = (LinearLayout) rootView.findViewById(R.id.linear_designer_service_settings);
        layoutPwdSetting = (LinearLayout) rootView.findViewById(R.id.linear_designer_pwd_setting);
        layoutRights = (LinearLayout) rootView.findViewById(R.id.linear_designer_rights);
        layoutConvert = (LinearLayout) rootView.findViewById(R.id.linear_designer_convert);
        designerNameView = (TextView) rootView.findViewById(R.id.tv_designer_name);
        designerCityView = (TextView) rootView.findViewById(R.id.tv_designer_city);
        designerIconView = (RoundAngleImageViewForRoute) rootView.findViewById(R.id.iv_designer_icon);
        editFlagView = (ImageView) rootView.findViewById(R.id.iv_can_edit);
        ZnmApplication.getTypeface();
        ZnmApplication.getTypeface();
        rootView.findViewById(R.id.tv_designer_my_route);
        ZnmApplication.getTypeface();
        rootView.findViewById(R.id.tv_my_earnings);
        ZnmApplication.getTypeface();
        rootView.findViewById(R.id.tv_service_settings);
        ZnmApplication.getTypeface();
        rootView.findViewById(R.id.tv_pwd_setting);
        ZnmApplication.getTypeface();
        rootView.findViewById(R.id.tv_designer_rights);
        ZnmApplication.getTypeface();
        rootView.findViewById(R.id.tv_designer_convert);
        ZnmApplication.getTypeface();
    }

    @Override
    protected void initData() {
        new DisplayImageOptions.Builder()
                .b(R.drawable.default_bg_300_300)
                .c(R.drawable.default_bg_300_300)
                .a().c()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).d()
                .a(new com.nostra13.universalimageloader.core.b.b()).e();
        // Re-read here so a handler that reruns initData binds the current local user rather than
        // an older snapshot.
        userInfo = UserManager.localUserInfo;
        // The icon and name are set only when UserManager reports a login;
        // otherwise the views keep whatever they showed before.
        if (UserManager.getInstance(ZnmApplication.getContext()).isLogin()) {
            // The avatar comes from the user record, but the name comes from the designer info
            // saved in DesignerInfoManager.
            ImageLoader.getInstance().displayImage(userInfo.icon_small, designerIconView);
            designerNameView.setText(DesignerInfoManager.getInstance(ZnmApplication.getContext()).getDesignerInfo().name);
        }
        // A can_edit of 0 hides the marker with INVISIBLE, which keeps its space in the layout,
        // and 1 shows it; any other value leaves the current visibility as it is.
        switch (designerInfo.can_edit) {
            case 0:
                editFlagView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                editFlagView.setVisibility(View.VISIBLE);
                break;
        }

        designerCityView.setText(designerInfo.city_info);
        // All seven rows share one listener and are told apart in onClick by view id.
        layoutDesignerInfo.setOnClickListener(this);
        layoutMyRoute.setOnClickListener(this);
        layoutMyEarnings.setOnClickListener(this);
        layoutServiceSettings.setOnClickListener(this);
        layoutPwdSetting.setOnClickListener(this);
        layoutRights.setOnClickListener(this);
        layoutConvert.setOnClickListener(this);
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // Moving to LS_LOADING before loading means later visibility callbacks skip this block, so
        // the load and the event-bus call on this fragment run once per pass through LS_NONE.
        if (loadState == LOAD_STATE.LS_NONE) {
            loadState = LOAD_STATE.LS_LOADING;
            loadDesignerInfo();
            EventBus.getDefault().a(this);
        }
    }

    private void loadDesignerInfo() {
        designerInfo = DesignerInfoManager.getInstance(getActivity()).getDesignerInfo();
        // Cached info is reused only when route_service is 1 or 2. A null cache, or a value such
        // as 0 or 3, triggers a network fetch.
        if (designerInfo == null || (designerInfo.route_service != 1 && designerInfo.route_service != 2)) {
            designerInfoQuery = new ProtocolRequest<>(getActivity(), DesignerInfoBean.class, new BaseHttpQuery.OnQueryFinishListener<DesignerInfoBean>() {

                @Override
                public void onError(final int code, final String url) {
                    // Any error code or URL gives the same no-data state.
                    notifyLoadFinish(STATE_NO_DATA);
                }

                @Override
                public void onFinish(final DesignerInfoBean bean) {
                    if (null != bean) {
                        // With code 1 the data is saved to the manager, so a later call that finds
                        // route_service 1 or 2 skips the network. Code 0 shows no data. Any other
                        // code, or a null bean, reaches no notifyLoadFinish call.
                        if (bean.code == 1) {
                            designerInfo = bean.data;
                            DesignerInfoManager.getInstance(getActivity()).saveDesignerInfo(designerInfo);
                            notifyLoadFinish(STATE_CONTENT);
                        } else if (bean.code == 0) {
                            notifyLoadFinish(STATE_NO_DATA);
                        }
                    }
                }


            });
            // ApiUrls.getUrl turns the relative path into the full request URL.
            designerInfoQuery.request(ApiUrls.getUrl("designerapi/myInfo"));
        } else {
            // With usable cached info the content state is reported at once, with no request.
            notifyLoadFinish(STATE_CONTENT);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_desinger_info:
                startActivity(new Intent(getActivity(), DesignerIntroduceDetailActivity.class));
                break;
            case R.id.linear_designer_my_route:
                routeIntent = new Intent(getActivity(), MyRouteActivity.class);
                startActivity(routeIntent);
                break;
            case R.id.linear_designer_my_earnings:

                routeIntent = new Intent(getActivity(), MyEarningsActivity.class);
                startActivity(routeIntent);

                break;
            case R.id.linear_designer_service_settings:
                routeIntent = new Intent(getActivity(), ServiceSettingActivity.class);
                startActivity(routeIntent);
                break;
            case R.id.linear_designer_pwd_setting:

                routeIntent = new Intent(getActivity(), ModifyPwdActivity.class);
                startActivity(routeIntent);

                break;
            case R.id.linear_designer_rights:

                // The rights page URL is read from PushPrefs under key_rights_url and opened in
                // WebViewActivity under a fixed title.
                String url = PushPrefs.getString(getActivity(), "key_rights_url");
                WebViewActivity.enter(getActivity(), "设计师权益", url);

                break;
            case R.id.linear_designer_convert:

                // Storing false under app_type_is_desiner, opening TabMainActivity with 3 and
                // finishing the host activity switches the user out of the designer screens, so
                // Back does not return here.
                PushPrefs.putBoolean(getActivity(), "app_type_is_desiner", false);
                TabMainActivity.enter(getActivity(), 3);
                getActivity().finish();

                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().d(this);
    }

    //接受到更新用户信息的通知
    public void onEvent(EventBusModel.DesignerUpdateLogin de) {
        // Views are looked up again before data is bound, because initData uses the fields that
        // initViews sets.
        initViews();
        initData();
    }

    public void onEventMainThread(EventBusModel.DesignerInfoUpdate designerInfoUpdate) {
        // needUpdate is a static flag on the event class, not a field of the received event, so it
        // decides every delivery; when it is false the event is ignored.
        if (EventBusModel.DesignerInfoUpdate.needUpdate) {
            LogUtil.log("接受到了更新设计师信息的通知");
            try {
                // On success this callback only refreshes designerInfo and the manager cache. It
                // neither rebinds the views nor calls notifyLoadFinish, though onError still
                // reports no data.
                designerInfoQuery = new ProtocolRequest<>(getActivity(), DesignerInfoBean.class, new BaseHttpQuery.OnQueryFinishListener<DesignerInfoBean>() {

                    @Override
                    public void onError(final int code, final String url) {
                        notifyLoadFinish(STATE_NO_DATA);
                    }

                    @Override
                    public void onFinish(final DesignerInfoBean bean) {
                        if (null != bean) {
                            if (bean.code == 1) {
                                designerInfo = bean.data;
                                DesignerInfoManager.getInstance(getActivity()).saveDesignerInfo(designerInfo);
                            }
                        }
                    }
                });
                designerInfoQuery.request(ApiUrls.getUrl("designerapi/myInfo"));
            } catch (Exception e) {

            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Only the userInfo snapshot is refreshed on resume; the views keep their current text
            // and image until initData runs again.
            userInfo = UserManager.localUserInfo;
        } catch (Exception e) {

        }
    }
}
