package com.elvilor.kg_push;

import android.app.Activity;

// Bare: unreachable, sgrouptab hides the button that opens it.
public class SResearchNewsang extends Activity {
}
