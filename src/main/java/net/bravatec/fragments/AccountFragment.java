/*
 * Shows the account form and, once the activity exists, asks the host MainContentActivity for the
 * account with request 37. refreshData fills the form when the reply arrives. The save button
 * builds an Account from the two text fields and sends it with the same request number. The flags
 * come from the arguments set in newInstance and are read when the view is built. The host has to
 * be a MainContentActivity, because both requests cast to it.
 */
package net.bravatec.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.bravatec.R;
import net.bravatec.activity.MainContentActivity;
import net.bravatec.apis.Account;
import net.bravatec.apis.Tab;
import net.bravatec.interace.OnRefreshListener;

import org.holoeverywhere.LayoutInflater;

/**
 * The signed-in user's account. Name and e-mail are editable, and saved with the save button, only
 * with accountEditEnabled; the membership shows only with membersEnabled.
 */
public class AccountFragment extends BaseFragment implements OnRefreshListener {

	/**
	 * Set in onCreateView, and both refreshData and the save listener read the fields through it,
	 * so both need the view to have been built.
	 */
	private View layout;

	public static AccountFragment newInstance(String backgroundUrl, boolean membersEnabled, boolean accountEditEnabled) {
		AccountFragment fragment = new AccountFragment();
		Bundle args = new Bundle();
		// This key matches the one BaseFragment.onCreate reads, so setBackground paints from this
		// url.
		args.putString("AppMakerBase:backgroundUrl", backgroundUrl);
		args.putBoolean("membersEnabled", membersEnabled);
		args.putBoolean("accountEditEnabled", accountEditEnabled);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.fragment_account);
		// Disabled fields cannot be edited but still show the text refreshData puts in them.
		boolean edit = getArguments().getBoolean("accountEditEnabled");
		layout.findViewById(R.id.name).setEnabled(edit);
		layout.findViewById(R.id.email).setEnabled(edit);
		View save = layout.findViewById(R.id.save);
		save.setVisibility(edit ? View.VISIBLE : View.GONE);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only name and email are set on this Account; the membership is not sent back.
				Account account = new Account();
				account.setName(((TextView) layout.findViewById(R.id.name)).getText().toString());
				account.setEmail(((TextView) layout.findViewById(R.id.email)).getText().toString());
				((MainContentActivity) getActivity()).sendApiRequest(37, account);
			}
		});
		// The membership view is only hidden; refreshData still writes into it.
		if (!getArguments().getBoolean("membersEnabled")) {
			layout.findViewById(R.id.membership).setVisibility(View.GONE);
		}
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The background and the first load wait until here, so getActivity() is attached and can
		// be cast for the request.
		setBackground(layout);
		requestData();
	}

	@Override
	public void refreshData(int what, Object data) {
		// Any other object, null included, is ignored and leaves the form as it is.
		if (data instanceof Account) {
			Account account = (Account) data;
			((TextView) layout.findViewById(R.id.name)).setText(account.getName());
			((TextView) layout.findViewById(R.id.email)).setText(account.getEmail());
			((TextView) layout.findViewById(R.id.membership)).setText(account.getMembership());
		}
	}

	@Override
	public void requestData() {
		((MainContentActivity) getActivity()).sendApiRequest(37);
	}

	@Override
	public Tab.TabType getType() {
		return Tab.TabType.ACCOUNT;
	}
}
