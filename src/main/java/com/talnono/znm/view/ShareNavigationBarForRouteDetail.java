/*
 * Renders a top bar for route and point detail screens, with back, map, share, praise and menu
 * buttons, and handles the back, map and share taps itself. Callers feed it data through setters:
 * setShareInfo fills the share fields that checkContent and doShare read, and getday stores the
 * route or point bean that the map tap opens. setIsParice and setTopType together choose the
 * praise icon and colour set; setParise later reads the stored colour to toggle the praise count.
 * The praise and menu taps are handed to listeners supplied by the caller.
 */
package com.talnono.znm.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zenderix.fdtlib.util.ToastUtil;
import com.zenderix.fdtlib.log.Logger;
import com.zenderix.fdtlib.log.LoggerFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talnono.app.R;
import com.talnono.znm.activity.TabMainActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.PointDetailBean;
import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.route.overlay.util.MapUtils;
import com.talnono.znm.route.overlay.route_activity.PoiDetailMapActivity;
import com.talnono.znm.route.overlay.route_bean.PoiMapBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * 分享功能的导航栏，且主体包括分享功能的imageview
 *
 */
public class ShareNavigationBarForRouteDetail extends RelativeLayout implements View.OnClickListener {
    /**
     * Only map and share are wired to this listener in the constructor; praise and menu get
     * external listeners through setPariseOnclickListener and setMenuOnClcikListener.
     */
    protected Logger log = LoggerFactory.getLogger(getClass());
    private Context mContext;
    RelativeLayout mainRl;
    protected ImageView ivLeft;
    protected LinearLayout linear_map, linear_share, linear_parise,linear_menu;
    protected ImageView iv_map, iv_share, iv_parise,iv_menu,iv_red_point;
    protected TextView tv_map, tv_share, tv_parise;
    /**
     * 判断是否可以点击
     */
    private boolean mEnable = true;
    /**
     * 分享标题
     */
    private String title;
    /**
     * 分享描述
     */
    private String desc;
    /**
     * 跳转连接
     */
    private String linkUrl;
    /**
     * 图片地址
     */
    private String imgUrl;
    private  TextView tv_parise_invisible;

