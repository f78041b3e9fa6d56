/*
 * Drives the runtime permission flow for SignUpActivity's location call.
 * getLocationWithPermissionCheck either calls getLocation at once, shows the activity's rationale,
 * or asks the system. The activity forwards the system's answer to onRequestPermissionsResult,
 * which again ends in getLocation or one of the denial methods. The nested request object lets the
 * rationale dialog resume or abandon the flow later.
 */
package com.evberen.salon.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SignUpActivityPermissionsDispatcher {
  /**
   * Fine and coarse location are requested together, and the grant check requires both.
   */
  private static final String[] PERMISSION_GETLOCATION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  /**
   * Ties the system's answer back to this flow; other request codes fall to default and are
   * ignored.
   */
  private static final int REQUEST_GETLOCATION = 1;

  private SignUpActivityPermissionsDispatcher() {
  }

  static void getLocationWithPermissionCheck(@NonNull SignUpActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETLOCATION)) {
      target.getLocation();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETLOCATION)) {
        target.showRationaleForLocation(new SignUpActivityGetLocationPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GETLOCATION, REQUEST_GETLOCATION);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull SignUpActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETLOCATION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.getLocation();
      } else {
        // After a denial, a missing rationale means the user chose never to be asked again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETLOCATION)) {
          target.showNeverAskForLocation();
        } else {
          target.showDeniedForLocation();
        }
      }
      break;
      default:
      break;
    }
  }

  private static final class SignUpActivityGetLocationPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so an open rationale dialog does not keep a finished activity in memory. proceed
     * and cancel do nothing once the activity has been collected.
     */
    private final WeakReference<SignUpActivity> weakTarget;

    private SignUpActivityGetLocationPermissionRequest(SignUpActivity target) {
      this.weakTarget = new WeakReference<SignUpActivity>(target);
    }

    @Override
    public void proceed() {
      SignUpActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      ActivityCompat.requestPermissions(target, PERMISSION_GETLOCATION, REQUEST_GETLOCATION);
    }

    @Override
    public void cancel() {
      SignUpActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.showDeniedForLocation();
    }
  }
}
