/*
 * Builds one row of a booking list, either for a bookable point (PointsItem) or for a gift item
 * (Gift), and keeps its quantity field, selection mark and book button in step with the owning
 * BookFragment and BookClassView. The two constructors store the data and call init, which
 * inflates the layout, fills the views and chooses which controls show from readOnly, the
 * entrusted flag and the status code, then wires every clickable view to onClick. Every count
 * change goes through setNum, which clamps to a floor, sets the plus and minus buttons and asks
 * the root to recompute selection and price. Totals are read back through getBuyNum, getTotalPrice
 * and getNum. Viewing a PDF booking order downloads it on a worker thread and hands the result to
 * the handler, which opens the viewer.
 */
package com.talnono.znm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.MD5Util;
import com.zenderix.fdtlib.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.talnono.app.R;
import com.talnono.znm.activity.PdfActivity;
import com.talnono.znm.activity.PhotosShowActivity;
import com.talnono.znm.activity.PointDetailActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.manager.PathManager;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BookDataBean;
import com.talnono.znm.fragment.BookFragment;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.widget.InsertAddrDialog;
import com.talnono.znm.widget.ProgressDialog;
import com.talnono.znm.widget.RoundAngleImageViewForRoute;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * All clicks on this row's controls arrive in onClick, because initListener registers this view as
 * the listener of each of them.
 */
public class BookItemView extends RelativeLayout implements View.OnClickListener {

    /**
     * Data of a point row. It stays null for rows built by the gift constructor, and it is public,
     * so other classes can read it.
     */
    public BookDataBean.PointsItem model;


    /**
     * Shared state read on most paths: readOnly, selectAll, savedSelectAll, giftNum, payExpired,
     * orderId and extraText. init and onClick dereference it without a null check, so it must be
     * non-null.
     */
    private BookFragment fragment;
    private Context mContext;
    /**
     * Group view that receives this row through addList and is told to recompute selection and
     * price after count or selection changes. Every such call is skipped when it is null.
     */
    private BookClassView root;

    private DisplayImageOptions imgOptions;
    private LinearLayout linear_ref, linear_inner_ref, rootLayout;
    private RoundAngleImageViewForRoute iv_icon;
    private ImageView iv_select;
    private Button btn_book;
    private Button btn_num_sub, btn_num_add;
    private TextView tv_title;//标题
    private TextView tv_sub_title;//副标题
    private TextView tv_time;
    private TextView tv_price;
    private TextView tv_police;
    private TextView tv_addr;
    private LinearLayout btn_num_and_addr;
    /**
     * The text of this field is the only store of the row's count. Every reader parses it again
     * and treats unparsable text as 0.
     */
    public EditText et_num;
    private TextView tv_ref;
    private TextView tv_ref_content;
    private TextView btn_addr;


    private BookDataBean.Gift gift;


    /**
     * 是否为满赠礼品项
     */
    private boolean isrouteBook = false;


    /**
     * 是否定制及订单状态
     */
    private boolean isEntrusted;
    /**
     * Order status code. init compares it against 3, 4, 5, 6 to 10 and 12, and the count-button
     * rules compare it against 4, 5 and 12.
     */
    private int status;

    /**
     * Starts true, so a row counts toward buy numbers and totals until it is deselected or its
     * shown count becomes "0".
     */
    private boolean isSelected = true;

    boolean isClick = false;


    /**
     * Point-row constructor. isrouteBook is false and gift stays null.
     */
    public BookItemView(BookFragment fragment, Context mContext, BookClassView root, BookDataBean.PointsItem model,
                        boolean isEntrusted, int status) {
        super(mContext);
        this.fragment = fragment;
        this.mContext = mContext;
        this.model = model;
        isrouteBook = false;
        this.isEntrusted = isEntrusted;
        this.status = status;
        this.root = root;
        init(mContext);
    }

    /**
     * Gift-row constructor. isrouteBook is true and model stays null for these rows.
     */
    public BookItemView(BookFragment fragment, Context mContext, BookClassView root, BookDataBean.Gift gift,
                        boolean isEntrusted, int status) {
        super(mContext);
        this.fragment = fragment;
        isrouteBook = true;
        this.mContext = mContext;
        this.gift = gift;
        this.isEntrusted = isEntrusted;
        this.status = status;
        this.root = root;
        init(mContext);
    }

    /**
     * Adds one to the parsed count. Negative values are kept as they are, and unparsable text
     * becomes 0: "3" becomes "4", and "abc" becomes "0". setNum then applies the floor and
     * refreshes the buttons and totals.
     */
    private void addNum() {
        int num = 0;
        try {
            num = Integer.parseInt(et_num.getText().toString());
            if (num >= 0) {
                num++;
            }
        } catch (Exception e) {
        }
        setNum("" + num);


    }

