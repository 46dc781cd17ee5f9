package com.elvono.integrationpsychology.act;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AutoReculerActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        AutoReculerActivity substitute = (AutoReculerActivity) target;
        // The field is read from the "id" extra, not "id_2". A missing extra sets it to null.
        substitute.id_2 = substitute.getIntent().getStringExtra("id");
    }
}
