package jp.pelrirel.ticketcamp.net.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parser for one object type that can also read a JSON array of them.
 */
public abstract class BaseListResponseParser<T> extends BaseResponseParser {

    public abstract T parseObject(JSONObject jsonObject) throws JSONException;

    /**
     * Keeps the array order. Any element that fails to parse fails the whole array.
     */
    public List<T> parseArray(JSONArray jsonArray) throws JSONException {
        List<T> list = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(parseObject(jsonArray.getJSONObject(i)));
        }
        return list;
    }
}
