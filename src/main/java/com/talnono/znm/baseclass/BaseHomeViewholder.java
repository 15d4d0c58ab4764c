/*
 * Wraps one inflated layout and caches its child views by id, so repeated lookups skip
 * findViewById. Each holder stores itself as the tag of its root view, which lets the
 * position-based factory return the holder already attached to a recycled convertView instead of
 * inflating again. Setters find a child through getView, cast it to the widget type they need and
 * change it, and most return this so that calls chain. The text setters hide the TextView (GONE)
 * when the text is null or empty and show it otherwise.
 */
package com.talnono.znm.baseclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.view.NetworkImageView;

public class BaseHomeViewholder {

    /**
     * Maps a view id to its child view and is filled lazily by getView; an id missing from the
     * layout stores null, so later calls on it throw NullPointerException.
     */
    private SparseArray<View> Views;
    private View mConvertView;

    private Context mContext;

    /**
     * Set only by the four-argument constructor; a holder built from layoutId alone reports 0.
     */
    private int mPosition;


    public BaseHomeViewholder(Context context,ViewGroup parent, int layoutId, int position) {
        this.mContext = context;
        this.mPosition = position;
        Views = new SparseArray<View>();
        // Inflating with a null root attaches nothing, so whoever uses getmConvertView must add
        // that view to a parent.
        mConvertView = LayoutInflater.from(context).inflate(
                layoutId, null);
        // The tag is how getBaseViewholder finds this holder again when the same root view comes
        // back as convertView.
        mConvertView.setTag(this);
    }

    public BaseHomeViewholder(Context context,int layoutId) {
        this.mContext = context;
        Views = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(
                layoutId, null);
        mConvertView.setTag(this);
    }

    public static BaseHomeViewholder getBaseViewholder(Context context,int layoutId)
    {
        return new BaseHomeViewholder(context,layoutId);
    }

    /**
     * A reused holder keeps the mPosition it was built with, because nothing here updates it. The
     * tag of any convertView passed in must be a BaseHomeViewholder, or the cast throws
     * ClassCastException.
     */
    public static BaseHomeViewholder getBaseViewholder(Context context,View convertView,
                                                   ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new BaseHomeViewholder(context,parent, layoutId, position);
        } else {
            return (BaseHomeViewholder) convertView.getTag();
        }
    }

    /**
     * The return type is inferred from the caller's variable and not checked here. For example,
     * ImageView v = getView(id) on a TextView id throws ClassCastException at the caller.
     */
    public <T extends View> T getView(int viewId) {
        View view = Views.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            Views.put(viewId, view);
        }
        return (T) view;
    }

    public View getmConvertView() {
        return mConvertView;
    }

    public int getmPosition()
    {
        return mPosition;
    }

    public BaseHomeViewholder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public BaseHomeViewholder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public void setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
    }

    public void setImageBitmap(int viewId, String destImg) {
        ImageView view = getView(viewId);
    }
    public void setImageResource(int viewId, int resId){
        ((ImageView)getView(viewId)).setImageResource(resId);
    }
    /**
     * The view must be a NetworkImageView; the image is loaded from the URL by that class.
     */
    public void setImageResource(int viewId, String imgUrl){
        ((NetworkImageView)getView(viewId)).displayImage(imgUrl);
    }
    public void setImageResource(int viewId, String imgUrl,int width,int height){
        ((NetworkImageView)getView(viewId)).displayImage(imgUrl,width,height);
    }

    /**
     * Casts to ImageView, so the id must name an ImageView even though any View accepts layout
     * params.
     */
    public void setLayoutParams(int viewId, ViewGroup.LayoutParams layoutParams){
        ((ImageView)getView(viewId)).setLayoutParams(layoutParams);
    }

    public BaseHomeViewholder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
    public BaseHomeViewholder setOnLongClickListener(int viewId, View.OnLongClickListener listener){
        getView(viewId).setOnLongClickListener(listener);
        return this;
    }


    /**
     * Shows the view and sets its text whatever the text is, unlike setText, which hides the view
     * for empty text.
     */
    public BaseHomeViewholder setOnTextViewClickListener(int viewId, String text, View.OnClickListener listener) {
        TextView mTextView = getView(viewId);
        mTextView.setVisibility(View.VISIBLE);
        mTextView.setText(text);
        mTextView.setOnClickListener(listener);
        return this;
    }

    public BaseHomeViewholder setOnTouchListener(int viewId, View.OnTouchListener listener) {
        getView(viewId).setOnTouchListener(listener);
        return this;
    }

    public void setRadioButton(int viewId, String checked){
        ((RadioButton)getView(viewId)).setText(checked);
    }

    /**
     * TextUtils.isEmpty is true for both null and "". So setText(id, null) clears the view and
     * makes it GONE, and setText(id, "A") shows "A".
     */
    public BaseHomeViewholder setText(int viewId, String text) {
        TextView view = getView(viewId);
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }else {
            view.setText("");
            view.setVisibility(View.GONE);
        }
        return this;
    }
    /**
     * With false the view is left as it is; a typeface set earlier is not undone.
     */
    public BaseHomeViewholder setText(int viewId, boolean useTypeface) {
        TextView view = getView(viewId);
        if (useTypeface) {
            ZnmApplication.setTypeface(view);
        }
        return this;
    }
    public BaseHomeViewholder setText(int viewId, String text, boolean useTypeface) {
        TextView view = getView(viewId);
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }else {
            view.setText("");
            view.setVisibility(View.GONE);
        }
        if (useTypeface) {
            ZnmApplication.setTypeface(view);
        }
        return this;
    }
    /**
     * The color is applied only for non-empty text; on empty text the view keeps its old color and
     * is hidden.
     */
    public BaseHomeViewholder setTextAndColor(int viewId, String text, int color) {
        TextView view = getView(viewId);
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
            view.setTextColor(color);
            view.setVisibility(View.VISIBLE);
        }else {
            view.setText("");
            view.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Changes only the TextView's paint, simulating bold without swapping the typeface; text and
     * visibility stay unchanged.
     */
    public BaseHomeViewholder setTextBold(int viewId, boolean isBold) {
        TextPaint paint = ((TextView) getView(viewId)).getPaint();
        paint.setFakeBoldText(isBold);
        return this;
    }

    public BaseHomeViewholder setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /**
     * false maps to GONE rather than INVISIBLE, so the hidden view also gives up its layout space.
     */
    public BaseHomeViewholder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

}
