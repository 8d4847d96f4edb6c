/*
 * Supplies the four rows of a profile edit list: head portrait, nickname, gender and age. Each row
 * inflates its layout, fills its text from AppSettings and sets a click listener; the portrait,
 * gender and age listeners come from AccountLoginActivity, the nickname one is a new
 * NicknameEditClickListener. Since the text is read inside getView, a notifyDataSetChanged call is
 * enough to show changed values.
 */
package com.sysato.kankan.myqianxun;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysato.kankan.AppSettings;
import com.sysato.yingshi.R;

final class ProfileEditAdapter extends BaseAdapter {
	
	final AccountLoginActivity activity;
	
	LayoutInflater inflater;
	
	public ProfileEditAdapter(AccountLoginActivity a) {
		activity = a;
		inflater = LayoutInflater.from(a);
	}

	@Override
	public final int getCount() {
		// A fixed count; getView has branches only for positions 0 to 3.
		return 4;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getItemViewType(int position) {
		return position;
	}
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		switch (position) {
		case 0:
			// Each call inflates a fresh view and ignores convertView, so no state from another
			// row carries over.
			convertView = inflater.inflate(R.layout.my_sysato_edit_item_head_portrait, null);
			convertView.findViewById(R.id.item_edit_head_portrait).setOnClickListener(activity.headClickListener);
			break;
		case 1:
			convertView = inflater.inflate(R.layout.my_sysato_edit_item_nickname, null);
			TextView nickname = (TextView) convertView.findViewById(R.id.nickname_text);
			// Shows the nickname exactly as stored in AppSettings.
			nickname.setText(AppSettings.getUserNickname(activity));
			convertView.findViewById(R.id.item_edit_nickname).setOnClickListener(new NicknameEditClickListener(this));
			break;
		case 2:
			convertView = inflater.inflate(R.layout.my_sysato_edit_item_gender, null);
			TextView gender = (TextView) convertView.findViewById(R.id.gender_text);
			// The stored gender value is turned into display text by AccountLoginActivity.getGenderLabel,
			// and the age by getAgeLabel below.
			gender.setText(AccountLoginActivity.getGenderLabel(AppSettings.getUserGender(activity)));
			convertView.findViewById(R.id.item_edit_gender).setOnClickListener(activity.genderClickListener);
			break;
		case 3:
			convertView = inflater.inflate(R.layout.my_sysato_edit_item_age, null);
			TextView age = (TextView) convertView.findViewById(R.id.age_text);
			age.setText(AccountLoginActivity.getAgeLabel(AppSettings.getUserAge(activity)));
			convertView.findViewById(R.id.item_edit_age).setOnClickListener(activity.ageClickListener);
			break;
		}
		return convertView;
	}

}
