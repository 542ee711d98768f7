/*
 * Registers no provider services for the novel module; loadInto leaves the given map unchanged.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

public class ARouter$$Providers$$novel implements IProviderGroup {

  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
  }
}
