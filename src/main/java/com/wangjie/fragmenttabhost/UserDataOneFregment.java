/*
 * Collects the first step of a doctor profile: a name, a department, a province, a city and a
 * hospital, plus a title level picked from a horizontal gallery. The province, city and hospital
 * rows each open the same selector activity. The flag extra and the request code (0, 1 or 2) tell
 * it which list to show. onActivityResult stores each choice in public fields, and a higher-level
 * choice resets the ones below it. A province choice also fills in its first city by pinyin order,
 * using filledCityData over the app-wide city list. The public fields and level expose the
 * collected values to outside code.
 */
package com.wangjie.fragmenttabhost;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;

import com.example.sortlistview.CharacterParser;
import com.example.sortlistview.PinyinComparator3;
import com.example.sortlistview.SortCityModel;
import com.jaldelix.bbtdoctor.R;
import com.selrelio.adapter.galleryAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.util.T;
import com.melsanor.yixin.activity.BaseFragment;
import com.melsanor.yixin.activity.ProvinceOrCitySelectorActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserDataOneFregment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener{

	/**
	 * rl2 to rl5 get click listeners in initEvents; rl1 is looked up but never given one.
	 */
	RelativeLayout rl1,rl2,rl3,rl4,rl5;
	public TextView tv_hospital,tv_provicns,tv_city,et_name;
	public EditText et_department;
	private View mView;
	private Activity mActivity;
	private TextView tv_l;
	/**
	 * Set by the first pre-draw pass so that the measuring and adapter rebuild happen just once.
	 */
	private boolean hasMeasured;
	private int tv_l_width;//文本宽
	private int tv_l_height;//文本高

	private galleryAdapter adapter;
	String[] countries2 = { "实习医师", "住院医师", "主治医师", "副主任医师", "主任医师" };
	/**
	 * Stays 0 until the gallery reports a selection, then holds the index of the title in
	 * countries2 plus one, from 1 to 5.
	 */
	public int level=0;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity= getActivity();
		mView = getView();
		initViews();
		initEvents();
	}
	private void initEvents() {
		rl2.setOnClickListener(this);
		rl3.setOnClickListener(this);
		rl4.setOnClickListener(this);
		rl5.setOnClickListener(this);
		
	}
	
	private void initViews() {
		 characterParser = CharacterParser.getInstance();

	        pinyinComparator = new PinyinComparator3();
		// These views are looked up through the activity rather than the fragment's view, so their
		// ids must be reachable from the activity's view tree once the fragment view is attached.
		tv_provicns = (TextView) mActivity.findViewById(R.id.tv_provicns);
		tv_city = (TextView) mActivity.findViewById(R.id.tv_city);
		tv_hospital = (TextView) mActivity.findViewById(R.id.tv_hospital);
		et_department = (EditText) mActivity.findViewById(R.id.et_department);
		et_name = (EditText) mActivity.findViewById(R.id.et_name);
		rl1 = (RelativeLayout) mActivity.findViewById(R.id.rl1);
		rl2 = (RelativeLayout) mActivity.findViewById(R.id.rl2);
		rl3 = (RelativeLayout) mActivity.findViewById(R.id.rl3);
		rl4 = (RelativeLayout) mActivity.findViewById(R.id.rl4);
		rl5 = (RelativeLayout) mActivity.findViewById(R.id.rl5);
		tv_l = (TextView) mActivity.findViewById(R.id.tv_l);
		final Gallery gallery = (Gallery) mActivity.findViewById(R.id.gallery);
		ViewTreeObserver vto = tv_l.getViewTreeObserver();
		// The listener stays registered and runs before every draw, but only the first pass
		// measures tv_l. It then rebuilds the gallery adapter with that width. Returning true lets
		// each draw go ahead.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				if (!hasMeasured) {
					tv_l_height = tv_l.getMeasuredHeight();
					tv_l_width = tv_l.getMeasuredWidth();
					hasMeasured = true;
					adapter = new galleryAdapter(mActivity, countries2, tv_l_width);
					gallery.setAdapter(adapter);
				}
				return true;
			}
		});

		// This first adapter is built before measuring, while tv_l_width is still 0; the pre-draw
		// pass replaces it.
		adapter = new galleryAdapter(mActivity, countries2,
				tv_l_width);
		gallery.setAdapter(adapter);
		gallery.setSpacing(20);

		gallery.setOnItemSelectedListener(this);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fregment_userdataone, container, false);
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override 
	public void onDestroy() {
		super.onDestroy();
		System.out.println("EEEEEEEEEEEE____onDestroy");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl2:
		    // The flag and request code match: 0 for province, 1 for city, 2 for hospital.
		    // onActivityResult checks the same codes.
		    Intent intent2 = new Intent(mActivity,ProvinceOrCitySelectorActivity.class);
		    intent2.putExtra("flag", 0);
            mActivity.startActivityForResult(intent2,0);
			break;
		case R.id.rl3:
			// The city list is filtered by province, so a province id must have been chosen first.
			if(provinceID!=null){
			   Intent intent3 = new Intent(mActivity,ProvinceOrCitySelectorActivity.class);
			   intent3.putExtra("flag", 1);
			   intent3.putExtra("provinceID", provinceID);
			   mActivity.startActivityForResult(intent3,1);
			}else{
				T.showShort(mActivity, "请先选择省份");
			}
			break;
		case R.id.rl4:
			// The hospital selector needs both the province and the city names.
			if(text_provicns!=null&&text_city!=null){
		    Intent intent4 = new Intent(mActivity,ProvinceOrCitySelectorActivity.class);
		    intent4.putExtra("flag", 2);
		    intent4.putExtra("province", text_provicns);
		    intent4.putExtra("city", text_city);
            mActivity.startActivityForResult(intent4,2);
			}else{
				T.showShort(mActivity, "请先选择区域");
			}
		default:
			break;
		}
		
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The adapter highlights the chosen position; position 2, for example, gives level 3.
		adapter.setSelectItem(position);
        level =position+1;
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	/**
	 * Filled by onActivityResult and null until the matching selector returns a result.
	 */
	public String provinceID ;
	public String hospital_text;
	public String text_provicns;
	public String text_city;
	 @Override
    public void onActivityResult(int requestCode,int resultCode,Intent intent){
		 // The soft keyboard is hidden on every result. A null intent skips all updates, but super
		 // is still called.
		 KeyboardUtil.hideSoftInput(mActivity);
		 if(intent!=null){
		String data =intent.getStringExtra("data");
		if(requestCode ==0&&resultCode==mActivity.RESULT_OK){
		    provinceID =intent.getStringExtra("provinceID");
		    text_provicns =data;
		    tv_provicns.setText(text_provicns);
		    tv_provicns.setTextColor(Color.rgb(0x66, 0x66, 0x66));
		    // A new province sets the city to the first match after pinyin sorting and resets the
		    // hospital to the light-grey placeholder. This expects at least one city id to start
		    // with the province id.
		    List<SortCityModel> cityModels = filledCityData(provinceID);
	        Collections.sort(cityModels, pinyinComparator);
	        text_city=cityModels.get(0).getName();
	        tv_city.setText(text_city);
	        tv_city.setTextColor(Color.rgb(0x66, 0x66, 0x66));
	        hospital_text =null;
	        tv_hospital.setText("请选择");
	        tv_hospital.setTextColor(Color.rgb(0xcc, 0xcc, 0xcc));
		}
		// A new city keeps the province but clears the hospital, since the hospital list depends
		// on both.
		if(requestCode ==1&&resultCode==mActivity.RESULT_OK){
			 text_city =data;
		    tv_city.setText(text_city);
		    tv_city.setTextColor(Color.rgb(0x66, 0x66, 0x66));
		    hospital_text =null;
	        tv_hospital.setText("请选择");
	        tv_hospital.setTextColor(Color.rgb(0xcc, 0xcc, 0xcc));
		}
		if(requestCode ==2&&resultCode==mActivity.RESULT_OK){
		    hospital_text =data;
		    tv_hospital.setText(hospital_text);
		    tv_hospital.setTextColor(Color.rgb(0x66, 0x66, 0x66));
		}
		 }
        super.onActivityResult(requestCode, resultCode, intent);
    }
	private CharacterParser characterParser;
	private PinyinComparator3 pinyinComparator ;
	 /**
	  * Builds sortable entries for cities whose id starts with the given province id; province
	  * "11" would match a city id "1101". Each entry gets a letter used by the pinyin sort.
	  */
	 private List<SortCityModel> filledCityData(String ProvicneId){
	        List<SortCityModel> mSortList = new ArrayList<SortCityModel>();
	        for (int i=0;i<XXApp.allCityModels.size();i++){
	        	if(XXApp.allCityModels.get(i).getCityId().startsWith(ProvicneId)){
	            SortCityModel sortModel = new SortCityModel();
	            sortModel.setName(XXApp.allCityModels.get(i).getCityName());
	            String pinyin = characterParser.getSelling(XXApp.allCityModels.get(i).getCityName());
	            // The letter is the first pinyin character in upper case, or "#" when it is not
	            // A–Z. The pinyin must be non-empty for substring to succeed.
	            String sortString = pinyin.substring(0, 1).toUpperCase();
	            if (sortString.matches("[A-Z]")) {
	                sortModel.setSortLetters(sortString.toUpperCase());
	            } else {
	                sortModel.setSortLetters("#");
	            }
	            mSortList.add(sortModel);
	        	}
	        }
	        return mSortList;
	 }
}
