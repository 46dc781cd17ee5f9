/*
 * Copies the four string extras of the launching intent into the matching WXBindPhoneActivity
 * fields when ARouter injects them.
 */
package com.elvono.integrationpsychology.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the activity's class name plus "$$ARouter$$Autowired".
class `WXBindPhoneActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // Throws ClassCastException if handed any other kind of object.
    val substitute = target as WXBindPhoneActivity
    // The elvis keeps the field's current value, its empty default, when the intent lacks that
    // extra.
    substitute.loginType = substitute.intent.getStringExtra("loginType") ?: substitute.loginType
    substitute.name = substitute.intent.getStringExtra("name") ?: substitute.name
    substitute.avatarAddress = substitute.intent.getStringExtra("avatarAddress") ?: substitute.avatarAddress
    substitute.openId = substitute.intent.getStringExtra("openId") ?: substitute.openId
  }
}
