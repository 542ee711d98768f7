/*
 * Fills the reader route group with two activity entries: the book-opening animation screen and
 * the reading screen. The router reaches this class after the root table maps the group name
 * reader to it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evrovan.reader.book.view.OpenBookAnimationActivity;
import com.evrovan.reader.read.view.ReadingActivity;

import java.util.Map;

public class ARouter$$Group$$reader implements IRouteGroup {

  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Uses the same build arguments as the app group: no parameter types, priority -1, extra
    // Integer.MIN_VALUE.
    atlas.put("/reader/open", RouteMeta.build(RouteType.ACTIVITY, OpenBookAnimationActivity.class, "/reader/open", "reader", null, -1, Integer.MIN_VALUE));
    atlas.put("/reader/reader", RouteMeta.build(RouteType.ACTIVITY, ReadingActivity.class, "/reader/reader", "reader", null, -1, Integer.MIN_VALUE));
  }
}
