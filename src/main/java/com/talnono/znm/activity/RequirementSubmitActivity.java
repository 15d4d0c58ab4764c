/*
 * Final screen of a custom-trip request: it shows the chosen destinations and travel dates, the
 * designer or designer level the request goes to, the fee, and then submits the order. The static
 * enter() stores the entry form and passes the DestinationBean in the intent. initData splits the
 * destinations into name and ID lists and loads one designer's homepage, a studio's service levels
 * or a cached level list, reporting through notifyLoadFinish. initActivity fills the views from
 * that state, and updateBottom recomputes the fee bar whenever the selection, login or VIP status
 * changes. Submitting runs the login check, then PreCommitOrder for the phone, the confirm dialog
 * and submitOrder, which posts the order and broadcasts EventBus updates.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.base.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.baseclass.ListViewForScrollView;
import com.talnono.znm.bean.CustomRequirementBean;
import com.talnono.znm.bean.DesignerHomeBean;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.EnterForm;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.HomeRequestResultBean;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.bean.ServiceLevelBean;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.ACache;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonDialog;
import com.talnono.znm.view.GridViewForScrollview;
import com.talnono.znm.widget.ProgressDialog;

import io.rong.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Depends on the static form being set before the activity starts, because initData, onClick and
 * submitOrder all branch on it.
 */
public class RequirementSubmitActivity extends BaseProgressActivityTemp implements View.OnClickListener {

    private TextView tv_destination_num;
    private TextView tv_destination_desc;
    private TextView tv_travel_day_num;
    private TextView tv_travel_day_desc;

    private RelativeLayout relate_designer;
    private SimpleDraweeView designer_icon;
    private TextView designer_name_text;
    private SimpleDraweeView designer_level_icon;
    private TextView designer_level_text;
    private TextView designer_price_text;
    private RatingBar search_comment_ratingbar;
    private TextView tv_comment;

    private LinearLayout linear_service;
    private GridViewForScrollview designer_service_grid;

    private ListViewForScrollView lv_designer_service;
    private TextView tv_custom_price_hint;
    private TextView tv_custom_price;
    private TextView tv_custom_price_desc;
    private Button btn_submit;

    /**
     * Set in initData from the entry form. It picks between the single-designer layout and the
     * selectable level list, and chooses where updateBottom reads the level and price.
     */
    boolean isDesigner = false;

    DestinationBean destinationBean = null;
    private DesignerHomeBean.DesignerHomeItemBean designerInfo;

    /**
     * Stays null in designer mode. In the other modes it holds the selectable levels, and its
     * index matches the rows of lv_designer_service.
     */
    private List<ServiceLevelBean.ServiceLevelItemBean> serviceList = null;

    private ArrayList<DesignerHomeBean.ServiceItemBean> designerInfo_serviceListData;


    /**
     * sf formats the visible date range (for example 2024.05.01) and sf2 the dates sent to the
     * server (2024-05-01).
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd");
    SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd");

    private ProtocolRequest<CustomRequirementBean> customRequireQuery;// 定制需求查询
    private Map<String, String> requirementMap;

    private String order_phone;

    static EnterForm form;

    private CommonAdapter commonAdapter;
    /**
     * Index into serviceList of the selected level; -1 means nothing is selected, which disables
     * submit and hides the price.
     */
    private int currentIndex = -1;

    /**
     * Number of travel days, taken from destinationBean.dateBean in initActivity and multiplied by
     * the per-day service price in setBottomLayoutData.
     */
    private int daybetween = -1;

    /**
     * When true, the first level row shows the free badge and level type 1 gets 50 taken off its
     * fee. It is true for logged-out users or while the key_is_new_user preference is set.
     */
    private boolean showFreeLayout = false;

    private ImageView custom_price_icon;

