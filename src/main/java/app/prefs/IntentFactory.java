/*
 * Builds intents that carry an integer action extra, and reads that extra back. The builders store
 * the action under the key "action", and the transparent activity intent also gets a "view_id"
 * extra. The three checkers read the same key with -1 as the default, so a null intent or one
 * without the extra never matches. A separate lookup maps floating-bar button ids to service
 * classes.
 */
package app.prefs;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.brabetia.abh.R;
import com.brabetia.abh.services.ColorPickerService;
import com.brabetia.abh.services.DeviceDetailsService;
import com.brabetia.abh.services.GridLayoutService;
import com.brabetia.abh.services.MockupsService;
import com.brabetia.abh.services.RecordService;
import com.brabetia.abh.services.RulerGuidesService;
import com.brabetia.abh.ui.TransparentActivity;
import com.brabetia.abh.ui.main.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IntentFactory {
   @NotNull
   public static final Intent createActionIntent(@NotNull Context context, @NotNull Class javaClassName, int action) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(javaClassName, "javaClassName");
      Intent intent = new Intent(context, javaClassName);
      intent.putExtra("action", action);
      return intent;
   }

   /**
    * Maps a floating-bar button id to the service class to start. An id other than the six listed
    * falls through to the base Service class.
    */
   @NotNull
   public static final Class serviceClassForId(int menuId) {
      Class serviceClass;
      // Ids are tested in a fixed order: color picker, device details, grid, mockup, record,
      // ruler. The first match decides the class.
      if (menuId != R.id.colorPickerButton) {
         if (menuId != R.id.deviceDetailsButton) {
            if (menuId != R.id.gridButton) {
               if (menuId == R.id.mockupButton) {
                  serviceClass = MockupsService.class;
               } else if (menuId == R.id.recordButton) {
                  serviceClass = RecordService.class;
               } else if (menuId == R.id.rulerButton) {
                  serviceClass = RulerGuidesService.class;
               } else {
                  serviceClass = Service.class;
               }
            } else {
               serviceClass = GridLayoutService.class;
            }
         } else {
            serviceClass = DeviceDetailsService.class;
         }
      } else {
         serviceClass = ColorPickerService.class;
      }

      return serviceClass;
   }

   @NotNull
   public static final Intent mainActivityIntent(@NotNull Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intent intent = new Intent(context, MainActivity.class);
      // FLAG_ACTIVITY_NEW_TASK lets this intent be started from a context that is not an activity,
      // such as a service. Without it, starting the activity from such a context throws.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      return intent;
   }

   @NotNull
   public static final Intent transparentActivityIntent(@NotNull Context context, int action, int viewId) {
      Intrinsics.checkNotNullParameter(context, "context");
      // Both extras are always written, so the receiving activity finds view_id even when the
      // caller had no view to pass; the helper below supplies -1 for that case.
      Intent intent = new Intent(context, TransparentActivity.class);
      intent.putExtra("action", action);
      intent.putExtra("view_id", viewId);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      return intent;
   }

   // Bit 4 of the mask means the view id was not given and defaults to -1.
   public static Intent transparentActivityIntentOrDefault(Context context, int action, int viewId, int mask) {
      // With mask 4 or 5, bit 4 is set and the view id becomes -1. With mask 3 the bit is clear
      // and the given viewId passes through.
      return transparentActivityIntent(context, action, (mask & 4) != 0 ? -1 : viewId);
   }

   public static final boolean isScreenShotAction(@Nullable Intent intent) {
      // action starts at -1 so a null intent falls to the false branch. The result is true only
      // for a non-null intent whose action extra equals 8.
      int action = -1;
      boolean hasIntent;
      if (intent != null) {
         action = intent.getIntExtra("action", -1);
         hasIntent = true;
      } else {
         hasIntent = false;
      }

      boolean result;
      if (hasIntent && action == 8) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public static final boolean isScreenRecordAction(@Nullable Intent intent) {
      // Same pattern as isScreenShotAction, but it matches action 9.
      int action = -1;
      boolean hasIntent;
      if (intent != null) {
         action = intent.getIntExtra("action", -1);
         hasIntent = true;
      } else {
         hasIntent = false;
      }

      boolean result;
      if (hasIntent && action == 9) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public static final boolean isActionOne(@Nullable Intent intent) {
      // Matches action 1. A missing extra reads as -1 and never matches.
      int action = -1;
      boolean hasIntent;
      if (intent != null) {
         action = intent.getIntExtra("action", -1);
         hasIntent = true;
      } else {
         hasIntent = false;
      }

      boolean result;
      if (hasIntent && action == 1) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }
}
