/*
 * A custom title bar view that inflates a fixed layout, caches its child views once in the
 * constructor, and offers setters that return this so icons, texts, visibility and click handlers
 * can be set in one chained expression. Several text and visibility setters call
 * ZnmApplication.onNavigationBarChanged after changing a view. Share content is held in four
 * fields filled by setShareInfo and read by doShare only when the share icon is tapped, so
 * setShareInfo must run before that tap for the dialog to have content. A two-tab selector
 * (forestall order and invite designer) is recolored by setSelectItemColcor.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zenderix.fdtlib.log.LoggerFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talnono.app.R;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.app.ZnmApplication;

import java.io.File;

public class NavigationBar extends RelativeLayout {

    protected com.zenderix.fdtlib.log.Logger log = LoggerFactory.getLogger(this.getClass());

    protected ImageView ivLeft;
    protected ImageView ivRight;
    protected ImageView ivShare;
    protected TextView tvTitle;
    protected TextView rightTv;

    protected RelativeLayout relate_msg;
    protected ImageView msg_red_point;
    protected TextView msg_content;
    protected RelativeLayout relate_convert_schedule;
    protected TextView convert_content;
    /**
     * Share content written by setShareInfo and read by doShare; these stay null until
     * setShareInfo is called, and null arguments are stored as they are.
     */
    private String title;
    private String desc;
    private String linkUrl;
    private String imgUrl;

    /**
     * Hex strings parsed with Color.parseColor on every setSelectItemColcor call; the text colors
     * go to the two tab labels and the line colors to the underline views beneath them.
     */
    private final String SELECTED_TEXT_COLOR = "#00c8d7";
    private final String UNSELECTED_TEXT_COLOR = "#000000";
    private final String SELECTED_LINE_COLOR = "#00c8d7";
    private final String UNSELECTED_LINE_COLOR = "#00ffffff";

    private LinearLayout homeLayout;
    private LinearLayout forestallLayout;
    private TextView forestallText;
    private TextView forestallLine;
    private LinearLayout inviteDesignerLayout;
    private TextView inviteDesignerText;
    private TextView inviteDesignerLine;


    /**
     * Inflates view_navigationbar with this view as root, so the layout's children become children
     * of this RelativeLayout, then caches each child reference; every later setter relies on these
     * lookups, so the layout must contain all of these ids. The share button id comes from the
     * share library's own R class.
     */
    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_navigationbar, this);
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        ivRight = (ImageView) findViewById(R.id.ivRight);
        ivShare = (ImageView) findViewById(cn.sharesdk.demo.R.id.shareBtn);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        rightTv = (TextView) findViewById(R.id.rightTv);
        relate_msg = (RelativeLayout) findViewById(R.id.relate_msg);
        msg_red_point = (ImageView) findViewById(R.id.msg_red_point);
        msg_content = (TextView) findViewById(R.id.msg_content);
        relate_convert_schedule = (RelativeLayout) findViewById(R.id.relate_convert_schedule);
        convert_content = (TextView) findViewById(R.id.convert_content);
        homeLayout = (LinearLayout) findViewById(R.id.home_layout);
        forestallLayout = (LinearLayout) findViewById(R.id.forestall_order_layout);
        forestallText = (TextView) findViewById(R.id.forestall_order_text);
        forestallLine = (TextView) findViewById(R.id.forestall_order_line);
        inviteDesignerLayout = (LinearLayout) findViewById(R.id.invite_designer_layout);
        inviteDesignerText = (TextView) findViewById(R.id.invite_designer_text);
        inviteDesignerLine = (TextView) findViewById(R.id.invite_designer_line);
    }

    /**
     * 设置右边图标
     *
     * @param resId
     */
    public NavigationBar setRightBtn(int resId) {
        ivRight.setImageResource(resId);
        return this;
    }

    /**
     * 设置左边图标
     *
     * @param resId
     */
    public NavigationBar setLeftBtn(int resId) {
        ivLeft.setImageResource(resId);
        return this;
    }

    /**
     * 设置分享按钮点击事件
     * 注意：点击时将弹出分享界面
     *
     * @return
     */
    public NavigationBar setShareOnClickListener() {
        // The listener calls doShare, which reads the share fields at tap time, so setShareInfo
        // may be called before or after this listener is registered.
        ivShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doShare();
            }
        });
        return this;
    }

    /**
     * 设置右边按钮事件
     *
     * @param listener
     */
    public NavigationBar setRightOnClkListener(OnClickListener listener) {
        LogUtil.d("出发了。。。");
        ivRight.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置右边文字事件
     *
     * @param listener
     */
    public NavigationBar setRightTextOnClkListener(OnClickListener listener) {
        rightTv.setOnClickListener(listener);
        return this;
    }

    public NavigationBar setConvertOnClickListener(OnClickListener listener) {
        relate_convert_schedule.setOnClickListener(listener);
        return this;
    }

    public NavigationBar setForestallOrderClickListener(OnClickListener listener) {
        // The listener goes only on the label text view, not on forestallLayout or the underline
        // view, so only taps on the label itself trigger it.
        forestallText.setOnClickListener(listener);
        return this;
    }

    public NavigationBar setInviteDesignerClickListener(OnClickListener listener) {
        inviteDesignerText.setOnClickListener(listener);
        return this;
    }

    /**
     * 导航栏中得“返回键”执行的方法
     *
     * @param listener
     */
    public NavigationBar setLeftOnClkListener(OnClickListener listener) {

        ivLeft.setOnClickListener(listener);
        return this;
    }


    /**
     * 右边文字
     *
     * @param text
     */
    public NavigationBar setRightText(CharSequence text) {
        rightTv.setText(text);

        // Every setter that notifies does so separately, so a chain of several notifying setters
        // produces one notification per setter.
        ZnmApplication.onNavigationBarChanged();
        return this;
    }

    public NavigationBar setRightTextAndEvent(CharSequence text, OnClickListener listener) {
        // Sets the text, attaches the listener and then makes the view visible; this chain
        // produces two change notifications, one from setRightText and one from showRightText.
        return setRightText(text).setRightTextOnClkListener(listener).showRightText();
    }

    public NavigationBar setRightTextSize(float size) {
        rightTv.setTextSize(size);
        return this;
    }

    /**
     * 标题
     *
     * @param title
     */
    public NavigationBar setTitle(CharSequence title) {
        tvTitle.setText(title);

        ZnmApplication.onNavigationBarChanged();
        return this;
    }

    /**
     * maxLength is passed to setMaxLines, so it limits the number of lines, not characters.
     * onTitleSizeChanged fires before onNavigationBarChanged.
     */
    public NavigationBar setTitleSize(CharSequence title, int textSize, int maxLength) {
        tvTitle.setText(title);
        tvTitle.setTextSize(textSize);
        tvTitle.setMaxLines(maxLength);
        ZnmApplication.onTitleSizeChanged();

        ZnmApplication.onNavigationBarChanged();
        return this;
    }

    public String getTitle() {
        String text = null;
        // Returns the trimmed title, an empty string when the title is empty, or null if reading
        // the text throws.
        try {
            text = tvTitle.getText().toString().trim();
        } catch (Exception e) {
        }
        return text;
    }

    public NavigationBar showRightBtn() {
        ivRight.setVisibility(View.VISIBLE);
        return this;
    }

    public NavigationBar hideRightBtn() {
        ivRight.setVisibility(View.GONE);
        return this;
    }

    public NavigationBar showLeftBtn() {
        ivLeft.setVisibility(View.VISIBLE);
        return this;
    }

    public NavigationBar hideRightText() {
        rightTv.setVisibility(View.GONE);
        ZnmApplication.onNavigationBarChanged();
        return this;
    }

    public NavigationBar showShareBtn() {
        ivShare.setVisibility(View.VISIBLE);
        return this;
    }

    public NavigationBar showRightText() {
        rightTv.setVisibility(View.VISIBLE);
        ZnmApplication.onNavigationBarChanged();
        return this;
    }

    /**
     * Any code other than 0 selects the invite designer tab: 0 gives the forestall label and line
     * the selected colors and the invite designer pair the unselected ones, while 1 or -1 do the
     * reverse.
     */
    public NavigationBar setSelectItemColcor(int code) {
        if (code == 0) {
            forestallText.setTextColor(Color.parseColor(SELECTED_TEXT_COLOR));
            forestallLine.setBackgroundColor(Color.parseColor(SELECTED_LINE_COLOR));
            inviteDesignerText.setTextColor(Color.parseColor(UNSELECTED_TEXT_COLOR));
            inviteDesignerLine.setBackgroundColor(Color.parseColor(UNSELECTED_LINE_COLOR));
        } else {
            inviteDesignerText.setTextColor(Color.parseColor(SELECTED_TEXT_COLOR));
            inviteDesignerLine.setBackgroundColor(Color.parseColor(SELECTED_LINE_COLOR));
            forestallText.setTextColor(Color.parseColor(UNSELECTED_TEXT_COLOR));
            forestallLine.setBackgroundColor(Color.parseColor(UNSELECTED_LINE_COLOR));
        }
        return this;
    }

    /**
     * Only stores the values; nothing is shown until doShare runs.
     */
    public void setShareInfo(String title, String desc, String linkUrl, String imgUrl) {
        this.title = title;
        this.desc = desc;
        this.linkUrl = linkUrl;
        this.imgUrl = imgUrl;
    }

    public NavigationBar showHomeNavigator() {
        homeLayout.setVisibility(View.VISIBLE);
        ZnmApplication.onNavigationBarChanged();
        ZnmApplication.onNavigationBarChanged();
        return this;
    }

    public NavigationBar hideHomeNavigator() {
        homeLayout.setVisibility(View.GONE);
        return this;
    }

    /**
     * Hides the message area first so that only the convert area appears on the right;
     * hideRightConvert does not bring the message area back.
     */
    public NavigationBar showRightConvert() {
        hideRightMsg();
        relate_convert_schedule.setVisibility(View.VISIBLE);
        ZnmApplication.onNavigationBarChanged();
        return this;
    }

    public NavigationBar hideRightMsg() {
        relate_msg.setVisibility(View.GONE);
        return this;
    }

    public NavigationBar hideRightConvert() {
        relate_convert_schedule.setVisibility(View.GONE);
        return this;
    }

    public View getRightBtn() {
        return ivRight;
    }

    /**
     * Builds and shows a one-key share dialog from the stored fields: the title and link fill
     * several slots, the text is the description cut to 120 characters with the link appended, and
     * the image is a locally cached file when the image loader has one, otherwise the remote URL.
     * The SDK is initialised on each call, before the dialog is built.
     */
    final void doShare() {
        ShareSDK.initSDK(getContext());
        OnekeyShare oks = new OnekeyShare();
        oks.setDialogMode();
        // title标题
        oks.setTitle(title);
        // titleUrl跳转链接
        oks.setTitleUrl(linkUrl);
        // text是分享文本，描述超过120字时截断，再拼上链接
        String text = desc;
        if (!TextUtils.isEmpty(desc) && desc.length() > 120) {
            text = desc.substring(0, 120);
        }
        // For example, a 200-character description becomes its first 120 characters followed
        // directly by linkUrl, with no separator. If desc is null, Java string concatenation gives
        // the text "null" followed by the link.
        text += linkUrl;

        oks.setText(text);
        // 优先使用本地缓存的图片，否则使用网络上的图片
        String filePath = "";
        // Looks up imgUrl in the image loader's disk cache; a cache miss or a file that no longer
        // exists leaves filePath empty, which selects setImageUrl below.
        File localFile = ImageLoader.getInstance().getDiskCache().get(imgUrl);
        if (localFile != null && localFile.exists()) {
            filePath = localFile.getAbsolutePath();
        }
        if (TextUtils.isEmpty(filePath)) {
            oks.setImageUrl(imgUrl);
        } else {
            oks.setImagePath(filePath);
        }

        // url链接
        oks.setUrl(linkUrl);

        // comment是对这条分享的评论
        oks.setComment(desc);
        // site是分享此内容的网站名称
        oks.setSite(title);
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(linkUrl);

        // 启动分享GUI
        oks.show(getContext());
    }
}
