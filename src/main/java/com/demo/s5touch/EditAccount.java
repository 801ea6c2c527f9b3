/*
 * Adds a new host or edits an existing one, depending on whether the launching intent carried an
 * account name. On done, it looks up the id of the row named by that extra. No row means a new
 * host, inserted only if neither the typed name nor the typed number already exists; a found row
 * is rewritten in place by id. Done, cancel and back all return to ShowEdit. Text watchers switch
 * each input between size 13 when empty and 15 when filled.
 */
package com.demo.s5touch;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltazo.ip116.BaseActivity;

/** * Administrators add host.     */
public class EditAccount extends BaseActivity{
	ImageView imageView,imageView1;
	TextView Account;
	TextView texthost,texthostno;
	EditText hostname,hostnumber;
	Button cancel,done;
	Resources resources;
	String stringname,stringnumber;
	String username,EditAccount_2;
	
	private DBhelp bhelp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editaccount);
		FindViews();
		Listener();
		resources=getResources();
		bhelp = new DBhelp(this); 
		Intent intent=getIntent();
		// account is null when adding a host; editaccount only decides whether the title changes
		// to EditAccount.
		username=intent.getStringExtra("account");
		EditAccount_2=intent.getStringExtra("editaccount");
		hostname.setText(username);		
		hostname.setTextColor(Color.BLACK);
		hostnumber.setTextColor(Color.BLACK);
		// With a null name, STATUE binds the text "null", so unless a host is literally named
		// that, no row matches and the number field starts empty.
		if (username!=null) {
			hostnumber.setText(bhelp.STATUE("host_number", username));
		}else {
			hostnumber.setText(bhelp.STATUE("host_number", username));
		}
		if (EditAccount_2!=null) {
			Account.setText(resources.getString(R.string.EditAccount));
		}
		LoadLayout();
		// Gives the larger size to fields that start with text, matching what the watchers apply
		// on edits.
		if (hostname.getText().length()>0) {
			hostname.setTextSize(15);
		}
		if (hostnumber.getText().length()>0) {
			hostnumber.setTextSize(15);
		}
	}
	public void FindViews(){
		imageView=(ImageView) findViewById(R.id.view);
		cancel=(Button) findViewById(R.id.cancel);
		Account=(TextView) findViewById(R.id.account);
		done=(Button) findViewById(R.id.done);
		hostname=(EditText) findViewById(R.id.enterhost);
		hostnumber=(EditText) findViewById(R.id.enterhostno);
		texthost=(TextView) findViewById(R.id.texthost);
		texthostno=(TextView) findViewById(R.id.texthostno);
		hostname.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
				
				// Size 15 while the field has text and 13 once it is emptied.
				if (hostname.getText().length()>0) {
					hostname.setTextSize(15);
				}else {
					hostname.setTextSize(13);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {	
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}});
		hostnumber.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
				if (hostnumber.getText().length()>0) {
					hostnumber.setTextSize(15);
				}else {
					hostnumber.setTextSize(13);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}});
	}
	public void Listener(){
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(EditAccount.this, ShowEdit.class);
				startActivity(intent);
				finish();
			}
		});
		done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				stringname=hostname.getText().toString();
				stringnumber=hostnumber.getText().toString();
				// Hostname returns the typed value itself when a row already holds it and ""
				// otherwise, so DataName equal to the typed name means the name is taken. DataNum
				// is checked the same way.
				String DataName=bhelp.Hostname("host_name", stringname);
				String DataNum=bhelp.Hostname("host_number", stringnumber);
				// If either field is empty, a toast is shown and nothing is saved.
				if ("".equals(stringname)||"".equals(stringnumber)) {
					Toast.makeText(EditAccount.this,resources.getString(R.string.message), Toast.LENGTH_SHORT).show();
				}
				else {
				if ("".equals(stringname)&&"".equals(stringnumber)) {
				}else {
					String id;
					if (username!=null) {
						// An empty id means STATUE found no row for the launching name, which is
						// always the case when it was null, so this is treated as a new host.
						id=bhelp.STATUE("id", username);
					} else {
						id=bhelp.STATUE("id", username);
					}
					if (id.length()< 1) {
						// The name is checked before the number, so only one toast shows and only
						// that field is cleared; a taken name with a new number clears just the
						// name.
						if(hostname.getText().toString().equals(DataName)){
							Toast.makeText(EditAccount.this, resources.getString(R.string.hostnameexists), Toast.LENGTH_SHORT).show();
							hostname.setText("");
						}
						else if(hostnumber.getText().toString().equals(DataNum)){
							Toast.makeText(EditAccount.this, resources.getString(R.string.hostnoexists), Toast.LENGTH_SHORT).show();
							hostnumber.setText("");
						}else {
							bhelp.insert(stringname, stringnumber);
							Intent intent=new Intent(EditAccount.this, ShowEdit.class);
							startActivity(intent);
							finish();
						}

					} else {
						// Updating by id keeps the row's other settings, such as delay and
						// language, while its name and number change.
						bhelp.nameandnumber(stringname, stringnumber,id);
						Intent intent=new Intent(EditAccount.this, ShowEdit.class);
						startActivity(intent);
						finish();
					}
				}
			}}
		});
	}
	public void LoadLayout(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// FindViews runs again here, looking up the same views and attaching another pair of text
		// watchers.
		FindViews();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				(int) (0.29792f * screenWidth + 0.5f), (int) (0.0675f
						* screenHeight + 0.5f));
		layoutParams.leftMargin=30;
		layoutParams.topMargin=(int) (0.0125f * screenHeight + 0.5f);

		cancel.setLayoutParams(layoutParams);	
		RelativeLayout.LayoutParams layoutParams31 = new RelativeLayout.LayoutParams(
				(int) (0.29792f * screenWidth + 0.5f), (int) (0.0675f
						* screenHeight + 0.5f));
		layoutParams31.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.CENTER_VERTICAL);
		layoutParams31.rightMargin=30;
		layoutParams31.topMargin=(int) (0.0125f* screenHeight + 0.5f);
		done.setLayoutParams(layoutParams31);
		
	
		// Labels and inputs each take 87.5% of the width and 8.5% of the height; on a 480x800
		// screen that is 420 by 68 pixels.
		LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(
				(int) (0.875f * screenWidth + 0.5f), (int) (0.085f
						* screenHeight + 0.5f));
		
		layoutParam2.gravity=Gravity.CENTER;
		texthost.setLayoutParams(layoutParam2);
		LinearLayout.LayoutParams layoutParam3 = new LinearLayout.LayoutParams(
				(int) (0.875f * screenWidth + 0.5f), (int) (0.085f
						* screenHeight + 0.5f));
		
		layoutParam3.gravity=Gravity.CENTER;
		hostname.setLayoutParams(layoutParam3);
		LinearLayout.LayoutParams layoutParam4 = new LinearLayout.LayoutParams(
				(int) (0.875f * screenWidth + 0.5f), (int) (0.085f
						* screenHeight + 0.5f));
		
		layoutParam4.gravity=Gravity.CENTER;
		texthostno.setLayoutParams(layoutParam4);
		LinearLayout.LayoutParams layoutParam5 = new LinearLayout.LayoutParams(
				(int) (0.875f * screenWidth + 0.5f), (int) (0.085f
						* screenHeight + 0.5f));
		
		layoutParam5.gravity=Gravity.CENTER;
		hostnumber.setLayoutParams(layoutParam5);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is never called, so back always leads to ShowEdit instead of the system default.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, ShowEdit.class));
			finish();
		}
		return false;
	}	
	public String Strings(String str){
		// Doubles each single quote for SQL string literals, so it's becomes it''s.
		return str.replace("'", "''");
	}
}
