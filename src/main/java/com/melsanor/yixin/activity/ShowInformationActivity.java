/*
 * Shows a list of ready-made message texts and returns the tapped one to the calling screen. The
 * "flag" extra picks the set: 1 gives three prompts asking the patient for data, and 0, which is
 * also the default, gives nine quick-reply phrases. MyAdapter renders each string and gives its
 * row a MyClickListener, which sets RESULT_OK with the text under the "infromation" extra and
 * closes the screen; the title's left button closes it without setting a result.
 */
package com.melsanor.yixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;

public class ShowInformationActivity extends SwipeBackActivity implements TitleView.OnLeftButtonClickListener{
	@ViewInject(R.id.title)
	TitleView title;
	@ViewInject(R.id.lv_show_information)
	ListView lv_show_information;
	private String[] informationTexts;
	int flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showinformation);
		XXApp.getInstance().addActivity(this);

		// Injection fills title and lv_show_information, so it has to come before initDate.
		ViewUtils.inject(this);

		initDate();

	}

	private void initDate() {

		flag = getIntent().getIntExtra("flag", 0);
		if (1 == flag) {
			title.setTitle("提供数据");
			title.setLeftButton("", this);
			informationTexts=new String[]{"请把记录的7日血糖值发给我吧，可点击【发送身体指标】选择",
					"请把记录的30日异常血糖发给我吧，可点击【发送身体指标】选择","您可以在app里完善下您的病程和血糖信息，更有利于您的问诊"};
		} else if(flag==0){
			title.setTitle("快捷回答");
			title.setLeftButton("", this);
			informationTexts=new String[]{"糖友您好，有什么不舒服吗？把您的身体情况描述一下！",
					"最近有记录到血糖异常吗？","最近做过哪些检查？查了哪些项目？",
					"把最新的化验单拍张照给我看一下吧！","近期在服用哪些药物或胰岛素？用量告诉我一下。",
					"有筛查过哪些并发症吗？","把最近一次的处方单给我看一下吧！",
					"建议您到医院做一次详细的检查。","您还满意我的回答吗？给我一个五星好评吧！"};
		}
		lv_show_information.setAdapter(new MyAdapter());
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return informationTexts.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String infromation = informationTexts[position];
			View view;
			ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag; a new row inflates
			// item_show_information and stores its holder there.
			if (convertView != null) {
				view = convertView;

				holder = (ViewHolder) view.getTag();
			} else {
				holder = new ViewHolder();
				view = View.inflate(ShowInformationActivity.this, R.layout.item_show_information, null);
				holder.tv_information = (TextView) view.findViewById(R.id.tv_information);
				view.setTag(holder);
			}

			holder.tv_information.setText(infromation);
			// A fresh listener is bound on every call, so a recycled row returns its current text
			// and not the one it first showed.
			MyClickListener myClickListener=new MyClickListener(infromation);
			view.setOnClickListener(myClickListener);
			return view;
		}
		class MyClickListener implements android.view.View.OnClickListener{

			String infromation;
			public MyClickListener(String infromation){
				this.infromation=infromation;
			}
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("infromation", infromation);
				// The caller reads the chosen text from the "infromation" extra once this screen
				// closes.
				setResult(RESULT_OK,intent);
				ShowInformationActivity.this.onBackPressed();

			}

		}
	}
	class ViewHolder {
		TextView tv_information;
	}
	@Override
	public void onClick(View button) {
		KeyboardUtil.hideSoftInput(this);
		ShowInformationActivity.this.onBackPressed();
	}
}
