/*
 * Verifies that a JSON car list stored in SharedPreferences becomes CarInfo objects. An existing
 * UserPrefenrence picks up the change without being rebuilt, and a fresh instance reads the list
 * when it is constructed.
 */
package com.tordalia.app.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;

import com.tordalia.app.bean.CarInfo;
import com.tordalia.oxygen.util.OFJsonUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cars kept under "mycars" (written with OFJsonUtil, as the car screens do) are read back
 * into privateCars, both by a live UserPrefenrence when they change and by a new one.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPrefenrenceTest {

	@Test
	public void storedCarsAreReadBack() {
		SharedPreferences prefs = UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication());
		UserPrefenrence pref = new UserPrefenrence(prefs);
		// Robolectric gives each test empty preferences, so nothing is stored yet and the list
		// starts as null rather than as an empty list.
		assertNull(pref.privateCars);

		ArrayList<CarInfo> cars = new ArrayList<CarInfo>();
		cars.add(car("V1001", "苏A12345", 32.06));
		cars.add(car("V1002", "苏A67890", 31.98));
		// commit() writes synchronously, so the asserts below need no wait; defaultPrivIndex is
		// expected to land in defalutPriIndex.
		prefs.edit().putString("mycars", OFJsonUtil.getJsonFromObject(cars)).putInt("defaultPrivIndex", 1).commit();

		assertEquals(2, pref.privateCars.size());
		assertEquals("苏A12345", pref.privateCars.get(0).lpno);
		assertEquals(32.06, pref.privateCars.get(0).latitude, 0);
		assertEquals(1, pref.defalutPriIndex);
		// A second instance on the same preferences must read the stored list itself and keep the
		// cars in their stored order.
		assertEquals("V1002", new UserPrefenrence(prefs).privateCars.get(1).objId);
	}

	private static CarInfo car(String objId, String lpno, double latitude) {
		CarInfo car = new CarInfo();
		car.objId = objId;
		car.lpno = lpno;
		car.latitude = latitude;
		return car;
	}
}
