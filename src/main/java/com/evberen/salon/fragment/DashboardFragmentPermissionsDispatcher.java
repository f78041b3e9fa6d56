/*
 * Routes location-permission handling around DashboardFragment.enableGps. When both permissions
 * are held, enableGpsWithPermissionCheck runs enableGps at once; otherwise it shows the fragment's
 * rationale dialog or asks the system directly. The fragment passes its results to
 * onRequestPermissionsResult, which runs enableGps on a grant or one of two denial handlers.
 */
package com.evberen.salon.fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class DashboardFragmentPermissionsDispatcher {

  /**
   * Fine and coarse location are requested together, and the checks need every listed permission
   * granted.
   */
  private static final String[] PERMISSION_ENABLEGPS = new String[] {"android.permission.ACCESS_FINE_LOCATION",  "android.permission.ACCESS_COARSE_LOCATION" };

  /**
   * Code 0 marks this request; any other code falls through untouched.
   */
  private static final int REQUEST_ENABLEGPS = 0;

  private DashboardFragmentPermissionsDispatcher() {
  }

  static void enableGpsWithPermissionCheck(DashboardFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_ENABLEGPS)) {
      target.enableGps();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ENABLEGPS)) {
        target.showRationaleForLocation(new DashboardFragmentEnableGpsPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_ENABLEGPS, REQUEST_ENABLEGPS);
      }
    }
  }

  static void onRequestPermissionsResult(DashboardFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ENABLEGPS:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.enableGps();
        } else {
          // After a denial, a false rationale flag means the user chose not to be asked again, so
          // the never-ask handler runs.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ENABLEGPS)) {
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

  /**
   * Holds the fragment weakly so a pending rationale dialog does not keep it alive; proceed and
   * cancel do nothing once it is gone.
   */
  private static final class DashboardFragmentEnableGpsPermissionRequest implements PermissionRequest {
    private final WeakReference<DashboardFragment> weakTarget;

    private DashboardFragmentEnableGpsPermissionRequest(DashboardFragment target) {
      this.weakTarget = new WeakReference<DashboardFragment>(target);
    }

    @Override
    public void proceed() {
      DashboardFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_ENABLEGPS, REQUEST_ENABLEGPS);
    }

    @Override
    public void cancel() {
      DashboardFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }
  }
}
