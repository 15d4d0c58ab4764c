/*
 * Shows a road book as an overlay. The title comes from the title extra, the text comes from the
 * content extra as a list header, and the images come from the images extra as list rows. Tapping
 * an image opens PreviewImageActivity over the whole image list, and tapping the background closes
 * the screen. Entering and leaving use zoom-in and zoom-out transitions.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 路书信息显示界面
 */
public class RoadBookInfoActivity extends BaseActivity {

    private TextView road_book_title;
    private ListView road_book_route_list;
    private View root_layout;

    /**
     * Sets only the content extra, so the title keeps the layout's text and the list has no
     * images.
     */
    public static void enter(Context context, String str) {
        Intent it = new Intent(context, RoadBookInfoActivity.class);
        it.putExtra("content", str);
        context.startActivity(it);
    }

    public static void enter(Context context, String title, String content) {
        enter(context, title, content, null);
    }

    public static void enter(Context activity, String title, String content, ArrayList<String> list) {
        Intent it = new Intent(activity, RoadBookInfoActivity.class);
        it.putExtra("title", title);
        it.putExtra("content", content);
        it.putStringArrayListExtra("images", list);
        activity.startActivity(it);
    }

    @Override
    public void finish() {
        super.finish();
        // Must run after super.finish so the zoom-out replaces the default exit animation.
        overridePendingTransition(R.anim.anmi_hold, R.anim.zoomout);
    }

    @Override
    protected int getLayoutResId() {
        // Runs when the layout id is requested during creation, which applies the zoom-in as the
        // entry transition.
        overridePendingTransition(R.anim.zoomin, R.anim.anmi_hold);
        return R.layout.activity_road_book_info;
    }

    @Override
    protected void getViews() {
        road_book_title = findViewById(R.id.road_book_title);
        road_book_route_list = findViewById(R.id.road_book_route_list);
        root_layout = findViewById(R.id.root_layout);

    }

    @Override
    protected void initActivity() {
        String title = getIntent().getStringExtra("title");
        String headStr = getIntent().getStringExtra("content");
        final List<String> mRouteList = getIntent().getStringArrayListExtra("images");
        final List<String> mPreviewList;
        // A missing or empty images extra becomes an empty list, so the adapter and the preview
        // screen always get a non-null list.
        if (ListUtils.isEmpty(mRouteList)) {
            mPreviewList = new ArrayList<>();
        } else {
            mPreviewList = mRouteList;
        }
        if (!TextUtils.isEmpty(title)) {
            road_book_title.setText(title);
        }
        if (!TextUtils.isEmpty(headStr)) {
            TextView headView = new TextView(this);
            headView.setText(headStr);
            // Making the header clickable lets it take its own taps, so they do not reach the item
            // click listener below.
            headView.setClickable(true);
            road_book_route_list.addHeaderView(headView);
        }
        //背景点击事件
        root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //路书的图片
        road_book_route_list.setAdapter(new BaseCommonAdapter<String>(this, mPreviewList, R.layout.item_book_route_list) {
            @Override
            public void convert(BaseViewHolder holder, String item) {
                holder.setImageResource(R.id.item_book_route_icon, item);
            }
        });
        //图片点击查看大图
        road_book_route_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> viewParent, View view, int position, long postId) {
                LogUtil.i(LogUtil.out, "postion==" + position + "  id==" + postId);
                // The preview index comes from the row id, not from position. When a header is
                // added, position also counts the header row.
                PreviewImageActivity.enter(RoadBookInfoActivity.this, (int) postId, mPreviewList);
            }
        });
    }
}
