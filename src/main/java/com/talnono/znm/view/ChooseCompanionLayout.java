/*
 * A tappable tab that shows a count and up to five overlapping avatars of an order's companions,
 * with a default icon and background when there are none. setOrderId stores the order and starts a
 * server fetch into allCompanion. The query callback then posts to mHandler, which redraws the tab
 * from the list. Tapping the root opens ChooseCompanionActivity with the stored order, route and
 * flag fields plus the current list, and a reported result triggers another fetch. setDefaultData
 * can show a caller-supplied list before, or instead of, a fetch.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.activity.ChooseCompanionActivity;
import com.talnono.znm.bean.CompanionBean;
import com.talnono.znm.listener.ChooseCompanionResultListener;
import com.talnono.znm.protocol.ZnmCachedHttpQuery;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;

import java.util.ArrayList;

/**
 * A compound view representing the a fellow traveler choose block
 */
public class ChooseCompanionLayout extends LinearLayout implements View.OnClickListener {

    private Context mContext;

    private RelativeLayout fellowTravelerRootLayout;
    private TextView fellowTravelerNumber;
    private ImageView fellowTravelerDefaultDesignerIcon;
    private FrameLayout fellowTravelerDesignerLayout;


    private ZnmCachedHttpQuery<CompanionBean> companionQuery;

    private String routeName;
    private String routeIcon;
    /**
     * Set only by setOrderId; the click handler and the chooser's result callback read it.
     */
    private String orderId;
    private boolean isCompanion;
    /**
     * Passed as the second argument of ChooseCompanionActivity.enter.
     */
    private boolean isDemo;


    /**
     * setDefaultData can replace this with the caller's own list. Later fetches then clear and
     * refill that caller's list object.
     */
    private ArrayList<CompanionBean.CompanionItemBean> allCompanion = new ArrayList<>();

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both branches remove the avatars and reset visibility, count and background
            // together, so the tab never mixes states.
            if(!ListUtils.isEmpty(allCompanion)){

                fellowTravelerDefaultDesignerIcon.setVisibility(GONE);
                fellowTravelerDesignerLayout.setVisibility(VISIBLE);
                fellowTravelerDesignerLayout.removeAllViews();
                // The count shows the full size, not the capped one: 7 companions display "/7"
                // even though only five avatars are drawn.
                fellowTravelerNumber.setText("/" +allCompanion.size());
                fellowTravelerRootLayout.setBackgroundColor(mContext.getResources().getColor(R.color.fellow_traveler_selected_bg));
                // At most five avatars are added, from index t-1 down to 0, so index 0 ends up on
                // top of the FrameLayout.
                int t = allCompanion.size()<5?allCompanion.size():5;

                for(int i = t - 1;i >= 0 ;i--){

                    CompanionBean.CompanionItemBean companionBean = allCompanion.get(i);
                    // The second setData argument steps by 30 per index here: 0, 30, 60, 90, 120.
                    View royor = new DesignerRoundView(mContext).setData(companionBean.user_icon, i*30);
                    fellowTravelerDesignerLayout.addView(royor);
                }

            }else{
                fellowTravelerDefaultDesignerIcon.setVisibility(VISIBLE);
                fellowTravelerDesignerLayout.setVisibility(GONE);
                fellowTravelerDesignerLayout.removeAllViews();
                fellowTravelerNumber.setText("");
                fellowTravelerRootLayout.setBackgroundColor(mContext.getResources().getColor(R.color.custom_tab_default_bg));
            }

        }
    };


    /**
     * 获取同行人数据
     */
    protected void RequestCompanionData(String order_id) {
        // The order id is inserted unencoded, and null becomes "null" in the URL.
        String sUrl = String.format("tripapi/togetherrelationlist?order_id=%s", order_id);
        companionQuery = new ZnmCachedHttpQuery<>(mContext, CompanionBean.class,
                new BaseHttpQuery.OnQueryFinishListener<CompanionBean>() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        // On error nothing is cleared or redrawn, so the previous avatars stay.
                        LogUtil.i(LogUtil.out, "请求出错  errCode =" + errCode + " errMsg = " + errMsg);
                    }

                    @Override
                    public void onFinish(CompanionBean companionBean) {
                        // Only code 1 with a non-empty list keeps data. Any other response clears
                        // the list, and the redraw shows the empty state.
                        if (!ListUtils.isEmpty(companionBean.data) && companionBean.code == 1) {
                            allCompanion.clear();
                            allCompanion.addAll(companionBean.data);
                        }else {
                            allCompanion.clear();
                        }
                        mHandler.sendEmptyMessage(1);

                    }
                });
        companionQuery.doGetQuery(ServerConfig.urlWithSuffix(sUrl));
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the root layout is registered with this listener in the constructor, so this is the
        // only id handled.
        if(id == R.id.fellow_traveler_root) {
        ChooseCompanionActivity.enter(mContext, isDemo, isCompanion, orderId, routeName, routeIcon, allCompanion, new ChooseCompanionResultListener() {
            @Override
            public void ChooseCompanionListener() {
                // Reads the orderId field when the callback runs, so it uses whatever order is
                // current by then.
                RequestCompanionData(orderId);
            }
        });
        }
    }

    /**
     * 设置默认数据
     */
    public void setDefaultData(ArrayList<CompanionBean.CompanionItemBean> allCompanion) {
        // Keeps the caller's reference rather than copying it. An empty list triggers no redraw,
        // so whatever was shown before stays on screen.
        this.allCompanion = allCompanion;
        if(!ListUtils.isEmpty(allCompanion)){
            mHandler.sendEmptyMessage(1);
        }
    }

    public void setDemo(boolean isDemo) {
        this.isDemo = isDemo;
    }

    public void setIsCompanion(boolean isCompanion) {
        this.isCompanion = isCompanion;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
        // Every call starts a new request, and its response overwrites anything set by
        // setDefaultData. The route and flag setters only need to run before the tab is tapped.
        RequestCompanionData(orderId);
    }

    public void setRouteIcon(String routeIcon) {
        this.routeIcon = routeIcon;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }



    public ChooseCompanionLayout(Context context) {
        this(context, null);
    }

    public ChooseCompanionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseCompanionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.fellow_traveler_tab, this);

        fellowTravelerRootLayout = (RelativeLayout) findViewById(R.id.fellow_traveler_root);
        fellowTravelerNumber = (TextView) findViewById(R.id.fellow_traveler_number);
        fellowTravelerDefaultDesignerIcon = (ImageView) findViewById(R.id.fellow_traveler_default_designer);
        fellowTravelerDesignerLayout = (FrameLayout) findViewById(R.id.fellow_traveler_designer_layout);


        // The whole root area acts as the tap target for opening the chooser.
        fellowTravelerRootLayout.setOnClickListener(this);

    }

}