    /**
     * Runs once per instance from a constructor. It inflates the layout into this view, fills the
     * views from gift or model, and attaches the listeners last, after every view has its state.
     */
    private void init(Context mContext) {
        this.mContext = mContext;
        LayoutInflater.from(mContext).inflate(R.layout.item_lv_book_item, this);

        // Empty or literal "null" counts are replaced with "0", so the parseInt calls at the end
        // of the gift branch do not throw on them.
        if (gift != null) {
            if (TextUtils.isEmpty(gift.free_num) || "null".equals(gift.free_num))
                gift.free_num = "0";

            if (TextUtils.isEmpty(gift.buy_num) || "null".equals(gift.buy_num))
                gift.buy_num = "0";
        }


        // The row is handed to root.addList before setNum below runs, so the root.updateSelect and
        // updatePrice calls made from setNum come after root has received this row.
        if (root != null) {
            root.addList(this);
        }
        imgOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_placeholder_image)
                .showImageOnFail(R.drawable.default_placeholder_image).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
        // The flag is derived again from whichever object is non-null. When both or neither are
        // set, the constructor's value stands.
        if (gift != null && model == null) {
            isrouteBook = true;
        } else if (gift == null && model != null) {
            isrouteBook = false;
        }
        linear_ref = (LinearLayout) findViewById(R.id.linear_ref);
        linear_inner_ref = (LinearLayout) findViewById(R.id.linear_inner_ref);
        tv_ref = (TextView) findViewById(R.id.tv_ref);
        tv_ref_content = (TextView) findViewById(R.id.tv_ref_content);
        iv_select = (ImageView) findViewById(R.id.iv_select);
        iv_icon = (RoundAngleImageViewForRoute) findViewById(R.id.iv_icon);
        btn_book = (Button) findViewById(R.id.btn_book);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_sub_title = (TextView) findViewById(R.id.tv_sub_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_police = (TextView) findViewById(R.id.tv_police);
        tv_addr = (TextView) findViewById(R.id.tv_addr);
        btn_num_and_addr = (LinearLayout) findViewById(R.id.btn_num_and_addr);
        et_num = (EditText) findViewById(R.id.et_num);
        btn_num_sub = (Button) findViewById(R.id.btn_num_sub);
        btn_num_add = (Button) findViewById(R.id.btn_num_add);
        btn_addr = (TextView) findViewById(R.id.btn_addr);
        rootLayout = (LinearLayout) findViewById(R.id.rootLayout);

        ZnmApplication.applyTypeface(tv_ref);
        ZnmApplication.applyTypeface(tv_ref_content);
        ZnmApplication.applyTypeface(btn_book);
        ZnmApplication.applyTypeface(tv_title);
        ZnmApplication.applyTypeface(tv_sub_title);
        ZnmApplication.applyTypeface(tv_time);
        ZnmApplication.applyTypeface(tv_price);
        ZnmApplication.applyTypeface(tv_police);
        ZnmApplication.applyTypeface(et_num);
        ZnmApplication.applyTypeface(btn_num_sub);
        ZnmApplication.applyTypeface(btn_num_add);
        ZnmApplication.applyTypeface(btn_addr);
        ZnmApplication.applyTypeface(tv_addr);

        tv_addr.setVisibility(View.GONE);
        if (isrouteBook) {// 满赠礼品
            tv_ref.setBackgroundColor(Color.parseColor("#ef5e58"));
            tv_ref.setText("满赠");
            tv_ref_content.setText(gift.title);
            btn_addr.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(gift.protocol_text)) {
                tv_police.setVisibility(View.GONE);
            } else {
                tv_police.setVisibility(View.VISIBLE);
            }
            tv_sub_title.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);

            if (TextUtils.isEmpty(gift.book_title)) {
                tv_title.setVisibility(View.GONE);
                tv_sub_title.setPadding(0, 0, 0, 0);
            } else {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(gift.book_title);
                tv_sub_title.setPadding(0, 7, 0, 0);
            }
            ImageLoader.getInstance().displayImage(gift.icon, iv_icon);
            tv_price.setText(FormatterUtils.formatPrice("" + gift.price));

            if (TextUtils.isEmpty(gift.address)) {
                btn_addr.setText("收货地址");
                tv_addr.setVisibility(View.GONE);
            } else {
                btn_addr.setText("修改地址");
                tv_addr.setVisibility(View.VISIBLE);
                tv_addr.setText(gift.address);
            }

