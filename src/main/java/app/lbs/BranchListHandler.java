/*
 * SAX handler that turns a branch list XML document into BranchInfo objects. startElement resets
 * the text buffer and opens a new BranchInfo on each Branch element, characters gathers text, and
 * endElement copies the buffered text into the matching field or, on the closing Branch tag,
 * appends the finished branch. The Root element's status attribute is kept separately.
 */
package app.lbs;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BranchListHandler extends DefaultHandler {
	public List<BranchInfo> branches = new ArrayList<BranchInfo>();
	public BranchInfo currentBranch;
	public StringBuilder textBuffer;
	public String status;

	/**
	 * The parser may deliver one element's text in several calls, so text is appended rather than
	 * assigned.
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		textBuffer.append(ch, start, length);
	}

	/**
	 * Matching uses localName, which SAX fills in only when the parser is namespace aware, as
	 * KeepSiteInfoTask sets it up.
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String val = textBuffer.toString();
		if (localName.equals("Name")) {
			currentBranch.name = val;
		} else if (localName.equals("District")) {
			currentBranch.district = val;
		} else if (localName.equals("StrokeCount")) {
			currentBranch.strokeCount = val;
		} else if (localName.equals("KeepsiteId")) {
			currentBranch.keepSiteId = val;
		} else if (localName.equals("Longitude")) {
			currentBranch.longitude = val;
		} else if (localName.equals("Latitude")) {
			currentBranch.latitude = val;
		} else if (localName.equals("Address")) {
			currentBranch.address = val;
		} else if (localName.equals("Tel")) {
			currentBranch.tel = val;
		} else if (localName.equals("Period")) {
			currentBranch.period = val;
		} else if (localName.equals("Branch")) {
			branches.add(currentBranch);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		textBuffer = new StringBuilder();
		if (localName.equals("Root")) {
			status = attrs.getValue("status");
		} else if (localName.equals("Branch")) {
			currentBranch = new BranchInfo();
		}
	}
}
