/*
 * Wraps Gson for converting between objects and JSON, and each method builds a new default Gson.
 * The fromJson overloads choose how to parse by the input's runtime type, turning any other object
 * into a JSON tree first through toJsonElement. Both overloads end in requireNonNull, so a null
 * result becomes an exception rather than a return value.
 */
package com.daltalix.sdk.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * JSON 工具类
 */
public class GsonUtils {

    /**
     * 将对象格式化为指定的JSON字符串
     *
     * @param object 被格式化的对象
     * @return json
     */
    public static String toJson(Object object) throws Exception {
        // A null object gives null rather than the text "null".
        if (object == null)
            return null;
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    /**
     * 将对象格式化为指定的JSON字符串
     *
     * @param object 被格式化的对象
     * @param type   类型
     * @return json
     */
    public static String toJson(Object object, TypeToken<?> type) throws Exception {
        if (object == null)
            return null;
        Gson gson = new Gson();
        // The TypeToken's type keeps generic arguments such as List<Foo>, which a plain getClass
        // would lose.
        return gson.toJson(object, type.getType());
    }

    /**
     * 将字符串JSON转换为指定类型的bean
     *
     * @return T的实例
     * @throws Exception
     */
    public static <T> T fromJson(Object json, Class<T> classOfT) throws Exception {
        Gson gson = new Gson();
        if (json == null)
            return null;
        T returnValue = null;
        if (json instanceof String) {
            returnValue = gson.fromJson(json.toString(), classOfT);
        } else if (json instanceof JsonElement) {
            returnValue = gson.fromJson((JsonElement) json, classOfT);
        } else if (json instanceof Reader) {
            returnValue = gson.fromJson((Reader) json, classOfT);
        } else {
            // Other objects, such as a Map, are turned into a tree and then bound to classOfT,
            // which converts one object shape into another.
            returnValue = gson.fromJson(toJsonElement(json), classOfT);
        }

        return requireNonNull(returnValue);
    }

    /**
     * 将字符串或JsonElement对象转化为指定类型的bean
     *
     * @return T的实例
     * @throws Exception
     */
    public static <T> T fromJson(Object json, TypeToken<T> type) throws Exception {
        Gson gson = new Gson();
        T returnValue = null;
        Type t = type.getType();
        // There is no null check here, so a null json falls through to the last branch instead of
        // returning null as the Class overload does.
        if (json instanceof String) {
            returnValue = gson.fromJson(json.toString(), t);
        } else if (json instanceof JsonElement) {
            returnValue = gson.fromJson((JsonElement) json, t);
        } else if (json instanceof Reader) {
            returnValue = gson.fromJson((Reader) json, t);
        } else if (json instanceof JsonReader) {
            returnValue = gson.fromJson((JsonReader) json, t);
        } else {
            returnValue = gson.fromJson(toJsonElement(json), t);
        }

        return requireNonNull(returnValue);
    }

    /**
     * 将对象类转换JsonElement
     *
     * @throws Exception
     */
    public static JsonElement toJsonElement(Object targetObj) throws Exception {
        Gson gson = new Gson();
        return gson.toJsonTree(targetObj);
    }


    private static <T> T requireNonNull(T obj) throws Exception {
        // Gson yields null for a JSON null literal, and this turns that into an exception.
        if (obj == null)
            throwIllegalJson();

        return obj;
    }

    private static void throwIllegalJson() throws Exception {
        throw new Exception("illegal json String for convert");
    }

}
