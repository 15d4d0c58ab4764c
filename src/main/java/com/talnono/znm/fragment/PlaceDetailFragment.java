/*
 * Shows one place's detail page. lazyLoad reads data_id from the host activity's intent and
 * requests tripapi/placeDetail. responseForData fills the header image, name, expandable
 * description, praise state and share info from the result. The praise icon sends a like or unlike
 * through one request built in initViews, and praiseEnabled, cleared when a request is sent, stops
 * more taps from sending. Logged-out taps go to login first.
 */
package com.talnono.znm.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnono.znm.manager.UserManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talnono.app.R;
import com.talnono.znm.activity.LoginRegActivity;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.NormalCustomDestCitiesBean;
import com.talnono.znm.bean.PlaceDetailBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.view.ShareNavigationBar;
import com.talnono.znm.widget.ExpandTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PlaceDetailFragment extends BaseProgressFragment implements View.OnClickListener {
    private ShareNavigationBar shareNavigationBar;

    /**
     * Id from the host activity's data_id extra; also used to build the fallback share URL.
     */
    private String placeId;
    private ProtocolRequest<PlaceDetailBean> placeDetailRequest;

    public final void setShareNavigationBar(ShareNavigationBar shareNavigationBar) {
        this.shareNavigationBar = shareNavigationBar;
    }

    private DisplayImageOptions displayOptions;

    private ImageView placeImageView;

    private TextView placeNameTv;
    private TextView customTv;
    private LinearLayout descLl;
    private Button customBtn;
    ImageView praiseIv;
    TextView praiseTv;
    /**
     * True when the server's is_praise is anything other than "1"; decides whether the next tap
     * sends op=y or op=n.
     */
    boolean canPraise;
    boolean praiseEnabled = true;
    /**
     * Built once in initViews and reused for every praise tap, so its listener stays bound to this
     * fragment.
     */
    ProtocolRequest<BaseProtocolBean> praiseRequest;


    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_place_detail;
    }

    @Override
    protected final void initViews() {
        // Paired with unregister in onDestroy. EventBus of this generation rejects registering an
        // object without onEvent methods, so the empty onEvent(UserUpdate) below keeps this call
        // valid.
        EventBus.getDefault().register(this);
        UserManager.getInstance(getActivity());
        placeImageView = (ImageView) rootView.findViewById(R.id.placeIv);
        placeNameTv = (TextView) rootView.findViewById(R.id.placeNameTv);
        customTv = (TextView) rootView.findViewById(R.id.customTv);
        descLl = (LinearLayout) rootView.findViewById(R.id.linear_ex);
        customBtn = (Button) rootView.findViewById(R.id.btn_custom);
        customBtn.setOnClickListener(this);
        praiseIv = (ImageView) rootView.findViewById(R.id.iv_praise);
        praiseTv = (TextView) rootView.findViewById(R.id.tv_praise);
        praiseIv.setOnClickListener(this);

        // 上下文、字体及简介视图查找，结果未使用
        ZnmApplication.getAppContext();
        ZnmApplication.getFontPath();
        ZnmApplication.getAppContext();
        ZnmApplication.getFontPath();
        ZnmApplication.getAppContext();
        ZnmApplication.getFontPath();
        ZnmApplication.getAppContext();
        rootView.findViewById(R.id.tv_znm_place_intro);
        ZnmApplication.getFontPath();
        praiseRequest = new ProtocolRequest<BaseProtocolBean>(getActivity(), BaseProtocolBean.class, new PraiseResponseListener(this));
    }

    PlaceDetailBean.PlaceDetailInfoBean placeInfo;

    @Override
    protected final void lazyLoad() {
        super.lazyLoad();

        // Only a call that finds LS_NONE starts the request; any later call finds another state
        // and does nothing, so the detail is fetched once.
        if (loadState == BaseProgressFragment.LOAD_STATE.LS_NONE) {
            loadState = BaseProgressFragment.LOAD_STATE.LS_LOADING;
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                placeId = intent.getStringExtra("data_id");

                // With no data_id, the state stays LS_LOADING and no request is made.
                if (!TextUtils.isEmpty(placeId)) {

                    placeDetailRequest = new ProtocolRequest<PlaceDetailBean>(getActivity(), PlaceDetailBean.class, new PlaceDetailResponseListener(this));

                    placeDetailRequest.request(ApiUrls.getUrl("tripapi/placeDetail?pid=" + placeId));

                }
            }
        }
    }

    @Override
    protected final void responseForData() {
        // placeDetailRequest, its result and data must all be non-null here, or this line throws.
        placeInfo = placeDetailRequest.result.data;
        if (shareNavigationBar != null) {
            // An empty share_url falls back to the base URL plus tripwap/poi?id=; for example
            // placeId "42" gives the base followed by "tripwap/poi?id=42".
            String url = !TextUtils.isEmpty(placeInfo.share_url) ? placeInfo.share_url : ApiUrls.getBaseUrl() + "tripwap/poi?id=" + placeId;
            shareNavigationBar.setShareInfo(placeInfo.place_name, placeInfo.place_desc,
                    url,
                    placeInfo.place_icon);
        }

        // Empty or failed image URIs show the default background; RGB_565 stores pixels in two
        // bytes instead of four.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_bg_300_300)
                .showImageOnFail(R.drawable.default_bg_300_300)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).build();
        // is_praise "1" means already praised: the filled icon is shown and the next tap sends
        // op=n.
        if ("1".equals(placeInfo.is_praise)){
            canPraise = false;
            praiseIv.setBackgroundResource(R.drawable.praise);
        } else {
            canPraise = true;
            praiseIv.setBackgroundResource(R.drawable.defalt_praise);
        }
        praiseTv.setText(TextUtils.isEmpty(placeInfo.praise_num) ? "" : placeInfo.praise_num);

        // Full screen width at a 3:2 ratio: screenWidth 1080 gives a height of 720.
        placeImageView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth * 2f / 3f)));
        ImageLoader.getInstance().displayImage(placeInfo.place_icon, placeImageView, displayOptions);
        placeNameTv.setText(placeInfo.place_name);
        // The child-count check stops a repeated bind from adding a second description view.
        if (descLl.getChildCount() == 0){
            descLl.addView(new ExpandTextView(getActivity()).setContent(placeInfo.place_desc));
        }

        customTv.setText(placeInfo.button_text);
        customTv.setOnClickListener(new CustomTvClickListener());
    }


    public void onEvent(EventBusModel.UserUpdate event) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_praise:
                // After a send, praiseEnabled is false and every later tap here does nothing until
                // it is set true again. Logged-out taps open login with a PraiseLoginListener
                // given this fragment.
                if (praiseEnabled){
                    if (UserManager.getInstance(ZnmApplication.getAppContext()).isLogin()){
                        if (canPraise){
                            praiseRequest.request(ApiUrls.getUrl(String.format("tripapi/praise?id=%s&type=%s&op=%s", placeInfo.place_id, "3", "y")));
                        } else {
                            praiseRequest.request(ApiUrls.getUrl(String.format("tripapi/praise?id=%s&type=%s&op=%s", placeInfo.place_id, "3", "n")));
                        }
                        praiseEnabled = false;
                    } else {
                        LoginRegActivity.enter(getActivity(), new PraiseLoginListener(this));
                    }
                }
                break;
            case R.id.btn_custom:
                // Builds a one-entry destination list from this place's id and name and stores it
                // in a new NormalCustomDestCitiesBean.
                NormalCustomDestCitiesBean citiesBean = new NormalCustomDestCitiesBean();
                ArrayList<NormalCustomDestCitiesBean.NormalCustomDestCityBean> destCities = new ArrayList<NormalCustomDestCitiesBean.NormalCustomDestCityBean>();
                if (destCities.size() > 0) {
                    destCities.clear();
                }
                NormalCustomDestCitiesBean.NormalCustomDestCityBean destCityBean = new NormalCustomDestCitiesBean.NormalCustomDestCityBean(1, placeInfo.place_id, placeInfo.place_name);
                destCities.add(destCityBean);
                citiesBean.destCities = destCities;
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Removes the registration made in initViews before the base class tears down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
