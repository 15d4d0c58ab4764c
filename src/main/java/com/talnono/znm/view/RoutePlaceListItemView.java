/*
 * Inflates the shared service-item layout into itself and looks up an image and two text views.
 * setContent shows a name and a network image and always hides the note line.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;

/**
 * 行程单地点列表项view
 */
public class RoutePlaceListItemView extends RelativeLayout {
    private NetworkImageView headIv;

    private TextView nameTv;

    private TextView noteTv;


    private Context context;

    public RoutePlaceListItemView(Context context) {
        this(context,null);
    }

    public RoutePlaceListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Passing this as root attaches the inflated children directly, so the findViewById calls
        // below search them.
        LayoutInflater.from(context).inflate(R.layout.view_route_service_item, this);

        this.headIv = (NetworkImageView) this.findViewById(R.id.headIv);
        this.nameTv = (TextView) this.findViewById(R.id.nameTv);
        this.noteTv = (TextView) this.findViewById(R.id.noteTv);

        ZnmApplication.a(nameTv);
        ZnmApplication.a(noteTv);
    }

    /**
     * The photo URL goes to NetworkImageView.displayImage; the note text is never filled here,
     * only hidden.
     */
    public void setContent(String photoUrl,String name){
        this.nameTv.setText(name);
        this.headIv.displayImage(photoUrl);
        this.noteTv.setVisibility(GONE);
    }
}
