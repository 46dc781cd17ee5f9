/*
 * ARouter's autowire step for ConsultingResultActivity. inject writes id from the activity's
 * current intent.
 */
package com.elvono.integrationpsychology.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Copies the "id" extra of the launching intent into ConsultingResultActivity.id
class `ConsultingResultActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    /**
     * Unlike the other injectors, this one always replaces id, so a value assigned before inject
     * is lost even when the extra is absent.
     */
    override fun inject(target: Any) {
        // ARouter.getInstance needs ARouter.init to have run first.
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if the target is not a ConsultingResultActivity.
        val substitute = target as ConsultingResultActivity
        // A missing "id" extra becomes "" rather than null.
        substitute.id = substitute.intent.getStringExtra("id") ?: ""
    }
}
