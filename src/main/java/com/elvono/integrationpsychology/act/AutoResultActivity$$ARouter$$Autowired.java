/*
 * Copies the "id" and "result" string extras from the launching intent into AutoResultActivity's
 * fields when ARouter injects into that activity.
 */
package com.elvono.integrationpsychology.act;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AutoResultActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        AutoResultActivity substitute = (AutoResultActivity) target;
        // Each missing extra sets its field to null, which overwrites the empty-string default.
        substitute.id = substitute.getIntent().getStringExtra("id");
        substitute.result = substitute.getIntent().getStringExtra("result");
    }
}
