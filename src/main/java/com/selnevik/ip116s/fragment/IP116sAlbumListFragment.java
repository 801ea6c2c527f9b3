package com.selnevik.ip116s.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltazo.ip116.R;
import com.selnevik.SystemUtility;
import com.selnevik.activity.MainActivity;
import com.selnevik.database.Account;
import com.selnevik.fragment.SelnevikBaseFragment;
import com.selnevik.utils.DateUtils;

import java.util.List;

/**
 * One row per camera of the account. A tap makes it the current camera and opens its album. The
 * record and history lists are the same page with another title and target.
 */
public class IP116sAlbumListFragment extends SelnevikBaseFragment {

	private View view;
	private List<Account> accounts;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ip116s_frag_list, null);
		setBackTitle(titleId());
		accounts = acMger.getAccountList();
		ListView listView = (ListView) view.findViewById(R.id.ip116s_list_lv);
		listView.setAdapter(new DeviceAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				onPick(accounts.get(position));
			}
		});
		return view;
	}

	protected int titleId() {
		return R.string.media_album_title;
	}

	/**
	 * Makes the camera the current one and opens its page.
	 */
	protected void onPick(Account account) {
		select(account);
		main.startFragment(MainActivity.ID_Album);
	}

	protected void select(Account account) {
		mApp.getCache().setIP116DeviceId(account.getGid());
		mApp.setAccount(account);
	}

	/**
	 * A camera shared with a period (auth 2) opens only while the period runs.
	 */
	protected boolean shareAllowed(Account account) {
		if (account.getAuth() == 2 && !DateUtils.myChecAuthDate(account)) {
			main.showShareLimitBuild();
			return false;
		}
		return true;
	}

	@Override
	public boolean onBack() {
		return back(false);
	}

	private class DeviceAdapter extends ItemAdapter<Account> {

		DeviceAdapter() {
			super(accounts);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = row(convertView, parent, R.layout.ip116s_device_item);
			Account account = accounts.get(position);
			String nickName = account.getNickName();
			((TextView) row.findViewById(R.id.ip116s_device_item_tv))
					.setText(TextUtils.isEmpty(nickName) ? getString(R.string.ip116_name) : nickName);
			((ImageView) row.findViewById(R.id.ip116s_device_item_imgv)).setImageBitmap(
					thumbnail(SystemUtility.getIP116sSnapshotPath(account.getGid(), "live.png")));
			return row;
		}
	}
}
