/*
 * Creates OriginInterceptor objects, which need no dependencies. create returns the single factory
 * built when InstanceHolder is first initialized, and get builds a new interceptor on each call.
 */
package com.qualevia.app.core.network;

import dagger.internal.Factory;

public final class OriginInterceptor_Factory implements Factory<OriginInterceptor> {
  @Override
  public OriginInterceptor get() {
    return newInstance();
  }

  public static OriginInterceptor_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OriginInterceptor newInstance() {
    return new OriginInterceptor();
  }

  private static final class InstanceHolder {
    static final OriginInterceptor_Factory INSTANCE = new OriginInterceptor_Factory();
  }
}
