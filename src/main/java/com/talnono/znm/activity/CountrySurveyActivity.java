/*
 * Builds a country-and-city overview page from a JSON string passed in the intent. enter puts the
 * string under the "data" extra, and initActivity parses it with Gson into a list of CountryBean.
 * For each country it inflates a header row, then one row per city, into the linear container.
 * Each row opens PlaceDetailActivity with the country or place id as a string. initActivity uses
 * the views found in getViews, and it calls initOptions before any city row asks ImageLoader for
 * an image.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.ListUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.talnono.app.R;
import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.view.CommonNavigationBar;

import java.util.ArrayList;

public class CountrySurveyActivity extends BaseActivity {

    private CommonNavigationBar navigationBar;
    private LinearLayout linear;
    private DisplayImageOptions imgOptions;
    /**
     * Parsed from the intent's JSON. It stays null when the extra is missing, because Gson returns
     * null for null input.
     */
    private ArrayList<RouteDetailBean.CountryBean> countrys;

    /**
     * The JSON must be an array of country objects whose fields match CountryBean, because
     * initActivity parses it as ArrayList<CountryBean>.
     */
    public static void enter(Context context, String data) {
        Intent intent = new Intent(context, CountrySurveyActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_country_survey;
    }

    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) findViewById(R.id.commonNavigationBar);
        linear = (LinearLayout) findViewById(R.id.linear);
    }

    @Override
    protected void initActivity() {
        // Any failure, such as a missing extra leaving countrys null, is caught and only printed.
        // Rows already added stay on screen and the rest are skipped.
        try {
            initOptions();
            Gson gson = new Gson();
            String data = getIntent().getStringExtra("data");
            countrys = gson.fromJson(data, new TypeToken<ArrayList<RouteDetailBean.CountryBean>>() {
            }.getType());
            navigationBar.setTitle("国家城市概况");
            // Clears earlier rows so that running initActivity again does not duplicate the list.
            if (linear != null) {
                linear.removeAllViews();
            }
            for (int i = 0; i < countrys.size(); i++) {//遍历国家对象
                final RouteDetailBean.CountryBean model = countrys.get(i);
                LinearLayout ll = (LinearLayout) View.inflate(this, R.layout.activity_country_survey_country, null);
                RelativeLayout rootCountry = (RelativeLayout) ll.findViewById(R.id.root_country);
                TextView tvCountry = (TextView) ll.findViewById(R.id.tv_country);
                tvCountry.setText(model.country_name);

                rootCountry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Prefixing "" turns the numeric id into a string, so country_id 12
                        // becomes "12".
                        PlaceDetailActivity.enter(CountrySurveyActivity.this, "" + model.country_id);
                    }
                });
                // The country header is added before its cities, so each group of city rows sits
                // directly under its country.
                linear.addView(ll);
                if (model != null && !ListUtils.isEmpty(model.citys)) {//遍历城市
                    for (int j = 0; j < model.citys.size(); j++) {
                        final RouteDetailBean.CountryBean.CitysBean citysBean = model.citys.get(j);
                        RelativeLayout citysView = (RelativeLayout) View.inflate(this, R.layout.activity_country_survey_city, null);
                        ImageView ivImg = (ImageView) citysView.findViewById(R.id.iv_img);
                        TextView tvTitle = (TextView) citysView.findViewById(R.id.tv_title);
                        TextView tvTitleEn = (TextView) citysView.findViewById(R.id.tv_title_en);
                        // Uses the shared options, so an empty or failing image URL shows the
                        // placeholder drawable instead.
                        ImageLoader.getInstance().displayImage(citysBean.place_img, ivImg, imgOptions);

                        // A null or empty name hides the title instead of leaving a blank line.
                        // The English title below follows the same rule on its own.
                        if (!TextUtils.isEmpty(citysBean.place_name)) {
                            tvTitle.setVisibility(View.VISIBLE);
                            tvTitle.setText(citysBean.place_name);
                        } else {
                            tvTitle.setVisibility(View.GONE);
                        }


                        if (!TextUtils.isEmpty(citysBean.place_name_en)) {
                            tvTitleEn.setVisibility(View.VISIBLE);
                            tvTitleEn.setText(citysBean.place_name_en);
                        } else {
                            tvTitleEn.setVisibility(View.GONE);
                        }


                        citysView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PlaceDetailActivity.enter(CountrySurveyActivity.this, "" + citysBean.place_id);
                            }
                        });
                        linear.addView(citysView);
                    }

                }

            }


        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * One placeholder covers loading, an empty URI and failure. Images are cached in memory and on
     * disk, scaled exactly to the target view and decoded as RGB_565, which takes two bytes per
     * pixel instead of four and saves memory across many thumbnails.
     */
    private void initOptions() {
        imgOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_placeholder_image) //
                .showImageForEmptyUri(R.drawable.default_placeholder_image)//
                .showImageOnFail(R.drawable.default_placeholder_image)//
                .cacheInMemory(true)//
                .cacheOnDisk(true) //
                .considerExifParams(true) //
                .imageScaleType(ImageScaleType.EXACTLY) //
                .bitmapConfig(Bitmap.Config.RGB_565) //
                .resetViewBeforeLoading(true)//
                .displayer(new SimpleBitmapDisplayer()) //
                .build();//
    }
}
