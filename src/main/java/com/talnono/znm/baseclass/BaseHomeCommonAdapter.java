/*
 * Inflates layoutId into a new BaseHomeViewholder as soon as it is constructed, and hands it with
 * the item to the subclass's convert.
 */
package com.talnono.znm.baseclass;

import android.content.Context;

public abstract class BaseHomeCommonAdapter<T>
{

    protected Context context;
    protected T item;
    protected int layoutId;

    public BaseHomeCommonAdapter(Context context, T item,int layoutId)
    {
        this.context = context;
        this.item = item;
        this.layoutId = layoutId;

        BaseHomeViewholder holder = BaseHomeViewholder.getBaseViewholder(context,layoutId);
        // convert runs inside this constructor, before the subclass's field initializers and
        // constructor body have run.
        convert(holder, item);
    }

    public abstract void convert(BaseHomeViewholder holder, T item);
}
