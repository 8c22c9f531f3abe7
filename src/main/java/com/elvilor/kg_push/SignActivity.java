package com.elvilor.kg_push;

import android.app.Activity;

// Bare: unreachable, loginActivity.sign() that opens it is never called.
public class SignActivity extends Activity {
}
