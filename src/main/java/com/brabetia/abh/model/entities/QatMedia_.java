package com.brabetia.abh.model.entities;

import C3.a_2;
import C3.b_2;

import io.objectbox.c_2;
import io.objectbox.j_2;

public final class QatMedia_ implements c_2 {
  public static final String __DB_NAME = "QatMedia";

  public static final int __ENTITY_ID = 2;

  public static final String __ENTITY_NAME = "QatMedia";

  public static final Class __ENTITY_CLASS = QatMedia.class;

  /**
   * One factory and one id getter are shared by every use of this entity.
   */
  public static final a_2 __CURSOR_FACTORY = new QatMediaCursor$Factory();

  static final QatMedia_$QatMediaIdGetter __ID_GETTER = new QatMedia_$QatMediaIdGetter();

  public static final QatMedia_ __INSTANCE = new QatMedia_();

  /**
   * The second argument is the field's position in __ALL_PROPERTIES, the third its id in
   * MyObjectBox; only id passes true.
   */
  public static final j_2 id = new j_2(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final j_2 type = new j_2(__INSTANCE, 1, 2, int.class, "type");

  public static final j_2 date = new j_2(__INSTANCE, 2, 3, long.class, "date");

  public static final j_2 path = new j_2(__INSTANCE, 3, 4, String.class, "path");

  /**
   * The order here must match the positions given to each j_2 above.
   */
  public static final j_2[] __ALL_PROPERTIES = new j_2[]{
    id,
    type,
    date,
    path
  };

  public static final j_2 __ID_PROPERTY = id;

  public String getEntityName() {
    return "QatMedia";
  }

  @Override
  public int getEntityId() {
    // Must equal __ENTITY_ID and the entity id built in MyObjectBox.
    return 2;
  }

  @Override
  public Class getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public j_2[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  public j_2 getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public b_2 getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public a_2 getCursorFactory() {
    return __CURSOR_FACTORY;
  }
}
