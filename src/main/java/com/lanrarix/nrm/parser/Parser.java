/*
 * Wraps Jackson's ObjectMapper to read JSON text into beans and to write beans back as JSON.
 * parseJson can first pick a field named by node from the top-level object. It then reads the
 * result by ParserType as a Response envelope, a single object, a list or raw text.
 */
package com.lanrarix.nrm.parser;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanrarix.nrm.model.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Parser<T> {


    public static enum ParserType {RESPONSE, OBJECT, ARRAY, TEXT}

    public static <T> Object parseJson(String node, String data, ParserType parserType, Class<T> cls) throws JSONException, IOException {
        String parseData = data;
        ObjectMapper mapper = new ObjectMapper();

        // If data is not a JSON object, or node is missing, parseData stays the whole input.
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (node != null && !node.isEmpty()) {
                parseData = jsonObject.getString(node);
            }
        } catch (Exception e) {
            // Not a JSON object or node missing: parse the raw text instead
        }

        switch (parserType) {
            case RESPONSE: {
                Response response = mapper.readValue(parseData, Response.class);
                // The bean comes from the original data's "data" field, not from parseData; input
                // without that field throws JSONException.
                Object beanData = mapper.readValue(new JSONObject(data).getString("data"), cls);
                response.setData(beanData);
                return response;
            }
            case OBJECT:
                return mapper.readValue(parseData, cls);
            case ARRAY: {
                return mapper.readValue(parseData, mapper.getTypeFactory().constructCollectionType(List.class, cls));
            }
            case TEXT: {
                // Returns the untouched input and ignores node.
                return data;
            }
        }
        return null;
    }

    public static String serialize(Object bean) throws JsonProcessingException {
        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.writeValueAsString(bean);
    }

}
