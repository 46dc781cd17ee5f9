/*
 * Copies launch-intent extras into a MessageActivity's fields whenever ARouter calls inject on it.
 */
package com.elvono.integrationpsychology.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MessageActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target other than a MessageActivity makes this cast throw ClassCastException; a
        // missing extra sets the field to null, not to an empty string.
        val substitute = target as MessageActivity
        substitute.title = substitute.intent.getStringExtra("title")
        substitute.id = substitute.intent.getStringExtra("id")
    }
}
