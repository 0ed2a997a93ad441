package com.velsavik.sdk.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runtime permission request: with(activity).permission(..).request(callback). The request runs
 * through a headless fragment added to the activity, which receives the answer. With
 * constantRequest() the denied permissions are asked again until they are granted or denied for
 * good ("don't ask again").
 */
public final class GTPermissions {
    private final Activity mActivity;
    private final List<String> mPermissions = new ArrayList<>();
    private boolean mConstant;

    private GTPermissions(Activity activity) {
        mActivity = activity;
    }

    public static GTPermissions with(Activity activity) {
        return new GTPermissions(activity);
    }

    public GTPermissions constantRequest() {
        mConstant = true;
        return this;
    }

    public GTPermissions permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * Granted permissions go to hasPermission (all: every requested one is granted), denied ones to
     * noPermission (never: some are denied for good). Throws ManifestRegisterException for a
     * permission the manifest does not declare.
     */
    public void request(OnPermission call) {
        checkManifest(mActivity, mPermissions);
        String[] permissions = mPermissions.toArray(new String[0]);
        if (isHasPermission(mActivity, permissions)) {
            call.hasPermission(new ArrayList<>(mPermissions), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = permissions;
        fragment.mConstant = mConstant;
        fragment.mCall = call;
        mActivity.getFragmentManager().beginTransaction().add(fragment, "GTPermissions").commitAllowingStateLoss();
    }

    /** Before Android 6 every declared permission is granted at install. */
    public static boolean isHasPermission(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void checkManifest(Context context, List<String> permissions) {
        String[] declared;
        try {
            declared = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            declared = null;
        }
        if (declared == null || declared.length == 0) {
            throw new ManifestRegisterException(null);
        }
        for (String permission : permissions) {
            if (!Arrays.asList(declared).contains(permission)) {
                throw new ManifestRegisterException(permission);
            }
        }
    }

    /** Asks for the permissions when added and reports the answer; removes itself when done. */
    public static final class PermissionFragment extends Fragment {
        private static final int REQUEST_CODE = 1024;
        String[] mPermissions;
        boolean mConstant;
        OnPermission mCall;
        /** Granted in any round of this request. */
        private final Set<String> mGranted = new HashSet<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mCall == null) {
                // Recreated by the system with nobody left to answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(mPermissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || mCall == null) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    mGranted.add(permissions[i]);
                }
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (String permission : mPermissions) {
                if (mGranted.contains(permission)) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                    never |= !shouldShowRequestPermissionRationale(permission);
                }
            }
            if (!denied.isEmpty() && mConstant && !never) {
                requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                mCall.hasPermission(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                mCall.noPermission(denied, never);
            }
        }
    }
}
