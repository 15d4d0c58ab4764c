/*
 * Lists a designer's specialty themes. loadData reads designerId from the intent and, only from
 * the LS_NONE state, requests the skill endpoint, with ThemeListListener handling the reply.
 * initData attaches DesignerThemeAdapter when themeItems has entries and otherwise hides the title
 * and bottom line. updateData clears a theme's flag by id and redraws the list.
 */
package com.talnono.znm.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.bean.DesignerThemeBean;
import com.talnono.znm.bean.DesignerThemeBean.DesignerThemeItemBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.api.ApiUrls;

import java.util.ArrayList;

/*
 * 设计师专长主题列表页面。
 */
public class DesignerNoWhereFragment extends BaseProgressFragment
{
	private String designerId;
	
	private TextView titleText;
	private TextView bottomLine;
	private ListView themeList;
	private ProtocolRequest<DesignerThemeBean> themeRequest;
	
	CommonAdapter<DesignerThemeItemBean> themeAdapter;
	ArrayList<DesignerThemeItemBean> themeItems;
	
	// 清除指定主题的选中状态并刷新列表。
	@Override
	public final void updateData(String themeId)
	{
		// Each item whose id equals themeId is unflagged, with one redraw per match; a null
		// themeItems makes the call do nothing.
		if (themeItems != null) {
            for (int i = 0; i < themeItems.size(); i++) {
                if (themeItems.get(i).id.equals(themeId)) {
                    themeItems.get(i).flag = false;
                    themeAdapter.notifyDataSetChanged();
                }
            }
        }
	}
	
	@Override
	protected final int getLayoutResId()
	{
	    return R.layout.designer_nowhere_layout;
	}

	@Override
	protected final void initViews()
	{
		titleText = (TextView) rootView.findViewById(R.id.theme_title_text);
		bottomLine = (TextView) rootView.findViewById(R.id.bottom_line);
		themeList = (ListView) rootView.findViewById(R.id.theme_list);
		ZnmApplication.getInstance();
	}

	@Override
	protected final void initData()
	{
		themeList.setHeaderDividersEnabled(true);
		themeList.setFooterDividersEnabled(true);
		// A null or empty list gets no adapter, and the title text and bottom line are hidden
		// instead.
		if (themeItems != null && themeItems.size() != 0)
		{
			themeAdapter = new DesignerThemeAdapter(getActivity(), themeItems);
			themeList.setAdapter(themeAdapter);
		}
		else
		{
			titleText.setVisibility(View.GONE);
			bottomLine.setVisibility(View.GONE);
		}
		// ThemeItemClickListener is attached whether or not an adapter was set.
		themeList.setOnItemClickListener(new ThemeItemClickListener(this));
	}

	@Override
	protected final void loadData()
	{
		super.loadData();
		// designerId is read again on every call, even when the loadState check below sends no
		// request.
		designerId = getActivity().getIntent().getStringExtra("designerId");
		if (loadState == LOAD_STATE.LS_NONE)
		{
			loadState = LOAD_STATE.LS_LOADING;
			themeRequest = new ProtocolRequest<DesignerThemeBean>(getActivity(),
					DesignerThemeBean.class, new ThemeListListener(this));
			// designerId goes into the query through String.format, so a null id is sent as the
			// text null.
			themeRequest.request(ApiUrls.getUrl(String.format("designerapi/skill?id=%s", designerId)));
		}
	}
}
