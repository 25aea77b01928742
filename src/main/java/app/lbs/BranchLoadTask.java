/*
 * Runs the same branch download as KeepSiteInfoTask, with the book's marcId appended to the URL as
 * its query.
 */
package app.lbs;

import android.content.Context;

/**
 * 下載有這本書在館的分館
 */
public class BranchLoadTask extends KeepSiteInfoTask {
	public BranchLoadTask(Context context, String marcId) {
		super(context);
		url += "?marcId=" + marcId;
	}
}
