/*
 * Adds one extra row at the top of the search-result list, a ViewFlow carousel of the recommended
 * activities' images, whenever the recommended list is non-empty. Every later position is shifted
 * down by one and handed to the parent's rows.
 */
package com.branero.ainanaclient2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.model.ActivityList;
import com.branero.ainanaclient2.widget.CircleFlowIndicator;
import com.branero.ainanaclient2.widget.ViewFlow;

import java.util.ArrayList;

/**
 * Activity list with an optional leading carousel row of recommended activities; the activity
 * rows are those of SearchActivitysAdapter.
 */
public class ActivitysListAdapter extends SearchActivitysAdapter {
	private Context context;
	private int screenw;
	private ArrayList<ActivityList> recoActivitys;
	private ViewFlow viewFlow;

	public ActivitysListAdapter(Context context, int screenwidth) {
		super(context, screenwidth);
		this.context = context;
		this.screenw = screenwidth;
	}

	/**
	 * A null reco keeps the earlier recommendations, so a later page can append rows without
	 * losing the carousel; data goes through the parent's appendData.
	 */
	public void appendData(ArrayList<ActivityList> reco, ArrayList<ActivityList> data) {
		if (reco != null) {
			recoActivitys = reco;
		}
		appendData(data);
	}

	private boolean hasReco() {
		return recoActivitys != null && !recoActivitys.isEmpty();
	}

	@Override
	public int getCount() {
		// Example: 10 activity rows plus a non-empty reco list give 11 positions.
		return super.getCount() + (hasReco() ? 1 : 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!hasReco()) {
			return super.getView(position, convertView, parent);
		}
		// With a carousel present, position 3 shows the parent's row 2.
		if (position > 0) {
			return super.getView(position - 1, convertView, parent);
		}
		// The carousel row is inflated anew on each call, whatever convertView holds. viewFlow is
		// replaced by the newest one, so getViewFlow returns the carousel built last.
		View view = LayoutInflater.from(context).inflate(R.layout.flowview, null);
		viewFlow = (ViewFlow) view.findViewById(R.id.zhoubian_viewflow);
		CircleFlowIndicator indic = (CircleFlowIndicator) view.findViewById(R.id.zhoubian_viewflowindic);
		String[] urls = new String[recoActivitys.size()];
		for (int i = 0; i < urls.length; i++) {
			urls[i] = recoActivitys.get(i).getImg();
		}
		viewFlow.setAdapter(new FlowImageAdapter(context, urls, screenw));
		viewFlow.setmSideBuffer(urls.length);
		viewFlow.setTimeSpan(1500);
		viewFlow.setFlowIndicator(indic);
		ViewGroup.LayoutParams params = viewFlow.getLayoutParams();
		params.width = screenw;
		// Height is width times 9/16, truncated to an int: a 1080 px wide screen gives 607 px.
		params.height = (int) (screenw * 9.0 / 16.0);
		viewFlow.setLayoutParams(params);
		return view;
	}

	public ViewFlow getViewFlow() {
		return viewFlow;
	}
}
