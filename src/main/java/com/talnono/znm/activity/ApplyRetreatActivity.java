/*
 * Lets the user choose, for each booked goods item passed in through an Intent, whether to
 * reschedule or cancel it and why, then submits the whole list in one POST. enter() puts the list
 * into the Intent, and initActivity reads it back into goodsListData and binds it through
 * setGoodsAdapter. The row callbacks write change_type and change_reason straight into those
 * shared item objects. The navigation bar's submit text starts disabled and is enabled once any
 * row's option is picked. After confirmation, applyRetreat serializes every item into a JSON
 * array; on code 1 it posts an UpdateOrder event and closes.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.RetreatGoodsBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonChooseDialog;
import com.talnono.znm.view.CommonDialog;
import com.talnono.znm.view.CommonNavigationBar;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyRetreatActivity extends BaseActivity{
    private ListView goodsList;
    private CommonNavigationBar navigationBar;
    private TextView commitText;

    private ArrayList<RetreatGoodsBean.RetreatGoodsItemBean> goodsListData;
    /**
     * Dialog entries in display order; onItemClick stores position + 1, so index 0 becomes "1" and
     * index 1 becomes "2", the same values as the two type constants below.
     */
    private String[] retreatWay = { "申请改期","申请退订" };
    private final String RETREAT_TYPE_RESCHEDULED = "1"; //改期
    private final String RETREAT_TYPE_UNSUBSCRIBE = "2"; //退订
    private final String APPLY_STATUS_FINISHED = "2"; //申请成功

    /**
     * Builds the callback first, then the request body from goodsListData, and sends both through
     * doPostQuery to the batch-change endpoint.
     */
    private void applyRetreat() {
        ProtocolRequest<RetreatGoodsBean> bookingProtocol =
                new ProtocolRequest<>(this, RetreatGoodsBean.class, new BaseHttpQuery.OnQueryFinishListener<RetreatGoodsBean>() {
                    @Override
                    public void onError(int errorcode, String message) {
                        ToastUtil.show(ApplyRetreatActivity.this, message);
                    }

                    @Override
                    public void onFinish(RetreatGoodsBean bean) {
                        // Only code 1 counts as success. Any other code shows the server's msg and
                        // leaves the screen open with the user's choices still in goodsListData,
                        // so submitting again resends them.
                        if (bean.code == 1) {
                            ToastUtil.show(ApplyRetreatActivity.this, "提交成功");
                            EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
                            finish();
                        } else {
                            ToastUtil.show(ApplyRetreatActivity.this, bean.msg);
                        }
                    }
                });

        Map<String, String> params = new HashMap<>();
        JSONArray paramsArray = new JSONArray();
        // Every item in goodsListData is sent, not only rows edited on this screen, each as an
        // object with the three fields below.
        for (RetreatGoodsBean.RetreatGoodsItemBean item : goodsListData) {
            JSONObject paramsObj = new JSONObject();
            try {
                paramsObj.put("booking_goods_id",item.booking_goods_id);
                paramsObj.put("change_type",item.change_type);
                paramsObj.put("change_reason",item.change_reason);
            } catch (JSONException e) {
                e.printStackTrace(System.out);
            }
            paramsArray.put(paramsObj);
        }
        // An empty goods list sends an empty string rather than "[]".
        String paramsStr = (paramsArray != null && paramsArray.length() > 0) ? paramsArray.toString() : "";
        params.put("params", paramsStr);
        bookingProtocol.doPostQuery(ServerConfig.urlWithSuffix("booking/batchchange"), params, true);
    }

    /**
     * Entry point for this screen; the list travels as a Serializable extra under the key that
     * initActivity reads back.
     */
    public static void enter(Context context, ArrayList<RetreatGoodsBean.RetreatGoodsItemBean> beanList) {
        Intent mIntent = new Intent(context, ApplyRetreatActivity.class);
        mIntent.putExtra("goodsListData", beanList);
        context.startActivity(mIntent);
    }
    /**
     * 设置商品列表适配器
     */
    private void setGoodsAdapter(List<RetreatGoodsBean.RetreatGoodsItemBean> mList) {

        // One arrow drawable is shared by every editable row. setBounds is needed because
        // setCompoundDrawables draws using the drawable's current bounds, which are empty until
        // set here.
        Drawable rightIcon = getResources().getDrawable(R.drawable.custom_right_arrow);
        rightIcon.setBounds(0, 0, rightIcon.getIntrinsicWidth(), rightIcon.getIntrinsicHeight());

        CommonAdapter<RetreatGoodsBean.RetreatGoodsItemBean> mAdapter =
                new CommonAdapter<RetreatGoodsBean.RetreatGoodsItemBean>(this, mList, R.layout.item_retreat_goods_layout) {
            @Override
            public void convert(ViewHolder mViewHolder, final RetreatGoodsBean.RetreatGoodsItemBean item) {

                mViewHolder.setText(R.id.goods_name_text, item.goods_name, true);
                final EditText reasonEdit = (EditText) mViewHolder.getView(R.id.retreat_reason_edit);
                final TextView chooseRetreatWayText = (TextView) mViewHolder.getView(R.id.retreat_way_text);
                // The watcher from the previous binding must be removed before either setText call
                // below. Otherwise that call would fire the old watcher and overwrite the
                // previously shown item's change_reason with this item's text.
                Object oldWatcher = reasonEdit.getTag(R.id.retreat_reason_edit);
                if (oldWatcher instanceof TextWatcher) {
                    reasonEdit.removeTextChangedListener((TextWatcher) oldWatcher);
                }

                // A non-empty change_type selects the read-only display: the reason is shown but
                // not editable, and the option cannot be changed.
                if (!TextUtils.isEmpty(item.change_type)) {
                    reasonEdit.setText(TextUtils.isEmpty(item.change_reason) ? "未填写原因" : item.change_reason);
                    chooseRetreatWayText.setTextColor(getResources().getColor(R.color.z1));
                    // Status "2" is the finished state; change_type "1" then reads as rescheduled
                    // and "2" as cancelled. Any other status shows the in-progress text.
                    if ("2".equals(item.status)) {
                        //处理结束
                        if ("1".equals(item.change_type)) {
                            chooseRetreatWayText.setText("改期成功");
                        } else if ("2".equals(item.change_type)) {
                            chooseRetreatWayText.setText("退订成功");
                        }
                    } else {
                        chooseRetreatWayText.setText("处理中");
                    }
                    // Clears the arrow that a recycled editable row may still carry.
                    chooseRetreatWayText.setCompoundDrawables(null,null,null,null);

                    reasonEdit.setEnabled(false);
                    chooseRetreatWayText.setOnClickListener(null);
                } else {
                    chooseRetreatWayText.setTextColor(getResources().getColor(R.color.b2));
                    chooseRetreatWayText.setText("选择退改方式");
                    chooseRetreatWayText.setCompoundDrawables(null,null,rightIcon,null);
                    reasonEdit.setText(item.change_reason);
                    reasonEdit.setEnabled(true);
                    chooseRetreatWayText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final CommonChooseDialog chooseDialog = new CommonChooseDialog(ApplyRetreatActivity.this,retreatWay);
                            chooseDialog.show();
                            chooseDialog.setOnItemListener(new AdapterView.OnItemClickListener(){

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Picking any option on any row enables submit for the whole
                                    // list. For example, choosing 申请退订 (position 1) stores
                                    // change_type "2".
                                    commitText.setEnabled(true);
                                    item.change_type = "" + (position + 1);
                                    chooseRetreatWayText.setText(retreatWay[position]);
                                    chooseRetreatWayText.setTextColor(getResources().getColor(R.color.z1));
                                }
                            });
                        }
                    });
                }

                // The watcher from the previous binding is removed at the top of convert, so the
                // EditText writes only into the change_reason of the item it currently shows.
                TextWatcher reasonWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Writes into the same object held in goodsListData, so applyRetreat picks
                        // up typed reasons without reading the views.
                        item.change_reason = s.toString();
                    }
                };
                reasonEdit.addTextChangedListener(reasonWatcher);
                // Stored under the EditText's own id so the next convert for this recycled view
                // can find it and remove it.
                reasonEdit.setTag(R.id.retreat_reason_edit, reasonWatcher);
            }
        };
        goodsList.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_apply_retreat_layout;
    }

    @Override
    protected void getViews() {
        goodsList = (ListView) findViewById(R.id.goods_list);
        navigationBar = (CommonNavigationBar) findViewById(R.id.navigate_layout);

    }

    @Override
    protected void initActivity() {

        navigationBar.setTitle("申请退改");
        commitText = navigationBar.getRightText();
        // Kept disabled until a row's option is chosen in onItemClick.
        commitText.setEnabled(false);
        navigationBar.setRightTextAndClickListener("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog commonDialog = new CommonDialog(ApplyRetreatActivity.this, null, "确定提交？");
                commonDialog.show();
                commonDialog.setOkButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Submission only happens from the confirm dialog's OK button.
                        applyRetreat();
                    }
                });

            }
        });

        //初始化商品列表
        Intent intent = getIntent();
        // Without this extra, goodsListData stays null and no adapter is set.
        goodsListData = (ArrayList<RetreatGoodsBean.RetreatGoodsItemBean>) intent.getSerializableExtra("goodsListData");
        if (goodsListData != null) {
            setGoodsAdapter(goodsListData);
        }
    }
}