            // For gift rows that are not readOnly, the entrusted flag and status choose the
            // layout. Status 3 shows the selector with a 32dp indent and unlocks counting through
            // setIsCounting(false). Statuses 4 and 5 keep the count visible but lock both buttons
            // and hide the address button. Statuses 6 to 10 hide the count. Status 12 locks
            // counting through setIsCounting(true). Any other status keeps the layout defaults.
            if (!fragment.readOnly) {
                if (isEntrusted) {//定制
                    switch (status) {
                        case 3://显示选择器和数量
                            btn_book.setVisibility(View.GONE);
                            iv_select.setVisibility(View.VISIBLE);
                            setTopMargin(linear_ref, 32);
                            btn_num_and_addr.setVisibility(View.VISIBLE);
                            setIsCounting(false);
                            break;
                        case 4://预订中
                            btn_book.setVisibility(View.GONE);
                            iv_select.setVisibility(View.GONE);
                            setTopMargin(linear_ref, 11);
                            btn_num_and_addr.setVisibility(View.VISIBLE);
                            btn_addr.setVisibility(View.GONE);
                            btn_num_add.setEnabled(false);
                            btn_num_sub.setEnabled(false);
                            break;
                        case 5://已锁定
                            btn_book.setVisibility(View.GONE);
                            iv_select.setVisibility(View.GONE);
                            setTopMargin(linear_ref, 11);
                            btn_num_and_addr.setVisibility(View.VISIBLE);
                            btn_addr.setVisibility(View.GONE);
                            btn_num_add.setEnabled(false);
                            btn_num_sub.setEnabled(false);
                            break;
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                            btn_book.setVisibility(View.GONE);
                            iv_select.setVisibility(View.GONE);
                            setTopMargin(linear_ref, 11);
                            btn_num_and_addr.setVisibility(View.GONE);
                            break;
                        case 12:
                            btn_book.setVisibility(View.GONE);
                            iv_select.setVisibility(View.GONE);
                            setTopMargin(linear_ref, 11);
                            btn_num_and_addr.setVisibility(View.VISIBLE);
                            setIsCounting(true);
                            break;
                    }
                } else {//非定制
                    iv_select.setVisibility(View.GONE);
                    setTopMargin(linear_ref, 11);
                    btn_book.setVisibility(View.GONE);
                    btn_num_and_addr.setVisibility(View.VISIBLE);
                    btn_addr.setVisibility(View.GONE);
                }
            } else {//只读
                btn_book.setVisibility(View.GONE);
                iv_select.setVisibility(View.GONE);
                setTopMargin(linear_ref, 11);
                btn_num_and_addr.setVisibility(View.GONE);
            }

