/*
 * Underline page indicator whose constructors forward to the parent, with the two-argument one
 * supplying the underline indicator style attribute. It overrides pager binding to require an
 * adapter before storing the pager.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class UnderlinePageIndicatorEx extends UnderlinePageIndicator
{
    public UnderlinePageIndicatorEx(Context context)
    {
        super(context, null);
    }

    public UnderlinePageIndicatorEx(Context context, AttributeSet attrs)
    {
        super(context, attrs, R.attr.vpiUnderlinePageIndicatorStyle);
    }

    public UnderlinePageIndicatorEx(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void a(ViewPager view)
    {
        if(b == view)
        {
            return;
        }
        // The pager must already have an adapter, otherwise this throws before any state changes.
        if(view.getAdapter() == null)
        {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        b = view;
        invalidate();
        // `post` queues this check to run on a later message-loop pass rather than immediately.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                if(a)
                {
                    post(c);
                }
            }
        });
    }
}
