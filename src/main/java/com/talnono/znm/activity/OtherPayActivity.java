/*
 * Lets the user pick one bank from a list passed in through the launching intent, plus one of
 * three card types, and returns both to the caller as the activity result. The bank choice lives
 * in the `flag` field of the list items, and `beforePos` indexes the flagged item. The card type
 * is a string: "0" and "1" for the first two choices and "U" for the third. `initActivity`
 * restores the last bank index and card type from `PushPrefs`, and `onDestroy` writes them back.
 * The OK button returns the result only after a bank row has been tapped in this session.
 */
package com.talnono.znm.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenderix.fdtlib.util.ToastUtil;
import com.zenderix.fdtlib.prefs.PushPrefs;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ListViewForScrollView;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.PayChannelBean;
import com.talnono.znm.view.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OtherPayActivity extends BaseActivity implements View.OnClickListener {

    private Button okButton;
    private ListViewForScrollView bankList;
    private String cardType;
    private NavigationBar navigationBar;
    /**
     * Deserialized from the "otherPayList" extra; each item's `flag` is what the adapter reads to
     * draw that row's checkbox.
     */
    ArrayList<PayChannelBean.OtherPayItemBean> otherPayList;
    CommonAdapter<PayChannelBean.OtherPayItemBean> payAdapter;
    PayChannelBean.OtherPayItemBean selectedBank;
    private TextView[] cardTypeText = new TextView[3];
    private ImageView[] checkbox = new ImageView[3];
    /**
     * Index into `otherPayList` of the currently flagged bank, or -1 when none is flagged; saved
     * under "defaultBank" on destroy.
     */
    int beforePos = -1;
    /**
     * Maps a bank item's `key` to the drawable shown beside it; it must be filled before the
     * adapter binds any row.
     */
    Map<String, Integer> bankIcon = new HashMap<>();
    private ScrollView scrollView;

    private static final int SELECTED_TV_COLOR = R.color.tab_name_selected;
    private static final int UNSELECTED_TV_COLOR = R.color.tab_name_unselected;

    /**
     * Called in `initActivity` before `setOtherPayAdapter`, so every `convert` call finds its
     * icons already registered.
     */
    private void initBankIconMap() {
        bankIcon.put("cmb", R.drawable.zhaoshang_icon);
        bankIcon.put("icbc", R.drawable.gongshang_icon);
        bankIcon.put("ccb", R.drawable.jianshe_icon);
        bankIcon.put("abc", R.drawable.nongye_icon);
        bankIcon.put("cmbc", R.drawable.mingshen_icon);
        bankIcon.put("hxb", R.drawable.huaxia_icon);
        bankIcon.put("spdb", R.drawable.pufa_icon);
        bankIcon.put("cgb", R.drawable.guangfa_icon);
        bankIcon.put("cib", R.drawable.xingye_icon);
        bankIcon.put("ceb", R.drawable.guangda_icon);
        bankIcon.put("comm", R.drawable.jiaotong_icon);
        bankIcon.put("boc", R.drawable.zhongguo_icon);
        bankIcon.put("citic", R.drawable.zhongxin_icon);
        bankIcon.put("bos", R.drawable.shanghai_icon);
        bankIcon.put("pingan", R.drawable.pingan_icon);
        bankIcon.put("psbc", R.drawable.youzheng_icon);
    }

    private void setOtherPayAdapter() {
        // With a null or empty list no adapter is created, `payAdapter` stays null and the list
        // shows nothing.
        if (otherPayList != null && otherPayList.size() > 0) {
            payAdapter = new CommonAdapter<PayChannelBean.OtherPayItemBean>(this, otherPayList, R.layout.other_bank_item) {
                @Override
                public void convert(ViewHolder helper, PayChannelBean.OtherPayItemBean item) {
                    ImageView icon = (ImageView) helper.getView(R.id.pay_channel_icon);
                    ImageView checkbox = (ImageView) helper.getView(R.id.checkbox_icon);
                    helper.setText(R.id.pay_channel_text, item.name);
                    // The icon comes from `bankIcon` by the item's `key`, so each key sent by the
                    // caller needs an entry in `initBankIconMap`.
                    icon.setImageResource(bankIcon.get(item.key));
                    // The row click handler keeps at most one item flagged, so at most one row
                    // shows the pressed checkbox.
                    if (item.flag) {
                        checkbox.setImageResource(R.drawable.checkbox_pressed);
                    } else {
                        checkbox.setImageResource(R.drawable.checkbox_normal);
                    }
                }
            };
            bankList.setAdapter(payAdapter);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_other_pay;
    }

    @Override
    protected void getViews() {
        okButton = (Button) findViewById(R.id.ok_button);
        bankList = (ListViewForScrollView) findViewById(R.id.bank_list);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        cardTypeText[0] = (TextView) findViewById(R.id.credit_card_text);
        cardTypeText[1] = (TextView) findViewById(R.id.deposit_card_text);
        cardTypeText[2] = (TextView) findViewById(R.id.company_account_text);
        checkbox[0] = (ImageView) findViewById(R.id.credit_card_checkbox);
        checkbox[1] = (ImageView) findViewById(R.id.deposit_card_checkbox);
        checkbox[2] = (ImageView) findViewById(R.id.company_account_checkbox);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        ZnmApplication.getScreenScale();
        ZnmApplication.getScreenScale();
        ZnmApplication.getScreenScale();
        ZnmApplication.getScreenScale();
    }

    @Override
    protected void initActivity() {
        otherPayList = (ArrayList<PayChannelBean.OtherPayItemBean>) getIntent().getSerializableExtra("otherPayList");
        // Restores the bank index saved by `onDestroy` on an earlier visit.
        beforePos = PushPrefs.getInt(this, "defaultBank");
        cardType = PushPrefs.getString(this, "defaultCardType");
        // The index is applied only if it still fits the current list: a saved 5 with a 3-item
        // list resets `beforePos` to -1 and flags nothing.
        if (beforePos != -1 && otherPayList != null && otherPayList.size() > beforePos) {
            otherPayList.get(beforePos).flag = true;
        } else {
            beforePos = -1;
        }
        // Stored "U" selects position 2, "0" or "1" parse to positions 0 or 1, and any other value
        // leaves all three types unselected.
        if (cardType != null) {
            if (cardType.equals("U")) {
                setSelectedState(2);
            } else if (cardType.equals("0") || cardType.equals("1")) {
                setSelectedState(Integer.parseInt(cardType));
            }
        }
        initBankIconMap();
        setOtherPayAdapter();
        // Starts the scroll view at its top after the list content has been set.
        scrollView.scrollTo(0,0);
        navigationBar.setTitle("选择支付方式").showLeftBtn().setLeftOnClkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the old flag before setting the new one, so only a single row stays
                // checked; `notifyDataSetChanged` then redraws the checkboxes.
                if (beforePos != -1) {
                    otherPayList.get(beforePos).flag = false;
                }
                // Uses the row id, not `position`, as the index into `otherPayList`, and
                // `beforePos` and `selectedBank` follow that same index.
                otherPayList.get((int) id).flag = true;
                payAdapter.notifyDataSetChanged();
                beforePos = (int) id;
                selectedBank = otherPayList.get((int) id);
            }
        });
        checkbox[0].setOnClickListener(this);
        checkbox[1].setOnClickListener(this);
        checkbox[2].setOnClickListener(this);
        cardTypeText[0].setOnClickListener(this);
        cardTypeText[1].setOnClickListener(this);
        cardTypeText[2].setOnClickListener(this);
        okButton.setOnClickListener(this);
    }


    /**
     * Radio-style selection: exactly the chosen index gets the selected color and pressed
     * checkbox, and the other two are reset; `cardType` becomes the index as a string.
     */
    private void setSelectedState(int cardPosition) {
        for (int i = 0; i < cardTypeText.length; i++) {
            if (i == cardPosition) {
                cardType = String.valueOf(i);
                cardTypeText[i].setTextColor(getResources().getColorStateList(SELECTED_TV_COLOR));
                checkbox[i].setImageResource(R.drawable.checkbox_pressed);
            } else {
                cardTypeText[i].setTextColor(getResources().getColorStateList(UNSELECTED_TV_COLOR));
                checkbox[i].setImageResource(R.drawable.checkbox_normal);
            }
        }
        // Position 2 overrides the "2" written in the loop, so the third type is always stored as
        // "U" (matching the restore logic in `initActivity`).
        if (cardPosition == 2) {
            cardType = "U";
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.credit_card_checkbox:
            case R.id.credit_card_text:
                setSelectedState(0);
                break;
            case R.id.deposit_card_checkbox:
            case R.id.deposit_card_text:
                setSelectedState(1);
                break;
            case R.id.company_account_checkbox:
            case R.id.company_account_text:
                setSelectedState(2);
                break;
            case R.id.ok_button:
                // `selectedBank` is set only by tapping a row, so a bank that was merely restored
                // from preferences still triggers this toast.
                if (selectedBank == null) {
                    ToastUtil.show(this, "您还没有选择银行哦");
                } else {
                    Intent intent = new Intent();
                    // `cardType` may still be null here if no type was restored or tapped.
                    intent.putExtra("cardType", cardType);
                    intent.putExtra("selectedBank", selectedBank);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Persisting here lets the next launch pre-check the same bank index and card type.
        PushPrefs.putString(this, "defaultCardType", cardType);
        PushPrefs.putInt(this, "defaultBank", beforePos);
        super.onDestroy();
    }
}
