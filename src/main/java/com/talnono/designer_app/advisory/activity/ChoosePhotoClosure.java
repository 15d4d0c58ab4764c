/*
 * Runs ReplyAdvisoryActivity.doChoosePhoto with the activity and join point held in slots 0 and 1
 * of its state array, whenever PermissionAspect proceeds with the call.
 */
package com.talnono.designer_app.advisory.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChoosePhotoClosure extends AroundClosure {
    public ChoosePhotoClosure(Object[] args) {
        super(args);
    }
    @Override
    public Object run(Object[] args) {
        Object[] state = ((Object[])this.state);
        ReplyAdvisoryActivity.doChoosePhoto(((ReplyAdvisoryActivity)state[0]), (JoinPoint)state[1]);
        return null;
    }
}
