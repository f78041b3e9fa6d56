/*
 * Reads the old and new password from its layout and checks the new one with
 * Validations.isValidPassword. It then passes a parameter map, including the session's user id, to
 * the listener found under the settings tag. Cancel calls the listener's negative method, and
 * neither button dismisses the dialog here.
 */
package com.evberen.salon.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.evberen.salon.R;
import com.evberen.salon.interfaces.DialogButtonClickListner;
import com.evberen.salon.utility.AppConstants;
import com.evberen.salon.utility.ApplicationData;
import com.evberen.salon.utility.Validations;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the current and a new password and hands them to the settings screen, which sends
 * the change.
 */
public class ChangePasswordDialogFragment extends DialogFragment {

    public static ChangePasswordDialogFragment newInstance() {
        return new ChangePasswordDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_change_password, container, false);
        EditText txtOldPassword = view.findViewById(R.id.txtOldPassword);
        EditText txtNewPassword = view.findViewById(R.id.txtNewPassword);
        // The listener is looked up by AppConstants.TAG_SETTINGS in the same fragment manager. The
        // fragment under that tag must implement DialogButtonClickListner, or this cast fails.
        DialogButtonClickListner listener = (DialogButtonClickListner) getFragmentManager().findFragmentByTag(AppConstants.TAG_SETTINGS);
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> listener.negativeButtonClicked());
        view.findViewById(R.id.btnOK).setOnClickListener(v -> {
            // Only the new password is checked. On failure the error shows on that field and
            // nothing is passed on.
            if (!Validations.isValidPassword(txtNewPassword.getText())) {
                txtNewPassword.setError("Please enter at least 6 character password.");
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
            params.put("old_password", txtOldPassword.getText().toString());
            params.put("new_password", txtNewPassword.getText().toString());
            // The request itself is left to the listener, which gets BASE_URL and the three
            // parameters.
            listener.positiveButtonWithParamsClicked(AppConstants.BASE_URL, params);
        });
        return view;
    }
}
