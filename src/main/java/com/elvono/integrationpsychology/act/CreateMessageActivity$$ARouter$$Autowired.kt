/*
 * ARouter's autowire step for CreateMessageActivity, reading id from the activity's own intent.
 */
package com.elvono.integrationpsychology.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Copies the "id" extra into CreateMessageActivity.id. A missing extra keeps the current value.
class `CreateMessageActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        // ARouter.getInstance needs ARouter.init to have run, as MyApplication.onCreate does.
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A null target or a target of another class makes this cast throw.
        val substitute = target as CreateMessageActivity
        substitute.id = substitute.intent.getStringExtra("id") ?: substitute.id
    }
}
