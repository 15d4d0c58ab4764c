/*
 * Packs a picture-save call into an AspectJ around closure, so advice can run it later with its
 * captured state.
 */
package com.talnono.znm.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SavePictureClosure extends AroundClosure {
    public SavePictureClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // Ignores args; state must hold the activity, string and join point in that order.
        Object[] state = this.state;
        WebViewActivity.doSavePicture((WebViewActivity)state[0], (String)state[1], (JoinPoint)state[2]);
        return null;
    }
}
