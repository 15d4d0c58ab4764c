/*
 * Shows a title and body passed through the intent in a full-screen layout that closes when tapped
 * anywhere on its root, zooming in on open and out on close.
 */
package com.talnono.znm.activity

import android.content.Context
import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView

import com.talnono.app.R

class RuleDetailActivity : BaseActivity() {
    companion object {
        fun enter(context: Context, title: String?, content: String?) {
            val intent = Intent(context, RuleDetailActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("content", content)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        // The zoom-in transition is applied here because this runs while the activity is being
        // created.
        overridePendingTransition(R.anim.zoomin, R.anim.anmi_hold)
        return R.layout.activity_rule_detail_layout
    }

    override fun initActivity() {
        findViewById<TextView>(R.id.rule_title_text).text = intent?.getStringExtra("title")
        findViewById<TextView>(R.id.rule_content_text).text = intent?.getStringExtra("content")
        findViewById<RelativeLayout>(R.id.root_layout).setOnClickListener({ finish() })
    }

    override fun getViews() {

    }

    /**
     * Finishing through any path plays the matching zoom-out exit.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.anmi_hold, R.anim.zoomout)
    }
}
