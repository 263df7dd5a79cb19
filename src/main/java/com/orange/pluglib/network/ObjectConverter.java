/*
 * Retrofit converter that reads a response body as text and parses it with Gson into an instance
 * of T. On a parse failure it returns a new no-argument instance of T instead of throwing, and a
 * null body or type gives null.
 */
package com.orange.pluglib.network;

import com.google.gson.Gson;
import com.orange.pluglib.utils.Logutil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class ObjectConverter<T> implements Converter {

    @Override
    public T fromBody(TypedInput body, Type type) throws ConversionException {
        T t = null;

        Logutil.showlog("fromBody:" + body);

        if (body != null && type != null) {

            // T is read from the generic superclass, so the converter has to be created as a
            // subclass that fixes T, for example new ObjectConverter<User>() {}.
            Type superclass = getClass().getGenericSuperclass();

            ParameterizedType parameterized = (ParameterizedType) superclass;
            Class<T> cls = (Class<T>) parameterized.getActualTypeArguments()[0];

            Logutil.showlog("class:" + cls);
            try {

                String ret = VRequest.getResponseString(body.in());
                Logutil.showlog("string:" + ret);
                Gson gson = new Gson();
                t = gson.fromJson(ret, cls);
            } catch (Exception e) {
                e.printStackTrace();
                Logutil.showlog("class2:" + cls);
                try {
                    // Fallback when reading or parsing fails: an empty T built through its
                    // no-argument constructor, or null if that fails too.
                    t = cls.newInstance();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

        return t;
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }


}
