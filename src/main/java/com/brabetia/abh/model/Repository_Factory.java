/*
 * Dagger factory for Repository. Each get call asks the Provider for a context and builds a new
 * Repository with it, with no caching. The static create and newInstance methods give the same
 * results without a factory instance.
 */
package com.brabetia.abh.model;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class Repository_Factory implements Factory {
  private final Provider contextProvider;

  public Repository_Factory(Provider contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Repository get() {
    return newInstance((Context) contextProvider.get());
  }

  public static Repository_Factory create(Provider contextProvider) {
    return new Repository_Factory(contextProvider);
  }

  public static Repository newInstance(Context context) {
    return new Repository(context);
  }
}
