/*
 * Fills AutoReculerActivity's id field from the launching intent's "id" string extra when ARouter
 * injects into that activity.
 */
package com.elvono.integrationpsychology.act;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AutoReculerActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // The serialization service is looked up from ARouter on every injection.
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // Any other target type makes this cast throw ClassCastException.
        AutoReculerActivity substitute = (AutoReculerActivity) target;
        // A missing "id" extra sets the field to null.
        substitute.id = substitute.getIntent().getStringExtra("id");
    }
}
