/*
 * Shows a promotional popup built from an activity-info object passed in the launching intent and
 * a bitmap already cached under a fixed key. Tapping the image opens its URL in WebViewActivity
 * and tapping close dismisses the popup. Showing, clicking and closing each send a POST whose
 * response is ignored, so the server can count how the popup is used.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.talnono.app.R;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.GlobalActivityInfoBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ACache;
import com.talnono.znm.util.ServerConfig;

import java.util.HashMap;
import java.util.Map;

public class GlobalDialogActivity extends BaseActivity {

    private GlobalActivityInfoBean.DataBean activityInfo;
    private ImageView activityImage;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start the popup from a non-Activity context such as the
     * application. The bean travels as a Serializable extra under "activityInfo", the key
     * initActivity reads back.
     */
    public static void enter(Context context, GlobalActivityInfoBean.DataBean activityInfo) {
        Intent intent = new Intent(context, GlobalDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("activityInfo", activityInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_global_dialog_layout;
    }

    @Override
    protected void getViews() {
        activityImage = (ImageView) findViewById(R.id.activity_image);
    }

    @Override
    protected void initActivity() {
        activityInfo= (GlobalActivityInfoBean.DataBean) getIntent().getSerializableExtra("activityInfo");
        // Both the bean and the cached image are required; if either is missing the activity
        // finishes at once, without showing anything or sending a stat.
        Bitmap bitmap= ACache.get(getApplication()).getAsBitmap("globalActivityImage");
        if (activityInfo != null&&bitmap!=null) {
            activityImage.setImageBitmap(bitmap);
            activityImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stat key "11" is sent for a click and "10" below for a display, both tagged
                    // with the same pop_id.
                    statisticsEvent("11",activityInfo.pop_id);
                    WebViewActivity.enter(context,activityInfo.title,activityInfo.url);
                    finish();
                }
            });
            findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statisticsCloseEvent(activityInfo.pop_id);
                    finish();
                }
            });
            statisticsEvent("10",activityInfo.pop_id);
        } else {
            finish();
        }
    }
    private void statisticsCloseEvent(String pop_id) {
        // The query has no finish listener, so the response is dropped; it only reports the close
        // to tripSpecial/popClose.
        ZnmHttpQuery<BaseProtocolBean> query = new ZnmHttpQuery<BaseProtocolBean>(this, BaseProtocolBean.class, null);
        Map<String, String> map = new HashMap<>(2);
        map.put("pop_id", pop_id);
        query.doPostQuery(ServerConfig.urlWithSuffix("tripSpecial/popClose"), map);
    }

    private void statisticsEvent(String stat_key_id,String pop_id) {
        ZnmHttpQuery<BaseProtocolBean> query = new ZnmHttpQuery<BaseProtocolBean>(this, BaseProtocolBean.class, null);
        Map<String, String> map = new HashMap<>(3);
        map.put("stat_key_id", stat_key_id);
        // project_name is built from the popup id, e.g. pop_id "7" gives "special_pop_7";
        // product_name is always "Android".
        map.put("project_name","special_pop_"+pop_id);
        map.put("product_name", "Android");
        query.doPostQuery(ServerConfig.urlWithSuffix("stat/log"), map);
    }
}
