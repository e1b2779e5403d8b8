/* Stand-in for Apache Cordova 2.x's CordovaInterface, which no registry serves: what a plugin sees of its host. */
package org.apache.cordova.api;

import android.app.Activity;

/**
 * Real interface has more methods.
 */
public interface CordovaInterface {
    Activity getActivity();
}
