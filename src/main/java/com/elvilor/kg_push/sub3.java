package com.elvilor.kg_push;

import android.app.Activity;

// Bare: unreachable, the professor's version row in Xidstory_main sets no intent.
public class sub3 extends Activity {
}
