/*
 * ARouter's autowire step for QuestionResultActivity, reading one String extra from its intent.
 */
package com.elvono.integrationpsychology.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Copies the "id" extra into QuestionResultActivity.id. When the extra is missing, the field
 * keeps its value.
 */
class `QuestionResultActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        // ARouter.getInstance needs ARouter.init to have run first.
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A null target or a target of another class makes this cast throw.
        val substitute = target as QuestionResultActivity
        // An "id" put as a non-String type reads as null here, so it is ignored like an absent
        // one.
        substitute.id = substitute.intent.getStringExtra("id") ?: substitute.id
    }
}
