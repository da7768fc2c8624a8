// Stand-in for dexmaker's com.android.dx.stock.ProxyBuilder: dexmaker writes dex code, which no JVM
// runs, so this makes the subclass with Byte Buddy instead. The subclass is defined in its
// superclass's class loader and package, so a package-private constructor can be called and, under
// Robolectric, the android.* superclass is the one from Robolectric's class loader.
package com.android.dx.stock;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;
import net.bytebuddy.implementation.InvocationHandlerAdapter;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationHandler;

import static net.bytebuddy.matcher.ElementMatchers.isDeclaredBy;
import static net.bytebuddy.matcher.ElementMatchers.not;

public class ProxyBuilder<T> {
    private final Class<T> baseClass;
    private InvocationHandler handler;

    private ProxyBuilder(Class<T> baseClass) {
        this.baseClass = baseClass;
    }

    public static <T> ProxyBuilder<T> forClass(Class<T> clazz) {
        return new ProxyBuilder<>(clazz);
    }

    /**
     * Where dexmaker caches its generated dex. Nothing is written here: the class is made in memory.
     */
    public ProxyBuilder<T> dexCache(File dexCacheDir) {
        return this;
    }

    /**
     * Receives every call of the proxy's methods, except those declared by Object.
     */
    public ProxyBuilder<T> handler(InvocationHandler handler) {
        this.handler = handler;
        return this;
    }

    /**
     * Makes the subclass and a new instance of it through its no-argument constructor.
     */
    public T build() throws IOException {
        try {
            Class<? extends T> proxyClass = new ByteBuddy()
                    .subclass(baseClass)
                    .method(not(isDeclaredBy(Object.class)))
                    .intercept(InvocationHandlerAdapter.of(handler))
                    .make()
                    .load(baseClass.getClassLoader(),
                            ClassLoadingStrategy.UsingLookup.of(MethodHandles.privateLookupIn(baseClass, MethodHandles.lookup())))
                    .getLoaded();
            return proxyClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException("cannot make a proxy of " + baseClass.getName(), e);
        }
    }
}
