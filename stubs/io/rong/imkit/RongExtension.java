/*
 * Stand-in for the IM kit's input bar (io.rong.imkit.RongExtension): a text field with a send
 * button, and a "+" button that opens the panel of plugin buttons from the registered extension
 * modules. It carries the id rc_extension of the app's resources.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Lays out a text field with "+" and send buttons above a hidden, sideways-scrolling row of plugin
 * buttons. Unlike the kit's input bar, which also offers emoticons and voice input, this one has
 * only these parts. Until bindConversation has run, the send button does nothing and the panel is
 * empty. A plugin's request code is packed with its position in the plugin list: position 2 with
 * code 5 gives (3 << 8) + 5 = 773, which onActivityPluginResult unpacks. Codes of 256 or more
 * start nothing here.
 */
public class RongExtension extends LinearLayout {

    private final EditText input;
    private final LinearLayout pluginPanel;
    private final List<IPluginModule> plugins = new ArrayList<>();
    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int id = context.getResources().getIdentifier("rc_extension", "id", context.getPackageName());
        if (id != 0) {
            setId(id);
        }
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (6 * density);

        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        inputRow.setPadding(padding, padding, padding, padding);
        input = new EditText(context);
        input.setHint("输入消息");
        inputRow.addView(input, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button more = new Button(context);
        more.setText("+");
        inputRow.addView(more);
        Button send = new Button(context);
        send.setText("发送");
        inputRow.addView(send);
        addView(inputRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        HorizontalScrollView scroller = new HorizontalScrollView(context);
        pluginPanel = new LinearLayout(context);
        pluginPanel.setOrientation(HORIZONTAL);
        pluginPanel.setPadding(padding, padding, padding, padding);
        scroller.addView(pluginPanel);
        scroller.setVisibility(GONE);
        addView(scroller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final View panel = scroller;

        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                panel.setVisibility(panel.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (TextUtils.isEmpty(text.trim()) || targetId == null || conversationType == null) {
                    return;
                }
                input.setText("");
                RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)),
                        null, null, (IRongCallback.ISendMessageCallback) null);
            }
        });
    }

    /** Ties the bar to its conversation and fills the plugin panel. */
    public void bindConversation(Fragment fragment, Conversation.ConversationType type, String targetId) {
        this.fragment = fragment;
        this.conversationType = type;
        this.targetId = targetId;
        plugins.clear();
        pluginPanel.removeAllViews();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IPluginModule> modulePlugins = module.getPluginModules(type);
            if (modulePlugins != null) {
                plugins.addAll(modulePlugins);
            }
        }
        Context context = getContext();
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (final IPluginModule plugin : plugins) {
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding, padding, padding, padding);
            button.setText(plugin.obtainTitle(context));
            Drawable icon = plugin.obtainDrawable(context);
            if (icon != null) {
                button.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            }
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    plugin.onClick(RongExtension.this.fragment, RongExtension.this);
                }
            });
            pluginPanel.addView(button);
        }
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /** Starts an activity for a plugin; its result comes back to that plugin. */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        int index = plugins.indexOf(plugin);
        if (fragment == null || index < 0 || (requestCode & 0xffffff00) != 0) {
            return;
        }
        fragment.startActivityForResult(intent, ((index + 1) << 8) + (requestCode & 0xff));
    }

    /** Hands an activity result to the plugin that asked for it. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < plugins.size()) {
            plugins.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }
}
