package com.elvilor.kg_push;

import android.app.Activity;

// Bare: the official-absence feature is switched off (Gongil is N), so sangsenew2 never opens it.
public class gongil extends Activity {
}
