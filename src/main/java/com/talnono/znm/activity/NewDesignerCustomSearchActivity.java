/*
 * Runs a search screen with three stages: suggestions while the user types, a full search on
 * submit or tap, and a saved search history. The query text is edited in a CustomClearEditText
 * placed in the navigation bar; its empty or non-empty callback, the keyboard listener and the
 * submit action all lead to either startFuzzySearch or requestSearch. requestSearch posts the
 * query, builds one section per result group on success, and records the term at the front of a
 * history list of at most ten entries, stored as JSON in preferences. Because initActivity uses
 * the edit box and history list that initData creates, initData must run first. A round counter
 * shared by both search paths makes late suggestion replies from before a full search be ignored.
 */
package com.talnono.znm.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.FuzzySearchBean;
import com.talnono.znm.bean.HomeSearchBean;
import com.talnono.znm.bean.SearchSortBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.InputMethodUtil;
import com.talnono.znm.util.KeyboardChangeListener;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.NavigationBarHelper;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.ArticleView;
import com.talnono.znm.view.CustomClearEditText;
import com.talnono.znm.view.CustomScrollView;
import com.talnono.znm.view.DesignerView;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.view.ScheduleView;
import com.talnono.znm.view.StudioView;
import com.talnono.znm.view.TagGroup;
import com.talnono.znm.widget.CommonMaterialDialog;
import com.talnono.znm.widget.ProgressDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search screen activity; it is also its own click listener for the clear-history button and its
 * own listener for the edit box's empty or non-empty callback.
 */
public class NewDesignerCustomSearchActivity extends BaseProgressActivity implements View.OnClickListener, CustomClearEditText.EditTextContentIsnull {

    /**
     * Header inflated on its own and added above the history ListView, so the hot tags and the
     * history title scroll with the history rows.
     */
    private View headView;

    private InputMethodManager imm;
    private CustomClearEditText searchContentEdit;

    private ListView historyList; //历史记录
    private LinearLayout tagLayout;
    private TagGroup tagGroup;
    private TextView tvCancelRecord;
    private List<String> hotTagList;
    /**
     * Kept as a field so the hot-tag request object is referenced for as long as the activity is.
     */
    private ZnmHttpQuery<HotTagBean> hotTagQuery;

    /**
     * Suggestion panel: shown by showSearchResultDialog and hidden again by requestSearch or by
     * clearing the text.
     */
    private NestedScrollView searchResultScrollLayout;//模糊查询结果
    private LinearLayout searchResultLayout;//结果列表
    private RelativeLayout historyLayout;//历史记录布局
    private BaseCommonAdapter historyAdapter;//历史记录的adapter
    private CommonMaterialDialog mCustomizeDialog;
    private Context mContext;
    private LinearLayout emptyLayout;
    /*搜索结果*/
    private LinearLayout mSearchContentListLayout;
    /**
     * Newest-first history entries; each carries the value of historyCount at the time it was
     * added, which descendingSort orders by.
     */
    private List<SearchSortBean> mHistoryData = new ArrayList<>();
    /**
     * Index for the next history entry; getHistoryData seeds it from the first stored entry, which
     * holds the largest index after the descending sort.
     */
    private Integer historyCount = 0; //排序,用于记录搜索记录的顺序
    private Gson gson;
    /**
     * Number of items shown per result section before the "more" link takes over, and also the
     * count above which that link is shown.
     */
    private final int LIST_MIN_SIZE = 3;
    /**
     * Read from the launch intent; when true the designer section lists every result, without a
     * title or a "more" link.
     */
    private boolean isChoose = false;
    private CustomScrollView mScrollView;
    private LinearLayout mSearchRootLayout;
    private boolean isShowLoadedGrogress = true;
    /**
     * True while a full search is in flight, so text changes and the keyboard appearing do not
     * start suggestion requests over it.
     */
    private boolean isNormalSearch = false;
    /**
     * Last submitted term, passed on by the "more" links and the booking dialog.
     */
    private String searchKey;

