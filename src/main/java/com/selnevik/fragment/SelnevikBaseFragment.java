package com.selnevik.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.selnevik.OnFragmentBackListener;
import com.selnevik.SystemUtility;
import com.selnevik.activity.MainActivity;
import com.selnevik.database.Account;
import com.selnevik.database.AccountManager;
import com.selnevik.database.SelnevikManager;
import com.selnevik.event.EventMessage;
import com.selnevik.event.ResponseMessageIP116Event;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.MemoryCache;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the pages shown in MainActivity's content frame: the app, the account list and the
 * memory cache, the host's title bar and drawer, the back hook, and the commands sent to a camera
 * through the account server.
 */
public class SelnevikBaseFragment extends Fragment implements View.OnClickListener, OnFragmentBackListener {

	protected MainActivity main;
	protected Meltazo mApp;
	protected AccountManager acMger;
	protected MemoryCache mMemoryCache;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof MainActivity) {
			main = (MainActivity) context;
		}
		mApp = Meltazo.getInstance();
		acMger = Meltazo.AccountManager;
		mMemoryCache = mApp.getMemoryCache();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (main != null) {
			main.setOnFragmentBackListener(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (EventBusFactory.getInstance().isRegistered(this)) {
			EventBusFactory.getInstance().unregister(this);
		}
	}

	/**
	 * Puts the host's title bar back to its plain state before a page sets its own title.
	 */
	protected void setActionTitle() {
		if (main == null) {
			return;
		}
		main.showActionTitle();
		ImageButton left = (ImageButton) main.findViewById(R.id.ip116s_title_left_imgb);
		ImageView logo = (ImageView) main.findViewById(R.id.ip116s_title_center_imgv);
		TextView title = (TextView) main.findViewById(R.id.ip116s_title_center_tv);
		if (left != null) {
			left.clearColorFilter();
		}
		if (logo != null) {
			logo.setVisibility(View.GONE);
		}
		if (title != null) {
			title.setText("");
			title.setOnClickListener(null);
			title.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the host's title bar to a back button, with this page as its listener, and the title.
	 */
	protected void setBackTitle(int titleId) {
		setActionTitle();
		ImageButton imbButton = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
		TextView tvTitle = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
		imbButton.setImageResource(R.drawable.ip116s_ic_back);
		imbButton.setVisibility(View.VISIBLE);
		imbButton.setOnClickListener(this);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(titleId);
	}

	/**
	 * The camera picked last, or the only camera of the account.
	 */
	protected String currentDeviceId() {
		String gid = mApp.getCache().getIP116DeviceId();
		List<Account> accounts = acMger.getAccountList();
		if (gid == null && accounts.size() == 1) {
			gid = accounts.get(0).getGid();
		}
		return gid;
	}

	/**
	 * Goes back to the page before, or else to the live view with the drawer toggle. Returns true.
	 */
	protected boolean back(boolean toPageBefore) {
		if (toPageBefore) {
			getActivity().getSupportFragmentManager().popBackStack();
		} else {
			main.startRealtimeView();
			main.showToggle();
		}
		return true;
	}

	protected void showToggle() {
		if (main != null) {
			main.showToggle();
		}
	}

	protected void hideActionTitle() {
		if (main != null) {
			main.hideActionTitle();
		}
	}

	protected void showActionTitle() {
		if (main != null) {
			main.showActionTitle();
		}
	}

	protected void setTouchModeAboveNone() {
		if (main != null) {
			main.setTouchModeAboveNone();
		}
	}

	protected void setTouchModeAboveFull() {
		if (main != null) {
			main.setTouchModeAboveFull();
		}
	}

	/**
	 * Asks the camera in Cache.getIP116DeviceId() to turn privacy on (1, camera off) or off (0).
	 * The camera's new state goes to MemoryCache, then ResponseMessageIP116Event is posted.
	 */
	protected void sendSetPrivMode_H(int mode) {
		final String gid = mApp.getCache().getIP116DeviceId();
		String url = SystemUtility.setPrivMode(mApp.getCache().getUsername(), mApp.getCache().getPassword(), gid, mode);
		new AsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (json.getInt("result") != 0) {
						return;
					}
					SelnevikManager.putPrivacy(mMemoryCache, gid, json);
					EventBusFactory.postEvent(new ResponseMessageIP116Event());
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * Asks the camera in Cache.getIP116DeviceId() to download and flash the firmware at url.
	 */
	protected void sendSetFirmwareUpdate_H(String url) {
		String gid = mApp.getCache().getIP116DeviceId();
		String request = SystemUtility.setFwUpdate(mApp.getCache().getUsername(), mApp.getCache().getPassword(), gid, url);
		new AsyncHttpClient().get(request, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	@Override
	public boolean onBack() {
		return false;
	}

	public void onEvent(EventMessage event) {
	}

	/** The title bar's back button (setBackTitle) leaves the page through onBack. */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ip116s_title_left_imgb) {
			onBack();
		}
	}

	/**
	 * A list adapter over items, with helpers for its rows.
	 */
	protected abstract static class ItemAdapter<T> extends BaseAdapter {

		protected final List<T> items;

		protected ItemAdapter(List<T> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/** The recycled row, or a new one of the layout. */
		protected static View row(View convertView, ViewGroup parent, int layoutId) {
			return convertView != null ? convertView
					: LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
		}

		/** The picture at path at a quarter of its size. */
		protected static Bitmap thumbnail(String path) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			return BitmapFactory.decodeFile(path, options);
		}
	}
}
