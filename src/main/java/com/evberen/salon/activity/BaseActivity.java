/*
 * An AppCompatActivity subclass whose onCreate only calls the superclass, so it adds no behavior
 * of its own.
 */
package com.evberen.salon.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
