package com.brabetia.abh.model;

import B3.c_2;

import W3.a_2;

import android.content.Context;

@SuppressWarnings("all")
public final class Repository_Factory implements c_2 {
  private final a_2 contextProvider;

  public Repository_Factory(a_2 contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Repository get() {
    return newInstance((Context) contextProvider.get());
  }

  public static Repository_Factory create(a_2 contextProvider) {
    return new Repository_Factory(contextProvider);
  }

  public static Repository newInstance(Context context) {
    return new Repository(context);
  }
}
