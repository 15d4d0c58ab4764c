/*
 * Searches places by keyword and lets the user pick several of them to hand back to the calling
 * activity. A search action on the keyboard hides both panels and calls searchPlaces, which builds
 * an HttpRequest whose listener fills the list and wires row taps. Each tap toggles a row's
 * isSelected flag and switches the cancel label between cancelText and confirmText, depending on
 * whether any row is selected. Tapping that label calls returnSelectedPlaces, which collects the
 * flagged rows from placeRequest's result and finishes the activity with them.
 */
package com.talnono.znm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.http.HttpRequest;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.SearchPlaceBean;
import com.talnono.znm.util.ServerConfig;

import java.util.ArrayList;

public class PlaceSearchFragment extends BaseProgressFragment {

    /**
     * Holds the latest request; each search replaces it, and both the row tap handler and
     * returnSelectedPlaces read selection flags from its result.
     */
    private HttpRequest<SearchPlaceBean> placeRequest;
    /**
     * Last submitted search text, kept so onRetry can repeat the same query.
     */
    private String keyword;

    /**
     * Shown while no row is selected; confirmText replaces it as soon as at least one row is.
     */
    private static final String cancelText = "取消";
    private static final String confirmText = "确定";

    private EditText searchEditText;
    private TextView cancelSearchTextView;
    private ListView placeListView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_place_search;
    }

    @Override
    protected void initViews() {
        searchEditText = (EditText) contentView.findViewById(R.id.searchEt);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false still lets the editor run its default handling of the key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = v.getText().toString();
                    // Both panels stay hidden while the request runs; the listener later shows the
                    // content or the no-data status.
                    setContentShown(false);
                    setStatusShown(false);
                    searchPlaces(keyword);
                }
                return false;
            }
        });

        cancelSearchTextView = (TextView) contentView.findViewById(R.id.cancelSearchTv);
        cancelSearchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelectedPlaces();
            }
        });

        placeListView = (ListView)contentView.findViewById(R.id.placeLv);

        ZnmApplication.applyTypeface(searchEditText);
        ZnmApplication.applyTypeface(cancelSearchTextView);
    }

    @Override
    protected void initData() {

    }

    private void searchPlaces(String keyword) {
        // onFinish casts the response and passes it to handleResult; a null bean and onError both
        // end in the no-data status.
        placeRequest = new HttpRequest<SearchPlaceBean>(getActivity(), SearchPlaceBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            public void handleResult(final SearchPlaceBean bean) {
                if (bean == null) {
                    showStatus(STATE_NO_DATA);
                } else {
                    setStatusShown(false);
                    setContentShown(true);

                    // A new adapter replaces the previous one on each result, and each row's icon
                    // reflects its isSelected flag.
                    placeListView.setAdapter(new CommonAdapter<SearchPlaceBean.SearchPlaceInfoBean>(getActivity(), bean.data, R.layout.item_place_search) {
                        @Override
                        public void convert(ViewHolder holder, SearchPlaceBean.SearchPlaceInfoBean searchPlaceInfoBean) {
                            holder.setText(R.id.placeTv, searchPlaceInfoBean.place_name, true);
                            holder.setImageResource(R.id.selectedIv, searchPlaceInfoBean.isSelected ? R.drawable.dianji_selected : R.drawable.dianji_unselected);
                        }
                    });

                    placeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The tapped row is looked up in the result list held by placeRequest
                            // and toggled in place, so returnSelectedPlaces sees the change later.
                            ArrayList<SearchPlaceBean.SearchPlaceInfoBean> data = placeRequest.result.data;
                            SearchPlaceBean.SearchPlaceInfoBean item = data.get(position);
                            item.isSelected = !item.isSelected;
                            // Only the tapped row's icon is redrawn, through its ViewHolder tag,
                            // instead of refreshing the whole adapter.
                            ViewHolder holder = (ViewHolder)view.getTag();
                            holder.setImageResource(R.id.selectedIv, item.isSelected ? R.drawable.dianji_selected : R.drawable.dianji_unselected);

                            // Counts the selected rows across the whole list; for example,
                            // toggling off the only selected row gives i == 0 and restores
                            // cancelText.
                            int i = 0;
                            for (SearchPlaceBean.SearchPlaceInfoBean placeInfo : data) {
                                if (placeInfo.isSelected) {
                                    i++;
                                }
                            }

                            if (i == 0) {
                                cancelSearchTextView.setText(cancelText);
                            } else {
                                cancelSearchTextView.setText(confirmText);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                showStatus(STATE_NO_DATA);
            }

            @Override
            public void onFinish(BaseBean message) {
                handleResult((SearchPlaceBean)message);
            }
        });
        // The keyword is percent-encoded before it is appended to the query.
        placeRequest.request(ServerConfig.urlWithSuffix("tripapi/placesearch?key=" + Uri.encode(keyword)));
    }

    private void returnSelectedPlaces() {
        // When no search has finished, the null checks leave data as an empty list, so the caller
        // still receives RESULT_OK with the extra.
        SearchPlaceBean resultBean = new SearchPlaceBean();
        resultBean.data = new ArrayList<SearchPlaceBean.SearchPlaceInfoBean>();
        if (placeRequest != null && placeRequest.result != null && placeRequest.result.data != null){
            for (SearchPlaceBean.SearchPlaceInfoBean placeInfo : placeRequest.result.data) {
                if (placeInfo.isSelected) {
                    resultBean.data.add(placeInfo);
                }
            }
        }

        Intent intent = new Intent();
        // The bean travels as its toString() text under "selectedPlaceBeanStr", so the receiver
        // must parse that same format.
        intent.putExtra("selectedPlaceBeanStr", resultBean.toString());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    protected void onRetry() {
        // Switches to the content state and reissues the search with the stored keyword.
        super.onRetry();
        showStatus(STATE_CONTENT);
        searchPlaces(keyword);
    }
}
