package com.solberen.certmake.ui.activity.base;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solberen.certmake.R;
import com.solberen.certmake.dialog.CustomDialog;
import com.solberen.certmake.util.DialogUtils;
import com.solberen.certmake.util.PermissionUtil;

/**
 * Base of the app's fragments: a one-button message dialog, the progress HUD, and a runtime
 * permission request whose answer comes back through isPermissionGranted.
 */
public class BaseFragment extends Fragment {
    private static final int PERMISSION_REQUEST = 100;
    private DialogUtils dialogUtils;

    /**
     * Shows the string resource in a CustomDialog with only an OK button.
     */
    public void ShowDilaog(int stringRes) {
        final CustomDialog dialog = new CustomDialog(getActivity(), R.style.CustomDialog);
        dialog.setTitle(getString(R.string.Hint));
        dialog.setContent(getString(stringRes));
        dialog.setCancelButtonVisibility(false);
        dialog.setOkButton(getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void showProgressHUD(String message) {
        if (dialogUtils == null) {
            dialogUtils = new DialogUtils(getActivity());
        }
        dialogUtils.showProgressHUD(message);
    }

    public void closeProgressHUD() {
        if (dialogUtils != null) {
            dialogUtils.closeProgressHUD();
        }
    }

    /**
     * True when the permission is held. Otherwise asks for it and returns false; the answer then
     * comes to isPermissionGranted.
     */
    public boolean requestPermission(String permission) {
        if (PermissionUtil.hasPermission(getActivity(), permission)) {
            return true;
        }
        requestPermissions(new String[]{permission}, PERMISSION_REQUEST);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST && grantResults.length > 0) {
            isPermissionGranted(grantResults[0] == PackageManager.PERMISSION_GRANTED, permissions[0]);
        }
    }

    /**
     * The answer to requestPermission; fragments override it to carry on.
     */
    public void isPermissionGranted(boolean isGranted, String permission) {
    }
}
