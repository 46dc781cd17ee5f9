/*
 * ARouter's autowire step for StartPlayActivity. It copies four String extras (id, title,
 * describe, vip) from the intent into the same-named fields.
 */
package com.elvono.integrationpsychology.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its class name
public class `StartPlayActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null
    
  /**
   * A missing or null extra leaves each field at its current value.
   */
  public override fun inject(target: Any) {
    // ARouter.getInstance needs ARouter.init to have run, as MyApplication.onCreate does.
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // A target of any other type throws ClassCastException.
    val substitute: StartPlayActivity = target as StartPlayActivity
    // Each extra is handled alone. For example, an intent with only "title" = "A" changes title
    // and keeps id, describe and vip.
    substitute.id = substitute.intent.getStringExtra("id") ?: substitute.id
    substitute.title = substitute.intent.getStringExtra("title") ?: substitute.title
    substitute.describe = substitute.intent.getStringExtra("describe") ?: substitute.describe
    // vip is read as a String as well, so a "vip" put as a Boolean or Int reads as null and
    // changes nothing.
    substitute.vip = substitute.intent.getStringExtra("vip") ?: substitute.vip
  }
}
