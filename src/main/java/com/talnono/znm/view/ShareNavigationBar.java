/*
 * A title bar view with fixed back, share and map buttons, all handled by one onClick that
 * switches on the clicked view's id. Back finishes the hosting activity, first opening
 * TabMainActivity when the launching intent carries pushFlag. Share builds a one-key share dialog
 * from the fields set by setShareInfo. The map button opens a route map or a point map, depending
 * on which bean was stored through the getday overloads. The constructor's context is kept, and
 * back and map handling do nothing unless it is an Activity.
 */
package com.talnono.znm.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.talnono.znm.bean.PointDetailBean;
import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.route.overlay.util.MapUtils;
import com.talnono.znm.route.overlay.route_activity.PoiDetailMapActivity;
import com.talnono.znm.route.overlay.route_bean.PoiMapBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class ShareNavigationBar extends RelativeLayout implements View.OnClickListener{
    private Context mContext;
    protected Logger log = LoggerFactory.getLogger(this.getClass());
    /**
     * Defaults to true; when false, taps on back and share are ignored, but the map button still
     * responds.
     */
    private boolean mEnable = true;
    protected ImageView ivLeft;
    protected ImageView ivRight;
    protected TextView tvTitle;
    protected TextView rightTv;
    private String title;
    private String desc;
    private String linkUrl;
    private String imgUrl;
    /**
     * Day index as a string, parsed with Integer.parseInt when the map opens; a non-numeric value
     * would throw NumberFormatException at that point.
     */
    private String index;
    private ImageView ivmap;
    private PointDetailBean.PointDetailInfoBean pdb;
    private RouteDetailBean.RouteDetailInfoBean rdb;
    @SuppressLint("ResourceAsColor")
    public ShareNavigationBar(Context context, AttributeSet attrs) {
        // Visibility, images and listeners are set in code after inflation, so they override
        // whatever the layout declares for these views; the title view is hidden.
        super(context,attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_share_navigationbar, this);
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        ivRight = (ImageView) findViewById(R.id.ivRight);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        rightTv = (TextView) findViewById(R.id.rightTv);
        ivmap = (ImageView) findViewById(R.id.ivmap);
        findViewById(R.id.mainRl);
        ivLeft.setVisibility(VISIBLE);
        ivLeft.setImageResource(R.drawable.share_bar_back);
        ivLeft.setOnClickListener(this);
        ivRight.setVisibility(VISIBLE);
        ivRight.setImageResource(R.drawable.share);
        ivRight.setOnClickListener(this);
        tvTitle.setVisibility(GONE);
        ivmap.setOnClickListener(this);
        ivmap.setImageResource(R.drawable.maplocation);
    }

    public void setEnable(boolean enable){
        mEnable = enable;
    }
    /**
     * Requires a non-empty title, link and image URL; desc may be empty. Because setShareInfo
     * turns null into "", a missing value makes this check fail rather than throw.
     */
    private boolean checkContent(){
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(linkUrl) && !TextUtils.isEmpty(imgUrl);
    }


    /**
     * Only reached after checkContent passes, so title, linkUrl and imgUrl are non-empty here and
     * desc is at least an empty string.
     */
    private void doShare(){
        ShareSDK.initSDK(getContext());
        OnekeyShare oks = new OnekeyShare();
        oks.setDialogMode();
        // title标题
        oks.setTitle(title);
        // titleUrl跳转链接
        oks.setTitleUrl(linkUrl);
        // text是分享文本，描述超过120字时截断，再拼上链接
        String text = desc;
        if(!TextUtils.isEmpty(desc) && desc.length() > 120){
            text = desc.substring(0, 120);
        }
        // For example, a 150-character desc becomes its first 120 characters plus linkUrl, and an
        // empty desc gives just the link.
        text += linkUrl;

        oks.setText(text);
        // 优先使用本地缓存的图片，否则使用网络上的图片
        String filePath = "";
        File localFile = ImageLoader.getInstance().getDiskCache().get(imgUrl);
        if(localFile != null && localFile.exists()){
            filePath = localFile.getAbsolutePath();
        }
        if(TextUtils.isEmpty(filePath)){
            oks.setImageUrl(imgUrl);
        }else{
            oks.setImagePath(filePath);
        }

        // url链接
        oks.setUrl(linkUrl);

        //comment是对这条分享的评论
        oks.setComment(desc);
        // site是分享此内容的网站名称
        oks.setSite(title);
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(linkUrl);

        // 启动分享GUI
        oks.show(getContext());
    }

    /**
     * Null is normalized to "" through formatString, so checkContent and doShare can work with the
     * values without null checks.
     */
    public void setShareInfo(String title, String desc, String linkUrl, String imgUrl) {
        this.title = formatString(title);
        this.desc = formatString(desc);
        this.linkUrl = formatString(linkUrl);
        this.imgUrl = formatString(imgUrl);
    }
    private String formatString(String rawString){
        return rawString == null ? "" : rawString;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                if (mEnable) {
                    if (mContext instanceof Activity) {
                        Activity activity = (Activity) mContext;
                        Intent intent = activity.getIntent();
                        // With pushFlag set, the main tab screen is started before this activity
                        // finishes; without it, the activity just finishes.
                        if (intent!= null&& intent.getBooleanExtra("pushFlag", false)) {
                            mContext.startActivity(new Intent(mContext, TabMainActivity.class));
                        }
                        activity.finish();
                    }
                }
                break;
            case R.id.ivRight:
                if (mEnable) {
                    if (checkContent()) {
                        doShare();
                    } else {
                        ToastUtil.show(mContext, "请设置分享数据");
                    }
                }
                break;
            case R.id.ivmap:
                if(mContext instanceof Activity) {
                    // Route data takes priority over point data when both are stored. An empty
                    // index falls back to day 0, while an index of "2" passes 2.
                    if(rdb!=null&&!rdb.equals("")){
                        if(!TextUtils.isEmpty(index)) {
                            MapUtils.showRouteMap(mContext,rdb,Integer.parseInt(index));
                        }else{
                            MapUtils.showRouteMap(mContext,rdb,0);
                       }
                    }else if(pdb!=null&&!pdb.equals("")){
                        PoiMapBean poiMapBean = MapUtils.toPoiMapBean(pdb);//替换为poimapbean
                        PoiDetailMapActivity.start(mContext,poiMapBean);
                    }else{
                        // With neither bean stored, the user sees a toast and the activity is
                        // closed.
                        ToastUtil.show(mContext, "你没有联网");
                        ((Activity)mContext).finish();
                    }
                }
                break;
        }
    }

    public ImageView getPositionImage(){
        return ivmap;
    }
    /**
     * Java-serializes the bean, Base64-encodes the bytes and stores them under key "pdb" in the
     * private "base64" preferences file; commit writes synchronously. If the bean's class is not
     * Serializable, writeObject throws an IOException subclass, which is caught and printed, and
     * the preferences stay unchanged.
     */
    public  void SaveObject(PointDetailBean.PointDetailInfoBean pdb,Context context)
    {
        SharedPreferences  preferences = context.getSharedPreferences("base64", Activity.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(pdb);
            String pdbBase64 = new String(Base64.encode(baos.toByteArray(),
                    Base64.DEFAULT));
            //存储该Base64对象
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("pdb", pdbBase64);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void setisshowmap(boolean isshow){
        if(isshow){
            ivmap.setVisibility(VISIBLE);
        }else{
            ivmap.setVisibility(GONE);
        }
    }
    /**
     * Stores route data and a day index for the map button; pdb is left untouched, but onClick
     * checks rdb first.
     */
    public void getday(RouteDetailBean.RouteDetailInfoBean rdb,String index){
        this.rdb = rdb;
        this.index = index;
    }
    /**
     * Copies location fields into a new PoiMapBean; target_city_cn and target_city_en are both
     * filled from name_cn, and the marker icon is set to the first image only when the image list
     * is non-empty.
     */
    public PoiMapBean replaceMapBean(PointDetailBean.PointDetailInfoBean pdb){
        PoiMapBean pmb = new PoiMapBean();
        pmb.is_foreign = pdb.is_foreign;
        pmb.city_text = pdb.city_text;
        pmb.target_city_cn = pdb.name_cn;
        pmb.target_city_en = pdb.name_cn;
        pmb.target_lat = pdb.lat;
        pmb.target_lng = pdb.lng;
        if(pdb.imgs!=null&&pdb.imgs.size()>0){
            pmb.marker_info_icon = pdb.imgs.get(0);
        }
        return pmb;

    }
    /**
     * Stores point data, which the map button uses only when no route data is stored.
     */
    public void getday(PointDetailBean.PointDetailInfoBean pdb){
        this.pdb = pdb;
    }
}
