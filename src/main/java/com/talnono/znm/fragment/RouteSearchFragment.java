/*
 * Runs a route search by keyword. Pressing the keyboard's search action takes the typed text,
 * hides the content and the empty view, and calls searchRoutes, which sends an HTTP request and
 * fills the result list when it succeeds. The text field also drives a clear button that is
 * visible only while the field holds text, and the cancel label closes the host activity. The
 * current request is kept in a field because the list's item click reads the parsed result back
 * from it to find the tapped route's hash and open that route's detail screen.
 */
package com.talnono.znm.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.http.HttpRequest;
import com.talnono.app.R;
import com.talnono.znm.activity.RouteDetailActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.SearchRouteDataBean;
import com.talnono.znm.util.ServerConfig;

import java.util.ArrayList;

public class RouteSearchFragment extends BaseProgressFragment {

    private EditText searchEt;
    private TextView cancelSearchTv;
    @SuppressWarnings("FieldCanBeLocal")
    private String keyword;
    @SuppressWarnings("FieldCanBeLocal")
    private ListView searchResultList;
    /**
     * Replaced by each new search; the item click handler reads result from whichever request was
     * created last.
     */
    private HttpRequest<SearchRouteDataBean> searchRequest;
    private ImageView clearImage;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_route_search;
    }

    @Override
    protected void initViews() {
        searchEt = (EditText) contentView.findViewById(R.id.searchEt);

        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action starts a query; any other action falls through
                // without doing anything, and both paths return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = v.getText().toString();
                    // The previous results and the empty view are both hidden before the request
                    // starts, so nothing from an earlier search stays on screen while this one
                    // runs.
                    showContent(false);
                    showEmptyView(false);
                    searchRoutes(keyword);
                    return false;
                }
                return false;
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checked on every edit, so the clear icon follows the text, including when
                // clearImage's own click empties the field.
                if (!TextUtils.isEmpty(searchEt.getText())){
                    clearImage.setVisibility(View.VISIBLE);
                }else {
                    clearImage.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cancelSearchTv = (TextView) contentView.findViewById(R.id.cancelSearchTv);
        clearImage = (ImageView) contentView.findViewById(R.id.clear_image);
        cancelSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher above, which then hides this icon.
                searchEt.setText("");
            }
        });

        searchResultList = (ListView) contentView.findViewById(R.id.search_result_list);
        ZnmApplication.styleTextView(searchEt);
        ZnmApplication.styleTextView(cancelSearchTv);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void resetState() {
        // The base reset runs first and the load state is set to STATE_CONTENT afterwards, so the
        // base class's own setting does not last.
        super.resetState();
        setLoadState(STATE_CONTENT);
    }

    /**
     * Builds a new request typed to SearchRouteDataBean for every search. A failure switches to
     * STATE_NO_DATA. On completion the bean is cast and passed to showSearchResult, which installs
     * a fresh adapter and click listener each time.
     */
    private void searchRoutes(String keyword) {
        searchRequest = new HttpRequest<>(getActivity(), SearchRouteDataBean.class, new BaseHttpQuery.OnQueryFinishListener() {

            @Override
            public void onError(int what, String errMessage) {
                setLoadState(STATE_NO_DATA);
            }

            // Not part of the listener interface; it is a helper on the anonymous listener that
            // only onFinish calls.
            public void showSearchResult(SearchRouteDataBean searchRouteDataBean) {
                showEmptyView(false);
                showContent(true);
                searchResultList.setAdapter(new CommonAdapter(getActivity(),
                        searchRouteDataBean.data, R.layout.item_route_search) {
                    public void bindItem(ViewHolder viewHolder, SearchRouteDataBean.SearchRouteBean Item) {
                        StringBuilder stringBuilder = new StringBuilder();
                        viewHolder.setText(R.id.route_title, Item.route_title, true);
                        // Joins place names with a bullet between neighbours and none after the
                        // last one, e.g. Rome, Florence, Venice gives "Rome•Florence•Venice"; an
                        // empty list gives an empty string.
                        for (int i = 0; i < Item.place_list.size(); i++) {
                            if (i == Item.place_list.size() - 1) {
                                stringBuilder.append(Item.place_list.get(i).place_name);
                            } else {
                                stringBuilder.append(Item.place_list.get(i).place_name);
                                stringBuilder.append("•");
                            }
                        }
                        viewHolder.setText(R.id.place_list, stringBuilder.toString(), true);
                        // 路线icon
                        ImageView routeIcon = (ImageView) viewHolder.getView(R.id.route_icon);
                        viewHolder.setImageUrl(R.id.route_icon, R.drawable.default_placeholder_image,
                                null, Item.route_icon);
                    }

                    @Override
                    public void convert(ViewHolder viewHolder, Object item) {
                        // The adapter hands over plain Objects; each one comes from
                        // searchRouteDataBean.data, so the cast lets bindItem work on the typed
                        // bean.
                        bindItem(viewHolder, (SearchRouteDataBean.SearchRouteBean) item);
                    }
                });

                searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes the same data list the adapter was built from, read
                        // back through searchRequest's parsed result.
                        ArrayList<SearchRouteDataBean.SearchRouteBean> list = ((SearchRouteDataBean) searchRequest.result).data;
                        Intent viewRouteIntent = new Intent();
                        // Only the route hash is passed, under the key data_id, and
                        // RouteDetailActivity is opened with it.
                        viewRouteIntent.putExtra("data_id", list.get(position).route_hash);
                        viewRouteIntent.setClass(getActivity(), RouteDetailActivity.class);
                        getActivity().startActivity(viewRouteIntent);
                    }
                });
            }

            @Override
            public void onFinish(BaseBean dataBean) {
                showSearchResult((SearchRouteDataBean) dataBean);
            }
        });
        // The keyword is percent-encoded before it is appended to the query string.
        searchRequest.request(ServerConfig.urlWithSuffix("tripapi/routeSearch?key=" + Uri.encode(keyword)));
    }
}
