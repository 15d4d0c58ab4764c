/*
 * Shows a bottom-anchored, full-screen-width list dialog of the map options from
 * MapUtil.getMapList and passes the tapped option to a listener the caller supplies. The navigator
 * flag is fixed at construction. It sets the row labels in the adapter and decides whether tapping
 * an option that is not enabled is blocked with a toast. The list view and the option list are
 * filled only in onCreate, which the dialog framework runs during the first show, so
 * setOnItemListener takes effect only after show has been called.
 */
package com.talnono.znm.map.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.map.presenter.MapPresenter;
import com.talnono.znm.map.utils.MapUtil;

import java.util.List;

public class ChooseMapDialog extends AlertDialog {
    private ListView listView;
    private TextView cancelText;
    /**
     * In navigator mode the rows use the "打开" prefix and show install state; otherwise they use
     * "使用" and mark the current default map.
     */
    private boolean isNavigator;
    private List<MapUtil.MapOptions> mapList;

    public ChooseMapDialog(Context context, boolean navigator) {
        super(context, R.style.CommonDialog);
        isNavigator = navigator;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_map_layout);

        listView = findViewById(R.id.listView);
        cancelText = findViewById(R.id.negativeButton);
        final TextView title = findViewById(R.id.chooseTitle);
        final View dividerView = findViewById(R.id.line);
        // Only the non-navigator case replaces the layout's title text; navigator mode keeps
        // whatever text the layout defines.
        if(!isNavigator) {
            title.setText("境内目的地推荐百度地图，人在境外推荐谷歌地图");
        }

        // The same list instance is kept here and handed to the adapter, so a tapped position
        // indexes exactly the row that was drawn.
        mapList = MapUtil.getMapList();
        listView.setAdapter(new MenuAdapter(getContext(), mapList, isNavigator));

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * listView is null until onCreate has run, so a call made before show attaches nothing; a null
     * listener is also ignored.
     */
    public void setOnItemListener(final OnMapItemClickListener listener) {
        if (listView != null && listener != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MapUtil.MapOptions options = mapList.get(position);
                    // Disabled options are rejected only in navigator mode; outside it every
                    // option, enabled or not, reaches the listener. In both cases the dialog
                    // closes afterwards.
                    if(!options.enabled && isNavigator) {
                        ToastUtil.show(getContext(), options.mapName + "未安装，请先去应用市场安装");
                    } else {
                        listener.onItemClick(options);
                    }
                    dismiss();
                }
            });
        }
    }

    @Override
    public void show() {
        // Window attributes are set after super.show so they apply to the window the dialog has
        // just created: the width becomes the device screen width and the gravity pins the dialog
        // to the bottom edge.
        super.show();
        Window window = getWindow();
        window.setWindowAnimations(R.style.CommonChooseDialogAnimation);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = AndroidPlatformUtil.getDeviceScreenWidth(getContext());
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    /**
     * Builds one plain TextView row per map option, 60dp tall, on a single line with an end
     * ellipsis.
     */
    private static class MenuAdapter extends BaseAdapter {
        private Context context;
        private List<MapUtil.MapOptions> mapList;
        private boolean isNavigator;
        private String prefix = "使用";

        public MenuAdapter(Context context, List<MapUtil.MapOptions> mapList, boolean isNavigator) {
            this.context = context;
            this.mapList = mapList;
            this.isNavigator = isNavigator;
            if(isNavigator) {
                prefix = "打开";
            }
        }

        @Override
        public int getCount() {
            return mapList.size();
        }

        @Override
        public MapUtil.MapOptions getItem(int position) {
            return mapList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so a new TextView is built every time a row is drawn.
            TextView textView = new TextView(context);
            textView.setTextSize(16);
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(60, context)));
            int padding = AndroidPlatformUtil.dpToPx(12);
            textView.setPadding(padding, 0, padding, 0);
            textView.setGravity(Gravity.CENTER);

            // Example: in navigator mode an option that is not enabled gets the "（未安装）" suffix and
            // colour b2. In the other mode, the option whose mapType equals
            // MapPresenter.getDefaultMap() gets "（当前）", and every row uses b1.
            if(isNavigator) {
                if(mapList.get(position).enabled) {
                    textView.setText(prefix + mapList.get(position).mapName);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.b1));
                } else {
                    textView.setText(prefix + mapList.get(position).mapName + "（未安装）");
                    textView.setTextColor(ContextCompat.getColor(context, R.color.b2));
                }
            } else {
                if(mapList.get(position).mapType == MapPresenter.getDefaultMap()) {
                    textView.setText(prefix + mapList.get(position).mapName + "（当前）");
                } else {
                    textView.setText(prefix + mapList.get(position).mapName);
                }
                textView.setTextColor(ContextCompat.getColor(context, R.color.b1));
            }

            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setBackgroundResource(R.drawable.common_white_bg);
            return textView;
        }
    }

    /**
     * Receives the chosen MapOptions; it is not called for a disabled option in navigator mode.
     */
    public interface OnMapItemClickListener {
        void onItemClick(MapUtil.MapOptions mapOptions);
    }
}
