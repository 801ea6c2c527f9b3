/*
 * Shows the about menu and handles its rows. The feedback row opens a WebViewFragment with a fixed
 * URL, the about row opens AboutDeviceFragment, and the user guide row downloads a PDF once to
 * external storage and then opens it in a PDF viewer. The download runs through OkHttpUtils,
 * tagged with this fragment; DownloadFileCallBack shows a progress dialog, updates it and opens
 * the file on success. The dialog's cancel button, the error path and onDestroy all stop or clean
 * up that same download through the shared file and build fields.
 */
package com.selnevik.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116.R;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;
import com.selnevik.activity.MainActivity;
import com.selnevik.ip116s.fragment.IP116sSettingBaseFragment;
import com.selnevik.utils.Log;
import com.selnevik.utils.ToastUtil;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class AboutFragment extends IP116sSettingBaseFragment implements
		View.OnClickListener {

	private View view;
	private RelativeLayout rateus_rlt;
	private RelativeLayout other_feedback_rlt;
	private RelativeLayout other_userGuide_rlt;
	private String pdfUrl = "https://www.retailer.example/media/wysiwyg/hd_wifi_cam_manual_DK_SE_NO_2015.07.22.pdf";
	private String pdfDir;
	private File file;

	// Dialog to display progress
	private Dialog build;

	// Progess bar
	private ProgressBar buildProgessBer_conn;
	private ProgressBar buildProgessBer;

	// Button cancel
	private Button buildButton;

	// Download text
	private TextView buildtitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The screen is locked to portrait before its layout is inflated.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		view = inflater.inflate(R.layout.selnevik_frag_about, null);
		initActionTitle();
		initView();
		return view;
	}

	private void initView() {

		other_userGuide_rlt = (RelativeLayout) view
				.findViewById(R.id.other_userGuide_rlt);
		other_userGuide_rlt.setOnClickListener(this);
		rateus_rlt = (RelativeLayout) view.findViewById(R.id.rateus_rlt);
		rateus_rlt.setOnClickListener(this);
		other_feedback_rlt = (RelativeLayout) view
				.findViewById(R.id.other_feedback_rlt);
		other_feedback_rlt.setOnClickListener(this);
		view.findViewById(R.id.other_about_rlt).setOnClickListener(this);
	}

	/**
	 * 初始化标题栏
	 */
	private void initActionTitle() {
		this.setActionTitle();
		ImageButton imbButton = (ImageButton) getActivity().findViewById(
				R.id.ip116s_title_left_imgb);
		TextView tvTitle = (TextView) getActivity().findViewById(
				R.id.ip116s_title_center_tv);
		imbButton.setImageResource(R.drawable.ip116s_ic_back);
		tvTitle.setVisibility(View.VISIBLE);
		imbButton.setVisibility(View.VISIBLE);
		// Both title widgets report to onClick, which handles only the back arrow, so a tap on the
		// title text does nothing.
		tvTitle.setOnClickListener(this);
		imbButton.setOnClickListener(this);
		tvTitle.setText(R.string.slide_more);
		tvTitle.setTextColor(this.getResources().getColor(R.color.white));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ip116s_title_left_imgb:
			this.onBack();
			break;
		// The rate-us row has no action.
		case R.id.rateus_rlt:// rateus
			break;
		case R.id.other_feedback_rlt:
			startWebFragment("https://www.facebook.com/examplevendor/");

			break;
		case R.id.other_about_rlt:
			startAboutFrament();
			break;
		case R.id.other_userGuide_rlt:
			downloadPdf();// 下载并显示
			break;
		}
	}

	private void startAboutFrament() {

		FragmentManager ftm = this.getActivity().getSupportFragmentManager();
		FragmentTransaction ft = ftm.beginTransaction();
		AboutDeviceFragment aboutFragment = new AboutDeviceFragment();
		ft.replace(R.id.content_frame, aboutFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// Both sub-screens replace content_frame and join the back stack, so their popBackStack
		// returns to this menu.
		ft.addToBackStack(null);
		ft.commit();
	}

	private void startWebFragment(String URL) {
		FragmentManager ftm = this.getActivity().getSupportFragmentManager();
		FragmentTransaction ft = ftm.beginTransaction();
		WebViewFragment webFragment = new WebViewFragment();
		Bundle bun = new Bundle();
		// The address is passed under the "URL" argument key.
		bun.putString("URL", URL);
		webFragment.setArguments(bun);
		ft.replace(R.id.content_frame, webFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public boolean onBack() {
		// Back leaves this menu by switching MainActivity to its realtime view and showing its
		// toggle, not by popping the back stack, so the host activity must be a MainActivity.
		MainActivity mainActivity = (MainActivity) getActivity();
		mainActivity.startRealtimeView();
		mainActivity.showToggle();
		return true;
	}

	/**
	 * 下载PDF并显示
	 */
	private void downloadPdf() {
		// The guide is kept at a fixed path on external storage; a file already there opens
		// without a new download.
		pdfDir = Environment.getExternalStorageDirectory() + "/S5Touch/ip116Plus";
		file = new File(pdfDir, "userGuide.pdf");
		if (file.exists()) {
			display();
		} else {
			// The request is tagged with this fragment so that the cancel button and onDestroy can
			// cancel it by that tag.
			OkHttpUtils.get(pdfUrl)
					.tag(AboutFragment.this)
					.execute(new DownloadFileCallBack(pdfDir,
							"userGuide.pdf"));
		}
	}

	private class DownloadFileCallBack extends FileCallback {
		public DownloadFileCallBack(String destFileDir, String destFileName) {

			super(destFileDir, destFileName);
			// The dialog is shown when the callback is built, before the request starts, and this
			// sets build for the later dismiss calls.
			showBuild();
		}

		@Override
		public void onSuccess(File file, Call call, Response response) {

			// display checks the file again and opens it; the dialog is dismissed afterwards.
			display();
			build.dismiss();

		}

		public void onError(boolean isFromCache, Call call,
				@Nullable Response response, @Nullable Exception e) {

			// A failed download deletes its partial file, so the next tap downloads again instead
			// of opening an incomplete PDF, and tells the user it failed.
			file.delete();
			build.dismiss();
			ToastUtil.showToast(R.string.media_user_guide_failed);
		}

		@Override
		public void downloadProgress(long currentSize, long totalSize,
									 float progress, long networkSpeed) {

			Log.e("help", "progress ========================= " + progress);
			// progress is a fraction from 0 to 1, shown as a percent rounded to two decimals: 0.25
			// gives 2500, then 25.0, shown as "25.0%", and the bar gets the integer part, 25.
			buildtitle.setText(Math.round(progress * 100 * 100) * 1.0f / 100.0f
					+ "%");
			buildProgessBer_conn.setProgress((int) (Math
					.round(progress * 100 * 100) * 1.0f / 100.0f));
		}
	}

	/**
	 * 显示PDF
	 */
	private void display() {
		if (file.exists()) {
			Uri path = null;
			// On API 23 and later the file is shared through FileProvider under this authority,
			// which must match a provider declared for the app; older versions pass a plain file
			// URI.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				path =
						FileProvider.getUriForFile(getActivity(),
								"com.demo.s5touch.fileprovider",
								file);
			}else {
				path = Uri.fromFile(file);
			}

			Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
			pdfIntent.setDataAndType(path, "application/pdf");
			// FLAG_GRANT_READ_URI_PERMISSION lets the viewer open the content URI. If no app can
			// show PDFs, the ActivityNotFoundException is caught and the tap has no effect.
			pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);

			try {
				startActivity(pdfIntent);
			} catch (ActivityNotFoundException e) {

			}
		}
	}

	/**
	 * 创建显示Dialog
	 */
	private void showBuild() {

		// Touching outside does not close the dialog, so it ends only through cancel, success or
		// error.
		build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_wifi_dialog_connecting);
		build.setCanceledOnTouchOutside(false);
		buildtitle = (TextView) build.findViewById(R.id.login_wifi_others);
		buildProgessBer = (ProgressBar) build
				.findViewById(R.id.step3_progressBar);
		buildProgessBer_conn = (ProgressBar) build
				.findViewById(R.id.progressBar_conn);
		buildProgessBer.setVisibility(View.GONE);
		buildtitle.setTextColor(getResources().getColor(R.color.pt180_gray2));
		buildProgessBer_conn.setVisibility(View.VISIBLE);
		buildButton = (Button) build
				.findViewById(R.id.wifi_other_dialog_CANCEL_1);
		// Cancel download
		buildButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cancelling by tag stops the request, and deleting the partial file makes the
				// next tap download again rather than open an incomplete file.
				OkHttpUtils.getInstance().cancelTag(AboutFragment.this);
				file.delete();
				build.dismiss();
			}
		});
	}

	@Override
	public void onDestroy() {

		// Any download still tagged with this fragment is cancelled when the fragment is
		// destroyed.
		OkHttpUtils.getInstance().cancelTag(AboutFragment.this);
		super.onDestroy();
	}
}
