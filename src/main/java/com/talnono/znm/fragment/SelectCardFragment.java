/*
 * Shows a list of card types fetched from the server and returns the one the user picks to the
 * calling activity. startLoading sends the request once, while the load state is still LS_NONE.
 * The response sets the view state, and setupList binds the list to the stored response. Picking a
 * row returns RESULT_OK with the chosen type and closes the activity; a request error shows a
 * toast and closes it too.
 */
package com.talnono.znm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.CardsTypeBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.ServerConfig;

public class SelectCardFragment extends BaseProgressFragment {

	private ProtocolRequest<CardsTypeBean> cardTypeRequest;
	private ListView cardsListView;
	private String cardText;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_select_card;
	}

	@Override
	protected void setupList() {
		cardsListView = (ListView) rootView.findViewById(R.id.cardsLv);
		// The rows come straight from cardTypeRequest.result, so they need the response to have
		// arrived.
		cardsListView.setAdapter(new CommonAdapter<CardsTypeBean.CardType>(getActivity(), cardTypeRequest.result.data.cardType,R.layout.item_select_card_type) {
			@Override
			public void convert(ViewHolder helper, CardsTypeBean.CardType item) {
				helper.setText(R.id.cardNameTv, item.value, true);
			}
		});
		cardsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CardsTypeBean.CardType cardType =cardTypeRequest.result.data.cardType.get(position);
				Intent result = new Intent();
				// The selection is passed back as the card type's string form, under the
				// selectedCardInfo extra.
				result.putExtra("selectedCardInfo", cardType.toString());
				getActivity().setResult(Activity.RESULT_OK, result);
				getActivity().finish();
			}
		});
	}

	@Override
	protected void onDataReady() {
	}
	@Override
	protected void startLoading() {
		super.startLoading();
		// Blocks a second request while one is running or done; only the LS_NONE state goes on.
		if (loadState != BaseProgressFragment.LOAD_STATE.LS_NONE) return;
		loadState = BaseProgressFragment.LOAD_STATE.LS_LOADING;
		loadCardTypes();
	}

	private void loadCardTypes() {
		cardTypeRequest = new ProtocolRequest<>(getActivity(), CardsTypeBean.class, new BaseHttpQuery.OnQueryFinishListener<CardsTypeBean>() {

			@Override
			public void onFinish(CardsTypeBean responseData) {
				// A null response shows the no-data state; any other response, even one with an
				// empty list, shows content.
				if (responseData == null) {
					updateState(STATE_NO_DATA);
				} else {
					updateState(STATE_CONTENT);
				}
			}

			@Override
			public void onError(int errorNo, String errString) {
				// The toast joins the message and the code; e.g. message "timeout" with code 500
				// shows "timeout(code:500)".
				ToastUtil.show(getActivity(), errString + "(code:" + errorNo + ")");
				getActivity().finish();
			}
		});
		cardTypeRequest.request(ServerConfig.urlWithSuffix(ServerConfig.GET_CARD_TYPE));
	}

}
