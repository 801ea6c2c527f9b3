/*
 * Lists the .mp4 recordings saved for the current camera, newest first, each with its start
 * thumbnail, and hands a tapped one to an outside video player. loadVideos fills the videos list
 * before the adapter is made, so the first draw already has the rows and the empty text is already
 * set. Each row derives both its thumbnail path and its shown date from the file name. Both expect
 * a name made of the VIDEO_FILE_NAME prefix, a yyyyMMdd_HHmmss stamp and the .mp4 extension.
 */
package com.selnevik.ip116s.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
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
import com.selnevik.fragment.SelnevikBaseFragment;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The recordings the live view saved for the current camera, newest first, each with the
 * thumbnail taken when it started. A tap plays one in the system's video viewer.
 */
public class IP116sPlayBackFragment extends SelnevikBaseFragment {

	private View view;
	private TextView emptyTv;
	private List<File> videos = new ArrayList<File>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ip116s_frag_list, null);
		setBackTitle(R.string.media_record_title);
		ListView listView = (ListView) view.findViewById(R.id.ip116s_list_lv);
		emptyTv = (TextView) view.findViewById(R.id.ip116s_list_empty_tv);
		emptyTv.setText(R.string.media_record_empty);
		loadVideos();
		listView.setAdapter(new VideoAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				play(videos.get(position));
			}
		});
		return view;
	}

	/**
	 * The .mp4 files of the camera's record folder; their names carry the start time, so the
	 * newest sort first by name.
	 */
	private void loadVideos() {
		videos.clear();
		String gid = currentDeviceId();
		// With no current camera, or a folder that cannot be listed (listFiles then returns null),
		// the list stays empty.
		File[] files = gid == null ? null : new File(SystemUtility.getIP116sRecordPath(gid)).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && f.getName().endsWith(".mp4")) {
					videos.add(f);
				}
			}
		}
		// reverseOrder on File compares paths, and all the files share one folder, so this sorts
		// by name descending. With time-stamped names, the latest comes first.
		Collections.sort(videos, Collections.reverseOrder());
		emptyTv.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void play(File file) {
		Uri uri;
		// From Android M on, a FileProvider content URI is handed out; older versions get a plain
		// file URI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			uri = FileProvider.getUriForFile(getActivity(), "com.demo.s5touch.fileprovider", file);
		} else {
			uri = Uri.fromFile(file);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "video/mp4");
		// Lets the viewer app read the content URI it is given.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// When no app can play video/mp4, the tap does nothing.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * "VIDEO_FILE_NAME + yyyyMMdd_HHmmss + .mp4" shown as its date and time.
	 */
	private String dateOf(File file) {
		String name = file.getName();
		// Names without the prefix are shown as they are.
		if (!name.startsWith(SystemUtility.VIDEO_FILE_NAME)) {
			return name;
		}
		// Cuts off the prefix and the last four characters, which are the ".mp4" that loadVideos
		// requires. For example, the prefix plus 15 stamp characters plus ".mp4" keeps just the 15
		// stamp characters.
		String stamp = name.substring(SystemUtility.VIDEO_FILE_NAME.length(), name.length() - 4);
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
					.format(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).parse(stamp));
		} catch (ParseException e) {
			// A stamp that does not parse falls back to the raw file name.
			return name;
		}
	}

	@Override
	public boolean onBack() {
		// Passes true only when this page was reached from the Record camera list.
		return back(MainActivity.isRecordFrom == MainActivity.isRecordList);
	}

	private class VideoAdapter extends ItemAdapter<File> {

		VideoAdapter() {
			super(videos);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = row(convertView, parent, R.layout.ip116s_playback_item);
			File video = videos.get(position);
			// The thumbnail sits beside the video with ".png" in place of ".mp4"; for example,
			// a.mp4 gives a.png.
			String thumb = video.getPath().substring(0, video.getPath().length() - 4) + ".png";
			((ImageView) row.findViewById(R.id.ip116s_playback_item_imgv)).setImageBitmap(thumbnail(thumb));
			((TextView) row.findViewById(R.id.ip116s_playback_item_tv)).setText(dateOf(video));
			return row;
		}
	}
}
