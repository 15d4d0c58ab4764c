/*
 * Shows the tourists on one order as a list. start puts the order id in the intent. getViews finds
 * the views, sets the title and calls loadTourists, which reads that id and asks the server for
 * the order's members. On success the returned list replaces tourists and handleMsg with what 1
 * builds an adapter that fills one row per tourist. On error a default view with a "no tourists
 * added" message is shown instead.
 */
package com.talnono.designer_app.designer_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.protocol.BaseBean;
import com.talnono.app.R;
import com.talnono.designer_app.designer_bean.TouristInfoBean;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.DefalutView;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonNavigationBar;

import java.util.ArrayList;
import java.util.List;

public class TouristInfoActivity extends BaseActivity {

    private ListView listView;

    /**
     * Starts empty and is replaced, not filled, by the response list in onSuccess. handleMsg hands
     * whichever list object is current to the new adapter.
     */
    private List<TouristInfoBean.TouristBean> tourists = new ArrayList<>();

    private ProtocolRequest<TouristInfoBean> request;

    private CommonNavigationBar navigationBar;

    private String orderId;

    /**
     * Forwards every message to handleMsg, the same method onSuccess calls directly.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };


    /**
     * The extra key "order_id" must match the key loadTourists reads back from the intent.
     */
    public static void start(Context context, String order_id) {
        Intent intent = new Intent();
        intent.putExtra("order_id", order_id);
        intent.setClass(context, TouristInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tourist_info;
    }

    @Override
    protected void getViews() {
        listView = (ListView) findViewById(R.id.lv_tourist_info_all);
        navigationBar = (CommonNavigationBar) findViewById(R.id.tourist_info_navigation_bar);
        navigationBar.setTitle("旅客信息");
        // Loading starts only after both views are found, because the callbacks use listView and
        // navigationBar.
        loadTourists();
    }

    @Override
    protected void initActivity() {

    }

    public void loadTourists() {
        orderId = getIntent().getStringExtra("order_id");
        // Each response comes through onFinish, which casts it to TouristInfoBean and passes it to
        // onSuccess. A response of any other BaseBean subtype throws ClassCastException there.
        request = new ProtocolRequest<>(this, TouristInfoBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            public void onSuccess(TouristInfoBean responseInfo) {
                LogUtil.i("out", "OK" + responseInfo.toString());
                tourists = responseInfo.data;
                Message msg = new Message();
                msg.what = 1;
                // Calls handleMsg directly rather than posting to handler, so the list is built
                // inside this callback.
                handleMsg(msg);
            }

            @Override
            public void onFinish(BaseBean responseInfo) {
                onSuccess((TouristInfoBean) responseInfo);
            }

            @Override
            public void onError(int errCode, String info) {
                LogUtil.i("out", "发生错误了" + errCode + "___" + info);
                // The error code and text are only logged; the user sees the fixed default view
                // and message.
                DefalutView.ShowDefalut(navigationBar, TouristInfoActivity.this, "旅客信息",
                        "Ta还没有添加旅客");
            }
        });
        // The id is inserted into the query unencoded. For orderId "123" the path is
        // "designerapi/orderMember?order_id=123". A null id gives "order_id=null", because
        // String.format prints null that way.
        request.request(ServerConfig.urlWithSuffix(String.format("designerapi/orderMember?order_id=%s", orderId)));
    }

    @Override
    public void handleMsg(Message msg) {
        // Each what==1 message creates a new adapter and replaces any earlier one, so repeated
        // loads do not stack rows.
        if (msg.what == 1) {
            listView.setAdapter(new CommonAdapter<TouristInfoBean.TouristBean>
                    (TouristInfoActivity.this, tourists,R.layout.activity_tourist_info_item) {

                @Override
                public void convert(ViewHolder helper, TouristInfoBean.TouristBean item) {
                    bindTourist(helper,item);
                }

                public void bindTourist(ViewHolder holder,TouristInfoBean.TouristBean tourist)
                {
                    // The name is always set. The four rows below it depend on their own fields.
                    holder.setText(R.id.tourist_info_name,tourist.member_name,true);
                    // Each field row is hidden when its value is empty and shown again when it has
                    // a value, so a reused row view reflects the current tourist.
                    if(!TextUtils.isEmpty(tourist.card_no))
                    {
                        holder.getView(R.id.tourist_info_sfz_linear).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tourist_info_sfz_number,tourist.card_no,true);
                        // The ID row shows card_name as its label and card_no as the number. Both
                        // are set only when card_no is non-empty, so card_name alone never makes
                        // the row appear.
                        holder.setText(R.id.tourist_info_sfz,tourist.card_name,true);
                    }else {
                        holder.getView(R.id.tourist_info_sfz_linear).setVisibility(View.GONE);
                    }

                    if(!TextUtils.isEmpty(tourist.phone)){
                        holder.getView(R.id.tourist_info_phone_linear).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tourist_info_phone_number,tourist.phone,true);
                        holder.setVisible(R.id.tourist_info_phone,true);
                    }else {
                        holder.getView(R.id.tourist_info_phone_linear).setVisibility(View.GONE);
                    }

                    if(!TextUtils.isEmpty(tourist.birth_day)){
                        holder.getView(R.id.tourist_info_birthday_linear).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tourist_info_birthday_number,tourist.birth_day,true);
                        holder.setVisible(R.id.tourist_info_birthday,true);
                    }else {
                        holder.getView(R.id.tourist_info_birthday_linear).setVisibility(View.GONE);
                    }

                    if(!TextUtils.isEmpty(tourist.member_type)){
                        holder.getView(R.id.tourist_info_type_linear).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tourist_info_type,tourist.member_type,true);
                        holder.setVisible(R.id.tourist_info_type_title,true);
                    }else {
                        holder.getView(R.id.tourist_info_type_linear).setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
