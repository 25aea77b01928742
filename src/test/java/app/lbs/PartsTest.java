/*
 * Tests the parts that work without the activity. It feeds the two SAX handlers from strings and
 * checks AllBranchAdapter's section headings on lists built from short stroke-and-district
 * strings.
 */
package app.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
	static <T extends DefaultHandler> T parse(String xml, T handler) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// A namespace-aware parser fills in localName as well as qName for the handlers.
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
		// Returns the same handler with its own type, so callers read its results directly.
		return handler;
	}

	@Test
	public void branchListHandlerReadsEveryField() throws Exception {
		// The unknown Other element must be ignored without disturbing the fields before it.
		BranchListHandler handler = parse("<Root status=\"OK\"><Branch><Name>北館</Name><District>大安區</District><StrokeCount>5</StrokeCount><KeepsiteId>7</KeepsiteId>"
				+ "<Longitude>121.5</Longitude><Latitude>25.0</Latitude><Address>路1號</Address><Tel>02-1</Tel><Period>9-17</Period><Other>x</Other></Branch></Root>", new BranchListHandler());
		// status comes from the Root element's attribute.
		assertEquals("OK", handler.status);
		BranchInfo b = handler.branches.get(0);
		assertEquals("北館 大安區 5 7 121.5 25.0 路1號 02-1 9-17", b.name + " " + b.district + " " + b.strokeCount + " " + b.keepSiteId + " " + b.longitude + " " + b.latitude + " " + b.address + " " + b.tel + " " + b.period);
	}

	static List<BranchInfo> branches(String... strokeAndDistrict) {
		List<BranchInfo> list = new ArrayList<BranchInfo>();
		for (String s : strokeAndDistrict) {
			BranchInfo b = new BranchInfo();
			// Each string is "strokeCount district", and the whole string becomes the name so the
			// rows can be recognised.
			b.strokeCount = s.split(" ")[0];
			b.district = s.split(" ")[1];
			b.name = s;
			list.add(b);
		}
		return list;
	}

	@Test
	public void allBranchAdapterHeadsEachNewStrokeCountOrDistrict() {
		AllBranchAdapter adapter = new AllBranchAdapter(RuntimeEnvironment.getApplication());
		List<BranchInfo> byStroke = branches("3 北區", "3 南區", "5 南區");
		// setBranches writes sectionTitle onto the objects in the given list, which the test then
		// reads back.
		adapter.setBranches(byStroke);
		// A heading appears only where the stroke count differs from the entry before it, so 3, 3,
		// 5 gives " 3劃", none, " 5劃".
		assertEquals(" 3劃", byStroke.get(0).sectionTitle);
		assertNull(byStroke.get(1).sectionTitle);
		assertEquals(" 5劃", byStroke.get(2).sectionTitle);
		View row = adapter.getView(1, null, null);
		// A row without a heading hides its sectionTite view.
		assertEquals(View.GONE, row.findViewById(R.id.sectionTite).getVisibility());
		assertEquals("3 南區", ((TextView) ((ViewGroup) row.findViewById(R.id.descript)).getChildAt(0)).getText().toString());
		assertEquals(" 5劃", ((TextView) adapter.getView(2, null, null).findViewById(R.id.sectionTite)).getText().toString());

		// With sortMode 1 the headings follow the district instead, as the district name after a
		// space.
		adapter.sortMode = 1;
		List<BranchInfo> byDistrict = branches("3 北區", "5 北區", "3 南區");
		adapter.setBranches(byDistrict);
		assertEquals(" 北區", byDistrict.get(0).sectionTitle);
		assertNull(byDistrict.get(1).sectionTitle);
		assertEquals(" 南區", byDistrict.get(2).sectionTitle);
	}

	@Test
	public void rowListHandlerReadsBothRowSpellings() throws Exception {
		// Mixes a Row element and a row element; the second has an itemAction and gives its date
		// as xpostdate.
		RowListHandler handler = parse("<List><Row targetUrl=\"u1\"><tabName>t</tabName><title>a</title><devisionName>d</devisionName><postDate>p1</postDate></Row>"
				+ "<row targetUrl=\"u2\"><title>b</title><itemAction method=\"m\"><param name=\"n\" value=\"v\"/></itemAction><xpostdate>p2</xpostdate></row></List>", new RowListHandler());
		assertEquals(2, handler.rows.size());
		ItemInfo first = handler.rows.get(0), second = handler.rows.get(1);
		// devisionName is read into division.
		assertEquals("u1 t a d p1", first.targetUrl + " " + first.tabName + " " + first.title + " " + first.division + " " + first.postDate);
		// xpostdate fills postDate, and the itemAction does not disturb the other fields.
		assertEquals("u2 b p2", second.targetUrl + " " + second.title + " " + second.postDate);
	}
}
