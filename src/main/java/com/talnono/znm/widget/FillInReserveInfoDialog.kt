/*
 * Reminds the user that some reserve orders still need traveller details. enter filters the given
 * orders down to the pending ones and shows the dialog only when at least one remains. The dialog
 * states how many are pending; its fill button closes it and opens a web page for the first
 * pending order, while the later link just closes it.
 */
package com.talnono.znm.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import com.talnono.znm.activity.WebViewActivity
import com.talnono.znm.bean.CheckReserveOrderBean
import com.talnono.znm.util.ServerConfig

/**
 * 提醒补充预订信息：有预订单还没提交所需资料时弹出，"去填写"打开第一张未提交订单的资料填写页。
 */
class FillInReserveInfoDialog(private val hostContext: Context, private val orders: List<CheckReserveOrderBean.DataBean>)
    : Dialog(hostContext) {

    companion object {
        /** 有未提交资料的订单时弹出提醒 */
        fun enter(context: Context, orders: List<CheckReserveOrderBean.DataBean>?) {
            // An order counts as pending unless goods_required_submitted is exactly "1", so null
            // and "0" both count; a null list gives no pending orders.
            val pending = orders?.filter { it.goods_required_submitted != "1" } ?: emptyList()
            if (pending.isEmpty()) return
            if (context is Activity && context.isFinishing) return
            FillInReserveInfoDialog(context, pending).show()
        }
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = DialogViews.panel(hostContext)
        root.addView(DialogViews.title(hostContext, "请补充预订信息"))
        // The count is the size of the list passed in; with 3 pending orders the text reads "有 3
        // 个预订单…".
        val desc = DialogViews.text(hostContext, "有 ${orders.size} 个预订单需要补充出行人等信息，提交后才能为你预订。", 14, 0xFF4D4D4D.toInt())
        desc.setPadding(0, DialogViews.dp(hostContext, 12f), 0, 0)
        root.addView(desc)
        val fill = DialogViews.button(hostContext, "去填写")
        val params = fill.layoutParams as android.widget.LinearLayout.LayoutParams
        params.topMargin = DialogViews.dp(hostContext, 20f)
        root.addView(fill, params)
        val later = DialogViews.text(hostContext, "稍后再说", 14, 0xFF808080.toInt())
        later.gravity = Gravity.CENTER
        later.setPadding(0, DialogViews.dp(hostContext, 12f), 0, 0)
        root.addView(later)
        fill.setOnClickListener {
            // orders[0] relies on a non-empty list, which enter guarantees before it constructs
            // the dialog.
            dismiss()
            WebViewActivity.enter(hostContext, "预订信息", ServerConfig.getReserveTableUrl(orders[0].booking_order_id))
        }
        later.setOnClickListener { dismiss() }
        setContentView(root, ViewGroup.LayoutParams(DialogViews.dp(hostContext, 300f), ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * This show does no finishing check of its own; enter makes that check before calling it.
     */
    override fun show() {
        super.show()
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
