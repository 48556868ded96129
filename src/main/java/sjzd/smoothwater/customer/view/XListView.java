/*
 * Header and footer are rows that cannot be selected, so list positions are one ahead of adapter
 * rows; the footer is added on the first setAdapter. A load-more request puts the footer into its
 * loading look and sets a flag that blocks further requests until stopLoadMore runs or loading is
 * turned off.
 */
package sjzd.smoothwater.customer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import sjzd.smoothwater.customer.R;

/**
 * A ListView with a header row, always at position 0, and a load-more footer, always the last
 * row. While loading is enabled, tapping the footer or scrolling to the end asks the listener
 * for more; stopLoadMore ends that state.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnXListViewListener {
		void onXListViewRefresh(View view);

		void onXListViewLoadMore(View view);
	}

	private OnXListViewListener listener;
	private final View headerContent;
	private final View footerView;
	private final View footerContent;
	private final TextView footerHint;
	private final View footerProgress;
	private boolean pullLoadEnable;
	private boolean loading;
	private boolean footerAdded;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with this as parent so its layout params fit, but not attached; addHeaderView
		// attaches it.
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		// null data and false make the header a row that cannot be selected or clicked as an item.
		addHeaderView(header, null, false);
		footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Starts with loading off: the footer content is hidden and stopLoadMore sets the normal
		// hint.
		setPullLoadEnable(false);
		// The list watches its own scroll state; a caller's later setOnScrollListener would
		// replace this listener.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// added here, once, so that it stays below any footer the caller added before
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		headerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Hides only the content, not the row, so the footer row stays in the list and in
		// getCount.
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (!enable) {
			stopLoadMore();
		}
	}

	public void stopLoadMore() {
		loading = false;
		footerHint.setText(R.string.xlistview_footer_hint_normal);
		footerProgress.setVisibility(View.GONE);
	}

	public void setOnXListViewListener(OnXListViewListener listener) {
		this.listener = listener;
	}

	private void startLoadMore() {
		// All three must hold; a call made while loading does nothing, so a tap and a scroll that
		// come together still ask only once.
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			footerHint.setText(R.string.xlistview_footer_hint_ready);
			footerProgress.setVisibility(View.VISIBLE);
			listener.onXListViewLoadMore(this);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The last visible position equals getCount()-1 only when the footer row, always last and
		// counted with the header, is on screen.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
