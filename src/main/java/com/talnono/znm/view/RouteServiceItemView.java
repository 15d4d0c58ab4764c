/*
 * Fills the service-item layout with a provider's photo, name and optional description. setContent
 * hides both type icons on every call. It shows the note only when desc has text, so the row's
 * visible parts depend only on name, photoUrl and desc.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;

/**
 * 行程单服务商列表项view
 */
public class RouteServiceItemView extends RelativeLayout {
    private NetworkImageView headIv;

    private TextView nameTv;

    private TextView noteTv;

    private ImageView typeIv, typetransIv;

    public RouteServiceItemView(Context context) {
        this(context,null);
    }

    public RouteServiceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_route_service_item, this);

        this.headIv = (NetworkImageView) this.findViewById(R.id.headIv);
        this.nameTv = (TextView) this.findViewById(R.id.nameTv);
        this.noteTv = (TextView) this.findViewById(R.id.noteTv);
        this.typeIv = (ImageView) this.findViewById(R.id.typeIv);
        this.typetransIv = (ImageView) this.findViewById(R.id.typetransIv);

        ZnmApplication.a(nameTv);
        ZnmApplication.a(noteTv);
    }

    /**
     * Both type icons are set to GONE before the note is handled, whatever the icon arguments
     * hold.
     */
    public void setContent(String photoUrl,String name,String desc,String creditImg,String transUrl, int type){
        this.nameTv.setText(name);
        headIv.displayImage(photoUrl);
        this.typeIv.setVisibility(GONE);
        this.typetransIv.setVisibility(GONE);

        // Visibility is set on both branches, so a later call with text undoes an earlier GONE and
        // the reverse.
        if (TextUtils.isEmpty(desc)) {
            this.noteTv.setVisibility(GONE);
        }else {
            this.noteTv.setVisibility(VISIBLE);
            this.noteTv.setText(desc);
        }
    }
}
