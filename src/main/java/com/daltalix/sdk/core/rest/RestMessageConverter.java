/*
 * Spring message converter that uses Gson for both directions. Request bodies of any type are
 * written as UTF-8 JSON. Responses read as RestResult are split into a status plus data; any other
 * type is parsed directly. RestClientBase.doRequest relies on the RestResult branch: success data
 * stays a raw JsonElement for the caller to convert later, and failure data arrives as
 * RestErrorData.
 */
package com.daltalix.sdk.core.rest;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Gson 消息转换：写出 JSON；读取 RestResult 时解析服务端的响应包，其它类型直接按 JSON 读取
 */
public class RestMessageConverter extends ObjectMessageConverter {

    private final Gson gson = new Gson();

    public RestMessageConverter() {
        setDefaultCharset(StandardCharsets.UTF_8);
        // Only these media types pass canRead and canWrite, because supports accepts every class.
        setSupportedMediaTypes(Arrays.asList(MediaType.APPLICATION_JSON, new MediaType("application", "*+json"),
                new MediaType("application", "javascript"), new MediaType("text", "javascript")));
    }

    @Override
    protected boolean supports(Class<?> clazz) {
        // Every class is accepted. Whether the converter applies is decided only by media type.
        return true;
    }

    @Override
    public boolean canRead(Type type, Class<?> contextClass, MediaType mediaType) {
        // The generic type is ignored; only the media type is checked.
        return canRead(mediaType);
    }

    @Override
    public boolean canWrite(Type type, Class<?> clazz, MediaType mediaType) {
        return canWrite(mediaType);
    }

    @Override
    protected Object readInternal(Class<?> clazz, HttpInputMessage inputMessage) throws IOException {
        // Uses the class as the target type, so the RestResult special case applies here too.
        return read(clazz, null, inputMessage);
    }

    @Override
    public Object read(Type type, Class<?> contextClass, HttpInputMessage inputMessage) throws IOException {
        Reader reader = new InputStreamReader(inputMessage.getBody(), StandardCharsets.UTF_8);
        if (type != RestResult.class) {
            // Any type other than RestResult is read straight from the stream by Gson.
            return gson.fromJson(reader, type);
        }
        // A RestResult body must be a JSON object; anything else throws while parsing.
        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
        RestResult result = new RestResult();
        // Gson maps the enum by name. A missing field, or a name that matches no constant, gives a
        // null status, which then takes the error branch below.
        result.setStatus(gson.fromJson(json.get("status"), ResultCode.class));
        JsonElement data = json.get("data");
        // 成功时保留原始 JSON，由调用方转换为目标类型；失败时为错误信息
        result.setData(result.getStatus() == ResultCode.SUCCESS ? data : gson.fromJson(data, RestErrorData.class));
        return result;
    }

    @Override
    protected void writeInternal(Object o, HttpOutputMessage outputMessage) throws IOException {
        Writer writer = new OutputStreamWriter(outputMessage.getBody(), StandardCharsets.UTF_8);
        gson.toJson(o, writer);
        // The writer is flushed but not closed, so everything buffered reaches the output body.
        writer.flush();
    }

    @Override
    public void write(Object o, Type type, MediaType contentType, HttpOutputMessage outputMessage) throws IOException {
        // The generic type is dropped and writing goes through the three-argument write.
        write(o, contentType, outputMessage);
    }
}
