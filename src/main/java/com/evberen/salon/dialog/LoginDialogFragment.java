/*
 * Offers a choice between logging in and signing up, each opening its own activity and then
 * closing this dialog. The host activity is cast to DashBoardActivity when the view is built. Any
 * dismissal, by button or otherwise, makes the host select item 2 and mark that item active in its
 * bottom bar.
 */
package com.evberen.salon.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.evberen.salon.R;
import com.evberen.salon.activity.DashBoardActivity;
import com.evberen.salon.activity.LoginActivity;
import com.evberen.salon.activity.SignUpActivity;

public class LoginDialogFragment extends DialogFragment {

    private View view;
    private Button btnLogin, btnSignUp;
    private DashBoardActivity activity;

    public LoginDialogFragment() { }

    public static LoginDialogFragment newInstance() {
        return new LoginDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.dialog_login, container, false);

        // The cast fails with a ClassCastException under any other host activity.
        activity = (DashBoardActivity) getActivity();

        btnLogin = view.findViewById(R.id.btnLogin);
        btnSignUp = view.findViewById(R.id.btnSignUp);

        btnLogin.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            // dismiss leads to onDismiss, which switches the dashboard to item 2.
            dismiss();
        });

        btnSignUp.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), SignUpActivity.class));
            dismiss();
        });

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stays null if the view was never created, in which case dismissing leaves the dashboard
        // untouched.
        if (activity != null) {
            // Selects index 2 both through the activity's handler and on bottomBar, so the two
            // show the same item.
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Gives the dialog a transparent background and no title bar; requestFeature must come
        // before the content is set.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }
}