    /**
     * Suggestion request, reused until requestSearch sets it to null so that the next suggestion
     * builds a new one tied to the new round.
     */
    private ZnmHttpQuery<FuzzySearchBean> searchQuery;
    /**
     * Bumped by each full search; a suggestion callback compares it with the round it was created
     * in and drops its reply if they differ.
     */
    private int fuzzyRound = 0;
    private View maskView;
    /**
     * Preferences key under which the history list is stored as JSON.
     */
    private final String HISTORY_DATA = "data";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_designer_custom_search;
    }

    @Override
    protected void getViews() {
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        historyList = (ListView) findViewById(R.id.lv_history_record); //历史记录列表
        maskView = findViewById(R.id.mask_view);
        searchResultScrollLayout = (NestedScrollView) findViewById(R.id.search_result_scroll_layout);
        searchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
        headView = LayoutInflater.from(this).inflate(R.layout.designer_search_headview, null);
        tagLayout = (LinearLayout) headView.findViewById(R.id.tag_layout);
        tagGroup = (TagGroup) headView.findViewById(R.id.tag_group);
        historyLayout = (RelativeLayout) headView.findViewById(R.id.history_layout);
        tvCancelRecord = (TextView) headView.findViewById(R.id.tv_cancel_record);
        historyList.addHeaderView(headView);
        mSearchContentListLayout = (LinearLayout) findViewById(R.id.search_content_list_ll);
        mSearchRootLayout = (LinearLayout) findViewById(R.id.search_root_layout);
        mScrollView = (CustomScrollView) findViewById(R.id.search_content_list_scroll_view);
    }

    /**
     * Opens the screen with no extras, so the search type falls back to "all" and isChoose stays
     * false.
     */
    public static void enter(Context context) {
        context.startActivity(new Intent(context, NewDesignerCustomSearchActivity.class));
    }

    /**
     * The "type" extra is sent as the search type by requestSearch, and "isChoose" is read in
     * initData to switch the designer section into full-list mode.
     */
    public static void enter(Context context, String type, boolean isChoose) {
        Intent intent = new Intent(context, NewDesignerCustomSearchActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("isChoose", isChoose);
        context.startActivity(intent);
    }

    @Override
    protected void initActivity() {
        mContext = this;
        tvCancelRecord.setOnClickListener(this);
        searchContentEdit.setEditTextContentIsnullListener(this);
        initBaseData();
        // The cancel text in the navigation bar clears the query, shrinks the edit box back to a
        // 20dp right margin, fades the text out and drops focus with the keyboard.
        navigationBar.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchContentEdit.setText("");
                setEditAnimator(searchContentEdit, false);
                clearFocus(true);
            }
        });
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocus(true);
            }
        });

        // Keyboard shown: re-runs suggestions for any existing text and fades in the mask that
        // dismisses input when tapped. Keyboard hidden: only drops focus, since the keyboard is
        // already gone.
        new KeyboardChangeListener(this).setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                String s = searchContentEdit.getText().toString();
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(200);
                if (isShow) {
                    if (!TextUtils.isEmpty(s) && !isNormalSearch) {
                        startFuzzySearch(s);
                    }
                    maskView.setAnimation(alphaAnimation);
                    maskView.setVisibility(View.VISIBLE);
                } else {
                    clearFocus(false);
                    AlphaAnimation alphaAnimation1 = new AlphaAnimation(1, 0);
                    maskView.setVisibility(View.GONE);
                    maskView.setAnimation(alphaAnimation1);
                }

                // With text present the right margin is fixed at 72dp so the cancel text stays in
                // reach; with no text the box widens or narrows to follow the keyboard.
                if (!TextUtils.isEmpty(s)) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) searchContentEdit.getLayoutParams();
                    params.rightMargin = AndroidPlatformUtil.dpToPx(72);
                } else {
                    setEditAnimator(searchContentEdit, isShow);
                }
            }
        });
        // Any scroll of the suggestion panel removes focus and hides the keyboard, so the user can
        // read the suggestions.
        searchResultScrollLayout.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
                clearFocus(true);
            }
        });
    }

    /**
     * Drops focus from whichever EditText holds it by making its parent focusable and giving focus
     * to the parent, so nothing else in the layout takes it.
     */
    private void clearFocus(boolean hideKeyboard) {
        View focusView = getCurrentFocus();
        if (focusView != null && focusView instanceof EditText) {
            focusView.clearFocus();
            View view = (View) focusView.getParent();
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
        // Hides the clear icon whenever text remains, so it only shows while the box is being
        // edited.
        if (!TextUtils.isEmpty(searchContentEdit.getText().toString())) {
            searchContentEdit.setClearIconVisible(false);
        }
        if (hideKeyboard) {
            // Passes false when the keyboard is already closing, so it does not try to hide it a
            // second time.
            InputMethodUtil.hideKeyboard(NewDesignerCustomSearchActivity.this);
        }
    }

    /**
     * Sets up the initial idle view: the keyboard shown after a 300 ms delay, the hot tags, the
     * history list and the search action on the keyboard.
     */
    public void initBaseData() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 自动弹出键盘
                imm = (InputMethodManager) searchContentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(searchContentEdit, InputMethodManager.SHOW_FORCED);
            }

        }, 300);


        // hotTagList is filled only when the tag request completes, so at this point it may still
        // be null; result() checks it again whenever the text becomes empty.
        if (!ListUtils.isEmpty(hotTagList)) {
            tagLayout.setVisibility(View.VISIBLE);
            tagGroup.setTags(hotTagList);
        } else {
            tagLayout.setVisibility(View.GONE);
        }
        if (tagGroup != null) {
            // Tapping a hot tag widens the box for the cancel text and runs a full search for that
            // tag.
            tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
                @Override
                public void onTagClick(String tag) {
                    setEditAnimator(searchContentEdit, true);
                    requestSearch(tag);
                }
            });
        }
        // mHistoryData is the list object that the adapter and the item-click handler hold, so
        // later changes to it show after notifyDataSetChanged.
        setHistoryAdapter(mHistoryData);
        if (!ListUtils.isEmpty(mHistoryData)) {
            LogUtil.i(LogUtil.out, " historyData.size ==" + mHistoryData.size());
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }

        searchContentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Empty text shows a toast instead of
                // searching, and returning false leaves the event for default handling.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        if (!TextUtils.isEmpty(searchContentEdit.getText())) {
                            requestSearch(searchContentEdit.getText().toString());
                        } else {
                            ToastUtil.show(NewDesignerCustomSearchActivity.this, "搜索内容不能为空哦~");
                        }
                        break;
                }
                return false;

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        isChoose = getIntent().getBooleanExtra("isChoose", false);;
        gson = new Gson();
        getHistoryData();
        requestTagData();
        searchContentEdit = new CustomClearEditText(this);
        //设置搜索风格
        NavigationBarHelper.setSearchStyle(navigationBar, searchContentEdit);
    }

    @Override
    public void onClick(View v) {
        // Clearing history empties the list, hides its section, sets the index counter back to 0
        // and saves the empty list, so the next search is stored with index 1.
        switch (v.getId()) {
            case R.id.tv_cancel_record://删除搜索历史
                mHistoryData.clear();
                historyAdapter.notifyDataSetChanged();
                historyLayout.setVisibility(View.GONE);
                historyCount = 0;
                saveHistoryLocal();
                hidekeyboard();
                break;
        }
    }


    public void hidekeyboard() {
        InputMethodUtil.hideKeyboard(this, searchContentEdit);
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard after the base teardown, so it does not stay open over the previous
        // screen.
        super.onDestroy();
        hidekeyboard();
    }

    /**
     * Full search: clears old result sections, closes input, shows progress, posts type and query
     * to "search/list", and records the term in history.
     */
    private void requestSearch(String content) {
        mSearchContentListLayout.removeAllViews();
        clearFocus(true);
        ProgressDialog.show(this);
        searchKey = content;
        // Both flags cut off suggestion traffic: isNormalSearch stops new suggestion requests
        // while this one runs, and the bumped round makes replies from any suggestion already in
        // flight be dropped.
        isNormalSearch = true;
        fuzzyRound++;
        searchQuery = null;
        searchResultScrollLayout.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<>();
        String type = getIntent().getStringExtra("type");
        // Without a "type" extra the server is asked for "all" types.
        params.put("type", TextUtils.isEmpty(type) ? "all" : type);
        params.put("q", content);
        ZnmHttpQuery<HomeSearchBean> searchHttpQuery = new ZnmHttpQuery<>(NewDesignerCustomSearchActivity.this, HomeSearchBean.class, new BaseHttpQuery.OnQueryFinishListener<HomeSearchBean>() {
            @Override
            public void onError(int errorType, String errorMsg) {
                ProgressDialog.hideMe();
                isNormalSearch = false;
                emptyLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish(HomeSearchBean bean) {
                ProgressDialog.hideMe();
                isNormalSearch = false;
                HomeSearchBean.DataBean data = bean.data;
                if (data != null && bean.code == 1 && !data.isEmpty()) {
                    emptyLayout.setVisibility(View.GONE);
                    clearFocus(true);
                    setSearchResultData(bean.data);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        searchHttpQuery.doPostQuery(ServerConfig.urlWithSuffix("search/list"), params);
        // The text is written back into the box for taps on tags, history or suggestions.
        // isNormalSearch is already true, so the text-change callback this causes starts no
        // suggestion.
        if (!TextUtils.isEmpty(content)) {
            searchContentEdit.setText(content);
            setVisibility(historyList, false);
            setVisibility(mSearchContentListLayout, true);
            try {
                // History update, for example with stored indices [3,2,1] and a new term "x": any
                // old "x" entry is removed, historyCount goes to 4, (4,"x") is added, and the sort
                // gives [4,3,2,1] before the list is saved.
                if (mHistoryData != null) {
                    removeRepeat(content);
                    historyCount++;
                    mHistoryData.add(new SearchSortBean(historyCount, content));
                    //降序排序
                    descendingSort();
                    //本地存储
                    saveHistoryLocal();
                    if (historyAdapter != null)
                        historyAdapter.notifyDataSetChanged();
                } else {
                    historyLayout.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace(System.out);
            }
        }
    }

    /**
     * Requests the hot-tag list. Both success and error end the base loading state, so the screen
     * leaves its loading view even when the tags cannot be fetched.
     */
    private void requestTagData() {
        hotTagQuery = new ZnmHttpQuery<>(this, HotTagBean.class, new BaseHttpQuery.OnQueryFinishListener<HotTagBean>() {
            @Override
            public void onError(int errorType, String errorMsg) {
                notifyLoadFinish(STATE_CONTENT);
            }

            @Override
            public void onFinish(HotTagBean response) {
                if (response != null && response.data != null) {
                    hotTagList = response.data.options;
                }
                notifyLoadFinish(STATE_CONTENT);
            }
        });

        String hotTagUrl = ServerConfig.urlWithSuffix("search/HotOptions");
        hotTagQuery.doGetQuery(hotTagUrl);
    }

    /**
     * Reply shape for the hot-tag request; the tag strings are under data.options.
     */
    public class HotTagBean extends BaseProtocolBean {
        public ItemHotTagBean data;

        public class ItemHotTagBean extends BaseDataBean {
            public ArrayList<String> options;
        }
    }

    /**
     * 设置输入框动画
     *
     * @param editText
     * @param isExtend
     */
    private void setEditAnimator(final CustomClearEditText editText, final boolean isExtend) {
        // The params object is captured and changed on every animation frame, so the margin always
        // moves from where it currently is. For example, extending from 20dp animates 20dp to 72dp
        // over 200 ms while the cancel text fades in.
        final FrameLayout.LayoutParams editLayoutParams = (FrameLayout.LayoutParams) editText.getLayoutParams();
        final int startMarginRight = editLayoutParams.rightMargin;
        final int endMarginRight = isExtend ? AndroidPlatformUtil.dpToPx(72) : AndroidPlatformUtil.dpToPx(20);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        ValueAnimator marginRightAnimator = ValueAnimator.ofInt(startMarginRight, endMarginRight).setDuration(200);
        marginRightAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        marginRightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int newMarginRight = (int) valueAnimator.getAnimatedValue();
                editLayoutParams.rightMargin = newMarginRight;
                editText.setLayoutParams(editLayoutParams);
            }
        });
        TextView rightCancelText = navigationBar.getRightText();
        if (rightCancelText != null) {
            // The cancel text fades in when the box extends and out when it shrinks, and plays
            // together with the margin change.
            Animator textAlphaAnimator = isExtend ? ObjectAnimator.ofFloat(rightCancelText, "alpha", 0f, 1f) :
                    ObjectAnimator.ofFloat(rightCancelText, "alpha", 1f, 0f);
            animatorSet.play(marginRightAnimator).with(textAlphaAnimator);
        } else {
            animatorSet.play(marginRightAnimator);
        }

        if (!animatorSet.isStarted()) {
            animatorSet.start();
        }
    }

    //联想
    private void startFuzzySearch(final String content) {
        // A new request object, bound to the current round, is made only after requestSearch has
        // nulled the old one; otherwise the existing one is reused for the new text.
        if (searchQuery == null) {
            final int round = fuzzyRound;
            searchQuery = new ZnmHttpQuery<>(this, FuzzySearchBean.class, new BaseHttpQuery.OnQueryFinishListener<FuzzySearchBean>() {
                @Override
                public void onError(int errorType, String errorMsg) {
                    // Replies from an older round come from before a full search and are dropped
                    // so they cannot reopen the suggestion panel over the results.
                    if (round != fuzzyRound) return;
                    showSearchResultDialog(null);
                }

                @Override
                public void onFinish(FuzzySearchBean response) {
                    if (round != fuzzyRound) return;
                    showSearchResultDialog(response.data);
                }
            });
        }
        // The query text is added to the URL as it was typed.
        searchQuery.doGetQuery(ServerConfig.urlWithSuffix("search/foresee?q=" + content));
    }
    /*搜索结果******************************************************************************/

    /**
     * 数据不为空，则添加目的地列表
     *
     * @param city
     */
    public void addDestination(final HomeSearchBean.CityBean city) {
        // Destination section: up to three square image tiles in a horizontal row, each opening a
        // booking dialog for that place.
        if (city == null || ListUtils.isEmpty(city.list)) return;
        List<DestinationBean.DestinationItemBean> listData = city.list;
        int size = Math.min(listData.size(), LIST_MIN_SIZE);
        View contentView = View.inflate(mContext, R.layout.item_home_search_common, null);
        TextView titleTv = (TextView) contentView.findViewById(R.id.search_title_tv);
        titleTv.setText("目的地");
        LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.search_content_layout);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.getLayoutParams().width = mScrWidth;
        layout.setPadding(AndroidPlatformUtil.dpToPx(24), 0, AndroidPlatformUtil.dpToPx(24), 0);
        layout.setDividerDrawable(getResources().getDrawable(R.drawable.divider_line_12dp));
        layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Tile width divides the screen width less 72dp into three. On a 1080px screen at density
        // 3, 72dp is 216px, so each tile is (1080-216)/3 = 288px wide and 288+108 = 396px tall,
        // leaving room for the two name lines below the square image.
        int widthPx = (mScrWidth - AndroidPlatformUtil.dpToPx(72)) / 3;
        int heightPx = widthPx + AndroidPlatformUtil.dpToPx(36);
        for (int i = 0; i < size; i++) {
            final DestinationBean.DestinationItemBean bean = listData.get(i);
            RelativeLayout itemLayout = (RelativeLayout) View.inflate(mContext, R.layout.item_search_result_layout, null);
            itemLayout.setLayoutParams(new RelativeLayout.LayoutParams(widthPx, heightPx));
            TextView chineseTv = (TextView) itemLayout.findViewById(R.id.place_name_text);
            TextView englishTv = (TextView) itemLayout.findViewById(R.id.place_name_text_e);
            chineseTv.setText(bean.place_name_cn);
            englishTv.setText(bean.place_name_en);
            ZnmApplication.setFontApe(englishTv);
            NetworkImageView imageView = (NetworkImageView) itemLayout.findViewById(R.id.place_icon);
            imageView.displayImage(bean.place_img);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(widthPx, widthPx));
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCustomizeDialog("立即预约［" + bean.place_name_cn + "］的旅行？", searchKey, bean);
                }
            });
            layout.addView(itemLayout);
        }

        TextView moreText = (TextView) contentView.findViewById(R.id.search_bottom_more_tv);
        // The "more" link shows only when the server count is above 3. A count of "5" shows "(5)";
        // a count of "3" hides the link.
        setVisibility(moreText, ConvertUtils.stringToInt(city.count) > LIST_MIN_SIZE);
        moreText.setText("查看更多目的地... (" + city.count + ")");
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DestinationMoreListActivity.Companion.enter(mContext, searchKey);
            }
        });

        mSearchContentListLayout.addView(contentView);
    }

    /**
     * 数据不为空，则添加地点列表
     *
     * @param pointList
     */
    public void addPointList(HomeSearchBean.PointBean pointList) {
        // Place section: fills in the title and the "more" link built from the point count and
        // list.
        if (pointList == null || ListUtils.isEmpty(pointList.list)) return;
        int size = Math.min(pointList.list.size(), LIST_MIN_SIZE);
        View listLayout = View.inflate(mContext, R.layout.item_home_search_common, null);
        TextView titleText = (TextView) listLayout.findViewById(R.id.search_title_tv);
        titleText.setText("地点");
        LinearLayout contentLayout = (LinearLayout) listLayout.findViewById(R.id.search_content_layout);
        for (int i = 0; i < size; i++) {
        }
        TextView moreText = (TextView) listLayout.findViewById(R.id.search_bottom_more_tv);
        moreText.setText("查看更多地点... (" + pointList.count + ")");
        setVisibility(moreText, ConvertUtils.stringToInt(pointList.count) > LIST_MIN_SIZE);
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PointListActivity.enter(mContext, searchKey);
            }
        });
        mSearchContentListLayout.addView(listLayout);
    }

    /**
     * 数据不为空，则添加行程列表
     *
     * @param routeList
     */
    public void addTripList(HomeSearchBean.RouteBean routeList) {
        // Route section: up to three schedule rows, with a link to the full route list when the
        // count is above 3.
        if (routeList == null || ListUtils.isEmpty(routeList.list)) return;
        List<HomeSearchBean.RouteDetailBean> listData = routeList.list;
        int size = Math.min(listData.size(), LIST_MIN_SIZE);
        View listLayout = View.inflate(mContext, R.layout.item_home_search_common, null);
        TextView titleText = (TextView) listLayout.findViewById(R.id.search_title_tv);
        titleText.setText("行程");
        LinearLayout contentLayout = (LinearLayout) listLayout.findViewById(R.id.search_content_layout);
        for (int i = 0; i < size; i++) {
            contentLayout.addView(ScheduleView.setScheduleInfo(mContext, listData.get(i)));
        }
        TextView moreText = (TextView) listLayout.findViewById(R.id.search_bottom_more_tv);
        moreText.setText("查看更多行程... (" + routeList.count + ")");
        setVisibility(moreText, ConvertUtils.stringToInt(routeList.count) > LIST_MIN_SIZE);
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TripListActivity.Companion.enter(mContext, searchKey);
            }
        });
        mSearchContentListLayout.addView(listLayout);
    }

    /**
     * 数据不为空，则添加文章列表
     *
     * @param articleList
     */
    public void addArticleList(HomeSearchBean.ArticleBean articleList) {
        // Article section: up to three article views, with a link to the full article list when
        // the count is above 3.
        if (articleList == null || ListUtils.isEmpty(articleList.list)) return;
        ArrayList<HomeSearchBean.ArticleDetailBean> listData = articleList.list;
        int size = Math.min(listData.size(), LIST_MIN_SIZE);
        View listLayout = View.inflate(mContext, R.layout.item_home_search_common, null);
        TextView titleText = (TextView) listLayout.findViewById(R.id.search_title_tv);
        titleText.setText("文章");
        LinearLayout contentLayout = (LinearLayout) listLayout.findViewById(R.id.search_content_layout);
        for (int i = 0; i < size; i++) {
            contentLayout.addView(new ArticleView(this).setDada(listData.get(i)));
        }
        TextView moreText = (TextView) listLayout.findViewById(R.id.search_bottom_more_tv);
        moreText.setText("查看更多文章... (" + articleList.count + ")");
        setVisibility(moreText, ConvertUtils.stringToInt(articleList.count) > LIST_MIN_SIZE);
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleListActivity.Companion.enter(mContext, searchKey);
            }
        });
        mSearchContentListLayout.addView(listLayout);
    }

    /**
     * 数据不为空，则添加设计师列表
     *
     * @param designerList
     */
    public void addDesignerList(HomeSearchBean.DesignerBean designerList) {

        // Designer section. In choose mode every designer is listed and flagged as choosable;
        // otherwise at most three are listed, under a title and a "more" link.
        if (designerList == null || ListUtils.isEmpty(designerList.list)) return;
        ArrayList<HomeSearchBean.DesignerDetailBean> listData = designerList.list;
        int size = isChoose ? listData.size() : Math.min(listData.size(), LIST_MIN_SIZE);
        View listLayout = View.inflate(mContext, R.layout.item_home_search_common, null);
        TextView titleText = (TextView) listLayout.findViewById(R.id.search_title_tv);

        LinearLayout contentLayout = (LinearLayout) listLayout.findViewById(R.id.search_content_layout);
        for (int i = 0; i < size; i++) {
            // Sets the shared isChoose flag on each shown bean before its view is built, so the
            // designer view can read it.
            listData.get(i).isChoose = isChoose;
            contentLayout.addView(DesignerView.setDesignerInfo(mContext, listData.get(i)));
        }
        TextView moreText = (TextView) listLayout.findViewById(R.id.search_bottom_more_tv);
        if (isChoose) {
            titleText.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);
        } else {
            titleText.setText("设计师");
            moreText.setText("查看更多设计师... (" + designerList.count + ")");
            setVisibility(moreText, ConvertUtils.stringToInt(designerList.count) > LIST_MIN_SIZE);
            moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DesignerMoreListActivity.Companion.enter(mContext, searchKey);
                }
            });
        }

        mSearchContentListLayout.addView(listLayout);
    }

    /**
     * 数据不为空，则添加品牌方列表
     *
     * @param brandList
     */
    public void addBrandList(HomeSearchBean.StudioBean brandList) {
        // Brand section: up to three studio rows, with a link to the full brand list when the
        // count is above 3.
        if (brandList == null || ListUtils.isEmpty(brandList.list)) return;
        List<HomeSearchBean.StudioDetailBean> listData = brandList.list;
        int size = Math.min(listData.size(), LIST_MIN_SIZE);
        View listLayout = View.inflate(mContext, R.layout.item_home_search_common, null);
        TextView titleText = (TextView) listLayout.findViewById(R.id.search_title_tv);
        titleText.setText("品牌");
        LinearLayout contentLayout = (LinearLayout) listLayout.findViewById(R.id.search_content_layout);
        for (int i = 0; i < size; i++) {
            contentLayout.addView(StudioView.setContentAdapter(mContext, listData.get(i)));
        }
        TextView moreText = (TextView) listLayout.findViewById(R.id.search_bottom_more_tv);
        moreText.setText("查看更多品牌... (" + brandList.count + ")");
        setVisibility(moreText, ConvertUtils.stringToInt(brandList.count) > LIST_MIN_SIZE);
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrandListActivity.Companion.enter(mContext, searchKey);
            }
        });
        mSearchContentListLayout.addView(listLayout);
    }

    /**
     * 设置搜索结果数据
     *
     * @param bean
     */
    private void setSearchResultData(final HomeSearchBean.DataBean bean) {
        // Sections are added in a fixed order: destinations, articles, designers, routes, brands.
        // A group that is null or empty adds nothing.
        mSearchContentListLayout.removeAllViews();
        //目的地
        addDestination(bean.city);
        //文章
        addArticleList(bean.article);
        //设计师推荐
        addDesignerList(bean.designer);
        //行程
        addTripList(bean.route);
        //品牌方
        addBrandList(bean.studio);
    }

    /**
     * 显示定制预约对话框
     */
    private void showCustomizeDialog(String title, final String content, final DestinationBean.DestinationItemBean itemInfo) {
        // One dialog is created the first time and reused after that, with only its title changed.
        // It is shown only if it is not already on screen.
        if (mCustomizeDialog == null) {
            mCustomizeDialog = new CommonMaterialDialog(mContext, title, null);
        } else {
            mCustomizeDialog.setTitle(title);
        }
        mCustomizeDialog.setCancelTextAndListener("取消", null);
        mCustomizeDialog.setOkTextAndListener("立即预约", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The chosen destination is wrapped alone in a new DestinationBean with index -1
                // and the search term, then passed to the requirement screen.
                DestinationBean destinationBean = new DestinationBean();
                List<DestinationBean.DestinationItemBean> data = new ArrayList<>();
                data.add(itemInfo);
                destinationBean.data = data;
                destinationBean.index = -1;
                destinationBean.searchKey = content;
                SubmitRequirementActivity.enter(mContext, destinationBean.index, destinationBean, true);
            }
        });
        if (!mCustomizeDialog.isShowing()) {
            mCustomizeDialog.show();
        }
    }

    public void showSearchResultDialog(List<FuzzySearchBean.ResultBean> list) {
        // A reply that arrives after the box was cleared is ignored, so the panel does not come
        // back over the idle view.
        if (TextUtils.isEmpty(searchContentEdit.getText().toString())) return;
        searchResultScrollLayout.setVisibility(View.VISIBLE);
        searchResultLayout.removeAllViews();

        // The panel is made visible and emptied before this check, so an empty reply leaves a
        // blank panel in place of old suggestions.
        if (ListUtils.isEmpty(list)) return;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(48));
        params.gravity = Gravity.CENTER_VERTICAL;
        // Each suggestion is a 48dp row that runs a full search for its name when tapped.
        for (final FuzzySearchBean.ResultBean item : list) {
            TextView textView = (TextView) View.inflate(mContext, R.layout.item_history_layout, null);
            textView.setText(item.name);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSearch(item.name);
                }
            });
            searchResultLayout.addView(textView, params);
        }
    }
    /*搜索结果******************************************************************************/

    /*历史搜索**********************************************************************************/


    /**
     * 删除重复数据
     */
    public void removeRepeat(String searchKey) {
        // Removes the first entry matching the term; the loop ends right after the removal, so the
        // list is not walked again once changed.
        for (SearchSortBean bean : mHistoryData) {
            if (bean.content.equals(searchKey)) {
                mHistoryData.remove(bean);
                break;
            }
        }
        // With ten entries left, the last, which has the lowest index after the descending sort,
        // is dropped so the entry added next keeps the list at ten.
        if (mHistoryData.size() == 10) {
            mHistoryData.remove(mHistoryData.get(mHistoryData.size() - 1));
        }
    }



    /**
     * The adapter is stored as the ListView's tag, so later calls refresh it with updateItems
     * instead of making a second adapter.
     */
    private void setHistoryAdapter(final List<SearchSortBean> historyListData) {
        if (historyList.getTag() == null) {
            historyAdapter = new BaseCommonAdapter<SearchSortBean>(this, historyListData, R.layout.item_history_layout) {

                @Override
                public void convert(BaseViewHolder holder, SearchSortBean item) {
                    holder.setText(R.id.item_text, item.content, true);
                }
            };
            historyList.setTag(historyAdapter);
            historyList.setAdapter(historyAdapter);
        } else {
            historyAdapter = (BaseCommonAdapter) historyList.getTag();
            historyAdapter.updateItems(historyListData);
        }

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Header rows report a negative id and are skipped. The id is then used as an
                // index into historyListData, so this relies on the adapter using item positions
                // as ids.
                if ((int) id >= 0) {
                    isShowLoadedGrogress = true;
                    setEditAnimator(searchContentEdit, true);
                    requestSearch(historyListData.get((int) id).content);
                }
            }
        });
    }


    /**
     * 降序排序
     */
    public void descendingSort() {
        // Orders by index, largest first, so the newest search is first. Subtraction is used
        // because indices are small positive counters.
        Collections.sort(mHistoryData, new Comparator<SearchSortBean>() {
            @Override
            public int compare(SearchSortBean lhs, SearchSortBean rhs) {
                return rhs.index - lhs.index;
            }
        });
    }

    /**
     * 本地存储
     */
    public void saveHistoryLocal() {
        // Replaces the stored value with the whole list as JSON, so a save after a clear stores an
        // empty array.
        PreferencesUtils.putString(HISTORY_DATA, gson.toJson(mHistoryData));
    }

    /**
     * Loads history from preferences. If Gson parses nothing to null, an empty list is used
     * instead, and the counter restarts from the first entry's index, or 0.
     */
    public void getHistoryData() {
        String jsonData = PreferencesUtils.getString(HISTORY_DATA);
        Type typeOfT = new TypeToken<List<SearchSortBean>>() {
        }.getType();
        mHistoryData = gson.fromJson(jsonData, typeOfT);

        if (mHistoryData == null) {
            mHistoryData = new ArrayList<>();
        }
        if (mHistoryData.size() > 0) {
            historyCount = mHistoryData.get(0).index;
        } else {
            historyCount = 0;
        }
    }


    @Override
    public void result(boolean ContentIsnull, int keyCode) {
        LogUtil.i("ContentIsnull==" + ContentIsnull);
        if (ContentIsnull) {
            searchResultScrollLayout.setVisibility(View.GONE);
            setVisibility(emptyLayout, false);
            setVisibility(historyList, true);
            // Hot tags and the history section show only when they have entries, which also picks
            // up tags that arrived after initBaseData ran.
            setVisibility(tagLayout, !ListUtils.isEmpty(hotTagList));
            setVisibility(historyLayout, !ListUtils.isEmpty(mHistoryData));
            setVisibility(mSearchContentListLayout, false);
        } else {
            if (!isNormalSearch)
                startFuzzySearch(searchContentEdit.getText().toString());
        }
    }

}
