/*
 * Item click listener that ignores every tap; the fragment passed in is not stored.
 */
package app.lbs;

import android.view.View;
import android.widget.AdapterView;

// 列表項目點擊時不做任何事
public class EmptyItemClickListener implements AdapterView.OnItemClickListener {
	public EmptyItemClickListener(LbsMapFragment fragment) {
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
	}
}
