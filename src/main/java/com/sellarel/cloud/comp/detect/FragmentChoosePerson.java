/*
 * A fragment hosted by MeasureActivity that lists cached contacts so the user can choose who is
 * measured. initAdapter fills the list adapter once from the contact module's cache controller.
 * Tapping a row binds that contact to the activity's measure proxy and returns to the measurement
 * screen. The action bar's done button goes back through confirm without binding anyone.
 */
package com.sellarel.cloud.comp.detect;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.comp.detect.adapter.AdapterChooseMeasurementPerson;
import com.sellarel.cloud.contact.ContactModule;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * 添加测量任务时选择被测人
 * 
 */
public class FragmentChoosePerson extends BaseFragment implements
		View.OnClickListener {

	private ListView listView;
	AdapterChooseMeasurementPerson adapter;
	MeasureActivity activity;
	private String measureType;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means this fragment can only be attached to a MeasureActivity. Any other host
		// throws ClassCastException.
		this.activity = (MeasureActivity) activity;
	}

	@Override
	protected void renderActionBar(ActionBar supportActionBar) {
		super.renderActionBar(supportActionBar);
		ActionBar.LayoutParams contentViews = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.actionbar_with_edit_title, null);
		((TextView) contentView.findViewById(R.id.tv_actionbar_title))
				.setText(R.string.adding_measurement_plan_who);
		ImageButton ibRight = (ImageButton) contentView
				.findViewById(R.id.btn_actionbar_right);
		ibRight.setImageResource(R.drawable.absf_btn_done_selector);
		ibRight.setOnClickListener(this);
		supportActionBar.setCustomView(contentView, contentViews);

		// Setting DISPLAY_SHOW_CUSTOM on its own clears the other display flags, so only the
		// custom title view is shown.
		supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		supportActionBar.setDisplayShowCustomEnabled(true);
		supportActionBar.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// The "measure_type" argument is optional and stays null when the fragment has no
		// arguments.
		if (bundle != null)
			measureType = bundle.getString("measure_type");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.fragment_choose_person,
				container, false);
		listView = (ListView) contentView.findViewById(R.id.listViewFamilys);

		return contentView;
	}

	private void initAdapter() {
		if (adapter == null) {
			adapter = new AdapterChooseMeasurementPerson(getActivity());
			// The contact module's cache controller must be a ContactPersonController and its
			// cache a ContactPersonCache, or these casts throw ClassCastException.
			com.sellarel.cloud.contact.person.ContactPersonController controller = (com.sellarel.cloud.contact.person.ContactPersonController) ContactModule
					.getInstance().getCacheController();
			adapter.setSource((com.sellarel.cloud.contact.cache.ContactPersonCache) controller
					.getCache());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// listView was set in onCreateView, which runs before onActivityCreated, so it is non-null
		// here.
		initAdapter();
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions index straight into the adapter's people, and the chosen person is
				// bound before returning with a null bundle.
				ContactPerson person = adapter.getPerson(position);
				activity.getMeasureProxy().bindContact(person);
				activity.returnToMeasure((Bundle) null);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only the done button is handled, and any other id is ignored.
		switch (v.getId()) {
		case R.id.btn_actionbar_right:
			confirm();
			break;

		default:
			break;
		}
	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public void confirm() {
		// Returns with a null bundle and binds no contact here. A contact is bound only by the
		// row-tap path.
		Bundle bundle = null;
		activity.returnToMeasure(bundle);
	}
}
