/*
 * Shows a consent dialog that blocks use until the user answers. Its body is built from fixed HTML
 * with policy links, and its two buttons report agree or exit to listeners the caller supplies.
 * onCreate inflates the layout, fills the body through setProtocolContent, styles the agree button
 * and the content panel, and wires both buttons. setProtocolContent replaces every parsed link
 * with a MyClickSpan, so tapping a link opens WebViewActivity. The listener fields are read at
 * click time, so the setters can be called before or after show().
 */
package com.talnono.znm.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.util.ViewBgUtils;

/**
 * 隐私协议及用户服务协议弹框
 */
public class ProtocolDialog extends AlertDialog {

    private String protocolContent;
    private View.OnClickListener agreeListener, exitListener;

    /**
     * The string passed in is stored in protocolContent, but the body shown comes from the fixed
     * HTML in setProtocolContent.
     */
    public ProtocolDialog(@NonNull Context context, String protocolContent) {
        super(context, R.style.NewCommonDialog);
        this.protocolContent = protocolContent;
    }

    private void setProtocolContent(TextView textView) {
        String content = "感谢您信任并使用旅行助手App!<br/>我们非常重视您的个人信息和隐私保护，依据最新法律要求，我们更新了<a href='http://docs.travel-app.example/privacyPolicyMd'>《隐私政策》</a>。<br/>为向您提供更好的旅行服务，在使用我们的产品前，请您阅读完整版<a href='https://docs.travel-app.example/networkServiceMd'>《用户服务协议》</a>和<a href='http://docs.travel-app.example/privacyPolicyMd'>《隐私政策》</a>的所有条款，授权位置、设备信息、存储权限、其他权限包括:<br/>" +
                "1.为了向您提供周边优惠产品的查询、推荐服务，我们可能会申请位置权限;<br/>" +
                "2在您浏览时，我们可能会申请设备权限(部分手机称为“读取电话状态”权限)，以获取设备标识信息，用于设备ID识别、账号登录、安全风控:并申请存储权限用于下载及缓存相关文件，减少重复加载，节省您的流量;<br/>" +
                "3.在您使用基于相机的附加功能(扫描二维码、拍照等)、基于图片上传的附加功能(发帖、发视频、点评等)、基于麦克风的附加功能(语音咨询)、基于日历的附加功能(日程提醒)时，我们可能会申请相机、相册、麦克风以及日历的访问权限，上述权限均不会默认或强制开启收集信息;<br/>" +
                "4未经您的同意，我们不会将您的个人信息共享给第三方;<br/>" +
                "如您同意<a href='http://docs.travel-app.example/privacyPolicyMd'>《隐私政策》</a>和<a href='https://docs.travel-app.example/networkServiceMd'>《用户服务协议》</a>请点击“同意”开始使用我们的产品和服务，我们将尽全力保护您的个人信息和合法权益，再次感谢您的信任!";
        // Html.fromHtml turns each anchor tag into a URLSpan over the link text and each br tag
        // into a line break, so this text carries five URLSpans.
        textView.setText(Html.fromHtml(content));

        // Clickable spans receive taps only when the TextView uses LinkMovementMethod.
        textView.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        CharSequence text = textView.getText();
        if(text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            // The builder copies both the characters and the spans, and clearSpans then drops
            // every span. That is why the start and end offsets below are read from sp, the
            // original text, and not from style.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // 将已有的URLSpan替换为MyClickSpan
            style.clearSpans();
            // With the five anchors, five MyClickSpans are set over exactly the ranges the
            // URLSpans covered, and no other span survives.
            for(URLSpan urlSpan : urlSpans) {
                MyClickSpan myURLSpan = new MyClickSpan(urlSpan.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);
        }
    }

    /**
     * Opens its URL inside the app through WebViewActivity, using the dialog's context, instead of
     * the default URLSpan handling of sending a view intent.
     */
    private class MyClickSpan extends ClickableSpan {
        private String url;

        public MyClickSpan(String url){
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            WebViewActivity.enter(getContext(),url);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // super sets the link colour and the underline on the paint, and turning the underline
            // off afterwards keeps only the colour.
            ds.setUnderlineText(false);//设置是否显示下划线
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Neither an outside tap nor the back key closes the dialog, so only the two buttons can
        // dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.dialog_protocol_layout);
        View contentLayout = findViewById(com.huawei.updatesdk.R.id.content_layout);
        TextView protocolContent = findViewById(R.id.protocol_text);
        TextView agreeProtocol = findViewById(R.id.agree_text);
        TextView exit = findViewById(R.id.exit_text);

        setProtocolContent(protocolContent);

        // The agree button and the content panel get backgrounds built from the given colours,
        // with sizes converted from 20 dp and 8 dp to pixels.
        ViewBgUtils.setShapeBg(agreeProtocol, 0, ContextCompat.getColor(getContext(), R.color.z1), AndroidPlatformUtil.dpToPx(20));
        ViewBgUtils.setShapeBg(contentLayout, 0, Color.WHITE, AndroidPlatformUtil.dpToPx(8));
        agreeProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss(). With no listener set, the button only closes
                // the dialog.
                if (agreeListener != null) {
                    agreeListener.onClick(view);
                }
                dismiss();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (exitListener != null) {
                    exitListener.onClick(view);
                }
                dismiss();
            }
        });
    }


    /**
     * Read when the agree button is tapped, so it may be set after show().
     */
    public void setAgreeListener(View.OnClickListener agreeListener) {
        this.agreeListener = agreeListener;
    }

    public void setExitListener(View.OnClickListener exitListener) {
        this.exitListener = exitListener;
    }
}
