/*
 * Static metadata that ObjectBox uses to map QatMedia objects to storage: the names, entity id 2,
 * four Property descriptors, the id getter and the cursor factory. BoxStoreBuilder and
 * QatMediaCursor both receive the one shared __INSTANCE. Every getter returns a static field or
 * constant, so all callers see the same objects.
 */
package com.brabetia.abh.model.entities;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class QatMedia_ implements EntityInfo {
  public static final String __DB_NAME = "QatMedia";

  public static final int __ENTITY_ID = 2;

  public static final String __ENTITY_NAME = "QatMedia";

  public static final Class __ENTITY_CLASS = QatMedia.class;

  public static final CursorFactory __CURSOR_FACTORY = new QatMediaCursor$Factory();

  static final QatMedia_$QatMediaIdGetter __ID_GETTER = new QatMedia_$QatMediaIdGetter();

  /**
   * Must be declared before the Property fields, which take it as their owner. Static fields
   * initialise in textual order, so moving it lower would pass them null.
   */
  public static final QatMedia_ __INSTANCE = new QatMedia_();

  /**
   * After the owner come the ordinal, the property id that matches MyObjectBox, the Java type and
   * the name. true marks this as the id property.
   */
  public static final Property id = new Property(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property type = new Property(__INSTANCE, 1, 2, int.class, "type");

  public static final Property date = new Property(__INSTANCE, 2, 3, long.class, "date");

  public static final Property<QatMedia> path = new Property<QatMedia>(__INSTANCE, 3, 4, String.class, "path");

  /**
   * The order here must match the positions given to each Property above.
   */
  public static final Property[] __ALL_PROPERTIES = new Property[]{
    id,
    type,
    date,
    path
  };

  public static final Property __ID_PROPERTY = id;

  public String getEntityName() {
    return "QatMedia";
  }

  @Override
  public int getEntityId() {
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
  public Property[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  public Property getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory getCursorFactory() {
    return __CURSOR_FACTORY;
  }
}