    /**
     * Not read or written by any code in this class; the praise state is kept in flag instead.
     */
    private boolean pariseflag;
    private String index;
    /**
     * Route bean set by getday; the map tap prefers it over pdb when both are set.
     */
    private RouteDetailBean.RouteDetailInfoBean rdb;
    private PointDetailBean.PointDetailInfoBean pdb;
    protected ImageView iv_menu_red_point;
    private ImageView linear_line_top;
    @SuppressLint("ResourceAsColor")
    public ShareNavigationBarForRouteDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The layout is inflated into this view, so every findViewById below searches the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_share_navigationbar_for_route_detail, this);
        mainRl = (RelativeLayout) findViewById(R.id.mainRl);
        // Taps on the bar background reach onClick, where no case matches, so they are absorbed
        // without action.
        mainRl.setOnClickListener(this);
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        linear_line_top = (ImageView) findViewById(R.id.linear_line_top);
        ivLeft.setVisibility(VISIBLE);
        ivLeft.setImageResource(R.drawable.share_bar_back);
        ivLeft.setOnClickListener(this);

        linear_map = (LinearLayout) findViewById(R.id.linear_map);
        linear_share = (LinearLayout) findViewById(R.id.linear_share);
        linear_parise = (LinearLayout) findViewById(R.id.linear_parise);
        linear_menu = (LinearLayout) findViewById(R.id.linear_menu);
        iv_map = (ImageView) findViewById(R.id.iv_map);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_parise = (ImageView) findViewById(R.id.iv_parise);
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        iv_red_point = (ImageView) findViewById(R.id.iv_red_point);

        tv_map = (TextView) findViewById(R.id.tv_map);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_parise = (TextView) findViewById(R.id.tv_parise);
        tv_parise_invisible = (TextView) findViewById(R.id.tv_parise_invisible);

        linear_map.setOnClickListener(this);
        linear_share.setOnClickListener(this);
    }
    public void showRedPointImage(boolean isshow) {
        if(isshow){
            iv_red_point.setVisibility(VISIBLE);
        }else{
            iv_red_point.setVisibility(GONE);
        }
    }
    /**
     * Records the new praise state, picks the icon for the current colour set, then changes the
     * shown count by one. The count text must parse as an integer, or parseInt throws; e.g. "12"
     * becomes "13" for true and "11" for false. Call setTopType first, because a null mStatusColor
     * selects the gray icons.
     */
    public void setParise(boolean parise) {
        this.flag = parise;
        if (flag) {
            if(mStatusColor == ShareTopBarColor.WHITE){
                iv_parise.setImageResource(R.drawable.parise_true_white);
            }else{
            iv_parise.setImageResource(R.drawable.parise_true_gray);
            }
            tv_parise.setText("" + (Integer.parseInt(tv_parise.getText().toString().trim()) + 1));
        } else {
            if(mStatusColor == ShareTopBarColor.WHITE){
                iv_parise.setImageResource(R.drawable.parise_false_white);
            }else{
            iv_parise.setImageResource(R.drawable.parise_false_gray);
             }
            tv_parise.setText("" + (Integer.parseInt(tv_parise.getText().toString().trim()) - 1));
        }
    }
    /**
     * 展示菜单
     */
    public void showMenuLayout(){
        linear_menu.setVisibility(VISIBLE);
    }
    public View getMenuLayout(){
        return linear_menu;
    }
    public ImageView getShareImage(){
        return iv_share;
    }
    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    /**
     * Share data counts as complete only when title, link and image URL are all non-empty; the
     * description may be empty.
     */
    private boolean checkContent() {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(linkUrl) || TextUtils.isEmpty(imgUrl))
            return false;
        return true;
    }

    /**
     * 执行分享
     */
    public void shareContent() {
        if (checkContent()) {
            doShare();
        } else {
            ToastUtil.show(mContext, "请设置分享数据");
        }
    }

    /**
     * 执行分享
     */
    private void doShare() {
        // Initialises the share SDK each time before building the share dialog.
        ShareSDK.initSDK(getContext());
        OnekeyShare oks = new OnekeyShare();
        oks.setDialogMode();
        oks.setTitle(title);
        oks.setTitleUrl(linkUrl);
// 分享文本：描述最多取前120个字符，再拼接链接
        String text = desc;
        // Example: a 150-character description is cut to its first 120 characters, and the link is
        // then appended with no separator.
        if(!TextUtils.isEmpty(text)&&(text.length()>120)){
            text= text.substring(0,120);
        }

        oks.setText(text + linkUrl);
// 优先使用图片的本地缓存路径，没有缓存时使用图片地址

        String imagePath = "";
        // The image loader's disk cache is looked up by the image URL. A cached file that exists
        // is shared by local path; otherwise the URL itself is passed to the share dialog.
        File file = ImageLoader.getInstance().getDiskCache().get(imgUrl);
        if (file != null && file.exists()) {
            imagePath = file.getAbsolutePath();
        }
        if (TextUtils.isEmpty(imagePath)) {
            oks.setImageUrl(imgUrl);}
        else
            oks.setImagePath(imagePath);
        oks.setUrl(linkUrl);
        oks.setComment(desc);
        oks.setSite(title);
        oks.setSiteUrl(linkUrl);
// 启动分享GUI
        oks.show(getContext());
    }
    /**
     * Praise state, set by setParise or setIsParice and read by setTopType to choose the filled or
     * empty praise icon.
     */
    boolean flag;

    /**
     * Stores a point bean for the map tap, which uses it only when no route bean has been set.
     */
    public void getday(PointDetailBean.PointDetailInfoBean pointdetailbeanModel) {
        this.pdb = pointdetailbeanModel;
    }
    /**
     * Stores a route bean and the day index for the map tap; the index must parse as an integer or
     * be empty.
     */
    public void getday(RouteDetailBean.RouteDetailInfoBean routedetailbeanModel,String index) {
        this.rdb = routedetailbeanModel;
        this.index = index;
    }
    /**
     * Serialises the bean with Java serialization, Base64-encodes the bytes and saves them under
     * key "pdb" in the private preferences file "base64". commit writes synchronously. A bean that
     * is not Serializable throws NotSerializableException, an IOException, which is printed, and
     * nothing is stored.
     */
    public void SaveObject(PointDetailBean.PointDetailInfoBean pointdetailbeanModel, Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("base64", mContext.MODE_PRIVATE);
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bao);
            oos.writeObject(pointdetailbeanModel);
            //将ByteArrayOutputStream字节流转换成byte数组
            byte[] bytes = bao.toByteArray();
            String ObjectBase64 = new String(Base64.encode(bytes, Base64.DEFAULT));
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("pdb", ObjectBase64);
            edit.commit();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                if (mEnable && mContext instanceof Activity) {
                    Intent intent = ((Activity) mContext).getIntent();
                    // When the activity was opened with pushFlag true, the main tab screen is
                    // started before this one finishes, so closing does not leave the user without
                    // a screen behind it.
                    if (intent != null && intent.getBooleanExtra("pushFlag", false)){
                        Intent maintabIntent = new Intent(mContext, TabMainActivity.class);
                        mContext.startActivity(maintabIntent);
                    }
                    ((Activity) mContext).finish();
                }
                break;
                //分享
            case R.id.linear_share:
                if (mEnable ) {
                    if (checkContent()) {
                        doShare();
                    } else {
                        ToastUtil.show(mContext, "请设置分享数据");
                    }
                }
                break;
            case R.id.linear_map:
                if (mContext instanceof Activity) {
                    // Route data takes priority. An empty index falls back to day 0, so "2" opens
                    // the route map at day 2 and "" opens it at day 0.
                    if(rdb != null && !rdb.equals("")){
                        if(!TextUtils.isEmpty(index)) {
                            MapUtils.showRouteMap(mContext, rdb,Integer.parseInt(index));
                        }else{
                            MapUtils.showRouteMap(mContext, rdb,0);
                        }

                    }else if(pdb != null && !pdb.equals("")){
                    PoiMapBean poiMapBean = MapUtils.toPoiMapBean(pdb);
                    PoiDetailMapActivity.start(mContext, poiMapBean);
                    }else{
                        // With neither bean set, a toast is shown and the hosting activity is
                        // closed.
                        ToastUtil.show(mContext, "你没有联网");
                        ((Activity) mContext).finish();
                    }
                }
                break;
        }
    }

    public void setPariseOnclickListener(OnClickListener listener) {
        linear_parise.setOnClickListener(listener);
    }
    public void setMenuOnClcikListener(OnClickListener listener) {
        linear_menu.setOnClickListener(listener);
    }
    /**
     * 设置主体
     *
     * @param topType
     */
    public void setTopType(ShareTopBarColor topType) {
        mStatusColor = topType;
        switch (topType) {
            case WHITE:
                tv_parise.setTextColor(Color.WHITE);
                tv_map.setTextColor(Color.WHITE);
                tv_share.setTextColor(Color.WHITE);
                if (flag) {
                    iv_parise.setImageResource(R.drawable.parise_true_white);
                } else {
                    iv_parise.setImageResource(R.drawable.parise_false_white);
                }
                iv_map.setImageResource(R.drawable.map_icon_white);
                iv_share.setImageResource(R.drawable.share_icon_white);
                ivLeft.setImageResource(R.drawable.share_bar_back);
                mainRl.setBackgroundResource(R.drawable.overview_top_bar_bg);
                // The white style hides the top divider line; the gray style shows it on a white
                // background.
                linear_line_top.setVisibility(GONE);
                break;

            case GRAY:
                tv_parise.setTextColor(Color.parseColor("#999999"));
                tv_map.setTextColor(Color.parseColor("#999999"));
                tv_share.setTextColor(Color.parseColor("#999999"));
                if (flag) {
                    iv_parise.setImageResource(R.drawable.parise_true_gray);
                } else {
                    iv_parise.setImageResource(R.drawable.parise_false_gray);
                }
                iv_map.setImageResource(R.drawable.map_icon_gray);
                iv_share.setImageResource(R.drawable.share_icon_gray);
                ivLeft.setImageResource(R.drawable.back_gray);
                mainRl.setBackgroundResource(R.color.white);
                linear_line_top.setVisibility(VISIBLE);
                break;

            default:
                break;
        }
        // Applied after either branch so that icons of both colour sets scale the same way.
        iv_parise.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv_map.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv_share.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * Replaces the day index that the map tap passes to the route map; it must be an integer
     * string or empty.
     */
    public void setViewpagerIndex(String index) {
        this.index = index;
    }
    /**
     * Null until setTopType runs; setParise then treats the style as gray.
     */
    public ShareTopBarColor mStatusColor;

    /**
     * The value given sets the praise count that setParise later increments or decrements, so it
     * must be an integer string; the other labels are fixed texts.
     */
    public void setPariceNumber(String s) {
        tv_parise.setText(s);
        tv_map.setText("地图");
        tv_share.setText("分享");
        tv_parise_invisible.setText("分享");
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
    }

    public enum ShareTopBarColor {
        WHITE, GRAY
    }

    /**
     * Each flag independently shows a button group or removes it from layout with GONE.
     */
    public void setPariseMapShareShow(boolean isPariseShow, boolean isMapShow, boolean isShareShow) {
        if (isPariseShow) {
            linear_parise.setVisibility(VISIBLE);
        } else {
            linear_parise.setVisibility(GONE);
        }
        if (isMapShow) {
            linear_map.setVisibility(VISIBLE);
        } else {
            linear_map.setVisibility(GONE);
        }
        if (isShareShow) {
            linear_share.setVisibility(VISIBLE);
        } else {
            linear_share.setVisibility(GONE);
        }
    }

    /**
     * Sets praise state without changing the icon or count; setTopType applies it to the icon.
     */
    public void setIsParice(boolean flag) {
        this.flag = flag;
    }

    /**
     * 设置内容
     *
     * @param title
     * @param desc
     * @param linkUrl
     * @param imgUrl
     */
    public void setShareInfo(String title, String desc, String linkUrl, String imgUrl) {
        this.title = title;
        this.desc = desc;
        this.linkUrl = linkUrl;
        this.imgUrl = imgUrl;
    }

}
