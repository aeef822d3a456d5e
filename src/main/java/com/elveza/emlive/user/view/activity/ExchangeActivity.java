package com.elveza.emlive.user.view.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elveza.emlive.user.view.fragment.ExchangeFragment;

/**
 * The ticket exchange page: hosts an ExchangeFragment, which gets the page's extras (the user's
 * tickets as "user_langpiao", when known) as its arguments.
 */
public class ExchangeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ExchangeFragment fragment = new ExchangeFragment();
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
