/*
 * Resolves the elevation overlay settings, surface color and display density from a context's
 * theme once, at construction, into final fields.
 */
package app.ui.theme;

import android.content.Context;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class ElevationOverlayParams {
   public final boolean elevationOverlayEnabled;
   public final int elevationOverlayColor;
   public final int surfaceColor;
   public final float density;

   public ElevationOverlayParams(final Context context) {
      // Missing theme attributes fall back to defaults: false for the flag here, and 0 (fully
      // transparent) for either color below.
      this.elevationOverlayEnabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
      this.elevationOverlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
      this.surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
      // Pixels per dp: at a density of 2.0, a 4 dp elevation is 8 px.
      this.density = context.getResources().getDisplayMetrics().density;
   }
}
