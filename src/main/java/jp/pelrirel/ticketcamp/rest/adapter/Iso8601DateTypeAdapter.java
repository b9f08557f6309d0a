package jp.pelrirel.ticketcamp.rest.adapter;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import jp.pelrirel.ticketcamp.util.Formatter;

/**
 * Date as "yyyy-MM-dd'T'HH:mm:ss+09:00" in the app's time zone, without milliseconds. The
 * org.json parsers (net/parser) re-read this form, so it must stay parseable by
 * BaseResponseParser.parseDate. Reading also accepts a "+0900" offset and a trailing "Z".
 * JSON null reads as null and a null Date writes null.
 */
public class Iso8601DateTypeAdapter extends TypeAdapter<Date> {

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.value(Formatter.convertTimeZoneFormatRfc822ToIso8601(Formatter.formatApiDateTime(value)));
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String text = in.nextString();
        try {
            return Formatter.getApiDateTimeFormatRfc822()
                    .parse(Formatter.convertTimeZoneFormatIso8601ToRfc822(text));
        } catch (ParseException e) {
            throw new JsonSyntaxException(text, e);
        }
    }
}
