package com.elvilor.kg_push;

import android.app.Activity;

// Bare: counselling is switched off (Sangdam is N), so its slide row is never made.
public class SangdamStuMain extends Activity {
}
