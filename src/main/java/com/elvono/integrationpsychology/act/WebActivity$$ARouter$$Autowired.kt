/*
 * ARouter's autowire step for WebActivity, reading one String extra from its intent.
 */
package com.elvono.integrationpsychology.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Copies the "id" extra into WebActivity.id. A missing extra keeps the current value.
class `WebActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        // ARouter.getInstance needs ARouter.init to have run first.
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A null target or a target of another class makes this cast throw.
        val substitute = target as WebActivity
        // An "id" of another type reads as null, so it is ignored.
        substitute.id = substitute.intent.getStringExtra("id") ?: substitute.id
    }
}
