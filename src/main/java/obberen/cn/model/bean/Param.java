/*
 * Parameter map whose instance initializer adds appKey after super() in both constructors.
 */
package obberen.cn.model.bean;

import java.util.HashMap;

public class Param extends HashMap {
    {
        put("appKey","obberen");
    }

    public Param() {
        super();
    }

    public Param(int capacity) { super(capacity); }

}
