/*
 * Renders a marked-up article string as a vertical stack of child views: plain text paragraphs,
 * images inside <img>…</img> tags, and point-of-interest cards inside {poi}…{/poi} tags.
 * setContent walks the tag matches in order. Text between tags is trimmed and split into one
 * TextView per line, and each tag appends an image or a card at that spot, so the views follow the
 * document order. Cards are looked up in the map given to setPoiList, so that map must be set
 * before setContent, or {poi} tags add nothing. Paragraph and image bottom margins come from the
 * styled segment spacing.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talnono.app.R;
import com.talnono.znm.activity.PointDetailActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.ArticleDetailBean;
import com.talnono.znm.util.LogUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MixedTextImageLayout extends LinearLayout {
    /**
     * Non-greedy alternation matching either tag kind. Both opening tags are 5 characters long and
     * both closing tags are 6, which the offsets in setContent rely on.
     */
    private final String articleRegex = "((<img>(.*?)</img>)|(\\{poi\\}(.*?)\\{/poi\\}))";
    private final String imageRegex = "<img>(.*?)</img>";
    private final String newlineRegex = "(\\n)+";
    private final String newlineRegex2 = "(\\r\\n)+";
    /**
     * Text cursor into the string passed to setContent; it is reset at the start of each call.
     */
    private int startPos = 0;
    private Context context;
    private int segment_spacing;
    private float line_spacing;
    /**
     * Keyed by the exact text between {poi} and {/poi}, and stays null until setPoiList is called.
     */
    private Map<String, ArticleDetailBean.PointListItemBean> poiList;

    /**
     * Renders content at once, before any POI map can be set, so {poi} tags in this content
     * produce no cards.
     */
    public MixedTextImageLayout(Context context, String content) {
        super(context);
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
        init(context, null);
        if (content != null) {
            setContent(content);
        }
    }

    public MixedTextImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
        init(context, attrs);
    }

    public MixedTextImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MixedTextImageLayout);
        // 1.4 is the line-height multiplier default.
        line_spacing = typedArray.getFloat(R.styleable.MixedTextImageLayout_mtil_a_line_spacing, 1.4f);
        // Spacing below each paragraph and image, in pixels. It defaults to 20dp when the
        // attribute is absent.
        segment_spacing = typedArray.getDimensionPixelSize(R.styleable.MixedTextImageLayout_mtil_b_segment_spacing, AndroidPlatformUtil.dpToPx(20));
        // The styled array has to be recycled once both values are read.
        typedArray.recycle();
    }

    /**
     * restart 为 true 时先清掉已显示的内容再从头排版，同一个布局可以换一篇文章；
     * 为 false 时与 setContent(content) 相同，接在已有内容之后。
     */
    public void setContent(String content, boolean restart) {
        if (restart) {
            removeAllViews();
            startPos = 0;
        }
        setContent(content);
    }

    public void setContent(String content) {
        // Centering matters for images that end up narrower than the layout width.
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        startPos = 0;
        Pattern pattern = Pattern.compile(articleRegex);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            // This is the text between the previous tag's end (or the string start) and this tag.
            // For "ab<img>x.png</img>cd" the first match starts at 2, so "ab" becomes a paragraph.
            String textContent = content.substring(startPos, matcher.start());
            if (!TextUtils.isEmpty(textContent)) {
                segmentation(clearNewlineChar(textContent));
            }
            // The first 5 characters tell the two tag kinds apart. The regex only matches these
            // two forms, so exactly one branch runs and startPos always advances.
            if (content.substring(matcher.start(), matcher.start() + 5).equals("<img>")) {
                // Drops the 5-character opener and 6-character closer. In the
                // "ab<img>x.png</img>cd" example the match spans 2 to 18, so this is substring(7,
                // 12), giving "x.png", and startPos becomes 18.
                String uri = content.substring(matcher.start() + 5, matcher.end() - 6);
                appendImageView(uri);
                startPos = matcher.end();
            } else if (content.substring(matcher.start(), matcher.start() + 5).equals("{poi}")) {
                // The key is the inner text of the tag. If it is not found, getPoiInfo returns
                // null and appendPoiView adds nothing.
                ArticleDetailBean.PointListItemBean poiInfo = getPoiInfo(content.substring(matcher.start() + 5, matcher.end() - 6));
                appendPoiView(poiInfo);
                startPos = matcher.end();
            }
        }

        // Text after the last tag ("cd" in the example), or the whole string when no tag matched.
        String textContent = content.substring(startPos);
        if (!TextUtils.isEmpty(textContent)) {
            segmentation(clearNewlineChar(textContent));
        }
    }

    public void setPoiList(Map<String, ArticleDetailBean.PointListItemBean> poiList) {
        this.poiList = poiList;
    }

    /**
     * Each non-empty line becomes its own TextView with segment_spacing below it. Input from
     * clearNewlineChar has no blank lines left, so every line yields a view.
     */
    private void segmentation(String content) {
        String[] split = content.split("\\n");
        if (split != null) {
            for (int i = 0; i < split.length; ++i) {
                if (!TextUtils.isEmpty(split[i])) {
                    appendTextView(split[i]);
                }
            }
        }
    }

    // Trims leading and trailing line breaks, then collapses runs of line breaks into one
    private String clearNewlineChar(String content) {
        // Example: "\n\nab\r\n\r\ncd\n" has length 11, so endIndex starts at 10.
        int endIndex = content.length() - 1;
        int startIndex = 0;
        while (startIndex <= endIndex) {
            if (content.charAt(startIndex) != '\n' && content.charAt(startIndex) != '\r') {
                // In the example startIndex is 2, leaving "ab\r\n\r\ncd\n" with endIndex shifted
                // to 8, its last index.
                content = content.substring(startIndex);
                endIndex -= startIndex;
                break;
            }
            // Reaching past the end means the text was only line breaks, so the result is empty.
            // endIndex goes negative, which skips the trailing loop.
            if (++startIndex > endIndex) {
                endIndex -= startIndex;
                content = "";
                break;
            }
        }

        // Index 0 needs no check because the leading pass already left a non-break character
        // there. In the example index 8 is '\n' and index 7 is 'd', which gives "ab\r\n\r\ncd".
        for (; endIndex > 0; --endIndex) {
            if (content.charAt(endIndex) != '\n' && content.charAt(endIndex) != '\r') {
                content = content.substring(0, endIndex + 1);
                break;
            }
        }

        // CRLF runs are collapsed first so that each pair counts as one break. The example ends as
        // "ab\ncd". A lone '\r' inside the text is not touched here.
        return content.replaceAll(newlineRegex2, "\n").replaceAll(newlineRegex, "\n");
    }

    private String formatString(String content) {
        return content.replaceAll("&amp;", "&").replaceAll("&quot;", "\"")
                .replaceAll("&nbsp;&nbsp;", "\t").replaceAll("&nbsp;", " ")
                .replaceAll("&lt;", "<").replaceAll("&gt;", ">")
                .replaceAll("\r", "").replaceAll("\n", "").replaceAll("\t", "");
    }

    /**
     * Linear scan over the keys with equals, logging each key visited. It returns null when no map
     * is set, the key is empty, or nothing matches.
     */
    private ArticleDetailBean.PointListItemBean getPoiInfo(String key) {
        if (poiList != null && !TextUtils.isEmpty(key)) {
            for (String item : poiList.keySet()) {
                LogUtil.i("key==" + item);
                if (item.equals(key)) {
                    return poiList.get(item);
                }
            }
        }
        return null;
    }

    private void appendTextView(String content, int bottom) {
        if (!TextUtils.isEmpty(content) && !content.equals("\n")) {
            TextView textView = new TextView(context);
            textView.setText(content);
            textView.setTextColor(Color.parseColor("#40484d"));
            textView.setGravity(Gravity.LEFT);
            ZnmApplication.setTypeface(textView);
            // The size is set on the paint in pixels, converted from 14dp.
            textView.getPaint().setTextSize(AndroidPlatformUtil.dpToPx(14, context));
            // The extra spacing is 0 and line_spacing is used as a pure multiplier.
            textView.setLineSpacing(0, line_spacing);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = bottom;
            textView.setLayoutParams(params);
            addView(textView);
        }
    }

    private void appendTextView(String content) {
        appendTextView(content, segment_spacing);
    }

    private void appendImageView(String uri) {
        ImageView imageView = new ImageView(context);
        // The view is added right away with a placeholder, so it keeps its place in document
        // order. Its size is fixed later in the load callbacks.
        imageView.setImageResource(R.drawable.default_placeholder_image);
        final int screenWidth = AndroidPlatformUtil.getDeviceScreenWidth(context);
        ImageLoader.getInstance().displayImage(uri, imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure the placeholder gets the full screen width and a 3:2 box, for example
                // 1080 by 720.
                LayoutParams layoutParams = new LayoutParams(screenWidth, (int) (screenWidth * 2.0 / 3.0));
                layoutParams.bottomMargin = segment_spacing;
                view.setLayoutParams(layoutParams);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Images are shown at twice their pixel width, capped at screen width, and the
                // height keeps the aspect ratio. With a 1080 screen, a 300x200 bitmap becomes
                // 600x400, while an 800x600 bitmap (1600 exceeds 1080) becomes 1080x810.
                int width = screenWidth;
                if (loadedImage.getWidth() * 2 < screenWidth) {
                    width = loadedImage.getWidth() * 2;
                }
                LayoutParams layoutParams = new LayoutParams(width, (int) (loadedImage.getHeight() * 1.0 / loadedImage.getWidth() * width));
                layoutParams.bottomMargin = segment_spacing;
                view.setLayoutParams(layoutParams);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        addView(imageView);
    }

    private void appendPoiView(final ArticleDetailBean.PointListItemBean poiInfo) {
        if (poiInfo != null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the fixed 80dp-high params below are the card's only
            // layout params.
            View poiView = inflater.inflate(R.layout.designer_article_poi_layout, null);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(80, context));
            poiView.setLayoutParams(params);
            // dip2px takes no context, unlike dpToPx used elsewhere in this method.
            poiView.setPadding(0, AndroidPlatformUtil.dip2px(10.0f), 0, AndroidPlatformUtil.dip2px(10.0f));
            NetworkImageView poi_icon = (NetworkImageView)poiView.findViewById(R.id.poi_icon);
            TextView poi_name = (TextView)poiView.findViewById(R.id.poi_name);
            TextView poi_name_en = (TextView)poiView.findViewById(R.id.poi_name_en);
            TextView poi_type = (TextView)poiView.findViewById(R.id.poi_type);
            TextView tv_poi_address = (TextView)poiView.findViewById(R.id.poi_address);

            ZnmApplication.setTypeface(poi_name);
            ZnmApplication.setTypeface(poi_name_en);
            ZnmApplication.setTypeface(poi_type);
            ZnmApplication.setTypeface(tv_poi_address);

            poi_icon.displayImage(poiInfo.point_icon, R.drawable.default_placeholder_image, R.drawable.default_placeholder_image);

            RelativeLayout.LayoutParams nameLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams typeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            nameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            typeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            nameLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.poi_icon);
            // With only a Chinese name, that name sits right of the icon and the type follows it.
            // The English-only branch mirrors this. When both names or neither are present, the
            // inflated layout is left as it is.
            if (!TextUtils.isEmpty(poiInfo.point_name_cn) && TextUtils.isEmpty(poiInfo.point_name_en)) {
                poi_name_en.setVisibility(View.GONE);
                poi_name.setLayoutParams(nameLayoutParams);
                poi_name.setPadding(AndroidPlatformUtil.dpToPx(8, context), 0, 0, 0);
                typeLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.poi_name);
                poi_type.setLayoutParams(typeLayoutParams);
                poi_type.setPadding(AndroidPlatformUtil.dpToPx(5, context), 0, 0, 0);
            } else if (TextUtils.isEmpty(poiInfo.point_name_cn) && !TextUtils.isEmpty(poiInfo.point_name_en)) {
                poi_name.setVisibility(View.GONE);
                poi_name_en.setLayoutParams(nameLayoutParams);
                poi_name_en.setPadding(AndroidPlatformUtil.dpToPx(8, context), 0, 0, 0);
                typeLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.poi_name_en);
                poi_type.setLayoutParams(typeLayoutParams);
                poi_type.setPadding(AndroidPlatformUtil.dpToPx(5, context), 0, 0, 0);
            }
            poi_name.setText(poiInfo.point_name_cn);
            poi_name_en.setText(poiInfo.point_name_en);
            poi_type.setText(poiInfo.point_type);
            // With no city, the location icon is hidden, and so is its empty address line.
            if (!TextUtils.isEmpty(poiInfo.point_city)) {
                tv_poi_address.setText(poiInfo.point_city);
            } else {
                poiView.findViewById(R.id.locate_icon).setVisibility(View.GONE);
            }

            poiView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the point detail screen for this card's point_id.
                    PointDetailActivity.enter(context, poiInfo.point_id);
                }
            });

            addView(poiView);
        }
    }
}
