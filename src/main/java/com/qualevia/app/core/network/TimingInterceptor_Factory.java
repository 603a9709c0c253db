/*
 * Creates TimingInterceptor objects, which need no dependencies. create returns the single factory
 * built when InstanceHolder is first initialized, and get builds a new interceptor on each call.
 */
package com.qualevia.app.core.network;

import dagger.internal.Factory;

public final class TimingInterceptor_Factory implements Factory<TimingInterceptor> {
  @Override
  public TimingInterceptor get() {
    return newInstance();
  }

  public static TimingInterceptor_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TimingInterceptor newInstance() {
    return new TimingInterceptor();
  }

  private static final class InstanceHolder {
    static final TimingInterceptor_Factory INSTANCE = new TimingInterceptor_Factory();
  }
}
