/*
 * Subclasses seismic's shake detector only to give the app its own Listener type. The constructor
 * hands the listener straight to seismic, so all shake detection is inherited.
 */
package com.garbevan.flashlerts.app.manager;

/**
 * Seismic's shake detector under the app's own name. The app's listeners implement Listener;
 * setSensitivity, start and stop come from seismic.
 */
public class ShakeDetector extends com.squareup.seismic.ShakeDetector {

    public interface Listener extends com.squareup.seismic.ShakeDetector.Listener {
    }

    public ShakeDetector(Listener listener) {
        super(listener);
    }
}
