/*
 * Parses a JSON string into the type named by a subclass's type argument using Gson or, when built
 * with defaultParse false, returns whatever the subclass's customParse gives.
 */
package com.evrovan.commonlib.parser;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JsonParser<O> implements Parser<O> {
    Class<O> entityClass;
    boolean defaultParse = true;

    public JsonParser() {
        this(true);
    }

    public JsonParser(boolean defaultParse) {
        this.defaultParse = defaultParse;
    }

    /**
     * Reads the first type argument of the direct superclass, e.g. Book for a class declared
     * extends JsonParser<Book>; any other declaration leaves entityClass unchanged.
     */
    private void setEntityClass() {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            ParameterizedType ptype = (ParameterizedType) type;
            Type[] targs = ptype.getActualTypeArguments();
            entityClass = (Class<O>) targs[0];
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public O parse(String data) {
        O o = null;
        if (defaultParse) {
            setEntityClass();
            try {
                Gson gson = new Gson();
                o = gson.fromJson(data, entityClass);
            } catch (Exception e) {
                // Any failure is printed and parse returns null.
                e.printStackTrace();
            }
        } else {
            o = customParse(data);
        }
        return o;
    }

    public O customParse(String data) {
        return null;
    }
}
