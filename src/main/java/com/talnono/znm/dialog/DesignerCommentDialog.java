/*
 * Builds a full-screen translucent dialog with a comment field and a send button, using static
 * methods only. The button is enabled and styled as active only while the text is non-empty, both
 * for the initial content and after each edit. One initCommentDialog overload passes the committed
 * text to an InputCommentListener and scrolls a ListView by itself. The other passes the dialog,
 * field and button to a CommentDialogListener and reports the input bar's screen position through
 * onShow. ShowCommentDialog joins the two: it drives the second overload with a
 * CommentDialogListener that forwards to an InputCommentListener, shows a toast for empty text,
 * and handles the scroll. In both overloads the input bar is measured 300 ms after show.
 */
package com.talnono.znm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.util.LogUtil;

/**
 * 评论输入框
 */

public class DesignerCommentDialog {
    /**
     * When listView is non-null, view must be non-null too, since its screen position is read here
     * before the dialog opens. onShow later scrolls the list by anchorY minus inputY over 800 ms;
     * e.g. an anchor at y=1500 and a bar at y=1100 scroll by 400.
     */
    public static void ShowCommentDialog(final Context context, final ListView listView, final View view, String hint, String content,
                                         final InputCommentListener listener) {
        //自定义dialog中的输入法向上滑动
        final int[] location = new int[2];
        if (listView != null) {
            view.getLocationOnScreen(location);
        }
        initCommentDialog(context, hint, content, new CommentDialogListener() {
            @Override
            public void onClickPublish(Dialog dialog, EditText editText, TextView publishBt) {
                // Empty text shows a toast instead of a commit; the dialog is dismissed in both
                // cases, because this callback is the only place that closes it after a publish
                // tap.
                if (TextUtils.isEmpty(editText.getText())) {
                    ToastUtil.show(context, "评论内容不能为空");
                } else {
                    if (listener != null) {
                        listener.onCommitComment(editText.getText().toString());
                    }
                }
                dialog.dismiss();
            }

            @Override
            public void onShow(int[] inputlocation) {
                if (listView != null) {
                    listView.smoothScrollBy(location[1] - inputlocation[1], 800);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            // Left empty, so a container tap closes the dialog without telling the
            // InputCommentListener.
            @Override
            public void onDismiss() {

            }
        });

    }

    /**
     * 弹出设计师订单的评论输入框
     */
    public static Dialog initCommentDialog(final Context context, final ListView listView, final View view,
                                           String hint, String content, final InputCommentListener listener) {
        //自定义dialog中的输入法向上滑动
        final int[] location = new int[2];
        // location receives the input bar's position and location2 the anchor view's; the delayed
        // task reads both, so they are final arrays.
        final int[] location2 = new int[2];
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        // A touch outside the window won't cancel the dialog, but the container click handler
        // below still dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_comment_designer);
        final TextView publishBt = (TextView) dialog.findViewById(R.id.send_tv);
        final EditText editText = (EditText) dialog.findViewById(R.id.designer_comment_Et);
        final LinearLayout inputLayout = (LinearLayout) dialog.findViewById(R.id.send_reply_layout);
        editText.setHint(hint);
        editText.setText(content);
        // The initial content sets the button state, because the text watcher is added after
        // setText and never sees it. The cursor is moved to the end.
        if (!TextUtils.isEmpty(content)) {
            //游标至末尾
            editText.setSelection(content.length());
            publishBt.setBackgroundResource(R.drawable.comment_send_button_selectd_bg);
            publishBt.setEnabled(true);
        } else {
            publishBt.setEnabled(false);
            publishBt.setBackgroundResource(R.drawable.comment_send_button_none_bg);
        }
        dialog.findViewById(R.id.input_comment_dialog_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
                // Same rule as for the initial content: any character enables the button, an empty
                // field disables it.
                if (s.length() > 0) {
                    publishBt.setBackgroundResource(R.drawable.comment_send_button_selectd_bg);
                    publishBt.setEnabled(true);
                } else {
                    publishBt.setEnabled(false);
                    publishBt.setBackgroundResource(R.drawable.comment_send_button_none_bg);
                }
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Commits without its own empty check; the button is disabled while the field is empty.
        publishBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommitComment(editText.getText().toString());
                }
                dialog.dismiss();
            }
        });
        // The back key can still cancel, and that path calls no listener.
        dialog.setCancelable(true);
        dialog.show();
        // The anchor is measured after show(); skipped with no list, so view may then be null.
        if (listView != null) {
            view.getLocationOnScreen(location2);
        }
        Handler handler = new Handler();
        // Waits 300 ms before measuring the input bar, then scrolls the list by anchorY minus
        // barY, as in ShowCommentDialog.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputLayout.getLocationOnScreen(location);
                LogUtil.i(LogUtil.out, "回复按钮的Y坐标:" + location2[1] + "  输入法Y坐标 " + location[1]);
                if (listView != null) {
                    listView.smoothScrollBy(location2[1] - location[1], 800);
                }
            }
        }, 300);
        return dialog;
    }

    /**
     * 弹出评论输入框
     */
    public static Dialog initCommentDialog(final Context context, String hint, String content, final CommentDialogListener listener) {
        // Unlike the other overload, this one does not call setCanceledOnTouchOutside.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_comment_designer);
        final TextView publishBt = (TextView) dialog.findViewById(R.id.send_tv);
        final EditText editText = (EditText) dialog.findViewById(R.id.designer_comment_Et);
        editText.setHint(hint);
        editText.setText(content);
        if (!TextUtils.isEmpty(content)) {
            //游标至末尾
            editText.setSelection(content.length());
            publishBt.setBackgroundResource(R.drawable.comment_send_button_selectd_bg);
            publishBt.setEnabled(true);
        } else {
            publishBt.setEnabled(false);
            publishBt.setBackgroundResource(R.drawable.comment_send_button_none_bg);
        }
        // Only this tap path calls onDismiss; closing by back key or by the listener's own dismiss
        // does not.
        dialog.findViewById(R.id.input_comment_dialog_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
                if (s.length() > 0) {
                    publishBt.setBackgroundResource(R.drawable.comment_send_button_selectd_bg);
                    publishBt.setEnabled(true);
                } else {
                    publishBt.setEnabled(false);
                    publishBt.setBackgroundResource(R.drawable.comment_send_button_none_bg);
                }
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Publishing is left fully to the listener, which gets the dialog so it can validate the
        // text and close it itself.
        publishBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickPublish(dialog, editText, publishBt);
                }
            }
        });
        dialog.setCancelable(true);
        dialog.show();
        Handler handler = new Handler();
        // Reports the input bar's screen position 300 ms after show; a new array is filled on each
        // call and passed to onShow.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    int[] location = new int[2];
                    dialog.findViewById(R.id.send_reply_layout).getLocationOnScreen(location);
                    listener.onShow(location);
                }
            }
        }, 300);
        return dialog;
    }

    /**
     * A class with empty defaults, so callers override only the callbacks they need.
     */
    public static class InputCommentListener {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void onCommitComment(String content) {
        }

    }

    /**
     * Callbacks for the second initCommentDialog overload; each method's implementation decides
     * what publishing, positioning and closing do.
     */
    public interface CommentDialogListener {
        void onClickPublish(Dialog dialog, EditText editText, TextView publishBt);

        void onShow(int[] location);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void onDismiss();
    }
}
