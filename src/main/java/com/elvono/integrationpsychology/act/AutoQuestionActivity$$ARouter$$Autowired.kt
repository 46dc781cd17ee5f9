/*
 * ARouter's autowire step for AutoQuestionActivity. inject reads the activity's own intent, so it
 * must run after the activity has its intent.
 */
package com.elvono.integrationpsychology.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Copies the "typeId" extra into AutoQuestionActivity.typeId; a missing one keeps the value.
class `AutoQuestionActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        // ARouter.getInstance needs ARouter.init to have run, as MyApplication.onCreate does.
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A null target or a target of another class makes this cast throw.
        val substitute = target as AutoQuestionActivity
        substitute.typeId = substitute.intent.getStringExtra("typeId") ?: substitute.typeId
    }
}
