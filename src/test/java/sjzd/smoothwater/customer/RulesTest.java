/*
 * Tests rules the screens depend on, outside the full flows. These are XListView's header offset
 * and load-more gating, the rows ScrollerNumberPicker reports, ConstantsTool's reply parsing and
 * date text, and how feedback is signed. Views are inflated from real layouts under AppTheme and
 * driven directly by clicks and touch events. The feedback case instead runs through the Host and
 * the backend.
 */
package sjzd.smoothwater.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import sjzd.smoothwater.customer.activity.FeedBackActivity;
import sjzd.smoothwater.customer.frame.Constants.UserData;
import sjzd.smoothwater.customer.frame.ConstantsTool;
import sjzd.smoothwater.customer.view.ScrollerNumberPicker;
import sjzd.smoothwater.customer.view.XListView;

/** The rules the jobs rest on: list offsets and paging, the picker, reply parsing, date texts. */
public class RulesTest extends AppTest {

	private View inflate(int layout, int id) {
		// Inflating the whole layout gives the view the attributes that layout sets on it.
		return LayoutInflater.from(new ContextThemeWrapper(app(), R.style.AppTheme)).inflate(layout, null).findViewById(id);
	}

	@Test
	public void xListViewKeepsItsHeaderFirstAndLoadsMoreOnlyWhenEnabledAndOnceAtATime() {
		XListView list = (XListView) inflate(R.layout.activity_water_goods, R.id.goods_listview);
		list.setAdapter(new ArrayAdapter<String>(app(), android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		// Position 0 is the header, so the first item is at position 1.
		assertEquals("a", list.getItemAtPosition(1));
		final List<View> asked = new ArrayList<View>();
		list.setOnXListViewListener(new XListView.OnXListViewListener() {
			@Override
			public void onXListViewRefresh(View view) {
			}

			@Override
			public void onXListViewLoadMore(View view) {
				asked.add(view);
			}
		});
		// The clickable footer is the parent of the footer content view.
		View footer = (View) list.findViewById(R.id.xlistview_footer_content).getParent();
		footer.performClick();
		// Load more is off until setPullLoadEnable, so this click asks for nothing.
		assertEquals(0, asked.size());
		list.setPullLoadEnable(true);
		footer.performClick();
		footer.performClick();
		// Two clicks produce one request, because a load in progress blocks the next one.
		assertEquals(Arrays.asList(list), asked);
		list.stopLoadMore();
		footer.performClick();
		// After stopLoadMore the next click asks again.
		assertEquals(2, asked.size());
	}

	@Test
	public void pickerReportsEachRowWhileMovingAndTheRowItSettlesOnWithinItsEnds() {
		ScrollerNumberPicker np = (ScrollerNumberPicker) inflate(R.layout.dialog_data, R.id.dialog_numberPicker);
		np.setData(new ArrayList<String>(Arrays.asList("立即配送", "10时", "11时", "12时")));
		np.setDefault(1);
		final List<String> seen = new ArrayList<String>();
		np.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {
				seen.add("end " + id + " " + text);
			}

			@Override
			public void selecting(int id, String text) {
				seen.add(id + " " + text);
			}
		});
		// Rows are 40 dp apart; at density 1, one unit is 40 px.
		float unit = 40 * app().getResources().getDisplayMetrics().density;
		StationJobsTest.drag(np, 300, 300 - 10 * unit);
		// Ten rows up from row 1 reports 2 and 3 while moving, then stops at 3, the last row,
		// rather than running past the data.
		assertEquals(Arrays.asList("2 11时", "3 12时", "end 3 12时"), seen);
		seen.clear();
		// A 0.4-row drag settles back on row 3 and reports only the end.
		StationJobsTest.drag(np, 100, 100 + 0.4f * unit);
		StationJobsTest.drag(np, 100, 100 + 10 * unit);
		// Ten rows down passes through 2, 1 and 0, then stops at row 0, the first.
		assertEquals(Arrays.asList("end 3 12时", "2 11时", "1 10时", "0 立即配送", "end 0 立即配送"), seen);
	}

	@Test
	public void parsingJsonGivesTheResultThenTheErrorThenNull() {
		// result wins over err_msg when both are present.
		assertEquals("下单成功", ConstantsTool.parsingJson("{\"result\":\"下单成功\",\"err_msg\":\"x\"}"));
		// An object result comes back as JSON text that Gson can read.
		assertEquals(3, new com.google.gson.Gson().fromJson(ConstantsTool.parsingJson("{\"result\":{\"orderSum\":3}}"),
				sjzd.smoothwater.customer.bean.OrderItemBean.class).getOrderSum());
		assertEquals("订单已结束，无法取消", ConstantsTool.parsingJson("{\"err_msg\":\"订单已结束，无法取消\"}"));
		// With neither key present, or with text that is not JSON, the parser gives null.
		assertNull(ConstantsTool.parsingJson("{}"));
		assertNull(ConstantsTool.parsingJson("<html>"));
	}

	@Test
	public void serverTimesReadWithAndWithoutTheYear() {
		// Without the year, both the year and the seconds are dropped; with it, only the seconds.
		assertEquals("12-16 09:05", ConstantsTool.strToDateLong("2026-12-16 09:05:30"));
		assertEquals("2026-12-16 09:05", ConstantsTool.strToDateYearLong("2026-12-16 09:05:30"));
		// A text that is not a date comes back unchanged.
		assertEquals("及时配送", ConstantsTool.strToDateYearLong("及时配送"));
	}

	@Test
	public void feedbackIsSignedWithTheUsersNameAndPhoneOrThePhoneAlone() {
		// Each row holds a name, a phone and the signature the backend must receive; the second
		// row has no name.
		String[][] users = { { "钱七", "13900000001", "钱七_13900000001" }, { null, "13900000002", "匿名_13900000002" } };
		for (String[] u : users) {
			UserData.UserName = u[0];
			UserData.Phone = u[1];
			FeedBackActivity f = (FeedBackActivity) host.start(new Intent(app(), FeedBackActivity.class));
			type(f, R.id.add_content_show, "水很好");
			click(f, R.id.add_content);
			// The sending is over once the activity finishes.
			await("the thanks", f::isFinishing);
			assertTrue(backend.feedback().contains(u[2] + ": 水很好"));
		}
	}
}
