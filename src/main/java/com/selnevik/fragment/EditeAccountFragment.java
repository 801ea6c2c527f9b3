/*
 * Lets the user change the nickname and pick an avatar from the phone's images. A pick only shows
 * the image and keeps its Uri. Saving copies the picture into a new file in the app's files
 * directory and removes the previous copy. It then stores the new path and the trimmed nickname in
 * Meltazo's cache, posts ViewUpdateHeadIconEvent and pops back to the page before.
 */
package com.selnevik.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltazo.ip116.R;
import com.selnevik.Cache;
import com.selnevik.event.ViewUpdateHeadIconEvent;
import com.selnevik.ip116s.fragment.IP116sSettingBaseFragment;
import com.selnevik.utils.EventBusFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The signed-in user's nickname and avatar. A picture chosen from the phone is copied into the
 * app's files on saving, since the drawer reads the avatar as a file path.
 */
public class EditeAccountFragment extends IP116sSettingBaseFragment {

	/**
	 * Request code that tells onActivityResult the answer comes from the image picker.
	 */
	private static final int PICK_IMAGE = 1;

	private View view;
	private ImageView headImgv;
	private EditText nicknameEt;
	/**
	 * The picked image that is not yet saved; it stays null until a pick succeeds.
	 */
	private Uri pickedUri;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.selnevik_frag_edit_account, null);
		setBackTitle(R.string.media_account_title);
		Cache cache = mApp.getCache();
		headImgv = (ImageView) view.findViewById(R.id.edit_account_head_imgv);
		nicknameEt = (EditText) view.findViewById(R.id.edit_account_nickname_et);
		((TextView) view.findViewById(R.id.edit_account_email_tv)).setText(cache.getUsername());
		nicknameEt.setText(cache.getUserNickname());
		String imagePath = cache.getAccountImageURI(cache.getUsername());
		// The unsaved pick is shown ahead of the stored avatar, so it stays when the view is built
		// again while the fragment lives on.
		if (pickedUri != null) {
			headImgv.setImageURI(pickedUri);
		} else if (imagePath != null && !imagePath.isEmpty()) {
			headImgv.setImageURI(Uri.fromFile(new File(imagePath)));
		}
		headImgv.setOnClickListener(this);
		view.findViewById(R.id.edit_account_pick_btn).setOnClickListener(this);
		view.findViewById(R.id.edit_account_save_btn).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.edit_account_head_imgv:
		case R.id.edit_account_pick_btn:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_IMAGE);
			break;
		case R.id.edit_account_save_btn:
			save();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or one without data leaves the previous choice in place.
		if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			pickedUri = data.getData();
			headImgv.setImageURI(pickedUri);
		}
	}

	/**
	 * Stores the nickname and the avatar, tells the drawer and returns to the page before. Each
	 * avatar gets a new file name, so the drawer's image view loads it anew.
	 */
	private void save() {
		Cache cache = mApp.getCache();
		String username = cache.getUsername();
		if (pickedUri != null) {
			File head = new File(getActivity().getFilesDir(), "head_" + System.currentTimeMillis() + ".png");
			try {
				InputStream in = getActivity().getContentResolver().openInputStream(pickedUri);
				// The picture is copied 8 KB at a time, and the finally block closes both streams
				// even when a read or write fails.
				OutputStream out = new FileOutputStream(head);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
					out.close();
				}
				String old = cache.getAccountImageURI(username);
				// Only an earlier copy inside the app's files is deleted, and only after the new
				// copy is complete, so a failed copy keeps the old avatar.
				if (old != null && old.startsWith(getActivity().getFilesDir().getPath())) {
					new File(old).delete();
				}
				cache.setAccountImageURI(username, head.getPath());
			} catch (IOException e) {
				// The partial file is removed and the stored path is left unchanged. The nickname
				// is still saved and the page still closes.
				head.delete();
			}
		}
		// Leading and trailing spaces are dropped, so "  Ann " becomes "Ann".
		cache.setUserNickname(nicknameEt.getText().toString().trim());
		// Posted after both values are stored, so listeners read the new ones.
		EventBusFactory.postEvent(new ViewUpdateHeadIconEvent());
		onBack();
	}

	@Override
	public boolean onBack() {
		// Pops back to the page that opened this one.
		return back(true);
	}
}
