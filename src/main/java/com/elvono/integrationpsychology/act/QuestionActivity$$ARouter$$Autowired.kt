/*
 * ARouter's autowire step for QuestionActivity, reading two String extras from its intent.
 */
package com.elvono.integrationpsychology.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Copies the "id" and "typeName" extras into id and typeName. An absent extra leaves that field
 * unchanged, which by default is empty.
 */
class `QuestionActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        // ARouter.getInstance needs ARouter.init to have run first.
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Throws ClassCastException if the target is not a QuestionActivity.
        val substitute = target as QuestionActivity
        // Each field is read on its own. For example, an intent holding only "typeName" = "A" sets
        // typeName to "A" and leaves id as it was.
        substitute.id = substitute.intent.getStringExtra("id") ?: substitute.id
        substitute.typeName = substitute.intent.getStringExtra("typeName") ?: substitute.typeName
    }
}
