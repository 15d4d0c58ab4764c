/*
 * Shows a card for an order's companions: up to five overlapping avatars when the list has
 * entries, or a placeholder text when it is empty. requestCompanionData fetches the list from the
 * server into allCompanion, then posts to mHandler, which rebuilds the card from that list.
 * jumpChooseCompanionActivity opens the chooser with the current list and the route name and icon
 * given through the setters, so those setters should run first. When the chooser reports a result,
 * the list is fetched again and the card redrawn.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
public class CardChooseCompanionLayout extends LinearLayout{

    private Context mContext;

    private FrameLayout fellowTravelerDesignerLayout;
    private TextView fellowTravelerText;



    private ZnmCachedHttpQuery<CompanionBean> companionQuery;

    private String routeName;
    private String routeIcon;


    /**
     * Shared by the query callback, the handler and the chooser. It is cleared and refilled in
     * place, never reassigned, so the reference handed to ChooseCompanionActivity stays the same
     * object.
     */
    private ArrayList<CompanionBean.CompanionItemBean> allCompanion = new ArrayList<>();

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates this view, and redraws run there. The message code is not checked.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(!ListUtils.isEmpty(allCompanion)){

                fellowTravelerText.setVisibility(GONE);
                fellowTravelerDesignerLayout.setVisibility(VISIBLE);
                // Old avatars are removed before new ones are added, so repeated refreshes do not
                // stack duplicates.
                fellowTravelerDesignerLayout.removeAllViews();
                // Caps the avatars at five; for example, 7 companions give t = 5 and indices 4
                // down to 0.
                int t = allCompanion.size()<5?allCompanion.size():5;

                // Runs backwards so index 0 is added last and drawn on top in the FrameLayout.
                // Each avatar's second setData argument grows by 40 per index: 0, 40, 80, 120,
                // 160.
                for(int i = t - 1;i >= 0 ;i--){
                    LogUtil.i(LogUtil.out,"i===="+i);
                    CompanionBean.CompanionItemBean companionBean = allCompanion.get(i);
                    View royor = new RouteOrderDetailDesignerRoundView(mContext).setData(companionBean.user_icon, i*40);
                    fellowTravelerDesignerLayout.addView(royor);
                }
                LogUtil.i(LogUtil.out, "添加后==="+fellowTravelerDesignerLayout.getChildCount());
            }else{

                fellowTravelerText.setVisibility(VISIBLE);
                fellowTravelerDesignerLayout.setVisibility(GONE);
                fellowTravelerDesignerLayout.removeAllViews();

            }

        }
    };


    public void jumpChooseCompanionActivity(boolean isPush,final boolean isCompanion, final String orderId) {
        ChooseCompanionActivity.enter(mContext, isPush, isCompanion, orderId, routeName, routeIcon, allCompanion, new ChooseCompanionResultListener() {
            @Override
            public void ChooseCompanionListener() {
                // Re-fetches for the same orderId the chooser was opened with.
                requestCompanionData(orderId);
            }
        });
    }


    /**
     * 获取同行人数据
     */
    public void requestCompanionData(String order_id) {
        // The id is inserted without encoding; a null id becomes the literal text "null".
        String sUrl = String.format("tripapi/togetherrelationlist?order_id=%s", order_id);
        companionQuery = new ZnmCachedHttpQuery<>(mContext, CompanionBean.class,
                new BaseHttpQuery.OnQueryFinishListener<CompanionBean>() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        // On error the list and the card are left as they were, and no redraw is
                        // posted.
                        LogUtil.i(LogUtil.out, "请求出错  errCode =" + errCode + " errMsg = " + errMsg);
                    }

                    @Override
                    public void onFinish(CompanionBean companionBean) {
                        // The list is replaced only when the server returns code 1 with non-empty
                        // data. Any other response empties it, so the card falls back to the
                        // placeholder text.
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



    public void setRouteIcon(String routeIcon) {
        this.routeIcon = routeIcon;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }



    public CardChooseCompanionLayout(Context context) {
        this(context, null);
    }

    public CardChooseCompanionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardChooseCompanionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // Inflates into this view, so the findViewById calls below depend on that layout
        // containing both ids.
        LayoutInflater.from(context).inflate(R.layout.card_fellow_traveler_tab, this);

        fellowTravelerDesignerLayout = (FrameLayout) findViewById(R.id.fellow_traveler_designer_layout);
        fellowTravelerText = (TextView) findViewById(R.id.fellow_traveler_text);

    }

}
