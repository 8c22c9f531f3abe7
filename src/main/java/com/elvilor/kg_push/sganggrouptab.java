package com.elvilor.kg_push;

import android.app.Activity;

// Bare: course registration is switched off (BSugang is N), so its slide row is never made.
public class sganggrouptab extends Activity {
}
