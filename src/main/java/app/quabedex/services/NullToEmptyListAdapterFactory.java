/*
 * Gson factory that, for any List type, wraps the next adapter in Gson's chain so that a JSON null
 * reads as the shared s_2.d value instead of null. Writing is passed straight to that adapter
 * unchanged.
 */
package app.quabedex.services;

import M3.k_2;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

import z3.s_2;

final class NullToEmptyListAdapterFactory implements TypeAdapterFactory {

    public static final NullToEmptyListAdapterFactory INSTANCE = new NullToEmptyListAdapterFactory();

    private NullToEmptyListAdapterFactory() {}

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        k_2.e("gson", gson);
        k_2.e("type", type);
        // Returning null tells Gson that this factory does not handle the type, so other factories
        // are tried.
        if (!List.class.isAssignableFrom(type.getRawType())) return null;

        // getDelegateAdapter skips this factory, which avoids endless recursion back into create.
        TypeAdapter<T> delegateAdapter = gson.getDelegateAdapter(this, type);

        return new TypeAdapter<T>() {
            @Override
            public T read(JsonReader reader) throws IOException {
                k_2.e("reader", reader);
                if (reader.peek() == JsonToken.NULL) {
                    // The null token must be consumed, or the reader would stay stuck on it.
                    reader.nextNull();
                    return (T) s_2.d;
                }
                return delegateAdapter.read(reader);
            }

            @Override
            public void write(JsonWriter out, T value) throws IOException {
                k_2.e("out", out);
                // A null list is written however the delegate writes it, so a written null does
                // not become s_2.d.
                delegateAdapter.write(out, value);
            }
        };
    }
}
