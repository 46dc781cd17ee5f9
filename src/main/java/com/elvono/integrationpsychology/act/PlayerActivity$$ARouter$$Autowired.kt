/*
 * ARouter's autowire step for PlayerActivity. It reads one String extra from the activity's
 * intent.
 */
package com.elvono.integrationpsychology.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Copies the "id" intent extra into PlayerActivity.id. A missing extra keeps the current value.
 */
class `PlayerActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        // ARouter.getInstance needs ARouter.init to have run, as MyApplication.onCreate does.
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Throws ClassCastException if the target is not a PlayerActivity.
        val substitute = target as PlayerActivity
        // getStringExtra returns null both for an absent key and for a value of another type, so
        // an Int "id" is ignored too.
        substitute.id = substitute.intent.getStringExtra("id") ?: substitute.id
    }
}
