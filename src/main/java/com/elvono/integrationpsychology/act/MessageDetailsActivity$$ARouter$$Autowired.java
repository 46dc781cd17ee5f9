/*
 * Copies the "id" and "title" string extras of the launching Intent into the matching fields of a
 * MessageDetailsActivity, for ARouter to run when that activity asks for injection.
 */
package com.elvono.integrationpsychology.act;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MessageDetailsActivity$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);

        // The target must be a MessageDetailsActivity, or this cast throws.
        MessageDetailsActivity substitute = (MessageDetailsActivity) target;
        substitute.id = substitute.getIntent().getStringExtra("id");
        substitute.title = substitute.getIntent().getStringExtra("title");
    }
}
