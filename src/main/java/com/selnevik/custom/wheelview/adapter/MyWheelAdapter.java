/*
 * Supplies the rows of a wheel view from the inherited string list mList. bindView inflates the
 * row layout only when no recycled view is given, keeps the row's widgets in a ViewHolder stored
 * as the view's tag, then fills the text and wires a button that toggles the text's visibility.
 * Recycled views skip inflation and reuse their holder, so for them only the binding after the
 * if/else runs.
 */
package com.selnevik.custom.wheelview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116.R;

public class MyWheelAdapter extends BaseWheelAdapter<String> {

	private Context mContext;

	public MyWheelAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	protected View bindView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// widgets looked up once; later binds of the same view read the holder back from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ip116s_item_list, null);
			viewHolder.itemRlt = (RelativeLayout) convertView.findViewById(R.id.item_aaa);
			RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) viewHolder.itemRlt.getLayoutParams();
			// Each newly inflated row container gets these fixed pixel sizes, replacing whatever
			// its layout file sets.
			para.height = 1910;
			para.width = 1080;
			viewHolder.itemRlt.setLayoutParams(para);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.item_name);
			viewHolder.toggleBtn = (Button)convertView.findViewById(R.id.aaaa);
			convertView.setTag(viewHolder);
			System.out.println("aaaa---"+position);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			System.out.println("bbbbb----"+position);
		}
		// position indexes mList directly, so it must be below the list's size.
		viewHolder.textView.setText(mList.get(position));
		viewHolder.textView.setVisibility(View.VISIBLE);
		viewHolder.isCheak = false;
		System.out.println("cccccc----"+position);
		// Each row keeps its own isCheak, cleared with the text shown again whenever the row is
		// bound, so the first click hides the row's text and the next one shows it again.
		viewHolder.toggleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(viewHolder.isCheak){
					viewHolder.textView.setVisibility(View.VISIBLE);
				}else{
					viewHolder.textView.setVisibility(View.GONE);
				}
				viewHolder.isCheak = !viewHolder.isCheak;
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView textView;
		RelativeLayout itemRlt;
		Button toggleBtn;
		boolean isCheak;
	}

}
