/*
 * Shows a single route-service switch for the designer. initData takes the designer info from
 * DesignerInfoManager and creates one request that is reused for every tap. getViews reads
 * designerInfo.route_service, so it needs initData to have assigned designerInfo first, or it
 * dereferences null. Each tap on the route row flips the local state, redraws the icon, and then
 * sends the new value to the service endpoint.
 */
package com.talnono.designer_app.designer_activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.designer_app.manager.DesignerInfoManager;
import com.talnono.designer_app.designer_bean.DesignerInfoBean;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.protocol.ProtocolRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务设置
 *
 */

public class ServiceSettingActivity extends BaseActivity implements View.OnClickListener {


    private ImageView ivLeft;
    private TextView tvTitle;
    private LinearLayout linearRoute;
    private ImageView ivRoute;

    /**
     * routeStates and routeIcons are parallel arrays indexed the same way; both hold one slot, the
     * route switch.
     */
    boolean[] routeStates = new boolean[1];
    DesignerInfoBean.DesignerInfoData designerInfo;

    private ImageView[] routeIcons = new ImageView[1];
    /**
     * Loops over routeStates.length and indexes routeIcons with the same i, so the two arrays must
     * keep equal length and every icon slot must be filled.
     */
    public final void refreshRouteIcons() {
        for (int i = 0; i < routeStates.length; i++) {
            if (routeStates[i]) {
                routeIcons[i].setImageResource(R.drawable.kongjian_open);
            } else {
                routeIcons[i].setImageResource(R.drawable.kongjian_close);
            }
        }
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_service_setting;
    }

    @Override
    protected void getViews() {
        //titlebar
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        ivLeft.setVisibility(View.VISIBLE);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setVisibility(View.VISIBLE);
        linearRoute = (LinearLayout) findViewById(R.id.linear_route);
        findViewById(R.id.tv_route);
        ivRoute = (ImageView) findViewById(R.id.iv_route);
        routeIcons[0] = ivRoute;

        // Only the exact string "1" means on; any other value, including null, starts the switch
        // off.
        routeStates[0] = "1".equals(designerInfo.route_service);

        ZnmApplication.getTypeface();
        ZnmApplication.getTypeface();
        findViewById(R.id.tv_tips);
        ZnmApplication.getTypeface();
    }

    @Override
    protected void initActivity() {
        ivLeft.setOnClickListener(this);
        tvTitle.setText("服务设置");
        linearRoute.setOnClickListener(this);
        refreshRouteIcons();

    }

    @Override
    protected void initData() {
        super.initData();
         serviceRequest = new ProtocolRequest<>(this, BaseProtocolBean.class, new ServiceCallback(this));
        designerInfo=DesignerInfoManager.getInstance(this).getDesignerInfo();
    }

    private ProtocolRequest<BaseProtocolBean> serviceRequest;

    /**
     * Shared by every click and cleared at the start of onClick, so keys from an earlier tap are
     * never resent.
     */
    private Map<String, String> requestParams = new HashMap<>();

    @Override
    public void onClick(View v) {
        requestParams.clear();
        switch (v.getId()) {
            case R.id.ivLeft:
                //返回
                AndroidPlatformUtil.hideSoftInput(this);
                finish();
                break;
            case R.id.linear_route:
                // The state and icon change before the request is sent, without waiting for its
                // result.
                routeStates[0] = !routeStates[0];
                refreshRouteIcons();
                // On is encoded as "1" and off as "2"; for example, turning the switch off posts
                // route_service=2.
                requestParams.put("route_service", routeStates[0] ? "1" : "2");
                serviceRequest.request(ApiUrls.getUrl("designerapi/service"), requestParams);
                break;

        }
    }
}
