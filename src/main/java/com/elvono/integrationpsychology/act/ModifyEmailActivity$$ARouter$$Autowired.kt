/*
 * Copies the "email" extra from a ModifyEmailActivity's launching intent into its email field when
 * ARouter calls inject; any other target type makes the cast throw.
 */
package com.elvono.integrationpsychology.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ModifyEmailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ModifyEmailActivity
        substitute.email = substitute.intent.getStringExtra("email")
    }
}
