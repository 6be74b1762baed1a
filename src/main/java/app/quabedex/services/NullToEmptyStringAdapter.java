/*
 * Gson String adapter that reads a JSON null as "" but writes a null String as JSON null, so a
 * null that is written and read back turns into "".
 */
package app.quabedex.services;

import M3.k_2;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class NullToEmptyStringAdapter extends TypeAdapter<String> {

    public static final NullToEmptyStringAdapter INSTANCE = new NullToEmptyStringAdapter();

    private NullToEmptyStringAdapter() {}

    @Override
    public String read(JsonReader reader) throws IOException {
        k_2.e("reader", reader);
        if (reader.peek() == JsonToken.NULL) {
            // Consuming the null token advances the reader past it.
            reader.nextNull();
            return "";
        }
        // nextString also accepts a JSON number and returns its text, for example 42 becomes "42".
        String s = reader.nextString();
        k_2.b(s);
        return s;
    }

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        k_2.e("out", out);
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }
}
