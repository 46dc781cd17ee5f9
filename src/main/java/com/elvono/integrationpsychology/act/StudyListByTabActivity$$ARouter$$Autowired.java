/*
 * Copies the parentId, tabId and title string extras of the launching intent into the matching
 * public fields of StudyListByTabActivity. An absent extra gives null from getStringExtra, so that
 * field loses its empty default.
 */
package com.elvono.integrationpsychology.act;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class StudyListByTabActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object object) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        StudyListByTabActivity substitute = (StudyListByTabActivity) object;
        substitute.parentId = substitute.getIntent().getStringExtra("parentId");
        substitute.tabId = substitute.getIntent().getStringExtra("tabId");
        substitute.title = substitute.getIntent().getStringExtra("title");
    }
}
