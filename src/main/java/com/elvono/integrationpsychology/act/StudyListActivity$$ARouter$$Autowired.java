package com.elvono.integrationpsychology.act;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class StudyListActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object object) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        StudyListActivity substitute = (StudyListActivity) object;
        // The "id" extra goes into id. A missing extra stores null here in place of the empty
        // default.
        substitute.id = substitute.getIntent().getStringExtra("id");
        // Same key as the "title" string set by the calling route.
        substitute.title = substitute.getIntent().getStringExtra("title");
    }
}
