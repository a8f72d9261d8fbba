/*
 * Single-method callback for back presses that hands a boolean result to its caller.
 */
package app.ads;

public interface BackPressListener {

    boolean onBackPressed();

}