            // Starts the field at free plus buy, so free_num "1" and buy_num "2" give 3.
            if (!TextUtils.isEmpty(gift.free_num) && !TextUtils.isEmpty(gift.buy_num))
                setNum(Integer.parseInt(gift.free_num) + Integer.parseInt(gift.buy_num));
        } else {
            tv_addr.setVisibility(View.GONE);
            tv_ref.setBackgroundResource(R.color.maincolor);
            tv_ref.setText("参考价");
            btn_addr.setVisibility(View.GONE);

            if (TextUtils.isEmpty(model.protocol_text)) {
                tv_police.setVisibility(View.GONE);
            } else {
                tv_police.setVisibility(View.VISIBLE);
            }

            tv_price.setText(FormatterUtils.formatPrice(model.price));

            tv_sub_title.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);


            // Sets the count before the status switch. Non-entrusted rows set it again after
            // btn_book is configured.
            setNum(model.num);

            // The first reference goes into tv_ref_content, and each further one goes into its own
            // inflated tag view inside linear_inner_ref, so three entries add two tag views. An
            // empty or null list hides the whole reference block.
            if (model.reference != null && model.reference.size() > 0) {
                linear_ref.setVisibility(View.VISIBLE);
                if (model.reference.size() == 1) {
                    tv_ref_content.setText(model.reference.get(0).text + FormatterUtils.formatPrice(model.reference.get(0).price));
                } else {
                    tv_ref_content.setText(model.reference.get(0).text + FormatterUtils.formatPrice(model.reference.get(0).price));
                    for (int i = 1; i < model.reference.size(); i++) {
                        TextView tv = (TextView) View.inflate(mContext, R.layout.lv_book_item_tag, null);
                        tv.setText(model.reference.get(i).text + FormatterUtils.formatPrice(model.reference.get(i).price));
                        ZnmApplication.applyTypeface(tv);
                        linear_inner_ref.addView(tv);
                    }
                }
            } else {
                linear_ref.setVisibility(View.GONE);
            }

            ImageLoader.getInstance().displayImage(model.icon, iv_icon);
            if (TextUtils.isEmpty(model.title)) {
                tv_title.setVisibility(View.GONE);
                tv_sub_title.setPadding(0, 0, 0, 0);
            } else {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(model.title);
                tv_sub_title.setPadding(0, 7, 0, 0);
            }

            // An is_traffic of 1 shows a from-to city pair and departure-to-arrival times. Any
            // other value shows daliy_time and book_type, and hides the subtitle when book_type is
            // empty.
            if (model.is_traffic == 1) {
                tv_sub_title.setText(model.start_city + " - " + model.target_city);
                tv_time.setText(model.start_time_text + " - " + model.arrive_time_text);
            } else {
                tv_time.setText(model.daliy_time);
                if (TextUtils.isEmpty(model.book_type)) {
                    tv_sub_title.setVisibility(View.GONE);
                } else {
                    tv_sub_title.setVisibility(View.VISIBLE);
                    tv_sub_title.setText(model.book_type);
                }
            }
            // Point rows use the same status cases as gift rows and also drive btn_book. Status 4
            // shows a disabled grey button. Statuses 5 to 10 show an enabled button only when
            // book_order is set. The label set here is what onClick and hideSelect later compare
            // against.
            if (!fragment.readOnly) {
                if (isEntrusted) {//定制
                    switch (status) {
                        case 3://显示选择器和数量
                            btn_book.setVisibility(View.GONE);
                            btn_book.setTextColor(getResources().getColor(R.color.z1));
                            btn_book.setBackgroundResource(R.drawable.bg_book_btn_true);
                            iv_select.setVisibility(View.VISIBLE);
                            setTopMargin(linear_ref, 32);
                            btn_num_and_addr.setVisibility(View.VISIBLE);
                            setIsCounting(false);
                            break;
                        case 4://预订中
                            btn_book.setVisibility(View.VISIBLE);
                            btn_book.setText("预订中");
                            btn_book.setEnabled(false);
                            btn_book.setTextColor(Color.parseColor("#dcdcdc"));
                            btn_book.setBackgroundResource(R.drawable.bg_book_btn_false);
                            iv_select.setVisibility(View.GONE);
                            setTopMargin(linear_ref, 11);
                            btn_num_and_addr.setVisibility(View.VISIBLE);
                            btn_addr.setVisibility(View.GONE);
                            btn_num_sub.setEnabled(false);
                            btn_num_add.setEnabled(false);
                            break;
                        case 5://已锁定
                            if (TextUtils.isEmpty(model.book_order)) {
                                btn_book.setVisibility(View.GONE);
                            } else {
                                btn_book.setVisibility(View.VISIBLE);
                                btn_book.setEnabled(true);
                                btn_book.setTextColor(getResources().getColor(R.color.z1));
                                btn_book.setText("查看预订单");
                                btn_book.setBackgroundResource(R.drawable.bg_book_btn_true);
                            }
                            iv_select.setVisibility(View.GONE);
                            setTopMargin(linear_ref, 11);
                            btn_num_and_addr.setVisibility(View.VISIBLE);
                            btn_num_sub.setEnabled(false);
                            btn_num_add.setEnabled(false);
                            break;
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                            if (TextUtils.isEmpty(model.book_order)) {
                                btn_book.setVisibility(View.GONE);
                            } else {
                                btn_book.setVisibility(View.VISIBLE);
                                btn_book.setEnabled(true);
                                btn_book.setTextColor(getResources().getColor(R.color.z1));
                                btn_book.setText("查看预订单");
                                btn_book.setBackgroundResource(R.drawable.bg_book_btn_true);
                            }
                            iv_select.setVisibility(View.GONE);
                            setTopMargin(linear_ref, 11);
                            btn_num_and_addr.setVisibility(View.GONE);
                            break;
                        case 12:
                            btn_book.setVisibility(View.GONE);
                            btn_book.setTextColor(getResources().getColor(R.color.z1));
                            btn_book.setBackgroundResource(R.drawable.bg_book_btn_true);
                            iv_select.setVisibility(View.GONE);
                            setTopMargin(linear_ref, 11);
                            btn_num_and_addr.setVisibility(View.VISIBLE);
                            btn_num_sub.setEnabled(false);
                            btn_num_add.setEnabled(false);
                            setIsCounting(true);
                            break;
                    }
                } else {//非定制
                    iv_select.setVisibility(View.GONE);
                    setTopMargin(linear_ref, 11);
                    // Non-entrusted rows show btn_book only when book_url is set. onClick then
                    // opens that URL in WebViewActivity.
                    if (TextUtils.isEmpty(model.book_url)) {
                        btn_book.setVisibility(View.GONE);
                    } else {
                        btn_book.setVisibility(View.VISIBLE);
                        btn_book.setEnabled(true);
                        btn_book.setTextColor(getResources().getColor(R.color.z1));
                        btn_book.setText("前往预订");
                    }
                    btn_num_and_addr.setVisibility(View.VISIBLE);
                    setNum(model.num);
                    btn_addr.setVisibility(View.GONE);
                }
            } else {//只读
                btn_book.setVisibility(View.GONE);
                iv_select.setVisibility(View.GONE);
                setTopMargin(linear_ref, 11);
                btn_num_and_addr.setVisibility(View.GONE);
            }
        }

        initListener();
    }

    /**
     * rootLayout gets the listener too, so a tap on the row body reaches onClick under
     * R.id.rootLayout.
     */
    private void initListener() {
        iv_select.setOnClickListener(this);
        btn_book.setOnClickListener(this);
        tv_police.setOnClickListener(this);
        btn_num_sub.setOnClickListener(this);
        btn_num_add.setOnClickListener(this);
        btn_addr.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
    }

    /**
     * Converts value from dp to pixels and writes it into leftMargin. The view's params must be
     * LinearLayout.LayoutParams, or the cast throws. Callers pair 32 with a visible selector and
     * 11 with a hidden one.
     */
    private void setTopMargin(LinearLayout l, int value) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) l.getLayoutParams();
        lp.leftMargin = AndroidPlatformUtil.dpToPx(value, mContext);
        l.setLayoutParams(lp);
    }

    /**
     * Subtracts one only while the count is above the floor. The floor is giftNum for a gift row
     * while fragment.selectAll is set, and 0 otherwise. With floor 2, "5" becomes "4" and "2"
     * stays "2". Unparsable text becomes 0, which setNum lifts to the floor.
     */
    private void subNum() {
        int num = 0;
        int baseNum = 0;

        if (isrouteBook && fragment.selectAll) {//满赠已全选
            baseNum = fragment.giftNum;
        }


        try {
            num = Integer.parseInt(et_num.getText().toString());
            if (num > baseNum) {
                num--;
            }
        } catch (Exception e) {
        }
        setNum("" + num);

    }

    /**
     * A selected row returns the parsed count, less giftNum for gift rows while
     * fragment.savedSelectAll is set, so count 5 with giftNum 2 gives 3. An unselected gift row
     * returns -1, and an unselected point row returns 0.
     */
    public int getBuyNum() {
        int buyNum = 0;
        if (isSelected) {
            try {
                buyNum = Integer.parseInt(et_num.getText().toString());
            } catch (Exception e) {
            }
            if (isrouteBook && fragment.savedSelectAll) { //满赠已全选
                buyNum -= fragment.giftNum;
            }
        } else {
            if (isrouteBook) {
                buyNum = -1;
            }
        }
        return buyNum;
    }

    /**
     * Returns the raw trimmed text, whereas getBuyNum parses it and adjusts it.
     */
    public String getNum() {
        return et_num.getText().toString().trim();
    }


    /**
     * Returns zero for unselected rows. For gift rows the gift count is subtracted only while
     * fragment.selectAll is set (getBuyNum checks savedSelectAll instead), so count 5, giftNum 2
     * and price 10.0 give 30.0. Point rows multiply the count by model.price.
     */
    public double getTotalPrice() {
        int num = 0;
        double price = 0.0;
        if (isSelected) {
            try {
                num = Integer.parseInt(et_num.getText().toString());
            } catch (Exception e) {
            }
            if (isrouteBook) {
                price = (fragment.selectAll) ? (num - fragment.giftNum) * gift.price : num * gift.price;
            } else {
                price = num * model.price;
            }
        }
        return price;
    }

    /**
     * Hides the selector and restores the 11dp indent. btn_book reappears only when its label is
     * one of the two texts init sets for status 4 or statuses 5 to 10. In the latter case it also
     * needs model.book_order to be non-empty, which is read from model.
     */
    public void hideSelect() {
        iv_select.setVisibility(View.GONE);
        setTopMargin(linear_ref, 11);
        if ("查看预订单".equals(btn_book.getText().toString())) {
            if (!TextUtils.isEmpty(model.book_order)) {
                btn_book.setVisibility(View.VISIBLE);
            } else {
                btn_book.setVisibility(View.GONE);
            }
        } else if ("预订中".equals(btn_book.getText().toString())) {
            btn_book.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Reports this row's own flag rather than View's selected state, because setSelected below
     * does not call super.
     */
    @Override
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Before any case runs, a gift row stores its current count text in fragment.extraText, and
     * every click calls fragment.resetAllNum. Even a tap on the row body or on the policy text
     * runs both.
     */
    @Override
    public void onClick(View v) {
        if (isrouteBook) {
            fragment.extraText = et_num.getText().toString().trim();//上次输入的内容赋值全局变量
        }
        fragment.resetAllNum();
        switch (v.getId()) {
            // Opens the detail page by book_id for gift rows and by point_id for point rows.
            // Traffic rows (is_traffic 1) do nothing.
            case R.id.rootLayout:
                if (isrouteBook) {
                    if (gift != null && !TextUtils.isEmpty(gift.book_id)) {
                        PointDetailActivity.enter(mContext, gift.book_id);
                    }
                } else {
                    if (model.is_traffic == 1) {

                    } else if (model != null && !TextUtils.isEmpty(model.point_id)) {
                        PointDetailActivity.enter(mContext, model.point_id);
                    }
                }
                break;
            case R.id.btn_addr:
                // The dialog receives btn_addr and tv_addr together with the order id. It is shown
                // before its window attributes are changed.
                InsertAddrDialog insertAddrDialog = new InsertAddrDialog(mContext, btn_addr, tv_addr, fragment.orderId);
                insertAddrDialog.show();

                // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window take input-method focus,
                // so the soft keyboard can appear for it.
                insertAddrDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                // mContext must be an Activity here, or the cast throws. The window takes the full
                // display width and a height of 200dp, and y is the display height minus that
                // height. On a 1920px display where 200dp is 600px, y is 1320.
                Activity activity = (Activity) mContext;
                Display d = activity.getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams params = insertAddrDialog.getWindow().getAttributes();
                params.height = AndroidPlatformUtil.dpToPx(200, mContext);
                params.width = d.getWidth();
                params.y = d.getHeight() - params.height;

                insertAddrDialog.getWindow().setAttributes(params);

                break;
            case R.id.iv_select:
                // A gift row cannot be toggled while BookFragment.isBook is "0", in which case a
                // toast shows bookTips instead. It also cannot be toggled while fragment.selectAll
                // is set.
                if (isrouteBook && "0".equals(BookFragment.isBook)) {
                    ToastUtil.show(ZnmApplication.getContext(), BookFragment.bookTips);
                    return;
                }
                if (isrouteBook && fragment.selectAll) {
                    return;
                }
                isSelected = !isSelected;
                if (isSelected) {
                    iv_select.setImageResource(R.drawable.dianji_selected);
                    // On selection with payExpired set, a count of 0 is raised to 1. Unparsable
                    // text also becomes 1, even when payExpired is false.
                    try {
                        if (fragment.payExpired && Integer.parseInt(et_num.getText().toString()) == 0) {
                            setNum(1);
                        }
                    } catch (Exception e) {
                        setNum(1);
                    }
                    // The count buttons stay locked for statuses 12 and 4 and whenever payExpired
                    // is false. The same rule sits in setNum, which does not run on this path
                    // unless the count was raised.
                    if (status == 12 || status == 4 || fragment.payExpired == false) {
                        btn_num_sub.setEnabled(false);
                        btn_num_add.setEnabled(false);
                    } else {
                        btn_num_sub.setEnabled(true);
                        btn_num_add.setEnabled(true);
                    }
                } else {
                    iv_select.setImageResource(R.drawable.dianji_unselected);
                }
                // Point rows make the fragment refresh first, then root recalculates selection and
                // price, and updateSelect2 redraws the mark from the new flag. None of this runs
                // when root is null, although the flag has already flipped.
                if (root != null) {
                    if (!isrouteBook)
                        fragment.refreshSelection();
                    root.updateSelect();
                    root.updatePrice();
                    updateSelect2(isSelected);
                }
                break;
            case R.id.btn_book://预定按钮
                if (isEntrusted) {//定制
                    // Only the label set for statuses 5 to 10 leads anywhere. An entrusted row
                    // with any other label does nothing here.
                    if ("查看预订单".equals(btn_book.getText().toString())) {//查看预订单
                        if (!TextUtils.isEmpty(model.book_order)) {
                            // A URL ending in pdf (checked without case) is downloaded off the
                            // main thread by showPdf while a progress dialog shows, and the
                            // handler hides the dialog later. Any other URL goes to the image
                            // viewer as a single-element array.
                            if (model.book_order.toLowerCase().endsWith("pdf")) {
                                ProgressDialog.show(mContext);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showPdf(model.book_order, model.title, model.icon);
                                    }
                                }).start();
                            } else {
                                Intent intent = new Intent(mContext, PhotosShowActivity.class);
                                intent.putExtra("imgUrls", new String[]{model.book_order});
                                intent.putExtra("showIcon", true);
                                intent.putExtra("share", true);
                                intent.putExtra("title", model.title);
                                intent.putExtra("icon", model.icon);
                                mContext.startActivity(intent);
                            }
                        } else {
                            ToastUtil.show(mContext, "定制师未提交预订单");
                        }
                    }
                } else {
                    // Opens book_url in a web view. The button is visible on non-entrusted rows
                    // only when that URL is non-empty.
                    WebViewActivity.enter(mContext, "预订", model.book_url);
                }
                break;
            case R.id.tv_police:
                if (isrouteBook) {
                    // Shows the protocol text of whichever object backs this row. tv_police is
                    // visible only when that text is non-empty.
                    PoliceDialog dialog = new PoliceDialog(mContext, gift.protocol_text);
                    dialog.show();
                } else {
                    PoliceDialog dialog = new PoliceDialog(mContext, model.protocol_text);
                    dialog.show();
                }
                break;
            case R.id.btn_num_sub://数量减一
                // The count buttons of a gift row do nothing while BookFragment.isBook is "0",
                // which matches the disabled state setNum enforces in that case.
                if (isrouteBook && "0".equals(BookFragment.isBook)) {
                    return;
                }
                subNum();
                break;
            case R.id.btn_num_add://数量加一
                if (isrouteBook && "0".equals(BookFragment.isBook)) {
                    return;
                }
                addNum();
                break;
        }
    }

    //全选时数量不低于赠品数
    public void resetNum() {
        // Raises the count to the floor and otherwise keeps it. With floor 2, "1" becomes 2 and
        // "4" stays 4. Unparsable text becomes the floor.
        int num = 0;
        int baseNum = 0;

        if (isrouteBook && fragment.selectAll) {//满赠已全选
            baseNum = fragment.giftNum;
        }
        try {

            num = Integer.parseInt(et_num.getText().toString().trim());
        } catch (Exception e) {
        }
        setNum(num >= baseNum ? num : baseNum);
    }

    /**
     * Selection captured by saveSelectFromBack and consumed by restoreSelectFromBack. It starts
     * false.
     */
    private boolean saveSelectFromBackFlag;

    /**
     * Selects the row again only if it was selected at save time and is unselected now. It never
     * deselects, and unlike onClick it notifies neither root nor the fragment.
     */
    public void restoreSelectFromBack() {
        if (saveSelectFromBackFlag && !isSelected) {
            isSelected = !isSelected;
            if (isSelected) {
                iv_select.setImageResource(R.drawable.dianji_selected);

                try {
                    if (fragment.payExpired && Integer.parseInt(et_num.getText().toString()) == 0) {
                        setNum(1);
                    }
                } catch (Exception e) {
                    setNum(1);
                }

                if (status == 12 || status == 4 || fragment.payExpired == false) {
                    btn_num_sub.setEnabled(false);
                    btn_num_add.setEnabled(false);
                } else {
                    btn_num_sub.setEnabled(true);
                    btn_num_add.setEnabled(true);
                }
            } else {
                iv_select.setImageResource(R.drawable.dianji_unselected);
            }
        }
    }

    /**
     * Must be called before restoreSelectFromBack for that method to have any effect.
     */
    public void saveSelectFromBack() {
        saveSelectFromBackFlag = isSelected;
    }


    /**
     * Does nothing for non-entrusted rows. While counting, the selector is hidden with an 11dp
     * indent; otherwise it is shown with 32dp. The buttons unlock only when not counting and
     * payExpired is set, and never for a gift row while BookFragment.isBook is "0".
     */
    public void setIsCounting(boolean isCounting) {
        if (isEntrusted) {
            if (isCounting) {
                iv_select.setVisibility(View.GONE);
                setTopMargin(linear_ref, 11);
            } else {
                iv_select.setVisibility(View.VISIBLE);
                setTopMargin(linear_ref, 32);
            }
            if (isrouteBook && "0".equals(BookFragment.isBook)) {
                setNumberEnable(false);//满赠不可改变数量
            } else if (!isCounting && fragment.payExpired) {
                setNumberEnable(true);
            } else {
                setNumberEnable(false);
            }
        }
    }

    /**
     * The double becomes text such as "2.0", which parseInt rejects. setNum(2.0) therefore shows
     * the floor, which is "0" when no floor is set.
     */
    public void setNum(double num) {
        setNum("" + num);
    }

    public void setNum(int num) {
        setNum("" + num);
    }

    /**
     * Central count setter. It writes the clamped text, sets the button states, moves the cursor
     * to the end and pushes the change to the fragment and root. Every write to et_num in this
     * class happens here.
     */
    public void setNum(String numStr) {
        if (numStr != null) {
            numStr = numStr.trim();
        }
        // The floor is giftNum only for a gift row while fragment.selectAll is set. In every other
        // case it is 0.
        int baseNum = 0;

        if (isrouteBook && fragment.selectAll) {//满赠已全选
            baseNum = fragment.giftNum;
        }

        int num = 0;
        try {
            // The parsed value is compared with the floor below; above it, the text shown is
            // numStr itself. For example, with floor 2, "1" shows "2" and "3" shows "3".
            // With floor 0, "" or "-1" shows "0".
            num = Integer.parseInt(numStr);
        } catch (Exception e) {

        }


        if (num <= baseNum) {
            et_num.setText("" + baseNum);
        } else {
            et_num.setText(numStr);
        }

        // At or below the floor only the minus button is disabled, and plus keeps its previous
        // state. Above the floor, statuses 12 and 4 or a false payExpired lock both buttons;
        // otherwise both unlock.
        if (num <= baseNum) {
            btn_num_sub.setEnabled(false);
        } else if (status == 12 || status == 4 || fragment.payExpired == false) {
            btn_num_sub.setEnabled(false);
            btn_num_add.setEnabled(false);
        } else {
            btn_num_sub.setEnabled(true);
            btn_num_add.setEnabled(true);
        }
        // Places the cursor after the last character of the new text.
        et_num.setSelection(et_num.getText().toString().length());


        // A shown count of "0" deselects the row, except in statuses 4 and 5. With a floor above 0
        // the shown text is never "0", so this applies only when the floor is 0.
        if (status != 4 && status != 5) {
            if (et_num.getText().toString().equals("0")) {
                isSelected = false;
                updateSelect2(isSelected);
            }
        }
        // Point rows copy the shown text into fragment.extraText and ask the fragment to refresh
        // selection before root recalculates.
        if (root != null) {
            if (!isrouteBook)
                fragment.extraText = et_num.getText().toString();
            if (!isrouteBook)
                fragment.refreshSelection();
            root.updateSelect();
            root.updatePrice();
        }
        // Runs last, so for gift rows the lock while BookFragment.isBook is "0" overrides any
        // enabling done above.
        if (isrouteBook && "0".equals(BookFragment.isBook)) {
            setNumberEnable(false);//满赠不可改变数量
        }
    }

    public void setNumberEnable(boolean enable) {
        btn_num_add.setEnabled(enable);
        btn_num_sub.setEnabled(enable);
    }

    /**
     * Overrides View.setSelected without calling super, so only this row's flag and mark change.
     * Gift rows ignore the call while fragment.selectAll is set. Selecting raises a 0 count to 1
     * when payExpired is set, and raises unparsable text to 1 in any case. root.updateSelect is
     * skipped while root.isFromClass is set.
     */
    @Override
    public void setSelected(boolean isSelect) {
        if (isrouteBook && fragment.selectAll) {//满赠已全选
            return;
        }
        this.isSelected = isSelect;
        if (isSelected) {
            try {
                if (fragment.payExpired && Integer.parseInt(et_num.getText().toString()) == 0) {
                    setNum(1);
                    if (status == 12 || status == 4 || fragment.payExpired == false) {
                        btn_num_sub.setEnabled(false);
                        btn_num_add.setEnabled(false);
                    } else {
                        btn_num_sub.setEnabled(true);
                        btn_num_add.setEnabled(true);
                    }
                }
                iv_select.setImageResource(R.drawable.dianji_selected);
            } catch (Exception e) {
                setNum(1);
                if (status == 12 || status == 4 || fragment.payExpired == false) {
                    btn_num_sub.setEnabled(false);
                    btn_num_add.setEnabled(false);
                } else {
                    btn_num_sub.setEnabled(true);
                    btn_num_add.setEnabled(true);
                }
                iv_select.setImageResource(R.drawable.dianji_selected);
            }
        } else
            iv_select.setImageResource(R.drawable.dianji_unselected);
        if (root != null) {
            if (!isrouteBook)
                fragment.refreshSelection();
            if (!root.isFromClass)
                root.updateSelect();
            root.updatePrice();
        }
    }

    /**
     * Sets only the flag and the mark. Unlike setSelected it skips the count adjustment and
     * notifies nobody, so setNum can call it without running setNum again.
     */
    void updateSelect2(boolean flag) {
        if (flag) {
            isSelected = true;
            iv_select.setImageResource(R.drawable.dianji_selected);
        } else {
            isSelected = false;
            iv_select.setImageResource(R.drawable.dianji_unselected);
        }
    }

    /**
     * Reverses hideSelect for the selector: it shows the selector with the 32dp indent and hides
     * btn_book.
     */
    public void showSelect() {
        iv_select.setVisibility(View.VISIBLE);
        setTopMargin(linear_ref, 32);
        btn_book.setVisibility(View.GONE);
    }

    /**
     * Runs addNum and then subNum, so a valid count ends where it started ("3" to "4" and back to
     * "3"). setNum runs twice on the way and refreshes the buttons, the fragment and the root
     * totals. A negative count ends as "0".
     */
    public void updateNum() {
        addNum();
        subNum();
    }

    /**
     * Created with the no-argument Handler constructor, so it handles messages on the looper of
     * the thread that constructs this view, and showPdf posts to it from its worker thread. Both
     * messages hide the progress dialog first; message 0 shows a failure toast and message 1 opens
     * PdfActivity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressDialog.hideMe();
            switch (msg.what) {
                case 0:
                    ToastUtil.show(mContext, "文件下载失败");
                    break;
                case 1:
                    // The "url" extra carries the local file name and the "path" extra carries the
                    // remote URL, as showPdf assigns them.
                    Intent intent = new Intent(mContext, PdfActivity.class);
                    intent.putExtra("url", fileName);
                    intent.putExtra("title", filetitle);
                    intent.putExtra("path", filePath);
                    intent.putExtra("icon", fileIcon);
                    mContext.startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Written by showPdf on the worker thread before it sends message 1, and read by the handler
     * when that message arrives.
     */
    String fileName;
    String filePath;
    String filetitle;
    String fileIcon;

    /**
     * Blocks on the network, so onClick runs it on a new Thread. The cache file name is the MD5 of
     * the URL plus ".pdf", so the same URL always maps to the same file in PathManager's files
     * dir, and an existing file is reused without copying.
     */
    public void showPdf(String pdfFileUrl, String title, String icon) {
        fileName = MD5Util.toMD5(pdfFileUrl) + ".pdf";
        filePath = pdfFileUrl;
        filetitle = title;
        fileIcon = icon;
        OutputStream output = null;
        File partFile = null;
        try {
            URL url = new URL(pdfFileUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            String pdfFile = PathManager.getInstance().getFilesDir();

            File file = new File(pdfFile, fileName);
            // The input stream is opened before the cache check. The request is therefore made
            // even when the file exists, and a connection error reports message 0 in that case
            // too.
            InputStream input = connection.getInputStream();
            if (file.exists()) {
                handler.sendEmptyMessage(1);
            } else {
                // mkdir makes only the final directory level. If the directory is missing
                // afterwards, createNewFile throws and the catch reports message 0.
                File dir = new File(PathManager.getInstance().getFilesDir());
                dir.mkdir();
                // partFile holds the target only while the file may be incomplete. It is cleared
                // after flush, so the catch below deletes nothing once the copy has finished.
                partFile = file;
                file.createNewFile();
                output = new FileOutputStream(file);
                // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[4 * 1024];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                output.flush();
                partFile = null;
                handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            // Any failure while connecting or writing reports what 0. A partly written file is
            // removed so that it does not later count as cached.
            if (partFile != null) {
                partFile.delete();
            }
            handler.sendEmptyMessage(0);
        } finally {
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
