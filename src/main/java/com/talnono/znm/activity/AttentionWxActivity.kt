/*
 * A screen with two actions: one shows AttentionWxDialog and the other closes the screen. enter is
 * the entry point; it puts packageId, which may be null, into the starting Intent.
 */
package com.talnono.znm.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.talnono.app.R
import com.talnono.znm.widget.AttentionWxDialog

/**
 * 支付成功后引导关注微信公众号，以便在微信里收到行程和设计师的消息。
 */
class AttentionWxActivity : BaseActivity() {
    private lateinit var attentionText: TextView
    private lateinit var laterText: TextView

    override fun getLayoutResId(): Int = R.layout.activity_attention_wx_layout

    override fun getViews() {
        attentionText = findViewById(R.id.attention_wx_text)
        laterText = findViewById(R.id.later_text)
    }

    override fun initActivity() {
        // Passes this activity as the dialog's context along with the flag true.
        attentionText.setOnClickListener { AttentionWxDialog(this, true).show() }
        laterText.setOnClickListener { finish() }
    }

    companion object {
        fun enter(context: Context, packageId: String?) {
            val intent = Intent(context, AttentionWxActivity::class.java)
            intent.putExtra("packageId", packageId)
            context.startActivity(intent)
        }
    }
}
