/*
 * Defines the ObjectBox schema in code. builder makes a BoxStoreBuilder from the model bytes and
 * registers the QatMedia entity info. getModel records the last entity, index and relation ids,
 * then adds one entity, QatMedia, with four properties: id, type, date and path.
 */
package com.brabetia.abh.model.entities;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.ModelBuilder.EntityBuilder;
import io.objectbox.ModelBuilder.PropertyBuilder;

public class MyObjectBox {

  public static BoxStoreBuilder builder() {
    final BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
    builder.entity(QatMedia_.__INSTANCE);
    return builder;
  }

  private static byte[] getModel() {
    final ModelBuilder modelBuilder = new ModelBuilder();
    // The last entity id and uid repeat those given to QatMedia below, entity 2.
    modelBuilder.lastEntityId(2, 3968189816717667861L);
    modelBuilder.lastIndexId(0, 0L);
    modelBuilder.lastRelationId(0, 0L);
    buildEntityQatMedia(modelBuilder);
    return modelBuilder.build();
  }

  private static void buildEntityQatMedia(ModelBuilder modelBuilder) {
    final EntityBuilder entityBuilder = modelBuilder.entity("QatMedia");
    entityBuilder.id(2, 3968189816717667861L);
    // Must equal the highest property below, id 4 (path), with the same uid.
    entityBuilder.lastPropertyId(4, 8431182332173641443L);

    final PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
    // Property ids 1 to 4 match the third argument of the Property fields in QatMedia_; both must stay
    // in step.
    propertyBuilder.id(1, 136156603108358131L);
    propertyBuilder.flags(1);
    
    final PropertyBuilder propertyBuilder1 = entityBuilder.property("type", 5);
    propertyBuilder1.id(2, 7740221027607553108L);
    propertyBuilder1.flags(4);

    final PropertyBuilder propertyBuilder2 = entityBuilder.property("date", 6);
    propertyBuilder2.id(3, 4426268727826600690L);
    propertyBuilder2.flags(4);

    // Type codes 6, 5, 6 and 9 line up with the long, int, long and String classes that QatMedia_
    // gives these properties. path alone gets no flags.
    final PropertyBuilder propertyBuilder3 = entityBuilder.property("path", 9);
    propertyBuilder3.id(4, 8431182332173641443L);

    entityBuilder.entityDone();
  }
}
