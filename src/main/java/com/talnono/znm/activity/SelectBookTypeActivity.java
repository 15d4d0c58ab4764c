/*
 * Lets the user choose between two booking options for an order, self booking and delegated
 * booking, and can open a gift link. Callers start it through enter, which packs the order and
 * route values into extras. initData copies those extras into map, requests the booking options
 * for the route hash and order id, and stores the BookWay reply in bean. initActivity fills
 * titles, descriptions, prices and the gift link from bean, so it relies on bean having been
 * loaded. onClick forwards the order fields to BookActivity with a booktype of "1" or "2", or
 * opens the gift page in WebViewActivity.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.view.NavigationBar;

import java.util.HashMap;

/**
 * Load results are reported to the base class through notifyLoadFinish as STATE_CONTENT or
 * STATE_NO_DATA.
 */
public class SelectBookTypeActivity extends BaseProgressActivity implements View.OnClickListener {

    private NavigationBar navigationBar;
    private LinearLayout linear_weituo;
    private LinearLayout linear_zizhu;
    private TextView tv_zizhu_price;
    private TextView tv_weituo_price;
    private TextView tv_zizhu_title;
    private TextView tv_weituo_title;
    private TextView tv_zizhu_content1;
    private TextView tv_weituo_content1;
    private TextView tv_zizhu_hint;
    private TextView tv_weituo_hint;
    private ProtocolRequest<BookWay> query;
    /**
     * Holds the launch extras; onClick also adds a title key and reads it back at once.
     */
    private HashMap<String, String> map = new HashMap<>();
    private TextView tv_gift_url;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_book_type;
    }
    /**
     * Every value travels as a string extra except flowId; this overload sets no status, so
     * initData puts null under that key.
     */
    public static void enter(Context context,int flowId, String order_id, String last_pay_time,
                             String route_id, String route_hash, String price) {

        Intent i = new Intent(context, SelectBookTypeActivity.class);
        i.putExtra("flowId",flowId);
        i.putExtra("order_id", order_id);
        i.putExtra("last_pay_time", last_pay_time);
        i.putExtra("route_id", route_id);
        i.putExtra("route_hash", route_hash);
        i.putExtra("price", price);
        context.startActivity(i);
    }
    /**
     * Same as the overload above, plus status, which onClick forwards only for delegated booking.
     */
    public static void enter(Context context,int flowId, String order_id, String last_pay_time,
                             String route_id, String route_hash, String price,String status) {

        Intent i = new Intent(context, SelectBookTypeActivity.class);
        i.putExtra("flowId",flowId);
        i.putExtra("order_id", order_id);
        i.putExtra("last_pay_time", last_pay_time);
        i.putExtra("route_id", route_id);
        i.putExtra("route_hash", route_hash);
        i.putExtra("price", price);
        i.putExtra("status", status);
        context.startActivity(i);
    }

    @Override
    protected void getViews() {

        //标题
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        //线路自主预定
        linear_zizhu = (LinearLayout) findViewById(R.id.linear_zizhu);
        //委托待订
        linear_weituo = (LinearLayout) findViewById(R.id.linear_weituo);
        tv_zizhu_price = (TextView) findViewById(R.id.tv_zizhu_price);
        tv_weituo_price = (TextView) findViewById(R.id.tv_weituo_price);
        tv_zizhu_title = (TextView) findViewById(R.id.tv_zizhu_title);
        tv_weituo_title = (TextView) findViewById(R.id.tv_weituo_title);
        tv_zizhu_content1 = (TextView) findViewById(R.id.tv_zizhu_content1);
        tv_weituo_content1 = (TextView) findViewById(R.id.tv_weituo_content1);
        tv_zizhu_hint = (TextView) findViewById(R.id.tv_zizhu_hint);
        tv_weituo_hint = (TextView) findViewById(R.id.tv_weituo_hint);
        tv_gift_url = (TextView) findViewById(R.id.tv_gift_url);
        findViewById(R.id.tv_zizhu_title);
        ZnmApplication.init();
        findViewById(R.id.tv_zizhu_content1);
        ZnmApplication.init();
        findViewById(R.id.tv_zizhu_hint);
        ZnmApplication.init();
        ZnmApplication.init();
        findViewById(R.id.tv_weituo_title);
        ZnmApplication.init();
        findViewById(R.id.tv_weituo_content1);
        ZnmApplication.init();
        findViewById(R.id.tv_weituo_hint);
        ZnmApplication.init();
        ZnmApplication.init();
        findViewById(R.id.tv_tag1);
        ZnmApplication.init();
        findViewById(R.id.tv_tag2);
        ZnmApplication.init();
    }

    @Override
    protected void initActivity() {
        navigationBar.setTitle("选择预订方式").setLeftOnClkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).showLeftBtn();
        // Title and hint views both show the option title, while desc and price fill the remaining
        // lines of each option.
        tv_zizhu_title.setText(bean.data.booking_self.title);
        tv_zizhu_hint.setText(bean.data.booking_self.title);
        tv_weituo_title.setText(bean.data.booking_znm.title);
        tv_weituo_hint.setText(bean.data.booking_znm.title);
        tv_zizhu_content1.setText(bean.data.booking_self.desc);
        tv_weituo_content1.setText(bean.data.booking_znm.desc);
        tv_zizhu_price.setText(bean.data.booking_self.price);
        tv_weituo_price.setText(bean.data.booking_znm.price);
        linear_weituo.setOnClickListener(this);
        linear_zizhu.setOnClickListener(this);
        // The gift link is shown only when booking_lishu exists with non-empty text; otherwise it
        // is hidden and gets no click listener, so the gift case in onClick cannot run.
        if (bean.data.booking_lishu != null && !TextUtils.isEmpty(bean.data.booking_lishu.text)) {
            tv_gift_url.setVisibility(View.VISIBLE);
            tv_gift_url.setText(bean.data.booking_lishu.text);
            // Kept for onClick; an empty title there falls back to the link text.
            gift_title = bean.data.booking_lishu.title;
            gift_url = bean.data.booking_lishu.url;
            tv_gift_url.setOnClickListener(this);
        } else {
            tv_gift_url.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initData() {
        super.initData();
        if (getIntent() != null) {
            map.put("order_id", getIntent().getStringExtra("order_id"));
            map.put("last_pay_time", getIntent().getStringExtra("last_pay_time"));
            map.put("route_id", getIntent().getStringExtra("route_id"));
            map.put("route_hash", getIntent().getStringExtra("route_hash"));
            map.put("price", getIntent().getStringExtra("price"));
            map.put("status", getIntent().getStringExtra("status"));
            // Neither enter overload sets znm_order_type, so it is null unless the launching
            // intent added it.
            map.put("znm_order_type", getIntent().getStringExtra("znm_order_type"));
        }
        // An error, or any reply code other than 1, shows the no-data state; code 1 reports
        // content and keeps the reply in bean.
        query = new ProtocolRequest<>(this, BookWay.class, new BaseHttpQuery.OnQueryFinishListener<BookWay>() {

            @Override
            public void onError(int errorCode, String errorMsg) {
                notifyLoadFinish(STATE_NO_DATA);
            }

            @Override
            public void onFinish(BookWay bean) {
                if (bean.code == 1) {
                    notifyLoadFinish(STATE_CONTENT);
                    SelectBookTypeActivity.this.bean = bean;
                } else {
                    ToastUtil.show(SelectBookTypeActivity.this, bean.msg);
                    notifyLoadFinish(STATE_NO_DATA);
                }
            }
        });
        // The query string is built before ApiUrls.getUrl; for route_hash r1 and order_id 9 the
        // path is tripapi/bookingWay?route_hash=r1&order_id=9, with the values inserted without
        // URL encoding.
        query.request(String.format(ApiUrls.getUrl(String.format("tripapi/bookingWay?route_hash=%s&order_id=%s", map.get("route_hash"), map.get("order_id")))));
    }

    @Override
    public void onClick(View v) {
        // One intent is built up front and started only in the two booking cases.
        Intent intent = new Intent(this, BookActivity.class);
        switch (v.getId()) {
            // Self booking sends booktype "1" and no status; flowId falls back to -1 when the
            // launching intent had none.
            case R.id.linear_zizhu:
                //自由预订
                map.put("title", "自行预订");
                intent.putExtra("order_id", map.get("order_id"));
                intent.putExtra("route_id", map.get("route_id"));
                intent.putExtra("route_hash", map.get("route_hash"));
                intent.putExtra("title", map.get("title"));
                intent.putExtra("booktype", "1");
                intent.putExtra("flowId",getIntent().getIntExtra("flowId",-1));
                startActivity(intent);
                break;
            // Delegated booking sends booktype "2" and also forwards status.
            case R.id.linear_weituo:
                //委托待订
                map.put("title", "委托待订");
                intent.putExtra("order_id", map.get("order_id"));
                intent.putExtra("route_id", map.get("route_id"));
                intent.putExtra("route_hash", map.get("route_hash"));
                intent.putExtra("title", map.get("title"));
                intent.putExtra("status", map.get("status"));
                intent.putExtra("booktype", "2");
                intent.putExtra("flowId",getIntent().getIntExtra("flowId",-1));
                startActivity(intent);
                break;
            case R.id.tv_gift_url:
                // The page opens only when a URL was received, and it is titled with the link text
                // when the reply gave no title.
                if (TextUtils.isEmpty(gift_title)) {
                    gift_title = bean.data.booking_lishu.text;
                }
                if (!TextUtils.isEmpty(gift_url)) {
                    WebViewActivity.enter(SelectBookTypeActivity.this, "0", gift_title, gift_url);
                }
                break;
        }
    }

    /**
     * Filled from the booking_lishu part of the reply in initActivity and used by the gift case of
     * onClick.
     */
    String gift_title = "";
    String gift_url = "";

    /**
     * Last successful reply, set in initData's listener and read by initActivity and the gift case
     * of onClick.
     */
    BookWay bean;

    /**
     * Reply shape for the booking-way request: code and msg come from BaseProtocolBean, and the
     * options sit in data.
     */
    public static class BookWay extends BaseProtocolBean {

        public BookWayData data;

        /**
         * booking_self feeds the self-booking views and booking_znm the delegated ones;
         * booking_lishu may be null, which hides the gift link.
         */
        public static class BookWayData {
            /**
             * 自行预订
             */
            public BookType booking_self;
            public BookType booking_znm;
            /**
             * 礼赠
             */
            public BookLushu booking_lishu;
        }

        /**
         * All three fields are display strings set directly on TextViews, so price is never parsed
         * as a number.
         */
        public static class BookType extends BaseDataBean {
            public String desc;
            public String title;
            public String price;
        }

        /**
         * text is the visible link label, url the page that opens, and title the page heading,
         * which falls back to text.
         */
        public static class BookLushu extends BaseDataBean {
            public String title;
            public String text;
            public String url;
        }
    }
}