    /**
     * The form is kept in a static field rather than the intent, so a later call to enter()
     * replaces it for any open instance.
     */
    public static void enter(Context context, DestinationBean destinationBean, EnterForm enterForm) {
        Intent intent = new Intent(context,RequirementSubmitActivity.class);
        form = enterForm;
        intent.putExtra("destinationBean", destinationBean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_requirement_submit;
    }

    @Override
    protected void getViews() {
        tv_destination_num = (TextView) findViewById(R.id.tv_destination_num);
        tv_destination_desc = (TextView) findViewById(R.id.tv_destination_desc);
        tv_travel_day_num = (TextView) findViewById(R.id.tv_travel_day_num);
        tv_travel_day_desc = (TextView) findViewById(R.id.tv_travel_day_desc);
        relate_designer = (RelativeLayout) findViewById(R.id.relate_designer);
        designer_icon = (SimpleDraweeView) findViewById(R.id.designer_icon);
        designer_name_text = (TextView) findViewById(R.id.designer_name_text);
        designer_level_icon = (SimpleDraweeView) findViewById(R.id.designer_level_icon);
        designer_level_text = (TextView) findViewById(R.id.designer_level_text);
        designer_price_text = (TextView) findViewById(R.id.designer_price_text);
        search_comment_ratingbar = (RatingBar) findViewById(R.id.search_comment_ratingbar);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        linear_service = (LinearLayout) findViewById(R.id.linear_service);
        designer_service_grid = (GridViewForScrollview) findViewById(R.id.designer_service_grid);
        lv_designer_service = (ListViewForScrollView) findViewById(R.id.lv_designer_service);
        tv_custom_price_hint = (TextView) findViewById(R.id.tv_custom_price_hint);
        tv_custom_price = (TextView) findViewById(R.id.tv_custom_price);
        tv_custom_price_desc = (TextView) findViewById(R.id.tv_custom_price_desc);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        custom_price_icon = (ImageView) findViewById(R.id.custom_price_icon);

    }

    @Override
    protected void initActivity() {
        // Shows "0" for an empty destination list. The description joins the city names collected
        // in initData with an ideographic comma.
        tv_destination_num.setText(ListUtils.isEmpty(destinationBean.data)? "0" : destinationBean.data.size() + "");
        tv_destination_desc.setText(ListUtils.join(citys, "、"));
        daybetween = destinationBean.dateBean.getDaysBetween();
        tv_travel_day_num.setText(daybetween + "");
        custom_price_icon.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // Shows the range from the first to the last date in the date list, so the list must hold
        // at least one date.
        tv_travel_day_desc.setText(sf.format(destinationBean.dateBean.getDate().get(0)) + " - " + sf.format(destinationBean.dateBean.getDate().get(destinationBean.dateBean.getDate().size() - 1)));

        if (isDesigner) {
            relate_designer.setVisibility(View.VISIBLE);
            linear_service.setVisibility(View.VISIBLE);
            designer_service_grid.setVisibility(View.VISIBLE);
            lv_designer_service.setVisibility(View.GONE);
            designer_icon.setImageURI(Uri.parse(designerInfo.image));
            designer_name_text.setText(designerInfo.name);
            designer_level_icon.setImageURI(Uri.parse(designerInfo.level_icon));
            designer_level_text.setText(designerInfo.level_name);
            designer_price_text.setText(FormatterUtils.formatPriceToInt(designerInfo.service_price));
            search_comment_ratingbar.setRating(ConvertUtils.stringToFloat(designerInfo.avg_star_num));
            tv_comment.setText(designerInfo.appraise_num + " 条评价");
            // Builds one grid list with the supported services first and the unsupported ones
            // after, flagging each bean so convert() can pick colours and icon.
            if (designerInfo.service_items != null) {
                designerInfo_serviceListData = new ArrayList<>();
                if (designerInfo.service_items.supported != null) {
                    for (DesignerHomeBean.ServiceItemBean serviceItemBean : designerInfo.service_items.supported) {
                        serviceItemBean.isSupported = true;
                        designerInfo_serviceListData.add(serviceItemBean);
                    }
                }
                if (designerInfo.service_items.unsupported != null) {
                    for (DesignerHomeBean.ServiceItemBean serviceItemBean : designerInfo.service_items.unsupported) {
                        serviceItemBean.isSupported = false;
                        designerInfo_serviceListData.add(serviceItemBean);
                    }
                }
                // With no services in either group, no adapter is set and the grid stays empty.
                if (designerInfo_serviceListData.size() > 0) {
                    designer_service_grid.setAdapter(new CommonAdapter<DesignerHomeBean.ServiceItemBean>(RequirementSubmitActivity.this, R.layout.item_service_layout, designerInfo_serviceListData) {
                        @Override
                        protected void convert(ViewHolder holder, DesignerHomeBean.ServiceItemBean serviceItemBean, int position) {
                            holder.setText(R.id.service_title_text, serviceItemBean.service_name);
                            holder.setText(R.id.service_desc_text, serviceItemBean.brief);
                            int resId = 0;
                            if (serviceItemBean.isSupported) {
                                holder.setTextColorRes(R.id.service_title_text, R.color.b1);
                                holder.setTextColorRes(R.id.service_desc_text, R.color.b2);
                                resId = R.drawable.service_supported_icon;
                            } else {
                                holder.setTextColorRes(R.id.service_title_text, R.color.b4);
                                holder.setTextColorRes(R.id.service_desc_text,  R.color.b4);
                                resId = R.drawable.service_unsupported_icon;
                            }
                            holder.setImageResource(R.id.choose_icon, resId);
                        }
                    });
                }
            }
        } else {
            relate_designer.setVisibility(View.GONE);
            linear_service.setVisibility(View.GONE);
            designer_service_grid.setVisibility(View.GONE);
            lv_designer_service.setVisibility(View.VISIBLE);
            // Resolves each level's icon once, before binding. Supported levels use icon2, the
            // others icon2_n. Values not starting with "http" become a res: scheme URI with the
            // value as its path, and the rest are parsed as URLs.
            for (int i = 0; i < serviceList.size(); i++) {
                if (ConvertUtils.stringToInt(serviceList.get(i).is_support) == 1) {
                    if (!serviceList.get(i).icon2.startsWith("http")) {
                        serviceList.get(i).designer_level_icon = new Uri.Builder().scheme("res").path(serviceList.get(i).icon2).build();
                    } else {
                        serviceList.get(i).designer_level_icon = Uri.parse(serviceList.get(i).icon2);
                    }
                } else {
                    if (!serviceList.get(i).icon2_n.startsWith("http")) {
                        serviceList.get(i).designer_level_icon = new Uri.Builder().scheme("res").path(serviceList.get(i).icon2_n).build();
                    } else {
                        serviceList.get(i).designer_level_icon = Uri.parse(serviceList.get(i).icon2_n);
                    }
                }
            }
            // The adapter is created only on the first pass. Later passes only notify it, since it
            // already holds the serviceList reference.
            if (commonAdapter == null) {
                final int normalPrice = getResources().getColor(R.color.z1);
                final int freePrice = getResources().getColor(R.color.b4);
                // Captured here for the first bind. setBottomLayoutData recomputes the same flag,
                // and convert() reads the field, so later rebinds follow the newer value.
                showFreeLayout = !UserManager.getInstance(getApplication()).isLogin() || PreferencesUtils.getBoolean("key_is_new_user", false);

                commonAdapter = new CommonAdapter<ServiceLevelBean.ServiceLevelItemBean>(RequirementSubmitActivity.this, R.layout.item_requirement_submit_designer_level, serviceList) {
                    @Override
                    protected void convert(ViewHolder holder, ServiceLevelBean.ServiceLevelItemBean item, int position) {
                        SimpleDraweeView designer_level_icon = holder.getView(R.id.img_left);
                        designer_level_icon.setImageURI(serviceList.get(position).designer_level_icon);
                        holder.setText(R.id.designer_level_text, serviceList.get(position).designer_title);
                        holder.setText(R.id.designer_price_text, FormatterUtils.formatPriceToInt(serviceList.get(position).service_price));
                        int color = normalPrice;
                        // Only row 0 can carry the free badge, with its price and day text in the
                        // muted colour. All other rows use the normal price colour.
                        if (position == 0 && showFreeLayout) {
                            holder.setVisible(R.id.free_layout,true);
                            color = freePrice;
                            holder.setTextColor(R.id.designer_price_text, color);
                        }else {
                            holder.setVisible(R.id.free_layout,false);
                            holder.setTextColor(R.id.designer_price_text, color);
                        }
                        holder.setTextColor(R.id.day_text,color);

                        // Supported rows show the selection marker, and only the row at
                        // currentIndex expands its content text. Unsupported rows hide both the
                        // marker and the content and show the unsupported label.
                        if (ConvertUtils.stringToInt(serviceList.get(position).is_support) == 1) {
                            holder.getView(R.id.tv_unsupport).setVisibility(View.GONE);
                            ImageView iv_right = holder.getView(R.id.iv_right);
                            iv_right.setVisibility(View.VISIBLE);
                            if (currentIndex == position) {
                                holder.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                                holder.setText(R.id.tv_content, serviceList.get(position).content);
                                iv_right.setBackgroundResource(R.drawable.require_submit_selected);
                            } else {
                                holder.getView(R.id.tv_content).setVisibility(View.GONE);
                                iv_right.setBackgroundResource(R.drawable.require_submit_unselected);
                            }
                        } else {
                            holder.getView(R.id.tv_unsupport).setVisibility(View.VISIBLE);
                            holder.getView(R.id.iv_right).setVisibility(View.GONE);
                            holder.getView(R.id.tv_content).setVisibility(View.GONE);
                        }
                    }
                };
                lv_designer_service.setAdapter(commonAdapter);
            } else {
                commonAdapter.notifyDataSetChanged();
            }

            lv_designer_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the selected row clears the selection back to -1, which disables
                    // submit in updateBottom(). Taps on unsupported rows are ignored.
                    if (ConvertUtils.stringToInt(serviceList.get(position).is_support) != 1) {
                        return;
                    }
                    if (currentIndex == position) {
                        currentIndex = -1;
                    } else {
                        currentIndex = position;
                    }
                    if (commonAdapter != null) {
                        commonAdapter.notifyDataSetChanged();
                    }

                    // Refreshes the fee bar for the new selection, with the VIP flag read from
                    // UserManager ("1" means VIP).
                    updateBottom("1".equals(UserManager.getInstance(RequirementSubmitActivity.this).getIsVip()));
                }
            });
        }

        // Runs for both modes after the views are filled, so the fee bar matches the initial
        // selection (for example the cached destinationBean.index).
        updateBottom("1".equals(UserManager.getInstance(RequirementSubmitActivity.this).getIsVip()));
    }

    /**
     * Filled once in initData from destinationBean.data. citys feeds the header text, cityIDs the
     * studio level request, and the two destination lists the order parameters.
     */
    List<String> citys = new ArrayList<>();
    List<String> cityIDs = new ArrayList<>();
    List<String> destinationIDs = new ArrayList<>();
    List<String> undestinationIDs = new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();
        // Checked before registering so that a second initData call does not register twice. It
        // pairs with the unregister in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        destinationBean = (DestinationBean) getIntent().getSerializableExtra("destinationBean");

        // Third step of the request flow, shown in the title bar.
        setNavigationTitle("提交定制需求 (3/3)");

        if (destinationBean != null) {
            if (!ListUtils.isEmpty(destinationBean.data)) {
                for (int i = 0; i < destinationBean.data.size(); i++) {
                    cityIDs.add(destinationBean.data.get(i).place_id);

                    // The Chinese place name is preferred, and the English name is used when it is
                    // empty.
                    if (!TextUtils.isEmpty(destinationBean.data.get(i).place_name_cn)) {
                        citys.add(destinationBean.data.get(i).place_name_cn);
                    } else {
                        citys.add(destinationBean.data.get(i).place_name_en);
                    }
                    // Places with is_subject "1" go to the undestination list and all others to
                    // destination. Every place also goes into cityIDs regardless.
                    if ("1".equals(destinationBean.data.get(i).is_subject)) {
                        undestinationIDs.add(destinationBean.data.get(i).place_id);
                    } else {
                        destinationIDs.add(destinationBean.data.get(i).place_id);
                    }
                }
            }
        }
        // Three load paths. DESIGNER fetches one designer's homepage. STUDIO fetches the studio's
        // levels for the chosen cities. Anything else reads the cached level list.
        // notifyLoadFinish(STATE_CONTENT) marks success and STATE_NO_DATA marks failure.
        if (form == EnterForm.DESIGNER) {
            isDesigner = true;
            // Cleared so that no level list is used in designer mode. The fee comes from
            // designerInfo once it arrives.
            serviceList = null;
            new ProtocolRequest<DesignerHomeBean>(RequirementSubmitActivity.this, DesignerHomeBean.class, new BaseHttpQuery.OnQueryFinishListener<DesignerHomeBean>() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    notifyLoadFinish(STATE_NO_DATA);
                }

                @Override
                public void onFinish(DesignerHomeBean dataResource) {
                    if (dataResource.code == 1 && dataResource.data != null) {
                        designerInfo = dataResource.data;
                        notifyLoadFinish(STATE_CONTENT);
                    } else {

                        notifyLoadFinish(STATE_NO_DATA);
                    }
                }
            }).request(ServerConfig.urlWithSuffix(String.format(ServerConfig.DESIGNER_HOMEPAGE, destinationBean.designer_id)));
        } else if (form == EnterForm.STUDIO) {
            isDesigner = false;
            new ProtocolRequest<ServiceLevelBean>(RequirementSubmitActivity.this, ServiceLevelBean.class, new BaseHttpQuery.OnQueryFinishListener<ServiceLevelBean>() {
                @Override
                public void onError(int errorCode, String errorMessage) {

                    notifyLoadFinish(STATE_NO_DATA);
                }

                @Override
                public void onFinish(ServiceLevelBean dataResource) {
                    if (dataResource.code == 1 && dataResource.data != null) {
                        serviceList = dataResource.data;
                        notifyLoadFinish(STATE_CONTENT);
                    } else {

                        notifyLoadFinish(STATE_NO_DATA);
                    }
                }
            }).request(ServerConfig.urlWithSuffix(String.format("designerStudio/servicelevel?city_ids=%s&studio_id=%s", ListUtils.join(cityIDs, ","), destinationBean.studio_id)));

        } else {
            isDesigner = false;

            // Reads the level list cached under designerTypeInfo, falling back to an empty list so
            // later loops and the adapter still work.
            serviceList = (ArrayList<ServiceLevelBean.ServiceLevelItemBean>) ACache.get(ZnmApplication.getApp()).getAsObject("designerTypeInfo");
            if (serviceList == null) {
                serviceList = new ArrayList<>();
            }
            // Every cached level is marked supported, so every row can be selected.
            for (int i = 0; i < serviceList.size(); i++) {
                serviceList.get(i).is_support = "1";
            }
            // Preselects the level index carried in destinationBean, so the fee bar can show a
            // price straight away.
            currentIndex = destinationBean.index;
            notifyLoadFinish(STATE_CONTENT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 105 is the SetMobileActivity launch in PreCommitOrder. A non-empty phone
        // continues straight to the confirm dialog, and an empty one only logs.
        if (data != null && requestCode == 105) {
            if (!TextUtils.isEmpty(data.getStringExtra("order_phone"))) {
                order_phone = data.getStringExtra("order_phone");
                showConfirmDialog();
                LogUtil.i(LogUtil.out, "返回有值:" + order_phone);
            } else {
                LogUtil.i(LogUtil.out, "设置手机号返回为空");
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.custom_price_icon:
                // Opens a web page at the URL stored under key_open_vip_url. The icon is only
                // visible to non-VIP users (see setBottomLayoutData).
                WebViewActivity.enter(RequirementSubmitActivity.this, true,
                        "示例旅行の金喵会员限量开通中", "开通金喵会员专享五大金喵权益",
                        PreferencesUtils.getString("key_open_vip_url"), "https://img1.example/user/lv/cover.jpg");
                break;
            case R.id.btn_submit:
                // Designer mode needs no level choice. Every other mode needs a selected level
                // before submitting.
                if (form != EnterForm.DESIGNER && currentIndex == -1) {
                    ToastUtil.show(RequirementSubmitActivity.this, "请选择定制师等级");
                    return;

                }
                if (UserManager.getInstance(ZnmApplication.getApp()).isLogin()) {
                    PreCommitOrder();
                } else {
                    // After a login completes, the fee bar is refreshed for the new user's VIP
                    // status and the submit flow continues without another tap.
                    LoginActivity.enter(RequirementSubmitActivity.this, new UserManager.LoginListener() {
                        @Override
                        public void onFinished(LoginRegBean.UserInfoBean userInfoBean) {

                            updateBottom("1".equals(UserManager.getInstance(getApplication()).getIsVip()));
                            PreCommitOrder();
                        }
                    });
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Called through EventBus when VIP status changes, and uses the flag carried in the event
     * instead of reading UserManager.
     */
    public void onEvent(EventBusModel.UpdateVipInfo updateVipInfo) {
        updateBottom(updateVipInfo.isVip);
    }

    /**
     * Called through EventBus on user updates, and re-reads the VIP flag from UserManager.
     */
    public void onEvent(EventBusModel.UserUpdate userUpdate) {
        updateBottom("1".equals(UserManager.getInstance(RequirementSubmitActivity.this).getIsVip()));
    }

    /**
     * type is the designer level or level type, and only type 1 can get the new-customer
     * deduction. The base price is the per-day price times daybetween, cast to int. For example, a
     * price of 100 over 7 days gives 700, or 650 with the deduction.
     */
    private void setBottomLayoutData(boolean isVip, int type, String service_price) {
        showFreeLayout = !UserManager.getInstance(getApplication()).isLogin() || PreferencesUtils.getBoolean("key_is_new_user", false);
        tv_custom_price_hint.setTextColor(Color.parseColor("#40484d"));
        tv_custom_price_hint.setText("定制费：");
        tv_custom_price.setVisibility(View.VISIBLE);
        tv_custom_price_desc.setVisibility(View.VISIBLE);
        if (isVip) {
            custom_price_icon.setVisibility(View.GONE);
            // For VIPs the promo icon is hidden and the discount string from UserManager is parsed
            // as an int. A value of 0 or less means no discount, and the else branch below handles
            // that case.
            int price = (int) (FormatterUtils.getPrice(service_price) * daybetween);
            int arg = ConvertUtils.stringToInt(UserManager.getInstance(RequirementSubmitActivity.this).getVipDiscount());
            if (arg > 0) {
                if (showFreeLayout && type == 1){
                    // Takes 50 off and clamps at zero, so a base of 40 becomes 0 rather than
                    // negative.
                    price = price > 50? (price - 50) : 0;
                    tv_custom_price_desc.setText("「5天免费      \n会员" + arg + "折」");
                }else {
                    tv_custom_price_desc.setText("（会员" + arg + "折）");
                }
                // The discount is applied as a percentage and rounded up. For example, 85 on 650
                // gives ceil(552.5), which is 553.
                int result = (int) Math.ceil(arg * price / 100.0);
                tv_custom_price.setText(FormatterUtils.formatPrice(result));
            } else {
                if (showFreeLayout && type == 1) {
                    price = price > 50? (price - 50) : 0;
                    tv_custom_price_desc.setText("（新客免费5天）");
                } else {
                    tv_custom_price_desc.setText("");
                }
                tv_custom_price.setText(FormatterUtils.formatPrice(price));
            }
        } else {
            custom_price_icon.setVisibility(View.VISIBLE);
            int price = (int) (FormatterUtils.getPrice(service_price) * daybetween);
            if (showFreeLayout && type == 1) {
                price = price > 50? (price - 50) : 0;
                tv_custom_price_desc.setText("（新客免费5天）");
            }else {
                tv_custom_price_desc.setText("");
            }
            tv_custom_price.setText(FormatterUtils.formatPrice(price));
        }
        // Reaching this method always re-enables submit, undoing the disabled state set in
        // updateBottom when nothing is selected.
        btn_submit.setEnabled(true);
        btn_submit.setBackgroundResource(R.drawable.next_step_button_bg);
    }

    public void showConfirmDialog() {
        CommonDialog commonDialog = new CommonDialog(this, null, "需求提交后需等待定制师接单\n超过24小时未接单，订单将自动取消");
        commonDialog.show();
        commonDialog.setCancelText("暂不");
        commonDialog.setOkButtonText("确认提交");
        commonDialog.getOkButton().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Only the OK button submits. The order phone has already been set by PreCommitOrder or
        // onActivityResult.
        commonDialog.setOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                submitOrder();
            }
        });
    }

    public void updateBottom(boolean isVip) {
        int type;
        String service_price = "";
        // In designer mode this waits until the homepage has loaded. The designer's level serves
        // as the type and the designer's own service price as the price.
        if (isDesigner) {
            if (designerInfo == null) {
                return;
            }
            type = ConvertUtils.stringToInt(designerInfo.level);

            service_price = designerInfo.service_price;
        } else {
            // With no level selected, the bar switches to a greyed prompt, hides the price, promo
            // icon and description, and disables submit. It returns without computing a price.
            if (currentIndex == -1) {
                tv_custom_price_hint.setTextColor(Color.parseColor("#9dabb2"));
                tv_custom_price_hint.setText("选择定制师级别...");
                tv_custom_price.setVisibility(View.GONE);
                tv_custom_price_desc.setVisibility(View.GONE);
                btn_submit.setEnabled(false);
                btn_submit.setBackgroundResource(R.drawable.next_step_button_none_click_bg);
                custom_price_icon.setVisibility(View.GONE);
                return;
            }
            type = ConvertUtils.stringToInt(serviceList.get(currentIndex).designer_type);

            service_price = serviceList.get(currentIndex).service_price;
        }
        setBottomLayoutData(isVip, type, service_price);
    }

    private void submitOrder() {
        // The query is kept in a field so it stays referenced while the request is in flight. Both
        // callbacks hide the progress dialog shown after the request starts.
        customRequireQuery = new ProtocolRequest<>(this, CustomRequirementBean.class, new BaseHttpQuery.OnQueryFinishListener<CustomRequirementBean>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                ProgressDialog.hideMe();
                ToastUtil.show(RequirementSubmitActivity.this, errorMessage);
            }

            @Override
            public void onFinish(CustomRequirementBean result) {
                ProgressDialog.hideMe();
                if (result != null) {
                    // Code 0 and any code other than 1 only show the server message. Only code 1
                    // counts as success.
                    if (result.code == 0) {
                        ToastUtil.show(RequirementSubmitActivity.this, result.msg);
                    } else if (result.code == 1) {
                        // Uses the same type rule as updateBottom. When the free deduction
                        // applied, the new-user preference is cleared and NewUserCommitOrderEvent
                        // is posted.
                        if (showFreeLayout && ConvertUtils.stringToInt(isDesigner ? designerInfo.level : serviceList.get(currentIndex).designer_type) == 1){
                            PreferencesUtils.putBoolean("key_is_new_user",false);
                            EventBus.getDefault().post(new EventBusModel.NewUserCommitOrderEvent());
                        }
                        // Broadcasts the order change and the new order's id, hash and message,
                        // then opens tab 1 of the main screen and closes this one.
                        EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder(1));
                        EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
                        HomeRequestResultBean.ResultBean resultBean = new HomeRequestResultBean.ResultBean(result.data.order_id, result.data.order_hash, result.data.service_msg);
                        EventBus.getDefault().post(new EventBusModel.OrderResult(resultBean));
                        TabMainActivity.enter(RequirementSubmitActivity.this, 1);
                        finish();
                    } else {
                        ToastUtil.show(RequirementSubmitActivity.this, result.msg);
                    }
                }
            }
        });

        requirementMap = new HashMap<>();
        // The first and last dates are sent in the yyyy-MM-dd form.
        requirementMap.put("start_date", sf2.format(destinationBean.dateBean.getDate().get(0)));
        requirementMap.put("end_date", sf2.format(destinationBean.dateBean.getDate().get(destinationBean.dateBean.getDate().size() - 1)));
        requirementMap.put("destination", ListUtils.join(destinationIDs, ","));
        requirementMap.put("undestination", ListUtils.join(undestinationIDs, ","));
        requirementMap.put("order_phone", order_phone);
        // Designer mode sends the designer ID. The other modes send the selected level type, with
        // studio mode also adding the studio ID.
        if (form == EnterForm.DESIGNER) {
            requirementMap.put("designer_id", destinationBean.designer_id);
        } else if (form == EnterForm.STUDIO) {
            // Falls back to an empty type when the level list is empty. Otherwise it reads the row
            // at currentIndex, which onClick requires to be set.
            requirementMap.put("designer_type", ListUtils.isEmpty(serviceList) ? "" : serviceList.get(currentIndex).designer_type);
            requirementMap.put("studio_id", destinationBean.studio_id);//studio_id
        } else {
            requirementMap.put("designer_type", ListUtils.isEmpty(serviceList) ? "" : serviceList.get(currentIndex).designer_type);
        }

        customRequireQuery.doPostQuery(ServerConfig.urlWithSuffix("tripapi/saveorder"), requirementMap, true);
        ProgressDialog.show(RequirementSubmitActivity.this);
    }

    public void PreCommitOrder() {
        // Users who have a phone number use their stored mobile and go straight to confirmation.
        // Others are sent to SetMobileActivity, and onActivityResult picks up the flow on request
        // code 105.
        if (UserManager.getInstance(ZnmApplication.getApp()).hasPhoneNumber()) {
            order_phone = UserManager.getInstance(ZnmApplication.getApp()).getMobile();

            showConfirmDialog();

        } else {
            Intent intent = new Intent(this, SetMobileActivity.class);
            // Prefills the phone screen with any number entered in an earlier round.
            if (!TextUtils.isEmpty(order_phone)) {
                intent.putExtra("phone", order_phone);
            }
            startActivityForResult(intent, 105);
        }
    }


}
