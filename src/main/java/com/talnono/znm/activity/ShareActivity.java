/*
 * Presents a sharing sheet, or shares straight away, sending a title, description, link and image
 * to WeChat, QQ or Weibo. The static enter overloads pack the content into Intent extras, and
 * onCreate reads them back into fields. A shareType of -1 builds the sheet: initData pairs each
 * ShareItem with a click listener by index, and initActivity inflates one cell per item. Any other
 * shareType goes directly into startShare. That method settles on a bitmap before realStartShare
 * picks a platform. WeChat and QQ finish right after sending, while Weibo finishes only when its
 * result comes back through onNewIntent and onResponse.
 */
package com.talnono.znm.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.google.android.flexbox.FlexboxLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.DesignerHomeBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.util.BitmapUtils;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.IOConvertUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.widget.ProgressDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends AppCompatActivity implements IWeiboHandler.Response {

    /**
     * Byte cap of 32 * 1024 = 32768, passed to IOConvertUtils.bitmapBytes when building the WeChat
     * thumbnail.
     */
    private final int MAX_IMAGE_SIZE = 32 * 1024;
    /**
     * The three SHARE_BY_* values select the platform in startShare and realStartShare. Because
     * they are plain 0 and 1, they are also passed as the WeChat scene code: 0 is the timeline and
     * 1 is the friend chat.
     */
    public static final int SHARE_BY_WECHAT = 0;
    public static final int SHARE_BY_QQ = 1;
    public static final int SHARE_BY_WEIBO = 2;

    private View shareDesignerDescLayout;
    private TextView shareDescText;
    private ImageView image;
    private FlexboxLayout shareFlexLayout;
    private View cancelText;

    private Oauth2AccessToken accessToken;
    private SsoHandler ssoHandler;

    private IWXAPI wxApi;
    private IWeiboShareAPI weiboApi;

    /**
     * shareItems and listenerList are filled together in initData, and a listener is attached to
     * the cell at the same index.
     */
    private List<ShareItem> shareItems = new ArrayList<>();
    private List<View.OnClickListener> listenerList = new ArrayList<>();
    private String title, desc, url, iconUrl, imageUrl, path;
    private boolean shareImage, needWeibo;
    /**
     * Image picked or loaded by initActivity and startShare, reused on later taps, and recycled in
     * onDestroy.
     */
    private Bitmap bitmap;
    private DesignerHomeBean.DesignerHomeItemBean designerInfo;

    /**
     * Delegates with shareType -1, so the call shows the share sheet instead of sharing
     * immediately.
     */
    public static void enter(Context context, String title, String desc, String url, String iconUrl) {
        enter(context, -1, title, desc, url, iconUrl);
    }

    /**
     * Marks the share as image-only, so WeChat sends a WXImageObject. iconUrl may be a local file
     * path, which initActivity decodes and previews.
     */
    public static void enter(Context context, String title, String iconUrl) {
        Intent i = new Intent(context, ShareActivity.class);
        i.putExtra("shareType", -1);
        i.putExtra("title", title);
        i.putExtra("iconUrl", iconUrl);
        i.putExtra("shareImage", true);
        context.startActivity(i);
    }

    /**
     * Stores path under both "path" and "url". A web link is therefore still available for the QQ
     * and Weibo text when the WeChat button opens the mini-program flow.
     */
    public static void enter(Context context, String title, String path, String iconUrl) {
        Intent i = new Intent(context, ShareActivity.class);
        i.putExtra("shareType", -1);
        i.putExtra("title", title);
        i.putExtra("path", path);
        i.putExtra("url", path);
        i.putExtra("iconUrl", iconUrl);
        i.putExtra("shareByMinProgram", true);
        context.startActivity(i);
    }

    /**
     * Like the previous overload, but keeps a separate desc and url beside the mini-program path.
     */
    public static void enter(Context context, String title, String desc, String path, String url, String iconUrl) {
        Intent i = new Intent(context, ShareActivity.class);
        i.putExtra("shareType", -1);
        i.putExtra("title", title);
        i.putExtra("desc", desc);
        i.putExtra("path", path);
        i.putExtra("url", url);
        i.putExtra("iconUrl", iconUrl);
        i.putExtra("shareByMinProgram", true);
        context.startActivity(i);
    }

    /**
     *
     * @param shareType -1 为显示弹窗 0 为分享到微信，1 为分享到QQ
     */
    public static void enter(Context context, int shareType, boolean isFriendMoment, String title, String desc, String url, String iconUrl) {
        // Keeps only the first 140 characters of desc. For example, a 200-character description is
        // cut to characters 0 to 139 before it is put in the Intent.
        Intent i = new Intent(context, ShareActivity.class);
        if (desc != null && desc.length() > 140) {
            desc = desc.substring(0, 140);
        }
        i.putExtra("shareType", shareType);
        i.putExtra("isFriendMoment", isFriendMoment);
        i.putExtra("title", title);
        i.putExtra("desc", desc);
        i.putExtra("url", url);
        i.putExtra("iconUrl", iconUrl);
        LogUtil.e("shareType == " + shareType + "   " + "title:" + title + "---------desc："
                + desc + "---------url：  " + url + "---------iconUrl： "+ iconUrl);
        context.startActivity(i);
    }

    /**
     * Same as the overload above but without isFriendMoment, which onCreate then reads as false,
     * so a WeChat share goes to the friend chat.
     */
    public static void enter(Context context, int shareType, String title, String desc, String url, String iconUrl) {
        Intent i = new Intent(context, ShareActivity.class);
        if (desc != null && desc.length() > 140) {
            desc = desc.substring(0, 140);
        }
        i.putExtra("shareType", shareType);
        i.putExtra("title", title);
        i.putExtra("desc", desc);
        i.putExtra("url", url);
        i.putExtra("iconUrl", iconUrl);
        LogUtil.e("shareType == " + shareType + "   " + "title:" + title + "---------desc："
                + desc + "---------url：  " + url + "---------iconUrl： "+ iconUrl);
        context.startActivity(i);
    }

    public static void enter(Context context, String title, String desc,
                             String url, String iconUrl, DesignerHomeBean.DesignerHomeItemBean designerInfo) {
        // The designer bean must be Serializable for putExtra. Its presence later switches both
        // WeChat buttons to designer-specific screens and changes the exit animation.
        Intent i = new Intent(context, ShareActivity.class);
        if (desc != null && desc.length() > 140) {
            desc = desc.substring(0, 140);
        }
        i.putExtra("shareType", -1);
        i.putExtra("title", title);
        i.putExtra("desc", desc);
        i.putExtra("url", url);
        i.putExtra("iconUrl", iconUrl);
        i.putExtra("designerInfo", designerInfo);
        context.startActivity(i);
    }


    //从Webview界面跳转
    public static void enterFromWeb(Context context, String title, String path, String iconUrl, String imageUrl) {
        // Sends needWeiBo false, so initData leaves the Weibo cell out of the sheet.
        Intent i = new Intent(context, ShareActivity.class);
        i.putExtra("shareType", -1);
        i.putExtra("title", title);
        i.putExtra("path", path);
        i.putExtra("iconUrl", iconUrl);
        i.putExtra("imageUrl", imageUrl);
        i.putExtra("needWeiBo", false);
        i.putExtra("shareByMinProgram", true);
        context.startActivity(i);
    }

    public static void enterFromWeb(Context context, String title, String path, String imageUrl) {
        Intent i = new Intent(context, ShareActivity.class);
        i.putExtra("shareType", -1);
        i.putExtra("title", title);
        i.putExtra("path", path);
        i.putExtra("imageUrl", imageUrl);
        i.putExtra("shareByMinProgram", true);
        context.startActivity(i);
    }

    private String buildTransaction(final String type) {
        // Builds a request id from the prefix plus the current time in milliseconds. A null prefix
        // gives just the millisecond value.
        return ((type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.i("onNetIntent");
        // Weibo reports its result by re-delivering an Intent to this activity, and
        // handleWeiboResponse turns that into the onResponse callback.
        weiboApi.handleWeiboResponse(intent, this);
    }

    /**
     * Renders the designer card off screen. The view is measured at screen width by width/1.25
     * (1080 px gives 864 px), drawn into its drawing cache, and scaled into
     * ZnmApplication.shareIcon.
     */
    private void generateBitmap() {
        if (designerInfo != null) {
            View view = View.inflate(this, R.layout.view_share_designer_by_mini_program_layout, null);
            NetworkImageView userImage = view.findViewById(R.id.user_img);
            TextView userName = view.findViewById(R.id.user_name);
            NetworkImageView designerLevelIcon = view.findViewById(R.id.designer_level_icon);
            TextView designerLevelName = view.findViewById(R.id.designer_level_name);
            TextView designerSimpleDesc = view.findViewById(R.id.designer_simple_desc_text);
            RatingBar designerRatingBar = view.findViewById(R.id.comment_rate);
            TextView designerRatingText = view.findViewById(R.id.praise_text);

            StringBuilder sb = new StringBuilder();

            userImage.displayImage(designerInfo.image);
            userName.setText(designerInfo.name);
            designerLevelIcon.displayImage(designerInfo.level_icon);
            designerLevelName.setText(designerInfo.level_name);
            if (!TextUtils.isEmpty(designerInfo.brief)) {
                sb.append("“");
                sb.append(designerInfo.brief);
                sb.append("”");
                designerSimpleDesc.setText(sb);
            }
            float starNum = ConvertUtils.stringToFloat(designerInfo.star_num);
            designerRatingBar.setRating(ConvertUtils.getRatingValue(starNum));
            setServiceAppraise(designerRatingText, starNum);

            ViewBgUtils.setShapeBg(view, 0, Color.WHITE, getResources().getColor(R.color.x1), 1, 0);

            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache(true);
            int width = AndroidPlatformUtil.getDeviceScreenWidth();
            int height = (int) (width/1.25f);
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0,
                    width,
                    height);
            Bitmap b = view.getDrawingCache();
            if (b != null) {
                ZnmApplication.shareIcon = BitmapUtils.zoomBitmapRatio(b, 500f, 400f);
            }
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Disables the open animation, matching the zero exit animation in finish.
        overridePendingTransition(0, 0);

        // Both SDK handles are created before any branch below, because startShare and onNewIntent
        // may use them immediately.
        weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        weiboApi.registerApp();

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // After the activity is recreated, the Weibo result may still be in the original Intent,
        // so it is handled again here.
        if (savedInstanceState != null) {
            weiboApi.handleWeiboResponse(getIntent(), this);
        }

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        desc = intent.getStringExtra("desc");
        path = intent.getStringExtra("path");
        url = intent.getStringExtra("url");
        iconUrl = intent.getStringExtra("iconUrl");
        imageUrl = intent.getStringExtra("imageUrl");
        needWeibo = intent.getBooleanExtra("needWeiBo", true);
        // Recovers a web link from a mini-program path when no url was given. For example, path
        // "/pages/web_view?webUrl=X" with an empty url sets url to "X".
        if (!TextUtils.isEmpty(path) && path.startsWith(PATH_PREFIX) && TextUtils.isEmpty(url)) {
            url = path.substring(PATH_PREFIX.length());
        }
        int shareType = intent.getIntExtra("shareType", -1);
        // -1, the default when the extra is missing, shows the sheet. 0 and 1 share at once. Any
        // other value falls through to Weibo.
        if (shareType == -1) {
            setContentView(R.layout.activity_share_layout);
            getViews();
            initActivity();
        } else {
            if (shareType == SHARE_BY_WECHAT) {
                // isFriendMoment true maps to scene code 0 (timeline), and false maps to 1 (friend
                // chat).
                int type = intent.getBooleanExtra("isFriendMoment", false) ? 0 : 1;
                startShare(SHARE_BY_WECHAT, type);
            } else if (shareType == SHARE_BY_QQ) {
                shareByQq();
            } else {
                startShare(SHARE_BY_WEIBO, 0);
            }
        }
    }

    protected void getViews() {
        shareDesignerDescLayout = findViewById(R.id.share_desigenr_desc_layout);
        shareDescText = findViewById(R.id.share_desc_text);
        cancelText = findViewById(R.id.cancel_text);
        image = findViewById(R.id.share_image);
        shareFlexLayout = findViewById(R.id.share_flex_layout);
    }

    protected void initActivity() {
        // Stored in a static flag so that onResponse, possibly in a recreated instance, knows
        // whether to post the feature-share success event.
        shareImage = getIntent().getBooleanExtra("shareImage", false);
        ZnmApplication.isShareScheduleFeature = shareImage;
        if (shareImage) {
            if (iconUrl != null && !iconUrl.startsWith("http")) {
                //idea: 根据iconUrl从本地文件中加载bitmap图片
                image.setVisibility(View.VISIBLE);
                bitmap = BitmapFactory.decodeFile(iconUrl);
                image.setImageBitmap(bitmap);
                iconUrl = "file://" + iconUrl;
            }
        }

        // Must be read before initData, because the listeners created there check designerInfo
        // when clicked.
        designerInfo = (DesignerHomeBean.DesignerHomeItemBean) getIntent().getSerializableExtra("designerInfo");

        initData();
        // size is at least 2, because initData always adds the two WeChat items, so the division
        // below never divides by zero.
        int size = shareItems.size();
        int width;
        // Up to three cells share the row width minus 40 dp equally, and more cells use quarter
        // widths. For example, on a 1080 px screen where 40 dp is 120 px, three cells are 960 / 3
        // = 320 px wide.
        if (size <= 3) {
            width = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(40)) / size;
        } else {
            width = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(40)) / 4;
        }
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Iterates over shareItems, not listenerList, so the Weibo listener is unused when
        // needWeibo removed its item.
        for (int i = 0; i < size; i++) {
            View view = View.inflate(this, R.layout.item_share_layout, null);
            ImageView shareIcon = view.findViewById(R.id.share_icon);
            TextView shareText = view.findViewById(R.id.share_text);
            shareIcon.setImageResource(shareItems.get(i).shareIcon);
            shareText.setText(shareItems.get(i).shareText);
            shareFlexLayout.addView(view, layoutParams);
            view.setOnClickListener(listenerList.get(i));
        }

        if (designerInfo != null) {
            shareDesignerDescLayout.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            sb.append("用户通过您分享的设计师工作室下单\n您可获得订单金额5%的奖励");
            // Colors part of the reward text with R.color.t1, starting from character offset 21 of
            // the string built above.
            SpannableStringUtils.setText(shareDescText, sb, SpannableStringUtils.TYPE_COLOR, getResources().getColor(R.color.t1), 21, sb.length() - 21);
        }

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Window window = getWindow();
        // Clicks that reach the content root without being consumed by a child close the screen,
        // acting as a tap-outside dismissal.
        window.getDecorView().findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        shareItems.add(new ShareItem(R.drawable.share_wechat_icon, "微信好友"));
        shareItems.add(new ShareItem(R.drawable.share_wechat_mement_icon, "朋友圈"));
        // When the Intent asked to hide Weibo, the item is omitted, but its listener is still
        // added below at index 2.
        if (needWeibo) {
            shareItems.add(new ShareItem(R.drawable.share_weibo_icon, "微博"));
        }

        final boolean shareByMinProgram = getIntent().getBooleanExtra("shareByMinProgram", false);

        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First cell, the friend chat. A designer share opens the mini-program screen with
                // the designer's id, name and image.
                if (designerInfo != null) {
                    MiniProgramShareActivity.Companion.enter(ShareActivity.this, designerInfo.id,
                            designerInfo.name + "的旅行定制工作室", designerInfo.image);
                    finish();
                } else if (shareByMinProgram && !TextUtils.isEmpty(path)) {
                    String iconUrl = ShareActivity.this.iconUrl;
                    if (TextUtils.isEmpty(ShareActivity.this.iconUrl) && !TextUtils.isEmpty(ShareActivity.this.imageUrl) &&
                            !ShareActivity.this.imageUrl.startsWith("http")) {
                        iconUrl = "file://" + ShareActivity.this.imageUrl;
                    }
                    MiniProgramShareActivity.Companion.enter(ShareActivity.this, null, path, title, iconUrl);
                } else {
                    // The second argument is 1, which shareByWechat reads as the friend-chat
                    // scene.
                    startShare(SHARE_BY_WECHAT, SHARE_BY_QQ);
                }
            }
        });

        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second cell, the timeline. A designer share hands over the sheet's combined
                // height, read from the laid-out views at click time.
                if (designerInfo != null) {
                    ShareDesignerActivity.Companion.enter(ShareActivity.this, designerInfo,
                            shareDesignerDescLayout.getHeight() + shareFlexLayout.getHeight());
                    finish();
                } else {
                    // The second argument is 0, which shareByWechat reads as the timeline scene.
                    startShare(SHARE_BY_WECHAT, SHARE_BY_WECHAT);
                }
            }
        });

		listenerList.add(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startShare(SHARE_BY_WEIBO, 0);
			}
		});
    }

    /**
     * desc: click share button of the bottom area
     * @param which:   0.wechat   1.qq   2.weibo
     * @param type：0.朋友圈  1.好友
     */
    private void startShare(final int which, final int type) {
        // QQ needs no bitmap because its Bundle passes iconUrl as a URL, so it skips image
        // resolution.
        if (which == SHARE_BY_QQ) {
            realStartShare(which, 0,null);
            return;
        }
        // A local imageUrl replaces the current bitmap for every share except the WeChat friend
        // chat, which keeps the bitmap it already has.
        if (!TextUtils.isEmpty(imageUrl) && !(which == SHARE_BY_WECHAT && type == SHARE_BY_QQ)) {
            bitmap = BitmapFactory.decodeFile(imageUrl);
        }
        // Image sources are tried in order: an existing live bitmap, then iconUrl loaded
        // asynchronously, then the app logo. Each path ends in a single realStartShare call.
        if (bitmap != null && !bitmap.isRecycled()) {
            realStartShare(which, type, bitmap);
        } else if (!TextUtils.isEmpty(iconUrl)) {
            // Returns at once. The share then continues in the callback once the image finishes
            // loading or fails.
            ImageLoader.getInstance().loadImage(iconUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    LogUtil.i("图片下载成功");
                    bitmap = loadedImage;
                    realStartShare(which, type, bitmap);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    LogUtil.i("图片下载失败" + failReason.getCause());
                    // A failed download still shares, with the app logo as the image.
                    bitmap = BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.logo));
                    realStartShare(which, type, bitmap);
                }
            });
        } else {
            bitmap = BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.logo));
            realStartShare(which, type, bitmap);
        }

    }

    private void realStartShare(int which, int type, Bitmap bitmap) {
        if (which == SHARE_BY_WECHAT) {
            shareByWechat(type, bitmap);
        } else if (which == SHARE_BY_QQ) {
            shareByQq();
        } else if (which == SHARE_BY_WEIBO) {
            shareByWeiBo(bitmap);
        }
    }

    private void setServiceAppraise(TextView serviceAppraiseText, float starNum) {
        // Maps the score to a label by upper bound. For example, 3.5 fails the <= 3 test and is
        // labelled by the <= 4 branch, and anything above 4 gets the top label. Only an exact 0
        // shows the no-rating text in gray.
        if (starNum == 0) {
            serviceAppraiseText.setText("暂无评星");
            serviceAppraiseText.setTextColor(getResources().getColor(R.color.gray_cc));
        } else if (starNum <= 1) {
            serviceAppraiseText.setText("服务评价：非常失望");
        } else if (starNum <= 2) {
            serviceAppraiseText.setText("服务评价：失望");
        } else if (starNum <= 3) {
            serviceAppraiseText.setText("服务评价：一般");
        } else if (starNum <= 4) {
            serviceAppraiseText.setText("服务评价：满意");
        } else {
            serviceAppraiseText.setText("服务评价：非常满意");
        }
    }

    /**
     * The mini-program page prefix that onCreate strips from path to recover the embedded web URL.
     */
    private final String PATH_PREFIX = "/pages/web_view?webUrl=";

    /**
     * desc        share by QQ
     *
     */
    private void shareByQq() {
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        if (mTencent == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Tells QQ what kind of share this Bundle describes. The fields below give the title,
        // summary, link and image URL.
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", desc);
        bundle.putString("targetUrl", url);
        bundle.putString("imageUrl", iconUrl);

        // The callbacks are empty, and the activity finishes right after handing off, so this
        // screen never receives a QQ result.
        mTencent.shareToQQ(this, bundle, new IUiListener() {
            @Override
            public void onComplete(Object o) {
            }

            @Override
            public void onError(UiError uiError) {
            }

            @Override
            public void onCancel() {
            }
        });

        finish();
    }

    private void shareByWechat(int type, Bitmap bitmap) {
        boolean appInstalled = wxApi.isWXAppInstalled();
        if (appInstalled) {
            WXMediaMessage.IMediaObject mediaObject;
            // Sends an image-only message when shareImage is set or there is no link. Otherwise it
            // sends a webpage card pointing at url.
            if (shareImage || TextUtils.isEmpty(url)) {
                mediaObject = new WXImageObject(bitmap);
                // Only for the timeline (type 0), the text is also copied to the clipboard and a
                // toast says so. The title is used for image shares, and desc for webpage shares.
                if (!TextUtils.isEmpty(title) && type == SHARE_BY_WECHAT) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText(title, title));
                    ToastUtil.show(this, "文字已复制到剪切板~");
                }
            } else {
                mediaObject = new WXWebpageObject();
                ((WXWebpageObject) mediaObject).webpageUrl = url;

                if (!TextUtils.isEmpty(desc) && type == SHARE_BY_WECHAT) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText(desc, desc));
                    ToastUtil.show(this, "文字已复制到剪切板~");
                }
            }
            WXMediaMessage msg = new WXMediaMessage(mediaObject);
            msg.title = title;
            msg.description = desc;
            // The thumbnail is built from the same bitmap, compressed by
            // IOConvertUtils.bitmapBytes with the 32768-byte cap.
            byte[] b = IOConvertUtils.bitmapBytes(bitmap, MAX_IMAGE_SIZE);
            msg.thumbData = b;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // 0 selects the timeline and any other value selects the friend chat.
            req.scene = (type == SHARE_BY_WECHAT ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
            wxApi.sendReq(req);
        } else {
            ToastUtil.show(this, "您还没有安装微信客户端哦~");
        }

        // Finishes whether or not WeChat was installed. The WeChat result is not routed back to
        // this activity.
        finish();
    }

    private void shareByWeiBo(final Bitmap bitmap) {
        boolean weiboAppInstalled = weiboApi.isWeiboAppInstalled();
        if (weiboAppInstalled) {
            WeiboMultiMessage message = new WeiboMultiMessage();
            TextObject textObject = new TextObject();

            // Weibo gets the title with the url appended directly, with no separator, when a link
            // exists.
            if (!TextUtils.isEmpty(url)) {
                textObject.text = title + url;
            } else {
                textObject.text = title;
            }

            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(bitmap);
            message.imageObject = imageObject;
            message.textObject = textObject;
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = message;
            // Unlike the other platforms, the activity stays open here. It is closed by onResponse
            // when Weibo re-delivers its result through onNewIntent.
            weiboApi.sendRequest(this,request);
        } else {
        	ToastUtil.show(ShareActivity.this, "您还没有安装微博客户端哦~");
        	finish();
    	}
    }

    /**
     * Loads iconUrl and then posts it, together with the title and link, as an upload to the Weibo
     * statuses API using the given access token. It closes the screen on success and only hides
     * the progress dialog on error.
     */
    private void shareImage(final String token) {
        ImageLoader.getInstance().loadImage(iconUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                WeiboParameters params = new WeiboParameters("YOUR_WEIBO_APP_KEY");
                params.put("access_token", token);
                params.put("status", title + url);
                params.put("visible", "0");
                params.put("list_id", "hello");
                params.put("url", url);
                params.put("pic", IOConvertUtils.bitmapBytes(loadedImage, MAX_IMAGE_SIZE));
                params.put("lat", "14.5");
                params.put("long", "23.0");
                params.put("annotations", "");
                AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(ShareActivity.this);
                weiboRunner.requestAsync("https://api.weibo.com/2/statuses/upload.json", params, "POST", new RequestListener() {
                    @Override
                    public void onComplete(String s) {
                        ToastUtil.show(ShareActivity.this, "分享成功");
                        ProgressDialog.hideMe();
                        finish();
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                        LogUtil.i("图片分析失败" + e.getMessage());
                        ProgressDialog.hideMe();
                    }
                });
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Weibo single-sign-on handler when one exists.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // errCode 0 posts the share events and a success toast, 1 is silent, and 2 shows a failure
        // toast. Any other code, or a null response, just closes the screen.
        if (baseResponse != null) {
            switch (baseResponse.errCode) {
                // success
                case 0:
                	// The flag is set by initActivity from the shareImage extra, so the
                	// feature-share event is posted only for image shares started from the sheet.
                	if (ZnmApplication.isShareScheduleFeature) {
                		EventBus.getDefault().post(new EventBusModel.ShareFeatureSuccessEvent());
					}
					EventBus.getDefault().post(new EventBusModel.ShareEvent(3));
                    ToastUtil.show(this, "分享成功");
                    break;
                // cancelled
                case 1:
                    break;
                // failed
                case 2:
                    ToastUtil.show(this, "分享失败");
                    LogUtil.i("分享失败");
                    break;
            }
        }
        finish();
    }


    @Override
    public void finish() {
        super.finish();
        // Designer shares exit with a fade-out, and all others exit without animation. Overriding
        // finish covers every path that closes the screen.
        if (designerInfo != null) {
            getWindow().setWindowAnimations(0);
            overridePendingTransition(0, R.anim.fade_out);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pixel memory of whichever bitmap was last chosen, whether decoded, downloaded
        // or the logo, once it is no longer needed.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * One sheet cell: a drawable resource id and its label. Its position in shareItems selects the
     * click listener at the same index.
     */
    public class ShareItem {
        public int shareIcon;
        public String shareText;

        public ShareItem(int shareIcon, String shareText) {
            this.shareIcon = shareIcon;
            this.shareText = shareText;
        }
    }
}
