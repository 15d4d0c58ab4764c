/*
 * Adds a quick-phrase button to the chat input bar that opens a bottom dialog of phrases and sends
 * the tapped one as a text message in the current conversation. obtainTitle puts two built-in
 * phrases into mTitles, and the dialog's adapter reads the same list. The first click fetches
 * phrases from the server. A successful, non-empty reply replaces the list and sets hasNewData, so
 * later clicks open the dialog without another request. A failed or empty fetch still opens the
 * dialog with whatever the list already holds.
 */
package com.talnono.znm.rongyun.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.rongyun.bean.CommonWordsBean;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class RongCommonLanguagePlugin implements IPluginModule {
    /**
     * Shared phrase list, filled with defaults by obtainTitle or with server data by the fetch
     * callback. The dialog adapter is built on this same list, so whatever it holds when the
     * dialog is created is what gets offered and sent.
     */
    private List<String> mTitles = new ArrayList<>();
    /**
     * Set to true only after a successful fetch that returned phrases, and never reset. Until then
     * every click issues a new request, and after it the fetched phrases are reused for the life
     * of this plugin instance.
     */
    private boolean hasNewData = false;

    @Override
    public Drawable obtainDrawable(Context context) {//顶部图标
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_common_language_selector);
    }

    @Override
    public String obtainTitle(Context context) {//标题
        // These two defaults are added only while the list is empty, so repeated calls add no
        // duplicates and do not mix into fetched phrases.
        if (mTitles.isEmpty()) {
            mTitles.add("给您介绍下设计流程：支付设计费 → 确认需求  设计行程 → 预订顾问代订机酒等 → 出行");
            mTitles.add("给您介绍下预订流程：设计师推荐商品 → 提交订单  → 预订顾问完成预订 → 确认预订信息");
        }
        return context.getResources().getString(R.string.common_language);
    }

    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {
        // A click before any successful fetch, or after fetches that failed or came back empty,
        // goes to the server first. Otherwise the cached list is shown straight away.
        if (hasNewData) {
            showCommonWordsDialog(currentFragment.getActivity(), extension);
        } else {
            requestCommonWords(currentFragment.getActivity(), extension);
        }
    }

    private void requestCommonWords(final Context context, final RongExtension extension){
        ZnmHttpQuery<CommonWordsBean> query = new ZnmHttpQuery<>(context, CommonWordsBean.class, new BaseHttpQuery.OnQueryFinishListener<CommonWordsBean>() {
            @Override
            public void onFinish(CommonWordsBean commonWordsBean) {
                // The list is replaced only when code is 1 and data is non-empty. Any other reply
                // keeps the current contents, normally the two defaults, and leaves hasNewData
                // false so the next click fetches again.
                if (commonWordsBean.code==1&&!ListUtils.isEmpty(commonWordsBean.data)){
                    mTitles.clear();
                    mTitles.addAll(commonWordsBean.data);
                    hasNewData = true;
                }
                // The dialog opens whether or not the list was updated, so the user always gets a
                // choice.
                showCommonWordsDialog(context,extension);
            }

            @Override
            public void onError(int errorCode, String msg) {
                // A network or server error still opens the dialog with the phrases already held.
                showCommonWordsDialog(context,extension);
            }
        });
        query.doGetQuery(ServerConfig.urlWithSuffix("im/getShortcutPhrase"));

    }

    private void showCommonWordsDialog(Context context, RongExtension extension){
        // The list is made 48dp shorter than the extension panel. For example, if 48dp converts to
        // 144px, a 400px panel gives a 256px list.
        int commonLanguageHeight = extension.getHeight() -  AndroidPlatformUtil.dpToPx(48);
        // A new dialog is built on every show, and it takes the conversation target and type from
        // the extension at that moment.
        final CommonLanguageDialog dialog = new CommonLanguageDialog(context, extension.getTargetId(), extension.getConversationType(),commonLanguageHeight);
        dialog.show();
    }

    //设置常用语布局
    private void setCommonLanguage(Context context){
        View commonLanguageView = LayoutInflater.from(context).inflate(R.layout.view_common_languafe, null);
        ListView commonLanguageListView = (ListView) commonLanguageView.findViewById(R.id.common_language_lv);
        commonLanguageListView.setAdapter(new BaseCommonAdapter<String>(context, mTitles, android.R.layout.simple_list_item_1) {
            @Override
            public void convert(BaseViewHolder holder, String o) {
                final TextView view = (TextView) holder.getView(android.R.id.text1);
                view.setTextColor(R.color.three);
                view.setMaxLines(1);
                view.setEllipsize(TextUtils.TruncateAt.END);
                holder.setText(android.R.id.text1, o);
            }
        });
    }

    /**
     * Inner, non-static dialog, so its adapter and click handler read the enclosing plugin's
     * mTitles directly. It also carries the conversation target, the conversation type and the
     * fixed list height.
     */
    private class CommonLanguageDialog extends AlertDialog {
        private Context mContext;
        private Conversation.ConversationType conversationType;
        private String mTargetID;
        private int mHeight;

        /**
         * Stores only the context. The four-argument constructor delegates here with the dialog
         * theme and then fills in the remaining fields.
         */
        protected CommonLanguageDialog(Context context, int themeResId) {
            super(context, themeResId);
            mContext = context;
        }

        protected CommonLanguageDialog(Context context, String targetId, Conversation.ConversationType conversationType,int height) {
            this(context, R.style.CommonLanguafeDialog);
            mContext = context;
            mTargetID = targetId;
            this.conversationType = conversationType;
            mHeight = height;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.view_common_languafe);
            ListView listView = (ListView) findViewById(R.id.common_language_lv);
            // Fixes the list to full width and exactly mHeight pixels, overriding whatever height
            // the layout file gives it.
            LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,mHeight);
            listView.setLayoutParams(listLayoutParams);

            BaseCommonAdapter<String> root_adapter = new BaseCommonAdapter<String>(getContext(), mTitles, R.layout.item_common_language) {
                @Override
                public void convert(BaseViewHolder holder, String o) {
                    holder.setText(R.id.item_common_language_title_tv,o);
                    holder.getView(R.id.item_common_language_title_tv).setSelected(true);
                }
            };
            listView.setAdapter(root_adapter);
            //点击常用语后直接作为文本消息发送
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mTitles.get(position);
                    // The text at the tapped position is sent as a plain text message to the
                    // stored target, with push content and push data left null.
                    TextMessage messageContent = TextMessage.obtain(mTitles.get(position));
                    RongIM.getInstance().sendMessage(conversationType, mTargetID, messageContent, null, null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onSuccess(Message message) {
                            // The dialog closes only after the send succeeds. On failure it stays
                            // open and the error is only logged.
                            CommonLanguageDialog.this.hide();
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            LogUtil.i(LogUtil.out, "onError");
                        }
                    });
                }
            });
        }

        @Override
        public void show() {
            // A null context shows nothing. An Activity that is already finishing is skipped as
            // well, because showing a dialog on it fails with a bad window token.
            if (mContext != null) {
                if (mContext instanceof Activity) {
                    if (((Activity) mContext).isFinishing()) return;
                }
                super.show();
                // The window is widened to the full screen width and pinned to the bottom after
                // super.show(), so the change applies to the window now on screen.
                WindowManager.LayoutParams windowManager = getWindow().getAttributes();
                windowManager.width = AndroidPlatformUtil.getDeviceScreenWidth();
                windowManager.gravity = Gravity.BOTTOM;
                getWindow().setAttributes(windowManager);
            }
        }
    }

    /**
     * Left empty because this plugin never starts an activity for a result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
