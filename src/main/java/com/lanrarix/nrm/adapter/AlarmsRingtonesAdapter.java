/*
 * Lists ringtones, each held as an Alarma, with a single selection: the selected row shows a check
 * icon and a loading row shows a spinner. mLastSelected is the position of the selected row, or -1
 * for none. addAll marks the starting selection, and a click clears the flags of the previously
 * selected row and records the clicked position before the base click handling runs.
 */
package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.Alarma;

import java.util.ArrayList;

public class AlarmsRingtonesAdapter extends BaseAdapter<Alarma, AlarmsRingtonesAdapter.ViewHolder> {

	/**
	 * Position of the selected row; -1 means none.
	 */
	private int mLastSelected;

	public AlarmsRingtonesAdapter(Context context, int lastSelected) {
		super(context);
		// lastSelected must be -1 or a valid index into the list later passed to addAll.
		mLastSelected = lastSelected;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.alarms_ringtones_item_list, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		Alarma alarma = mList.get(position);
		viewHolder.title.setText(alarma.getName());
		// INVISIBLE keeps the icon's space in the layout, while GONE below drops the progress
		// bar's space.
		if (alarma.isSelected()) {
			viewHolder.icon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.icon.setVisibility(View.INVISIBLE);
		}
		if (alarma.isLoading()) {
			viewHolder.progress.setVisibility(View.VISIBLE);
		} else {
			viewHolder.progress.setVisibility(View.GONE);
		}
	}

	@Override
	public void addAll(ArrayList<Alarma> agendaList) {
		super.addAll(agendaList);
		// Any non-negative index must be inside the list, or get throws; each addAll call marks it
		// again.
		if (mLastSelected >= 0) {
			mList.get(mLastSelected).setSelected(true);
		}
	}

	public class ViewHolder extends BaseAdapter.ViewHolder {

		public TextView title;
		public ImageView icon;
		public ProgressBar progress;

		public ViewHolder(View itemView) {
			super(itemView);

			title = itemView.findViewById(R.id.alarms_ringtones_item_title);

			icon = itemView.findViewById(R.id.alarms_ringtones_item_icon);
			icon.setColorFilter(Configuration.mPrimaryColor);

			progress = itemView.findViewById(R.id.alarms_ringtones_item_progress);
			progress.getIndeterminateDrawable().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
		}

		@Override
		public void onClick(View v) {
			// Clicking the row that is already selected clears nothing; with 2 selected, clicking
			// 4 clears row 2's selected, playing and loading flags and redraws it.
			if (mLastSelected != -1 && mLastSelected != getLayoutPosition()) {
				Alarma alarma = mList.get(mLastSelected);
				alarma.setSelected(false);
				alarma.setPlaying(false);
				alarma.setLoading(false);
				notifyItemChanged(mLastSelected);
			}

			// The clicked row's own flags are not set here.
			mLastSelected = getLayoutPosition();

			super.onClick(v);
		}

	}

}
