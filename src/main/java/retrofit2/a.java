package retrofit2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import kotlin.Unit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Streaming;

/** Built-in converters for request and response bodies. */
final class a extends Converter.Factory {

  private boolean a_5 = true;
  @Override
  public @Nullable Converter<?, RequestBody> requestBodyConverter(
          Type type,
          Annotation[] parameterAnnotations,
          Annotation[] methodAnnotations,
          Retrofit retrofit) {
    // Accepts RequestBody and any subclass, and passes the value through unchanged.
    if (RequestBody.class.isAssignableFrom(Utils.getRawType(type))) {
      return b.a;
    }
    return null;
  }

  @Override
  public @Nullable Converter<ResponseBody, ?> responseBodyConverter(
          Type type, Annotation[] annotations, Retrofit retrofit) {
    // Exact type match. With @Streaming the body is left unread for the caller; otherwise it is
    // fully buffered and closed.
    if (type == ResponseBody.class) {
      return Utils.isAnnotationPresent(annotations, Streaming.class)
              ? c.a
              : a_2.a;
    }
    if (type == Void.class) {
      return f.a;
    }
    // Referencing Unit.class throws NoClassDefFoundError when Kotlin is absent. The flag is then
    // cleared so later calls skip the check.
    if (a_5) {
      try {
        if (type == Unit.class) {
          return e.a;
        }
      } catch (NoClassDefFoundError ignored) {
        a_5 = false;
      }
    }
    // Returning null lets Retrofit try the next converter factory.
    return null;
  }

  static final class d implements Converter<Object, String> {
    static final d a = new d();

    @Override
    public String convert(Object value) {
      // The value must not be null.
      return value.toString();
    }
  }

  static final class c implements Converter<ResponseBody, ResponseBody> {
    static final c a = new c();

    @Override
    public ResponseBody convert(ResponseBody value) throws IOException {
      return value;
    }
  }

  static final class a_2 implements Converter<ResponseBody, ResponseBody> {
    static final a_2 a = new a_2();

    @Override
    public ResponseBody convert(ResponseBody value) throws IOException {
      try {
        // Buffer the entire body to avoid future I/O.
        return Utils.buffer(value);
      } finally {
        // The original body is closed even if buffering throws; the returned copy no longer
        // depends on it.
        value.close();
      }
    }
  }

  static final class b implements Converter<RequestBody, RequestBody> {
    static final b a = new b();

    @Override
    public RequestBody convert(RequestBody value) {
      return value;
    }
  }

  static final class f implements Converter<ResponseBody, Void> {
    static final f a = new f();

    @Override
    public Void convert(ResponseBody value) {
      // The body is closed unread, and the Void result is always null.
      value.close();
      return null;
    }
  }

  static final class e implements Converter<ResponseBody, Unit> {
    static final e a = new e();

    @Override
    public Unit convert(ResponseBody value) {
      value.close();
      return Unit.INSTANCE;
    }
  }
}
