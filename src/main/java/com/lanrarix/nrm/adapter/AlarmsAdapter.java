/*
 * Shows a mixed list in which each Alarma becomes a row with a name switch, a time and its
 * repeating days, and any other object becomes a row with a create button. Row actions go out
 * through three optional listeners: delete with the adapter position, switch toggle with the
 * layout position and new state, and create click. The mBinding flag, shared by the adapter and
 * every alarm holder, keeps binding from being reported as a toggle. The list and context come
 * from the inherited mList and mContext.
 */
package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.Alarma;

import java.util.Locale;

public class AlarmsAdapter extends BaseAdapter<Object, BaseAdapter.ViewHolder> {

	private OnCreateClickListener mOnCreateClickListener;
	private OnDeleteAlarmListener mOnDeleteAlarmListener;
	private OnSwitchStateChangedListener mOnSwitchStateChangedListener;
	/**
	 * True only while onBindViewHolder sets a switch; binding runs on the main thread, so the flag
	 * cannot overlap with a user toggle.
	 */
	private boolean mBinding;

	public AlarmsAdapter(Context context) {
		super(context);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// View type 0 is an alarm row and any other value a create row, matching the types
		// returned by getItemViewType.
		if (viewType == 0) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.alarms_item, parent, false);
			return new AlarmViewHolder(view);
		} else {
			View view = LayoutInflater.from(mContext).inflate(R.layout.create_alarms_item, parent, false);
			return new CreateViewHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(BaseAdapter.ViewHolder viewHolder, int position) {
		// Non-Alarma rows are bound with nothing; the create row shows only what its layout and
		// holder set up.
		Object object = mList.get(position);
		if (object instanceof Alarma) {
			Alarma alarma = (Alarma) object;

			AlarmViewHolder holder = (AlarmViewHolder) viewHolder;
			holder.nameActivated.setText(alarma.getName());
			// Called while the listener is already set: binding a recycled row tints its switch
			// but reports no change.
			mBinding = true;
			holder.nameActivated.setChecked(alarma.isActivated());
			mBinding = false;
			// The hour is printed as stored, with no 12-hour conversion; hour 7, minute 5 and amPm
			// 0 give 7:05 a.m., and any amPm other than 0 gives p.m.
			holder.time.setText(String.format(Locale.getDefault(), "%d:%02d %s",
					alarma.getHour(), alarma.getMinute(), alarma.getAmPm() == 0 ? "a.m." : "p.m."));
			holder.days.setText(alarma.getRepeatingDays());
		}
	}

	public void setOnDeleteAlarmListener(OnDeleteAlarmListener onDeleteAlarmListener) {
		mOnDeleteAlarmListener = onDeleteAlarmListener;
	}

	public void setOnSwitchStateChangedListener(OnSwitchStateChangedListener onSwitchStateChangedListener) {
		mOnSwitchStateChangedListener = onSwitchStateChangedListener;
	}

	public void setOnCreateClickListener(OnCreateClickListener onCreateClickListener) {
		mOnCreateClickListener = onCreateClickListener;
	}

	@Override
	public int getItemViewType(int position) {
		// Any object that is not an Alarma, null included, is drawn as a create row.
		return mList.get(position) instanceof Alarma ? 0 : 1;
	}

	public class AlarmViewHolder extends ViewHolder implements CompoundButton.OnCheckedChangeListener {

		public SwitchCompat nameActivated;
		public TextView time;
		public TextView days;

		public AlarmViewHolder(View itemView) {
			super(itemView);

			nameActivated = itemView.findViewById(R.id.alarms_item_activated);
			// The track is tinted here from the switch's starting state, since onCheckedChanged
			// runs only on later changes.
			if (nameActivated.isChecked()) {
				nameActivated.getTrackDrawable().setColorFilter(Configuration.mPrimaryColor, PorterDuff.Mode.SRC_ATOP);
			} else {
				nameActivated.getTrackDrawable().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
			}
			nameActivated.setOnCheckedChangeListener(this);

			time = itemView.findViewById(R.id.alarms_item_time);

			days = itemView.findViewById(R.id.alarms_item_days);

			// Delete clicks are routed through this holder's onClick; other clicks on the row fall
			// through to the base handling.
			itemView.findViewById(R.id.alarms_item_delete).setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.alarms_item_delete) {
				if (mOnDeleteAlarmListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
					// Hands back the adapter position, which counts pending changes; a row whose
					// position is not known yet is skipped.
					mOnDeleteAlarmListener.onDeleteAlarm(getAdapterPosition());
				}
			} else {
				super.onClick(v);
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The tint is reapplied on every change, including those made by binding, so a
			// recycled row always matches its alarm.
			if (isChecked) {
				nameActivated.getTrackDrawable().setColorFilter(Configuration.mPrimaryColor, PorterDuff.Mode.SRC_ATOP);
			} else {
				nameActivated.getTrackDrawable().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
			}
			if (mOnSwitchStateChangedListener != null && !mBinding) {
				// Reported for user toggles and programmatic changes other than binding.
				mOnSwitchStateChangedListener.onSwitchStateChanged(getLayoutPosition(), isChecked);
			}
		}

	}

	public class CreateViewHolder extends ViewHolder {

		public Button button;

		public CreateViewHolder(View itemView) {
			super(itemView);

			// The button text uses the configured primary color, and its clicks call the create
			// listener when one is set.
			Button button = itemView.findViewById(R.id.create_alarms_item_button);
			button.setTextColor(Configuration.mPrimaryColor);
			button.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (mOnCreateClickListener != null) {
				mOnCreateClickListener.onCreateClick();
			}
		}

	}

	public interface OnDeleteAlarmListener {
		void onDeleteAlarm(int position);
	}

	public interface OnSwitchStateChangedListener {
		void onSwitchStateChanged(int position, boolean isChecked);
	}

	public interface OnCreateClickListener {
		void onCreateClick();
	}

}
