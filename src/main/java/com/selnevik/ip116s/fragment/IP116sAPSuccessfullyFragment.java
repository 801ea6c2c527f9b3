/*
 * Shows the setup-success page. While building its view it asks NativeAgent to connect to the
 * device whose id is cached in the application object. Like the failure page, it hides the host's
 * back control, swallows the back key, and resets the guide's shared step state. The start button
 * finishes the host activity.
 */
package com.selnevik.ip116s.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.selnevik.NativeAgent;
import com.selnevik.activity.MainActivity;
import com.selnevik.ip116s.activity.P70ApWifiActivity;
import com.selnevik.utils.Log;

public class IP116sAPSuccessfullyFragment extends Fragment implements View.OnClickListener {

    static private final Log LOG = Log.getLog();


    private MainActivity        main;
    private Meltazo          mApp;
    private String              mGid;
    private View view;
	private Button start;
	private FragmentManager ftm;
	
	private P70ApWifiActivity apActivity;
	private Button retry;
	private Button cancel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	view = inflater.inflate(R.layout.ip116s_frag_ap_successfully, null);
      ftm = getActivity().getSupportFragmentManager();
        // The application object is cast to Meltazo and reused across view recreations. Its cache
        // supplies the device id read just below.
        if (mApp == null) {
            mApp = (Meltazo) getActivity().getApplication();
        }
        initTitle();
        start = (Button) view.findViewById(R.id.star_tbtn);
        start.setOnClickListener(this);
    	String gid = mApp.getCache()
				.getIP116DeviceId();
    	// A null or empty cached id skips the connect call, and the page still shows normally.
    	if(!TextUtils.isEmpty(gid)){
    		NativeAgent.getInstance().onConnect(gid,0);
    	}
        return view;
    }
    
    private void initTitle(){
		apActivity = (P70ApWifiActivity) getActivity();
		apActivity.hideBack();
		apActivity.setTitle(getString(R.string.selnevik_email_sinup_congratulations1));
        IP116sAPGuideFragment.pageCount = 1;
        IP116sAPGuideFragment.isSetAp = false;
        // swallow the back key on this page
        apActivity.setOnBackClickListener(new P70ApWifiActivity.OnBackClickListener() {
			
			@Override
			public boolean onBack() {
					return true;
			}
		});
    }
	

	

	/**
	 * Reached only through the start button. The back key is swallowed in initTitle and never
	 * calls this method.
	 */
	public boolean onBack() {
		apActivity.finish();
		return true;
	}
	

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.star_tbtn){
			onBack();
		}
	}
}
