/*
 * SAX handler that turns Row or row elements into ItemInfo objects. startElement resets the text
 * buffer, opens a new item on each row and copies its targetUrl attribute; endElement copies
 * buffered text into tabName, title, division or postDate and appends the item when the row
 * closes.
 */
package app.lbs;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RowListHandler extends DefaultHandler {
	public List<ItemInfo> rows = new ArrayList<ItemInfo>();
	public ItemInfo currentRow;
	public StringBuilder textBuffer;

	@Override
	public void characters(char[] ch, int start, int length) {
		textBuffer.append(ch, start, length);
	}

	/**
	 * Both postDate and xpostdate fill postDate, so when a row has both, the one that closes later
	 * wins; devisionName fills division.
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String val = textBuffer.toString();

		if (localName.equals("tabName")) {
			currentRow.tabName = val;
		} else if (localName.equals("title")) {
			currentRow.title = val;
		} else if (localName.equals("devisionName")) {
			currentRow.division = val;
		}
		else if (localName.equals("postDate")) {
			currentRow.postDate = val;
		}
		else if (localName.equals("xpostdate")) {
			currentRow.postDate = val;
		} else if (localName.equals("Row") || localName.equals("row")) {
			rows.add(currentRow);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		// Resetting here means the buffer holds only text since the last start tag, which for a
		// leaf element is its content.
		textBuffer = new StringBuilder();

		if (localName.equals("Row") || localName.equals("row")) {
			currentRow = new ItemInfo();
			currentRow.targetUrl = attrs.getValue("targetUrl");
			attrs.getValue("targetType");
		}
		// 以下屬性讀取後未保存
		else if (localName.equals("itemAction")) {
			attrs.getValue("method");
			attrs.getValue("module");
			attrs.getValue("name");
			attrs.getValue("type");
		} else if (localName.equals("param")) {
			attrs.getValue("value");
			attrs.getValue("name");
		}
	}
}
