package com.talnono.designer_app.designer_activity

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// AspectJ around-closure that runs the original choosePhoto body with the captured arguments.
internal class AjcClosure1(args: Array<Any>) : AroundClosure(args) {

    override fun run(args: Array<Any>): Any? {
        val state = this.state
        // The state order is fixed by the caller: the activity at index 0, the photo list at index
        // 1 and the join point at index 2.
        ApplyOpenCityActivity.choosePhoto_aroundBody0(
            state[0] as ApplyOpenCityActivity, state[1] as List<String>,
            state[2] as JoinPoint
        )
        // The advised method returns nothing, so the closure always yields null.
        return null
    }
}
