package com.selnevik.ip116s.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltazo.ip116.R;
import com.selnevik.SystemUtility;
import com.selnevik.activity.MainActivity;
import com.selnevik.fragment.SelnevikBaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The snapshots the live view saved for the current camera, newest first. A tap shows one full
 * size; back closes it. Back goes to the camera list when the album was opened from it.
 */
public class IP116sAlbumFragment extends SelnevikBaseFragment {

	private View view;
	private GridView gridView;
	private TextView emptyTv;
	private ImageView bigImgv;
	private List<File> pictures = new ArrayList<File>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ip116s_frag_album, null);
		setBackTitle(R.string.media_album_title);
		gridView = (GridView) view.findViewById(R.id.ip116s_album_gv);
		emptyTv = (TextView) view.findViewById(R.id.ip116s_album_empty_tv);
		bigImgv = (ImageView) view.findViewById(R.id.ip116s_album_big_imgv);
		bigImgv.setOnClickListener(this);
		loadPictures();
		gridView.setAdapter(new PictureAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				bigImgv.setImageBitmap(BitmapFactory.decodeFile(pictures.get(position).getPath()));
				bigImgv.setVisibility(View.VISIBLE);
			}
		});
		return view;
	}

	/**
	 * The snapshot files of the camera, without the live view's own live.png. Their names carry
	 * the time they were taken, so the newest sort first by name.
	 */
	private void loadPictures() {
		pictures.clear();
		String gid = currentDeviceId();
		File[] files = gid == null ? null : new File(SystemUtility.getIP116sSnapshotPath(gid)).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && !f.getName().equals("live.png")) {
					pictures.add(f);
				}
			}
		}
		Collections.sort(pictures, Collections.reverseOrder());
		emptyTv.setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == bigImgv) {
			bigImgv.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onBack() {
		if (bigImgv.getVisibility() == View.VISIBLE) {
			bigImgv.setVisibility(View.GONE);
			return true;
		}
		return back(MainActivity.isAlbumFrom == MainActivity.isAlbumList);
	}

	private class PictureAdapter extends ItemAdapter<File> {

		PictureAdapter() {
			super(pictures);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) row(convertView, parent, R.layout.ip116s_album_item);
			imageView.setImageBitmap(thumbnail(pictures.get(position).getPath()));
			return imageView;
		}
	}
}
