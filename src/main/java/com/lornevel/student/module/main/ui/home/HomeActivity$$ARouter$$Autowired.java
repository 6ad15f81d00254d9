/*
 * ARouter calls this injector for HomeActivity. It looks up the serialization service, then sets
 * the activity's dataType from the launching intent's "dataType" int extra, which falls back to 0
 * when the extra is absent.
 */
package com.lornevel.student.module.main.ui.home;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class HomeActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    com.lornevel.student.module.main.ui.home.HomeActivity substitute = (com.lornevel.student.module.main.ui.home.HomeActivity)target;
    substitute.dataType = substitute.getIntent().getIntExtra("dataType", 0);
  }

  private SerializationService serializationService;
}
