/*
 * Shows a fixed-width dialog where the user enters how much travel fund to spend, capped by the
 * smaller of two amounts passed to the constructor. The constructor only stores the limits and
 * rule list. onCreate inflates the layout, styles the views and wires listeners, so the view
 * fields stay null until the dialog is first shown. A text watcher clamps each edit to the cap and
 * signals the limit with a color change or a toast. Callers add button actions with the setters
 * after show() and read the final amount with getUsedTravelFund().
 */
package com.talnono.znm.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.TravelFundRuleActivity;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.ViewBgUtils;

import java.util.ArrayList;

/**
 * 旅行基金
 */
public class TravelFundDialog extends AlertDialog {
    /**
     * Displayed as the maximum in the header text; it is the cap whenever it is smaller than
     * totalTravelFund.
     */
    private float usableFund;
    /**
     * Cap used instead of usableFund when usableFund is greater than or equal to it.
     */
    private float totalTravelFund;
    private TextView totalTravelFundText;
    private EditText travelFundEdit;
    private TextView cancelText, okText;
    private View headerLayout, rootLayout, travelFundRuleIcon, travelFundLayout;
    /**
     * Passed unchanged to TravelFundRuleActivity when the rule icon is tapped.
     */
    private ArrayList<String> travelFundRuleList;

    public TravelFundDialog(Context context, float usableFund, float totalTravelFund, ArrayList<String> travelFundRuleList) {
        super(context, R.style.CommonDialog);
        this.usableFund = usableFund;
        this.totalTravelFund = totalTravelFund;
        this.travelFundRuleList = travelFundRuleList;
    }

    /**
     * Parses whatever text is in the field at call time; travelFundEdit is assigned in onCreate,
     * so call this only after the dialog has been shown.
     */
    public float getUsedTravelFund() {
        String travelFundAmountStr = travelFundEdit.getText().toString();
        float travelFundAmount = ConvertUtils.stringToFloat(travelFundAmountStr);
        return travelFundAmount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_travel_fund_layout);
        // Taps outside are ignored, so the dialog closes only through the two buttons or the back
        // key.
        setCanceledOnTouchOutside(false);
        totalTravelFundText = (TextView) findViewById(R.id.total_travel_fund_text);
        travelFundEdit = (EditText) findViewById(R.id.travel_fund_edit);
        cancelText = (TextView) findViewById(R.id.cancel_text);
        okText = (TextView) findViewById(R.id.ok_text);
        headerLayout = findViewById(R.id.header_layout);
        rootLayout = findViewById(R.id.root_layout);
        travelFundRuleIcon = findViewById(R.id.travel_fund_rule_icon);
        travelFundLayout = findViewById(R.id.travel_fund_layout);
        int radius = AndroidPlatformUtil.dpToPx(12);
        int normalBgColor = getContext().getResources().getColor(R.color.b5);
        int pressedBgColor = getContext().getResources().getColor(R.color.gray_e5);
        // The cancel and ok selectors below share the same normal and pressed colors and differ
        // only in which corner slots receive the radius.
        ViewBgUtils.setShapeBg(headerLayout, 0, normalBgColor, radius, radius, radius, radius, 0, 0, 0, 0);
        ViewBgUtils.setShapeBg(travelFundLayout, 0, 0, getContext().getResources().getColor(R.color.b4), 1, AndroidPlatformUtil.dpToPx(4));
        ViewBgUtils.setShapeBg(rootLayout, 0, 0xffffffff, radius);
        ViewBgUtils.setSelectorBg(cancelText, android.R.attr.state_pressed, 0, new int[]{normalBgColor, pressedBgColor}, null, 0, 0f, 0f, 0f, 0f, 0f, 0f, radius, radius);
        ViewBgUtils.setSelectorBg(okText, android.R.attr.state_pressed, 0, new int[]{normalBgColor, pressedBgColor}, null, 0, 0f, 0f, 0f, 0f, radius, radius, 0f, 0f);
        totalTravelFundText.setText("最多可用" + FormatterUtils.getPriceSign() + usableFund);
        travelFundEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Asks for the keyboard to stay visible while the amount field is focused.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        travelFundEdit.addTextChangedListener(new TextWatcher() {
                                                  @Override
                                                  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                  }

                                                  @Override
                                                  public void onTextChanged(CharSequence s, int start, int before, int count) {

                                                  }

                                                  @Override
                                                  public void afterTextChanged(Editable s) {
                                                      String travelFundAmountStr = s.toString();
                                                      float travelFundAmount = ConvertUtils.stringToFloat(travelFundAmountStr);
                                                      // The cap is min(usableFund, totalTravelFund); this
                                                      // branch handles totalTravelFund as the cap.
                                                      if (usableFund >= totalTravelFund) {
                                                          if (travelFundAmount > totalTravelFund) {
                                                              // setText re-enters afterTextChanged with a value
                                                              // equal to the cap, which takes the else branch
                                                              // below and sets color b2; control then returns here
                                                              // and the following lines finish, so the final color
                                                              // is t2. Example: usable 50, total 30, typed 45
                                                              // gives the text "30.0".
                                                              travelFundEdit.setText(totalTravelFund + "");
                                                              // Moves the cursor to the end, because replacing the
                                                              // text would otherwise leave it at the start.
                                                              travelFundEdit.setSelection(travelFundEdit.getText().toString().length());
                                                              InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                                              imm.hideSoftInputFromWindow(travelFundEdit.getWindowToken(), 0);
                                                              totalTravelFundText.setTextColor(getContext().getResources().getColor(R.color.t2));
                                                          } else {
                                                              totalTravelFundText.setTextColor(getContext().getResources().getColor(R.color.b2));
                                                          }
                                                      } else {
                                                          // usableFund is the cap here. Example: usable 20,
                                                          // total 30, typed 25 makes the field read "20.0" and
                                                          // shows a toast; the re-entrant call sees 20, which
                                                          // is not greater, and does nothing.
                                                          if (travelFundAmount > usableFund) {
                                                              travelFundEdit.setText(usableFund + "");
                                                              travelFundEdit.setSelection(travelFundEdit.getText().toString().length());
                                                              InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                                              imm.hideSoftInputFromWindow(travelFundEdit.getWindowToken(), 0);
                                                              ToastUtil.show(getContext(), "不得超过" + FormatterUtils.getPriceSign() + usableFund);
                                                          }
                                                      }
                                                  }
                                              }

        );
        // Default actions only dismiss; the setters below replace these listeners.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        travelFundRuleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TravelFundRuleActivity.enter(getContext(), travelFundRuleList);
            }
        });
    }

    /**
     * Wraps the listener so dismiss() still runs after it. A null listener leaves the current
     * action in place. cancelText is assigned in onCreate, so this must be called after show().
     */
    public void setCancelButtonClickListener(final View.OnClickListener clickListener) {
        if (clickListener != null) {
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onClick(view);
                    dismiss();
                }
            });
        }
    }

    /**
     * Same pattern as the cancel setter: the caller's action runs first, then the dialog closes. A
     * typical ok action reads getUsedTravelFund() before the dismiss happens.
     */
    public void setOkButtonClickListener(final View.OnClickListener clickListener) {
        if (clickListener != null) {
            okText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onClick(view);
                    dismiss();
                }
            });
        }
    }

    @Override
    public void show() {
        // Window attributes are changed after super.show() so the width set here overrides the
        // layout the dialog applies while showing.
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = AndroidPlatformUtil.dpToPx(285);
        getWindow().setAttributes(layoutParams);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window take input-method focus, so the
        // soft keyboard can open for the amount field.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}
