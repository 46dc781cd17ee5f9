/*
 * ARouter's autowire step for HomeActivity, taking the Int page from the launching intent.
 */
package com.elvono.integrationpsychology.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Injects the "page" intent extra into HomeActivity.
class `HomeActivity$$ARouter$$Autowired` : ISyringe {
    private  var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        // ARouter.getInstance needs ARouter.init to have run first.
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // An extra put as a String or Long is not read as an Int, so getIntExtra then returns the
        // current page.
        val substitute = target as HomeActivity
        // A missing "page" extra leaves the current value, 0 by default.
        substitute.page =
            substitute.intent.getIntExtra("page", substitute.page)
    }
}
