/*
 * Adapts an optional Runnable to a dialog button click listener.
 */
package app.prefs;

import android.content.DialogInterface;

import org.jetbrains.annotations.Nullable;

public final class RunnableClickListener implements DialogInterface.OnClickListener {
   public final int kind;
   public final Runnable callback;

   @Override
   public final void onClick(@Nullable DialogInterface dialog, int which) {
      switch (this.kind) {
         case 0: {
            Runnable runnable = this.callback;
            if (runnable != null) {
               runnable.run();
            }
            return;
         }
         default: {
            Runnable runnable = this.callback;
            if (runnable != null) {
               runnable.run();
            }
            return;
         }
      }
   }

   /**
    * A null callback is allowed and makes clicks do nothing.
    */
   public RunnableClickListener(@Nullable Runnable callback, int kind) {
      this.kind = kind;
      this.callback = callback;
   }
}
