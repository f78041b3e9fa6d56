/*
 * Shows the cart screen by placing a CartFragment into the layout's mainFragment container when
 * the activity is created. It also exposes showLoginDialog so code holding this activity can open
 * the login dialog over the cart. Both go through the support fragment manager.
 */
package com.evberen.salon.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evberen.salon.R;
import com.evberen.salon.dialog.LoginDialogFragment;
import com.evberen.salon.fragment.CartFragment;

public class CartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        loadFragment(CartFragment.newInstance());
    }


    /**
     * Each call creates and shows a new LoginDialogFragment under the tag "dialog_login"; it does
     * not check whether one is already showing.
     */
    public void showLoginDialog() {
        LoginDialogFragment dialog = new LoginDialogFragment();
        dialog.show(getSupportFragmentManager(), "dialog_login");
    }



    /**
     * Replace rather than add keeps at most one fragment in mainFragment; returns false and does
     * nothing for a null fragment.
     */
    private boolean loadFragment(Fragment fragment) {
        //switching fragment
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.mainFragment, fragment, "")
                    .commit();
            return true;
        }
        return false;
    }
}
