/*
 * A plain holder: each constructor sets the event number plus either nothing, one object or an
 * array.
 */
package com.zenbetra.benben.event;

/**
 * RxBus事件(code 4130)的内容: event为事件号, obj为单个附带数据, objs为多个附带数据
 */
public class DefaultEvent {

    public int event;
    public Object obj;
    public Object[] objs;

    public DefaultEvent(int event) {
        this.event = event;
    }

    public DefaultEvent(int event, Object obj) {
        this.event = event;
        this.obj = obj;
    }

    /**
     * With exactly one extra argument, Java picks the (int, Object) constructor, so that value
     * goes in obj and not objs.
     */
    public DefaultEvent(int event, Object... objs) {
        this.event = event;
        this.objs = objs;
    }
}
