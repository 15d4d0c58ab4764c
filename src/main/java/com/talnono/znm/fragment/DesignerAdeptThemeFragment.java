/*
 * Loads a designer's themes from the designerapi/skill endpoint once, on the first lazy load, and
 * shows their names as tags. The request listener stores result.data.list in themeItems and then
 * sends a content or no-data state. updateViews reads themeItems, so the field has to be set
 * before STATE_CONTENT is sent. The designer id comes from the hosting activity's intent extra
 * "designerId".
 */
package com.talnono.znm.fragment;

import android.view.View;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.talnono.app.R;
import com.talnono.znm.activity.DesignerExperienceActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.DesignerThemeBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.TagGroup;

import java.util.ArrayList;

public class DesignerAdeptThemeFragment extends BaseProgressFragment {

    private TagGroup tagGroup;
    private TextView noThemeText;
    private String designerId;
    private ArrayList<DesignerThemeBean.DesignerThemeItemBean> themeItems;
    private ProtocolRequest<DesignerThemeBean> dataLoader;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_designer_theme;
    }

    @Override
    protected void initViews() {
        noThemeText= (TextView) rootView.findViewById(R.id.no_theme_text);
        tagGroup= (TagGroup) rootView.findViewById(R.id.tag_group);
        ZnmApplication.applyFont(noThemeText);
    }

    @Override
    protected void updateViews() {
        // A null or empty list shows the no-theme text instead of tags and leaves the pager title
        // unchanged.
        if (themeItems != null && themeItems.size() > 0) {
            String[] tagStr;
            tagStr = new String[themeItems.size()];
            for (int i = 0; i < themeItems.size(); i++) {
                tagStr[i] = themeItems.get(i).name;
            }
            // One tag is made per item, in list order. For example, items named A and B give tags
            // {A, B}. The cast requires the host to be DesignerExperienceActivity, and it sets
            // pager title 1 to the count, here "2".
            tagGroup.setTags(tagStr);
            ((DesignerExperienceActivity)getActivity()).setViewPagerTitle(1,themeItems.size()+"");
        }else {
            noThemeText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();

        // The LS_NONE check lets the request run only once. Later calls skip it unless loadState
        // is set back to LS_NONE, so designerId is read only on that first pass.
        if (loadState == LOAD_STATE.LS_NONE) {
            loadState = LOAD_STATE.LS_LOADING;
            designerId = getActivity().getIntent().getStringExtra("designerId");
            requestThemes();
        }
    }

    private void requestThemes() {
        dataLoader = new ProtocolRequest<DesignerThemeBean>(getActivity(), DesignerThemeBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            public void handleResult(DesignerThemeBean result) {
                // Any nonzero code counts as success. A success with null data still sends
                // STATE_CONTENT and leaves themeItems as it was, so updateViews falls back to the
                // no-theme text when it is still null.
                if (result != null && result.code != 0) {
                    if (result.data != null) {
                        themeItems = result.data.list;
                    }
                    sendState(STATE_CONTENT);
                } else {
                    sendState(STATE_NO_DATA);
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                LogUtil.e("get theme is failure" + msg);
                sendState(STATE_NO_DATA);
            }

            @Override
            public void onFinish(BaseBean result) {
                handleResult((DesignerThemeBean) result);
            }
        });

        LogUtil.i("url===" + ServerConfig.urlWithSuffix(String.format("designerapi/skill?id=%s", designerId)));
        dataLoader.request(ServerConfig.urlWithSuffix(String.format("designerapi/skill?id=%s", designerId)));
    }
}
