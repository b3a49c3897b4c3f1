/*
 * A point built from two integers through the MapBase constructor and printed as JSON by toString.
 */
package info.lanralor.common;

import info.lanralor.common.utils.JsonUtils;

public final class Point2D extends MapBase {

    public Point2D() {
        super();
    }

    public Point2D(Integer x, Integer y) {
        super(x, y);
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
