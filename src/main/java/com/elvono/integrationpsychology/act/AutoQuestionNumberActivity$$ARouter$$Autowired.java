/*
 * Copies the "typeId" string extra from the launching intent into AutoQuestionNumberActivity's
 * typeId field whenever ARouter injects into that activity.
 */
package com.elvono.integrationpsychology.act;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AutoQuestionNumberActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The cast throws ClassCastException if ARouter hands in any other target type.
        AutoQuestionNumberActivity substitute = (AutoQuestionNumberActivity) target;
        // A missing extra sets typeId to null, replacing its empty-string default.
        substitute.typeId = substitute.getIntent().getStringExtra("typeId");
    }
}
