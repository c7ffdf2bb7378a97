package cn.jalvador.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melsanor.yixin.model.result.ArchiveData;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

	/** Chat rows store epoch milliseconds; the lists, chat headers and the glucose curve show them. */
	@Test
	public void listsShowStoredAndServerTimes() {
		long sent = new GregorianCalendar(2015, Calendar.JULY, 1, 8, 5).getTimeInMillis();
		String time = String.valueOf(sent);
		assertEquals("07-01 08:05", TimeUtil.getDateConvert(time, 15));
		assertEquals("2015-07-01 08:05", TimeUtil.getDateConvert(time, 3));

		long rtime = TimeUtil.getDateTimeLong("2015-07-01 08:05:00");
		assertEquals(sent, rtime);
		assertEquals("07-05", TimeUtil.getDateConvert(String.valueOf(rtime + 4 * 86400 * 1000L), 13));
	}

	/** The reception-hours bar (0 to 24) sends "HH:mm:ss" and reads the hour back. */
	@Test
	public void receptionHoursRoundTrip() {
		assertEquals("08:00:00", TimeUtil.getDateTimeM2M("8:00:00"));
		assertEquals("8", TimeUtil.getDateTimeM2M2("08:00:00"));
		assertEquals("24", TimeUtil.getDateTimeM2M2(TimeUtil.getDateTimeM2M("24:00:00")));
	}

	/** JsonUtil gives no object for server data it cannot read, here a count of 1.5. */
	@Test
	public void unreadableJsonGivesNoObject() throws Exception {
		assertNull(JsonUtil.jsonToObject(ArchiveData.class, "{new_num:2,all:1.5}"));
		List<?> list = (List<?>) JsonUtil.jsonToArray(ArchiveData.class, new JSONArray("[{new_num:1,all:3},{new_num:2,all:1.5}]"));
		assertEquals(3, ((ArchiveData) list.get(0)).getAll());
		assertNull(list.get(1));
	}
}
