/*
 * Shows a message and an OK button in a full-width, untitled dialog with a transparent background.
 * OK cancels the dialog and then acts on the destination key passed to newInstance.
 * "goToMyAppoiments" restarts the dashboard as the only activity in a new task, while "goToWallet"
 * and any other key just close the dialog.
 */
package com.evberen.salon.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evberen.salon.R;
import com.evberen.salon.activity.DashBoardActivity;

public class SuccessDialogFragment extends DialogFragment {

    /**
     * Holds the destination key; onCreateView replaces the empty default with the value from the
     * arguments.
     */
    String goAfterSuccess = "";

    public SuccessDialogFragment() {
    }

    public static SuccessDialogFragment newInstance(String title, String goTo) {
        SuccessDialogFragment frag = new SuccessDialogFragment();
        Bundle args = new Bundle();
        args.putString("errormessage", title);
        // The keys "errormessage" and "goAfterSucess" are spelled exactly as onCreateView reads
        // them, so changing one side alone loses the value.
        args.putString("goAfterSucess", goTo);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String title = getArguments().getString("errormessage");
        goAfterSuccess = getArguments().getString("goAfterSucess");
        View view = inflater.inflate(R.layout.dialog_success, container, false);
        TextView lblSuccessMessage = view.findViewById(R.id.lblSuccessMessage);
        lblSuccessMessage.setText(title);
        Button btnOk = view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(v -> {
            if (getDialog() != null) {
                getDialog().cancel();
                // A switch on a null String throws NullPointerException, so goTo must not be null.
                switch (goAfterSuccess) {
                    case "goToWallet":
                        break;
                    case "goToMyAppoiments":

                        Intent myAppointmentIntent = new Intent(getActivity(), DashBoardActivity.class);
                        // NEW_TASK combined with CLEAR_TASK removes every activity in the task
                        // before the dashboard starts, so Back does not return to earlier screens.
                        myAppointmentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(myAppointmentIntent);
                        break;
                    default:
                }
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // This is applied after super.onStart has shown the dialog, giving it the full screen
            // width and the height of its content.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        //Remove title bar
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
