package com.gardavio.library.base;

import androidx.appcompat.app.AppCompatActivity;

/** Base of every screen. No swipe-back gesture is used by the app, so it adds nothing yet. */
public abstract class BaseSwipeBackActivity extends AppCompatActivity {
}
