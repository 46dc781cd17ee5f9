/*
 * Copies the "phone" intent extra into RegisterVerActivity.phone and keeps the field's current
 * value when the extra is absent.
 */
package com.elvono.integrationpsychology.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter auto inject
 */
class `RegisterVerActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as RegisterVerActivity
        // The cast fails for any target other than RegisterVerActivity.
        substitute.phone = substitute.intent.getStringExtra("phone") ?: substitute.phone
    }
}
