package com.brabetia.abh.model.entities;

import io.objectbox.b_2;
import io.objectbox.e_2;
import io.objectbox.f_2;
import io.objectbox.g_2;

public class MyObjectBox {

  /**
   * The returned builder already knows the QatMedia entity; callers only add options and build.
   */
  public static b_2 builder() {
    final b_2 builder = new b_2(getModel());
    builder.c(QatMedia_.__INSTANCE);
    return builder;
  }

  private static byte[] getModel() {
    final g_2 modelBuilder = new g_2();
    // The entity id and uid here must match those given again in buildEntityQatMedia.
    modelBuilder.d(2, 3968189816717667861L);
    modelBuilder.e(0, 0L);
    modelBuilder.f(0, 0L);
    buildEntityQatMedia(modelBuilder);
    return modelBuilder.a();
  }

  private static void buildEntityQatMedia(g_2 modelBuilder) {
    final e_2 entityBuilder = modelBuilder.c("QatMedia");
    entityBuilder.d(2, 3968189816717667861L);
    // This pair repeats the path property's id and uid (4), the highest property id of the entity.
    entityBuilder.e(4, 8431182332173641443L);

    final f_2 propertyBuilder = entityBuilder.f("id", 6);
    // Property ids 1 to 4 match the third argument of the j_2 fields in QatMedia_; both must stay
    // in step.
    propertyBuilder.d(1, 136156603108358131L);
    propertyBuilder.c(1);
    
    final f_2 propertyBuilder1 = entityBuilder.f("type", 5);
    propertyBuilder1.d(2, 7740221027607553108L);
    propertyBuilder1.c(4);

    final f_2 propertyBuilder2 = entityBuilder.f("date", 6);
    propertyBuilder2.d(3, 4426268727826600690L);
    propertyBuilder2.c(4);

    final f_2 propertyBuilder3 = entityBuilder.f("path", 9);
    propertyBuilder3.d(4, 8431182332173641443L);

    entityBuilder.c();
  }
}
