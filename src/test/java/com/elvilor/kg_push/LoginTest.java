package com.elvilor.kg_push;

import static org.junit.Assert.*;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {
	@Test
	public void professorLogsInToTheHomeScreen() {
		Xidstory_main home = logIn("prof01", "prof1234");
		assertEquals(2, Xidstory_main.studentgubun);
		System.out.println("maintext5=" + ((TextView) home.findViewById(R.id.maintext5)).getText());
	}
}
