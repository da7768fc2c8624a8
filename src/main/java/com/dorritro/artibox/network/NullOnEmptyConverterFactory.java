package com.dorritro.artibox.network;

import g.k0;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class NullOnEmptyConverterFactory extends Converter.Factory {
    @Override
    public Converter<k0, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Converter<k0, ?> delegate =
                retrofit.nextResponseBodyConverter(this, type, annotations);
        return new Converter<k0, Object>() {
            @Override
            public Object convert(k0 value) throws IOException {
                if (value.contentLength() == 0) return null;
                return delegate.convert(value);
            }
        };
    }
}
