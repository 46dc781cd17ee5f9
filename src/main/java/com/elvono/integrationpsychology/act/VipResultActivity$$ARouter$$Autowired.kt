/*
 * ARouter's autowire step for VipResultActivity, reading one String extra from its intent.
 */
package com.elvono.integrationpsychology.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the activity's class name plus "$$ARouter$$Autowired".
class `VipResultActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  /**
   * It reads the intent present at call time, so a later setIntent needs another inject to pick up
   * a new id.
   */
  override fun inject(target: Any) {
    // ARouter.getInstance needs ARouter.init to have run first.
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws ClassCastException if the target is any other class.
    val substitute = target as VipResultActivity
    // A missing "id" extra keeps the field's current value.
    substitute.id = substitute.intent.getStringExtra("id") ?: substitute.id
  }
}
