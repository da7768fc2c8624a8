/*
 * Creates instances of the print framework's layout and write result callbacks at runtime with
 * ProxyBuilder. ProxyBuilder generates a subclass, stores its dex in the given directory and
 * routes method calls to the supplied InvocationHandler. The two methods differ only in the
 * callback type.
 */
package com.dorritro.artibox.body.pdf;

import android.annotation.SuppressLint;
import android.print.PrintDocumentAdapter;

import com.android.dx.stock.ProxyBuilder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;

/**
 * desc   : 代理
 */
public class PrintProxy {

    /**
     * NewApi lint is suppressed, so callers must run on API level 19 or later, where
     * PrintDocumentAdapter exists. build throws IOException if the dex cannot be written.
     */
    @SuppressLint("NewApi")
    public static PrintDocumentAdapter.LayoutResultCallback getLayoutResultCallback(InvocationHandler invocationHandler, File callback) throws IOException {
        ProxyBuilder cubeProxy = ProxyBuilder.forClass(PrintDocumentAdapter.LayoutResultCallback.class);
        cubeProxy.dexCache(callback);//生成的dex缓存目录
        cubeProxy.handler(invocationHandler);//动态代理的执行处理类
        PrintDocumentAdapter.LayoutResultCallback call = (PrintDocumentAdapter.LayoutResultCallback) cubeProxy.build();//生成一个新的对象
        return call;
    }

    @SuppressLint("NewApi")
    public static PrintDocumentAdapter.WriteResultCallback getWriteResultCallback(InvocationHandler invocationHandler, File callback) throws IOException {
        ProxyBuilder cubeProxy = ProxyBuilder.forClass(PrintDocumentAdapter.WriteResultCallback.class);
        cubeProxy.dexCache(callback);//生成的dex缓存目录
        cubeProxy.handler(invocationHandler);//动态代理的执行处理类
        PrintDocumentAdapter.WriteResultCallback call = (PrintDocumentAdapter.WriteResultCallback) cubeProxy.build();//生成一个新的对象
        return call;
    }
}
