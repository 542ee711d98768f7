/*
 * Routes of the pay module's stand-in: every /pay/* path the reader calls opens its one page.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evrovan.pay.PayActivity;

import java.util.Map;

public class ARouter$$Group$$pay implements IRouteGroup {

  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    for (String path : new String[] {"/pay/recharge", "/pay/buy", "/pay/buy_record", "/pay/recharge_record", "/pay/activity_record"}) {
      atlas.put(path, RouteMeta.build(RouteType.ACTIVITY, PayActivity.class, path, "pay", null, -1, Integer.MIN_VALUE));
    }
  }
}
