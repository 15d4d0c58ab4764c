/*
 * Shows one designer article. The author name and avatar come straight from intent extras, while
 * the title, body and point list come from a designerapi/article request keyed by the articleId
 * extra. enter packs those three extras under the keys the activity later reads. initData starts
 * the request, and its success callback stores the payload in queryResult and reports
 * STATE_CONTENT. initActivity fills the title, body, point list and share details only from a
 * queryResult that is already set when it runs.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.squareup.picasso.Picasso;
import com.talnono.app.R;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.ArticleDetailBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.view.MixedTextImageLayout;
import com.talnono.znm.view.NavigationBar;

public class DesignerArticleDetailActivity extends BaseProgressActivity {
    private String articleId;
    private String designerName;
    private String designerIcon;

    /**
     * Set only by a code 1 response with a non-null data payload, and null otherwise, which leaves
     * the article parts of initActivity unfilled.
     */
    ArticleDetailBean.ArticleItemDetailBean queryResult;

    private NavigationBar navigationBar;
    private ProtocolRequest<ArticleDetailBean> articleQuery;

    private MixedTextImageLayout articleContentLayout;
    private TextView articleTitleText;
    private ImageView authorIcon;
    private TextView authorNameText;

    /**
     * The keys here must match those read in initActivity and initData, or the values read back
     * will be null.
     */
    public static void enter(Context context, String articelId, String name, String icon) {
        Intent intent = new Intent(context, DesignerArticleDetailActivity.class);
        intent.putExtra("articleId", articelId);
        intent.putExtra("designerName", name);
        intent.putExtra("designerIcon", icon);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.designer_article_detail;
    }

    @Override
    protected void getViews() {
        articleTitleText = (TextView) findViewById(R.id.article_title);
        authorNameText = (TextView) findViewById(R.id.author_name);
        authorIcon = (ImageView) findViewById(R.id.author_icon);

        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        articleContentLayout = (MixedTextImageLayout) findViewById(R.id.article_content);
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
    }

    @Override
    protected void initActivity() {
        designerIcon = getIntent().getStringExtra("designerIcon");
        designerName = getIntent().getStringExtra("designerName");
        authorNameText.setText(designerName);
        // The avatar is loaded only for a non-empty URL, and the same default drawable shows while
        // loading and after a failed load.
        if (!TextUtils.isEmpty(designerIcon)) {
            Picasso.with(this).load(designerIcon).
                    placeholder(R.drawable.default_bg_300_300).
                    error(R.drawable.default_bg_300_300).
                    into(authorIcon);
        }

        navigationBar.setTitle("文章");
        // The share button is shown before any share info exists. It is shown again below once the
        // article's title, content and wap_url are set as share info together with the designer
        // icon.
        navigationBar.showShareBtn().setShareOnClickListener();
        navigationBar.showLeftBtn().setLeftOnClkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (queryResult != null && queryResult.artcle != null) {
            navigationBar.setShareInfo(queryResult.artcle.artcle_title, queryResult.artcle.artcle_content,
                    queryResult.artcle.wap_url, designerIcon);
            navigationBar.showShareBtn().setShareOnClickListener();
        }

        if (queryResult != null) {
            // Each piece is applied only when present: the point list when non-empty, and the
            // title and body when their text is non-empty, so missing fields leave the layout as
            // it was.
            if (queryResult.point_list != null && queryResult.point_list.size() > 0) {
                articleContentLayout.setPoiList(queryResult.point_list);
            }
            if (queryResult.artcle != null) {
                if (!TextUtils.isEmpty(queryResult.artcle.artcle_title)) {
                    articleTitleText.setText(queryResult.artcle.artcle_title);
                }
                if (!TextUtils.isEmpty(queryResult.artcle.artcle_content)) {
                    articleContentLayout.setContent(queryResult.artcle.artcle_content, true);
                }
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // articleId must be read before requestData, because the request URL is built from it.
        articleId = getIntent().getStringExtra("articleId");
        requestData();
    }

    private void requestData() {
        articleQuery = new ProtocolRequest<>(this, ArticleDetailBean.class, new BaseHttpQuery.OnQueryFinishListener<ArticleDetailBean>() {
            @Override
            public void onError(int errorCode, String throwable) {
                LogUtil.log("article is error" + throwable);
                // Every error code is shown the same way, as a network error.
                notifyLoadFinish(STATE_NETWORK_ERROR);
            }

            @Override
            public void onFinish(ArticleDetailBean detailBean) {
                // Only data is null-checked: a null detailBean throws here, and a missing data
                // payload is reported from the response code alone.
                if (detailBean.data != null) {
                    LogUtil.log("bean===" + detailBean.data.toString());
                    // With data present, -1 is a timeout, 0 is the empty state and 1 stores the
                    // payload; other codes report nothing.
                    if (detailBean.code == -1) {
                        notifyLoadFinish(STATE_TIMEOUT);
                    } else if (detailBean.code == 0) {
                        notifyLoadFinish(STATE_NO_DATA);
                    } else if (detailBean.code == 1) {
                        queryResult = detailBean.data;
                        notifyLoadFinish(STATE_CONTENT);
                    }
                } else {
                    LogUtil.log("bean is null");
                    // Without data even code 1 has no article to show, so every code other than -1
                    // and 0 falls through to a network error.
                    if (detailBean.code == -1) {
                        notifyLoadFinish(STATE_TIMEOUT);
                    } else if (detailBean.code == 0) {
                        notifyLoadFinish(STATE_NO_DATA);
                    } else {
                        notifyLoadFinish(STATE_NETWORK_ERROR);
                    }
                }
            }
        });
        LogUtil.log("url==" + ApiUrls.getUrl(String.format("designerapi/article?id=%s", articleId)));
        // Here the id is formatted into the path before getUrl is applied, e.g. articleId 7
        // requests getUrl of designerapi/article?id=7.
        articleQuery.request(ApiUrls.getUrl(String.format("designerapi/article?id=%s", articleId)));
    }
}
