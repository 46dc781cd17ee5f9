package com.elvono.integrationpsychology.act;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Copies intent extras "id" and "title" into id and title, which the activity uses for its
 * request and header.
 */
public class StudyInfoActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object object) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        StudyInfoActivity target = (StudyInfoActivity) object;
        target.id = target.getIntent().getStringExtra("id");
        target.title = target.getIntent().getStringExtra("title");
    }
}
