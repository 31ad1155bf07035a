/*
 * Captures the generic type argument of an anonymous subclass, so Gson can read generic
 * collections whose element type would otherwise be erased.
 */
package com.valbevik.framework.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型类型，用法：new GsonType&lt;List&lt;Bean&gt;&gt;(){}
 */
public abstract class GsonType<T> {

    private final Type type;

    protected GsonType() {
        Type superclass = getClass().getGenericSuperclass();
        type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
