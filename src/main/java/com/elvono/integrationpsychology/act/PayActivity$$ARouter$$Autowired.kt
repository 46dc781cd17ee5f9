/*
 * Fills a PayActivity's type field from its launch intent's "type" string extra when ARouter
 * injects it.
 */
package com.elvono.integrationpsychology.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `PayActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  public override fun inject(target: Any) {
    serializationService =
        ARouter.getInstance().navigation(SerializationService::class.java)

    val substitute = target as PayActivity

    // getStringExtra gives null when the extra is absent, replacing the empty-string default.
    substitute.type = substitute.intent.getStringExtra("type")
  }
}
