/*
 * Checks the converters that factory returns. Each call builds a fresh three-byte body whose close
 * is recorded in closed, so every assertion on closed sees only the conversion just made.
 */
package retrofit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.IOException;
import java.lang.annotation.Annotation;

import kotlin.Unit;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;
import retrofit2.http.Streaming;

public class BuiltInConvertersTest {

    interface Api {
        @Streaming
        void download();
    }

    private final a factory = new a();
    private final Annotation[] none = new Annotation[0];
    private boolean closed;

    private ResponseBody body() {
        closed = false;
        // The ForwardingSource wraps the data so the test can see when a converter closes the
        // underlying source.
        return ResponseBody.create(null, 3, Okio.buffer(new ForwardingSource(new Buffer().writeUtf8("abc")) {
            @Override
            public void close() throws IOException {
                closed = true;
                super.close();
            }
        }));
    }

    @SuppressWarnings("unchecked")
    private <T> T convert(java.lang.reflect.Type type, Annotation[] annotations, ResponseBody body) throws Exception {
        // The unchecked cast lets each call site choose its result type; the Retrofit argument is
        // passed as null.
        return ((Converter<ResponseBody, T>) factory.responseBodyConverter(type, annotations, null)).convert(body);
    }

    @Test
    public void bodiesAreConvertedByType() throws Exception {
        RequestBody form = new FormBody.Builder().add("k", "v").build();
        // A FormBody request is expected to pass through as the same object, and a String type to
        // get no request converter.
        assertSame(form, ((Converter<FormBody, RequestBody>) factory.requestBodyConverter(FormBody.class, none, none, null))
                .convert((FormBody) form));
        assertNull(factory.requestBodyConverter(String.class, none, none, null));

        ResponseBody body = body();
        // Without annotations, the body is expected to be copied into a new buffered body and the
        // original closed.
        ResponseBody buffered = convert(ResponseBody.class, none, body);
        assertNotSame(body, buffered);
        assertTrue(closed);
        assertEquals("abc", buffered.string());

        body = body();
        // The annotations come from Api.download, so this case carries a real @Streaming, and the
        // same unclosed body must come back.
        assertSame(body, convert(ResponseBody.class, Api.class.getMethod("download").getAnnotations(), body));
        assertEquals(false, closed);

        // Void and Unit bodies are expected to be closed and mapped to null and Unit.INSTANCE,
        // while a String type gets no response converter.
        assertNull(convert(Void.class, none, body()));
        assertTrue(closed);
        assertSame(Unit.INSTANCE, convert(Unit.class, none, body()));
        assertTrue(closed);
        assertNull(factory.responseBodyConverter(String.class, none, null));
    }
}
