/*
 * Shows the request's repayment plan as plain text in a dialog that closes on an outside tap;
 * planText builds the text.
 */
package com.zenbevio.secure.widget.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.zenbevio.secure.model.PayRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request's repayment plan, one line per instalment.
 */
public class RepaymentDetailDialog extends BaseDialog {

    public RepaymentDetailDialog(Activity activity, PayRequest payRequest) {
        super(activity);
        title("还款计划");
        TextView text = new TextView(activity);
        text.setText(planText(payRequest));
        body.addView(text);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Parses repayment_plan as a JSON object, reads its repaymentPlan array, and writes one line
     * per item. For example, two items give "第1期  date  amount元" and "第2期  date  amount元",
     * separated by a newline.
     */
    static String planText(PayRequest payRequest) {
        StringBuilder sb = new StringBuilder();
        if (payRequest != null && payRequest.repayment_plan != null) {
            try {
                JSONArray plan = new JSONObject(payRequest.repayment_plan).optJSONArray("repaymentPlan");
                if (plan != null) {
                    for (int i = 0; i < plan.length(); i++) {
                        // getJSONObject throws on an element that is not an object, which ends the
                        // loop; the lines already built are kept.
                        JSONObject item = plan.getJSONObject(i);
                        if (sb.length() > 0) {
                            sb.append('\n');
                        }
                        sb.append("第").append(i + 1).append("期  ")
                                .append(item.optString("date", "")).append("  ")
                                .append(item.optString("amount", "")).append("元");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The builder is empty when the request is null, there is no plan, the JSON is bad, or the
        // array is empty; any of these shows the no-plan text.
        return sb.length() == 0 ? "暂无还款计划" : sb.toString();
    }
}
