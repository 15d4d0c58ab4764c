package com.talnono.designer_app.designer_fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnono.znm.manager.UserManager;
import com.zenderix.fdtlib.prefs.PushPrefs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talnono.app.R;
import com.talnono.znm.activity.TabMainActivity;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.rongyun.utils.IMManager;
import com.talnono.znm.bean.CheckVersionRespBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.fragment.BaseProgressFragment;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.view.NavigationBar;

import de.greenrobot.event.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.util.TimeUtils;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends BaseProgressFragment {

    private LinearLayout conversationContainer;
    private FragmentManager fragmentManager;
    private io.rong.imkit.fragment.ConversationListFragment conversationFragment;
    private RelativeLayout item1Layout;
    TextView content1View;
    TextView time1View;
    private RelativeLayout item2Layout;
    TextView content2View;
    TextView time2View;
    private NavigationBar navigationBar;
    private RelativeLayout item3Layout;
    TextView content3View;
    TextView time3View;

    private ImageView avatar1View;
    private ImageView avatar2View;
    private ImageView avatar3View;

    private TextView unreadCount1View;
    private TextView unreadCount2View;
    private TextView unreadCount3View;

    LoginRegBean.UserInfoBean userInfo;

    /**
     * Shows each badge only when its count is positive. The third badge also needs item3Layout to
     * be visible, so a hidden row never shows a count. Exceptions are printed, not thrown, so a
     * missing view cannot break the caller.
     */
    private void refreshUnreadCounts() {
        try {
            if (ZnmApplication.getNewsCount() > 0) {
                unreadCount1View.setVisibility(View.VISIBLE);
                unreadCount1View.setText(ZnmApplication.getNewsCount() + "");
            } else {
                unreadCount1View.setVisibility(View.GONE);
            }
            if (ZnmApplication.getMiaoCount() > 0) {
                unreadCount2View.setVisibility(View.VISIBLE);
                unreadCount2View.setText(ZnmApplication.getMiaoCount() + "");
            } else {
                unreadCount2View.setVisibility(View.GONE);
            }
            if (item3Layout.getVisibility() == View.VISIBLE && ZnmApplication.getNoticeCount() > 0) {
                unreadCount3View.setVisibility(View.VISIBLE);
                unreadCount3View.setText(ZnmApplication.getNoticeCount() + "");
            } else {
                unreadCount3View.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Static, so it is bound to the thread that first loads this class.
     */
    private static final Handler mHandler = new Handler();

    private void checkAppVersion() {
        // If construction throws, the request stays null and the doGet below fails with a
        // NullPointerException.
        ProtocolRequest<CheckVersionRespBean> checkVersionRequest = null;
        try {
            checkVersionRequest = new ProtocolRequest<>(ZnmApplication.getAppContext(), CheckVersionRespBean.class, new VersionCheckCallback(this));
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        checkVersionRequest.request(ApiUrls.getUrl("tripapi/androidVersion"));
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.fragment_designer_conversation_list;
    }

    @Override
    protected final void initViews() {
        // Reads rootView, so it relies on the base fragment having inflated it before initViews
        // runs.
        conversationContainer = (LinearLayout) rootView.findViewById(R.id.linear_frag);
        item1Layout = (RelativeLayout) rootView.findViewById(R.id.relate_item_conversation_1);

        content1View = (TextView) rootView.findViewById(R.id.tv_conversation_content_1);
        time1View = (TextView) rootView.findViewById(R.id.tv_conversation_time_1);
        item2Layout = (RelativeLayout) rootView.findViewById(R.id.relate_item_conversation_2);
        content2View = (TextView) rootView.findViewById(R.id.tv_conversation_content_2);
        time2View = (TextView) rootView.findViewById(R.id.tv_conversation_time_2);
        navigationBar = (NavigationBar) rootView.findViewById(R.id.navigationBar);

        item3Layout = (RelativeLayout) rootView.findViewById(R.id.relate_item_conversation_3);
        content3View = (TextView) rootView.findViewById(R.id.tv_conversation_content_3);
        time3View = (TextView) rootView.findViewById(R.id.tv_conversation_time_3);

//        设置头像
        avatar1View = (ImageView) rootView.findViewById(R.id.rc_left1);
        avatar2View = (ImageView) rootView.findViewById(R.id.rc_left2);
        avatar3View = (ImageView) rootView.findViewById(R.id.rc_left3);
        ZnmApplication.getTypeface();
        ZnmApplication.getTypeface();
        ZnmApplication.getTypeface();
        ZnmApplication.getTypeface();
        ZnmApplication.getTypeface();
        ZnmApplication.getTypeface();
        rootView.findViewById(R.id.rc_conversation_title_1);
        ZnmApplication.getTypeface();

        rootView.findViewById(R.id.rc_conversation_title_2);
        ZnmApplication.getTypeface();

        rootView.findViewById(R.id.rc_conversation_title_3);
        ZnmApplication.getTypeface();
        // Row 1 shows the news push, row 2 the miao push, and row 3 the notice push, all taken
        // from the stored PushPrefs values.
        content1View.setText(PushPrefs.get(getActivity(), "key_news_title"));
        try {
            // Stored times are in seconds and are multiplied by 1000 for formatData. For example,
            // 1500000000 becomes 1500000000000 ms. A value that cannot be parsed skips the
            // remaining time fields in this block.
            if (!TextUtils.isEmpty(PushPrefs.get(getActivity(), "key_news_time"))) {
                time1View.setText(TimeUtils.formatData(Long.parseLong(PushPrefs.get(getActivity(), "key_news_time")) * 1000));
            }
            if (!TextUtils.isEmpty(PushPrefs.get(getActivity(), "key_miao_time"))) {
                time2View.setText(TimeUtils.formatData(Long.parseLong(PushPrefs.get(getActivity(), "key_miao_time")) * 1000));
            }
            if (!TextUtils.isEmpty(PushPrefs.get(getActivity(), "key_notice_time"))) {
                time3View.setText(TimeUtils.formatData(Long.parseLong(PushPrefs.get(getActivity(), "key_notice_time")) * 1000));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        content2View.setText(PushPrefs.get(getActivity(), "key_miao_title"));
        content3View.setText(PushPrefs.get(getActivity(), "key_notice_title"));

        item1Layout.setOnClickListener(new MessageItemClickListener(this, 1));

        item2Layout.setOnClickListener(new MessageItemClickListener(this, 2));

        item3Layout.setOnClickListener(new MessageItemClickListener(this, 3));

        ImageLoader.getInstance().displayImage(PushPrefs.get(getActivity(), "key_news_icon"), avatar1View);
        ImageLoader.getInstance().displayImage(PushPrefs.get(getActivity(), "key_miao_icon"), avatar2View);
        ImageLoader.getInstance().displayImage(PushPrefs.get(getActivity(), "key_notice_icon"), avatar3View);

        // The third row and the chat list are shown only when b() reports true.
        userInfo = UserManager.localUserInfo;
        if (UserManager.getInstance(ZnmApplication.getAppContext()).isLogin()) {
            item3Layout.setVisibility(View.VISIBLE);
        } else {
            item3Layout.setVisibility(View.GONE);
        }

        // The badge views are looked up before refreshUnreadCounts, which uses them. Calling it
        // earlier would hit null views, and the catch would swallow the error.
        unreadCount1View = (TextView) rootView.findViewById(R.id.rc_unread_message_1);
        unreadCount2View = (TextView) rootView.findViewById(R.id.rc_unread_message_2);
        unreadCount3View = (TextView) rootView.findViewById(R.id.rc_unread_message_3);
        refreshUnreadCounts();

        // The bar is hidden when the fragment is hosted in TabMainActivity.
        if (getActivity() instanceof TabMainActivity) {
            navigationBar.setVisibility(View.GONE);
        } else {
            navigationBar.setVisibility(View.VISIBLE);
        }
        if (UserManager.getInstance(ZnmApplication.getAppContext()).isLogin()) {
            // The chat list is attached only when the IM connection is already up; otherwise the
            // container stays hidden until RongyunLoginUpdateModel arrives.
            if (IMManager.getInstance().isConnected()) {
                if (RongIM.getInstance() != null) {
                    RongIM.setUserInfoProvider(new ConversationUserInfoProvider(this), false);
                    try {
                        RongIM.setConversationBehaviorListener(new ConversationClickListener(this));
                    } catch (Exception e) {
                        e.printStackTrace(System.out);
                    }
                }

                conversationFragment = new io.rong.imkit.fragment.ConversationListFragment();
                // The URI tells the IM kit's list fragment which conversation types to fold
                // together. Here only groups are aggregated; private, discussion and system chats
                // are listed one by one.
                Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversationlist")
                        .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话是否聚合显示
                        .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//群组
                        .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//讨论组
                        .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//系统
                        .build();
                conversationFragment.setUri(uri);
                // fragmentManager is set in onCreateView, which runs before initViews, so it is
                // available here.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.rong_content, conversationFragment);
                transaction.commit();
                conversationContainer.setVisibility(View.VISIBLE);
            } else {
                conversationContainer.setVisibility(View.GONE);
            }
        } else {
            conversationContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void initListeners() {
    }

    @Override
    public final void loadData() {
        // Shows the content at once; this fragment loads nothing over the network
        // here.
        handleLoadResult(STATE_CONTENT);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        super.loadData();
        // Runs the first-load path only once, while the state is still LS_NONE, and moves it to
        // loading so it is not repeated.
        if (loadState == BaseProgressFragment.LOAD_STATE.LS_NONE) {
            loadState = BaseProgressFragment.LOAD_STATE.LS_LOADING;
            // The builder's result is discarded, so this line has no effect on image loading.
            new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg_300_300).showImageForEmptyUri(R.drawable.default_bg_300_300).showImageOnFail(R.drawable.default_bg_300_300).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
            handleLoadResult(STATE_CONTENT);
        }
    }

    /**
     * Re-reads all three rows from PushPrefs after a user update, and swaps in listeners that also
     * refresh state when opened.
     */
    public void onEventMainThread(EventBusModel.UserUpdate update) {
        content1View.setText(PushPrefs.get(getActivity(), "key_news_title"));
        try {
            if (!TextUtils.isEmpty(PushPrefs.get(getActivity(), "key_news_time"))) {
                time1View.setText(TimeUtils.formatData(Long.parseLong(PushPrefs.get(getActivity(), "key_news_time")) * 1000));
            }
            if (!TextUtils.isEmpty(PushPrefs.get(getActivity(), "key_miao_time"))) {
                time2View.setText(TimeUtils.formatData(Long.parseLong(PushPrefs.get(getActivity(), "key_miao_time")) * 1000));
            }
            if (!TextUtils.isEmpty(PushPrefs.get(getActivity(), "key_notice_time"))) {
                time3View.setText(TimeUtils.formatData(Long.parseLong(PushPrefs.get(getActivity(), "key_notice_time")) * 1000));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        content2View.setText(PushPrefs.get(getActivity(), "key_miao_title"));
        content3View.setText(PushPrefs.get(getActivity(), "key_notice_title"));

        item1Layout.setOnClickListener(new MessageItemClickListener(this, 1));

        item2Layout.setOnClickListener(new MessageItemClickListener(this, 2));

        item3Layout.setOnClickListener(new MessageItemClickListener(this, 3));

        ImageLoader.getInstance().displayImage(PushPrefs.get(getActivity(), "key_news_icon"), avatar1View);
        ImageLoader.getInstance().displayImage(PushPrefs.get(getActivity(), "key_miao_icon"), avatar2View);
        ImageLoader.getInstance().displayImage(PushPrefs.get(getActivity(), "key_notice_icon"), avatar3View);

        userInfo = UserManager.localUserInfo;
        if (UserManager.getInstance(ZnmApplication.getAppContext()).isLogin()) {
            item3Layout.setVisibility(View.VISIBLE);
        } else {
            item3Layout.setVisibility(View.GONE);
        }

        // The same views are looked up again, so this handler still works if it runs before the
        // earlier lookup.
        unreadCount1View = (TextView) rootView.findViewById(R.id.rc_unread_message_1);
        unreadCount2View = (TextView) rootView.findViewById(R.id.rc_unread_message_2);
        unreadCount3View = (TextView) rootView.findViewById(R.id.rc_unread_message_3);
        refreshUnreadCounts();

        if (getActivity() instanceof TabMainActivity) {
            navigationBar.setVisibility(View.GONE);
        } else {
            navigationBar.setVisibility(View.VISIBLE);
        }

        checkAppVersion();
    }


    public void onEventMainThread(EventBusModel.MsgCount msgCount) {
        LogUtil.log("znm:wcl==============", "==================+++++++++=======" + msgCount.pushCount);
        // A positive count updates the stored count for its type, and zero clears it. A negative
        // count changes nothing, but the badges are still redrawn. Type 1 is news, 2 is miao, and
        // 3 is notice; other types are ignored.
        if (msgCount.pushCount > 0) {
            switch (msgCount.type) {
                case 1:
                    ZnmApplication.updateNewsCount(msgCount.pushCount);
                    break;
                case 2:
                    ZnmApplication.updateMiaoCount(msgCount.pushCount);
                    break;
                case 3:
                    ZnmApplication.updateNoticeCount(msgCount.pushCount);
                    break;

            }
        }else if(msgCount.pushCount==0){
            switch (msgCount.type) {
                case 1:
                    ZnmApplication.clearNewsCount();
                    break;
                case 2:
                    ZnmApplication.clearMiaoCount();
                    break;
                case 3:
                    ZnmApplication.clearNoticeCount();
                    break;

            }
        }
        refreshUnreadCounts();
        checkAppVersion();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured here because initViews and the login handler commit child transactions through
        // it.
        fragmentManager = getActivity().getSupportFragmentManager();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    //on rongyun login
    public void onEventMainThread(EventBusModel.RongyunLoginUpdateModel rongyunLoginUpdate) {
        try {
            userInfo = UserManager.localUserInfo;

            if (UserManager.getInstance(ZnmApplication.getAppContext()).isLogin()) {
                if (IMManager.getInstance().isConnected()) {
                    if (rongyunLoginUpdate.isLogin) {
                        if (RongIM.getInstance() != null) {
                            RongIM.setOnReceiveMessageListener(new MessageReceiveListener());
                            RongIM.setUserInfoProvider(new ConversationUserInfoProvider(this), false);
                            try {
                                RongIM.setConversationBehaviorListener(new ConversationClickListener(this));
                            } catch (Exception e) {
                                e.printStackTrace(System.out);
                            }
                        }
                        // The list is added only while the container is hidden, which keeps
                        // repeated login events from adding duplicate list fragments.
                        if (null != conversationContainer && conversationContainer.getVisibility() == View.GONE) {
                            conversationFragment = new io.rong.imkit.fragment.ConversationListFragment();
                            Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                                    .appendPath("conversationlist")
                                    .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话是否聚合显示
                                    .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//群组
                                    .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//讨论组
                                    .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//系统
                                    .build();
                            conversationFragment.setUri(uri);
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            // If commit throws, which can happen after state has been saved, a
                            // fresh transaction is committed with commitAllowingStateLoss. The
                            // last fallback calls replace on a transaction that is never
                            // committed.
                            try {
                                transaction.add(R.id.rong_content, conversationFragment);
                                transaction.commit();
                            } catch (Exception e) {
                                e.printStackTrace(System.out);
                                try {
                                    FragmentTransaction transaction_new = fragmentManager.beginTransaction();
                                    transaction_new.add(R.id.rong_content, conversationFragment);
                                    transaction_new.commitAllowingStateLoss();
                                } catch (Exception e1) {
                                    e1.printStackTrace(System.out);
                                    transaction.replace(R.id.rong_content, conversationFragment);
                                }
                            }
                            conversationContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // On logout, or when the connection or b() is false, the container is only
                        // hidden; any list fragment already added stays attached.
                        if (null != conversationContainer && conversationContainer.getVisibility() == View.VISIBLE) {
                            conversationContainer.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (null != conversationContainer && conversationContainer.getVisibility() == View.VISIBLE) {
                        conversationContainer.setVisibility(View.GONE);
                    }
                }
            } else {
                if (null != conversationContainer && conversationContainer.getVisibility() == View.VISIBLE) {
                    conversationContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
