package app.ui.theme;

import android.content.Context;

import app.res.ThemeAttrs;
import app.util.PackageUtils;

public class ElevationOverlayParams {
   public final boolean elevationOverlayEnabled;
   public final int elevationOverlayColor;
   public final int surfaceColor;
   public final float density;

   /**
    * Values are read once here; the fields are final, so later theme changes are not seen.
    */
   public ElevationOverlayParams(final Context context) {
      this.elevationOverlayEnabled = PackageUtils.getBoolean(context, ThemeAttrs.elevationOverlayEnabled, false);
      this.elevationOverlayColor = PackageUtils.getColor(context, ThemeAttrs.elevationOverlayColor, 0);
      this.surfaceColor = PackageUtils.getColor(context, ThemeAttrs.colorSurface, 0);
      // Pixels per dp for the current display.
      this.density = context.getResources().getDisplayMetrics().density;
   }
}
