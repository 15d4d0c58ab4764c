/*
 * Shows either a designer's "about me" page or a studio's brand story, fetched from the server by
 * id. The caller picks the mode through enter(), which puts the id in the intent but stores the
 * EnterForm in a static field shared by every instance. initData reads the id and calls
 * requestData, which picks the title and endpoint by mode and stores a successful response in
 * queryResult. initActivity does nothing beyond setting the city section's visibility until
 * queryResult is set. Once it is, it fills the mixed text and image block, the visited-city rows
 * with a bold summary line, and an image grid that opens a photo viewer.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnono.app.R;
import com.talnono.znm.base.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.DesignerBaseInfoBean;
import com.talnono.znm.bean.EnterForm;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.GridViewForScrollview;
import com.talnono.znm.view.MixedTextImageLayout;
import com.talnono.znm.view.NetworkImageView;

import java.util.ArrayList;

public class DesignerAboutActivity extends BaseProgressActivityTemp {

    private MixedTextImageLayout designerInfoLayout; //这里是我
    private LinearLayout linear_city_desc;//城市描述
    private TextView tv_gone_city_desc;
    private LinearLayout linear_img;
    private GridViewForScrollview gv_img;
    private LinearLayout linear_has_gone_city;


    private String id;
    private CommonAdapter adapter;

    /**
     * Static, so a later enter() call for any instance replaces the mode that initActivity and
     * requestData read.
     */
    private static EnterForm form;
    private ProtocolRequest<DesignerBaseInfoBean> designerInfoQuery;
    /**
     * Stays null until a response with code 1 arrives.
     */
    private DesignerBaseInfoBean.DesignerIntroduceBean queryResult;
    String title;
    private String url;


    /**
     * The id travels in the intent, but the form is set on the static field before the activity
     * starts.
     */
    public static void enter(Context context, String id, EnterForm form) {
        Intent intent = new Intent(context, DesignerAboutActivity.class);
        intent.putExtra("id", id);
        DesignerAboutActivity.form = form;
        context.startActivity(intent);
    }

    /**
     * 获取高亮字体
     *
     * @param start 高亮字起始位置
     * @param end   高亮字终止位置
     */
    private SpannableString getBoldSpannable(StringBuilder str, int[] start, int[] end) {
        // start[i] and end[i] are paired as the bounds of the i-th bold range; mismatched or empty
        // arrays return the text with no bold at all.
        SpannableString spannableString = new SpannableString(str);
        // Unused slots in the callers' arrays stay 0, so they become empty ranges at offset 0 that
        // bold nothing.
        if (start.length > 0 && end.length > 0 && start.length == end.length) {
            for (int i = 0; i < start.length; i++) {
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), start[i], end[i], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_designer_detail_information;
    }

    @Override
    protected void getViews() {
        designerInfoLayout = (MixedTextImageLayout) findViewById(R.id.detail_info);
        linear_city_desc = (LinearLayout) findViewById(R.id.linear_city_desc);
        tv_gone_city_desc = (TextView) findViewById(R.id.tv_gone_city_desc);
        linear_img = (LinearLayout) findViewById(R.id.linear_img);
        gv_img = (GridViewForScrollview) findViewById(R.id.gv_img);
        linear_has_gone_city = (LinearLayout) findViewById(R.id.linear_has_gone_city);
    }

    @Override
    protected void initActivity() {
        // Only the designer mode may show the visited-city section; the else branch further down
        // can still hide it.
        if (form == EnterForm.DESIGNER) {
            linear_city_desc.setVisibility(View.VISIBLE);
        } else {
            linear_city_desc.setVisibility(View.GONE);
        }

        // Without a query result there is nothing to bind, so everything below is skipped.
        if (queryResult == null) {
            return;
        }
        //图文混排的图
        if (!TextUtils.isEmpty(queryResult.content)) {
            LogUtil.i("designer content===" + queryResult.content);
            designerInfoLayout.setContent(queryResult.content);
        }

        ////////////////////////////////////去过的城市///////////////////////////////////////////////
        if (form == EnterForm.DESIGNER && !ListUtils.isEmpty(queryResult.foot_prints)) {//可以去过的城市
            for (int i = 0; i < queryResult.foot_prints.size(); i++) {
                DesignerBaseInfoBean.FootPrintsBean itemPrint = queryResult.foot_prints.get(i);
                View view_has_gone_city = View.inflate(this, R.layout.fragment_designer_gone_city_item, null);
                TextView city_name = (TextView) view_has_gone_city.findViewById(R.id.city_name);
                TextView name_en = (TextView) view_has_gone_city.findViewById(R.id.tv_name_en);
                NetworkImageView gone_city_icon = (NetworkImageView) view_has_gone_city.findViewById(R.id.gone_city_icon);

                city_name.setText(itemPrint.name_cn);
                // Missing year or date becomes an empty string, so the label is the two values
                // joined with no separator.
                String year = TextUtils.isEmpty(itemPrint.year) ? "" : itemPrint.year;
                String date = TextUtils.isEmpty(itemPrint.date) ? "" : itemPrint.date;
                name_en.setText(year + date);
                gone_city_icon.displayImage(itemPrint.icon);
                linear_has_gone_city.addView(view_has_gone_city);//添加去过的城市

            }
            //去过的城市
            StringBuilder builder = new StringBuilder("");
            // Four slots, one per bold value: country count, city count, most-visited city name
            // and its visit count.
            int[] startIndex = new int[4];
            int[] endIndex = new int[4];
            builder.append("去过 ");
            // Each start/end pair is read from the builder length before and after a value is
            // appended. With 3 countries and 12 cities: "去过 " is 3 chars, so slot 0 is 3..4.
            // Appending " 个国家， " brings the length to 10, so slot 1 is 10..12.
            startIndex[0] = builder.length();
            builder.append(queryResult.foot_country_num);
            endIndex[0] = builder.length();
            builder.append(" 个国家， ");
            startIndex[1] = builder.length();
            builder.append(queryResult.foot_city_num);
            endIndex[1] = builder.length();
            builder.append(" 个城市");
            // The most-visited clause is added only when ConvertUtils.stringToInt, given 0 as its
            // default, returns a nonzero count; otherwise slots 2 and 3 stay 0..0.
            if (ConvertUtils.stringToInt(queryResult.max_city_num.num, 0) != 0) {
                builder.append("， ");
                startIndex[2] = builder.length();
                builder.append(queryResult.max_city_num.name_cn);
                endIndex[2] = builder.length();
                builder.append(" 去过 ");
                startIndex[3] = builder.length();
                builder.append(queryResult.max_city_num.num);
                endIndex[3] = builder.length();
                builder.append(" 次");
            }

            SpannableString styledText = getBoldSpannable(builder, startIndex, endIndex);
            tv_gone_city_desc.setText(styledText);


        } else {//不可以去过的城市就全部隐藏
            // Reached in brand-story mode or when there are no footprints, so the whole city
            // section is hidden.
            linear_city_desc.setVisibility(View.GONE);
        }
        //图片区域
        if (!ListUtils.isEmpty(queryResult.images)) {
            linear_img.setVisibility(View.VISIBLE);
            // The URLs are also copied into an array because the photo viewer receives them as a
            // String[] extra.
            final ArrayList<String> list = queryResult.images;
            final String[] urls = new String[list.size()];
            for (int j = 0; j < list.size(); j++) {
                urls[j] = list.get(j);
            }
            // The adapter is built once, around the list from this pass; later passes only notify
            // it.
            if (null == adapter) {
                adapter = new CommonAdapter<String>(this, R.layout.item_sdv, list) {
                    @Override
                    protected void convert(ViewHolder viewHolder, String item, int position) {
                        SimpleDraweeView sdv = (SimpleDraweeView) viewHolder.getView(R.id.sdv);
                        // Binds by indexing the captured list at the row position rather than
                        // using the item argument.
                        sdv.setImageURI(list.get(position));
                    }
                };
                gv_img.setAdapter(adapter);

            } else {
                adapter.notifyDataSetChanged();
            }
            // A tap opens the photo viewer at the tapped index, with the full URL array.
            gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(DesignerAboutActivity.this, PhotosShowActivity.class);
                    intent.putExtra("currentIndex", position);
                    intent.putExtra("imgUrls", urls);
                    startActivity(intent);
                }
            });
        } else {
            linear_img.setVisibility(View.GONE);
        }


    }

    @Override
    protected void initData() {
        super.initData();
        // The id has to be read before requestData, because it is substituted into the endpoint
        // URL.
        id = getIntent().getStringExtra("id");
        requestData();
    }

    private void requestData() {

        // The mode picks both the title and the endpoint; anything other than DESIGNER is treated
        // as brand story.
        if (form == EnterForm.DESIGNER) {
            title = "关于我";
            url = "designerapi/introduce?id=%s";
        } else {
            title = "品牌故事";
            url = "designerStudio/brandstory?id=%s";
        }
        setNavigationTitle(title);

        designerInfoQuery = new ProtocolRequest<>(this, DesignerBaseInfoBean.class, new BaseHttpQuery.OnQueryFinishListener<DesignerBaseInfoBean>() {
            @Override
            public void onError(int i, String s) {
                notifyLoadFinish(STATE_NETWORK_ERROR);
            }

            @Override
            public void onFinish(DesignerBaseInfoBean designerBaseInfoBean) {
                // Response codes map to load states: -1 is not logged in, 0 is no data, 1 stores
                // the result and shows content. Any other code leaves the load state unchanged.
                if (designerBaseInfoBean.code == -1) {
                    notifyLoadFinish(STATE_NOT_LOGGED_IN);
                } else if (designerBaseInfoBean.code == 0) {
                    notifyLoadFinish(STATE_NO_DATA);
                } else if (designerBaseInfoBean.code == 1) {
                    queryResult = designerBaseInfoBean.data;
                    LogUtil.i("querResult==" + queryResult.toString());
                    notifyLoadFinish(STATE_CONTENT);
                }
            }
        });

        // The id fills the single %s in the chosen path before ServerConfig.urlWithSuffix builds
        // the request URL.
        designerInfoQuery.request(ServerConfig.urlWithSuffix(String.format(url, id)));
    }
}
