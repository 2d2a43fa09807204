package com.solberen.certmake.ui.activity.base;

/**
 * Base of the screens that host fragments (NewMainActivity). NewBaseActivity is already an
 * AppCompatActivity, hence a FragmentActivity with getSupportFragmentManager(), so this adds
 * nothing to it.
 */
public abstract class NewBaseFragmentActivity extends NewBaseActivity {
}
