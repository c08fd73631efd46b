/*
 * Writes QatMedia objects into the store. put passes the entity's id and its path, date and type
 * values to the inherited collect call. Each value is tagged with its property id from QatMedia_.
 * The id that the call returns is then written back onto the entity, and unused slots in the call
 * carry zero ids and values.
 */
package com.brabetia.abh.model.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class QatMediaCursor extends Cursor {
  private static final QatMedia_$QatMediaIdGetter ID_GETTER = QatMedia_.__ID_GETTER;

  private final static int __ID_type = QatMedia_.type.id;

  private final static int __ID_date = QatMedia_.date.id;

  private final static int __ID_path = QatMedia_.path.id;

  public final long getId(QatMedia entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public long getId(Object entity) {
    return getId((QatMedia) entity);
  }

  /** Writes all properties of the entity and stores the id it was given. */
  public final long put(QatMedia entity) {
    // A null path goes in with property id 0, the same id used for every unused slot in the call
    // below.
    int pathId = entity.getPath() != null ? __ID_path : 0;
    long __assignedId = collect313311(
        cursor, entity.getId(),
        3,
        pathId, entity.getPath(), 0, null, 0, null, 0, null,
        __ID_date, entity.getDate(),
        __ID_type, entity.getType(),
        0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
    // Writing the returned id back keeps the object tied to its stored row for later puts.
    entity.setId(__assignedId);
    return __assignedId;
  }

  @Override
  public long put(Object entity) {
    return put((QatMedia) entity);
  }

  public QatMediaCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, QatMedia_.__INSTANCE, boxStore);
  }
}
