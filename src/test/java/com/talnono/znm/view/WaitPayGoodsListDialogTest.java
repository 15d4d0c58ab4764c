/*
 * Tests WaitPayGoodsListDialog, built with the order screen, two ids and a list of
 * price-difference beans. Pressing pay starts an activity from the order screen with goodsId and
 * totalPrice. goodsId holds the ticked rows' ids joined by commas in list order, and totalPrice
 * holds their summed prices. Tapping a row unticks it. Closing and showing again ticks every row
 * once more. When every row is unticked, the pay button can no longer be clicked. A pay listener
 * set on the dialog takes the pay tap instead of starting a payment. twoGoods always uses ids 5
 * and 9.
 */
package com.talnono.znm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.bean.GoodsBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** Paying the price differences of a booking chosen from the list. */
@RunWith(RobolectricTestRunner.class)
public class WaitPayGoodsListDialogTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void payingAgainSendsTheSameGoods() {
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        // Both rows start ticked, so ids 5 and 9 give goodsId "5,9" and the prices give 160.0.
        WaitPayGoodsListDialog dialog = new WaitPayGoodsListDialog(order, "12", "N12", twoGoods("100", "60"));
        dialog.show();
        dialog.findViewById(R.id.pay_text).performClick();
        assertEquals("5,9", Shadows.shadowOf(order).getNextStartedActivity().getStringExtra("goodsId"));

        // Showing the same dialog again and paying must send exactly the same goodsId as the first
        // payment.
        dialog.show();
        dialog.findViewById(R.id.pay_text).performClick();
        Intent pay = Shadows.shadowOf(order).getNextStartedActivity();
        assertEquals("5,9", pay.getStringExtra("goodsId"));
    }

    @Test
    public void tappingARowLeavesItsGoodsOutOfThePayment() {
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        WaitPayGoodsListDialog dialog = new WaitPayGoodsListDialog(order, "12", "N12", twoGoods("100", "60"));
        dialog.show();
        // Unticking row 1 (id 9, price 60) leaves id 5 alone, and 100 is then formatted as
        // "100.0".
        row(dialog, 1).performClick();
        dialog.findViewById(R.id.pay_text).performClick();
        Intent pay = Shadows.shadowOf(order).getNextStartedActivity();
        assertEquals("5", pay.getStringExtra("goodsId"));
        assertEquals("100.0", pay.getStringExtra("totalPrice"));
    }

    @Test
    public void aRowTakenOffIsTickedAndPaidAgainWhenTheListReopens() {
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        WaitPayGoodsListDialog dialog = new WaitPayGoodsListDialog(order, "12", "N12", twoGoods("100", "60"));
        dialog.show();
        row(dialog, 1).performClick();
        // The close icon dismisses the dialog; showing it again must re-tick row 1 and bring the
        // total back to 100 + 60 = 160.0.
        dialog.findViewById(R.id.close_icon).performClick();
        dialog.show();
        ImageView tick = row(dialog, 1).findViewById(R.id.checkbox_icon);
        assertEquals(R.drawable.companion_selected_icon, Shadows.shadowOf(tick.getDrawable()).getCreatedFromResId());
        dialog.findViewById(R.id.pay_text).performClick();
        assertEquals("160.0", Shadows.shadowOf(order).getNextStartedActivity().getStringExtra("totalPrice"));
    }

    @Test
    public void takingOffEveryRowOfCentPricesTurnsThePayButtonOff() {
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        // Cent prices 0.1 and 0.2; with both rows unticked the total is zero, the button keeps its
        // 确认支付 label and is no longer clickable.
        WaitPayGoodsListDialog dialog = new WaitPayGoodsListDialog(order, "12", "N12", twoGoods("0.1", "0.2"));
        dialog.show();
        row(dialog, 0).performClick();
        row(dialog, 1).performClick();
        TextView pay = dialog.findViewById(R.id.pay_text);
        assertEquals("确认支付", pay.getText().toString());
        assertFalse(pay.isClickable());
    }

    @Test
    public void aPayListenerSetBeforeOrAfterShowingTakesThePayTapWithTheListOpen() {
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        List<View> taps = new ArrayList<>();
        WaitPayGoodsListDialog before = new WaitPayGoodsListDialog(order, "12", "N12", twoGoods("100", "60"));
        // One listener is set before show and the other after; each pay tap must reach its
        // listener, and the dialog must still be open when the second tap comes.
        before.setPayClickListener(v -> taps.add(v));
        before.show();
        before.findViewById(R.id.pay_text).performClick();
        WaitPayGoodsListDialog after = new WaitPayGoodsListDialog(order, "12", "N12", twoGoods("100", "60"));
        after.show();
        after.setPayClickListener(v -> taps.add(v));
        assertTrue(after.isShowing());
        after.findViewById(R.id.pay_text).performClick();
        assertEquals(2, taps.size());
        // A null next activity means neither tap started a payment screen.
        assertNull(Shadows.shadowOf(order).getNextStartedActivity());
    }

    private static List<GoodsBean.DifferenceBean> twoGoods(String firstPrice, String secondPrice) {
        List<GoodsBean.DifferenceBean> goods = new ArrayList<>();
        goods.add(difference("5", firstPrice));
        goods.add(difference("9", secondPrice));
        return goods;
    }

    /**
     * Idles the main looper so the ListView lays out its rows; getChildAt counts visible children,
     * which match positions here because the two-row list is not scrolled.
     */
    private static View row(WaitPayGoodsListDialog dialog, int position) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView list = dialog.findViewById(R.id.goods_list);
        return list.getChildAt(position);
    }

    /**
     * Sets only the id and total_price, the two fields these checks depend on.
     */
    private static GoodsBean.DifferenceBean difference(String id, String price) {
        GoodsBean.DifferenceBean bean = new GoodsBean.DifferenceBean();
        bean.difference_id = id;
        bean.total_price = price;
        return bean;
    }
}
