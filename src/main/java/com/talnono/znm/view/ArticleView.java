/*
 * Shows one article as a row of image, title and description, inflated from a layout into this
 * LinearLayout; setDada binds an article bean and sets a tap that opens the article in a web view
 * screen.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.bean.HomeSearchBean;

public class ArticleView extends LinearLayout {
    private NetworkImageView mArticleIcon;
    private TextView mArticleTitle;
    private TextView mArticleContent;


    public ArticleView(Context context) {
        this(context, null);
    }

    public ArticleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before the findViewById calls, because the child views exist only
        // once the layout is attached to this view.
        inflate(context, R.layout.view_article, this);

        mArticleIcon = (NetworkImageView)findViewById(R.id.article_icon);
        mArticleTitle = (TextView)findViewById(R.id.article_title_tv);
        mArticleContent = (TextView)findViewById(R.id.article_content_tv);
    }

    /**
     * Returns this view so callers can add it directly; each call replaces the previous click
     * listener.
     */
    public View setDada(final HomeSearchBean.ArticleDetailBean bean) {
        mArticleIcon.displayImage(bean.img);
        mArticleTitle.setText(bean.title);
        mArticleContent.setText(bean.desc);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "6" opens the page with title, URL and image only; any other type also
                // passes the article id, and the title is passed twice.
                if("6".equals(bean.type)){
                    WebViewActivity.enter(getContext(), bean.title, bean.url, bean.img, true);
                }else{
                    WebViewActivity.enterFromHome(getContext(), bean.article_id, bean.title, bean.title, bean.url, bean.img);
                }
            }
        });

        return this;
    }
}
