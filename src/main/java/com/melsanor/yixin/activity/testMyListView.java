/*
 * Demo that fills a ListView with a table through TableAdapter: one header row of five titled
 * cells followed by twelve data rows. Tapping a row shows a toast with its position. Analytics
 * page and event tracking run in onResume and onPause when isFlag is set.
 */
package com.melsanor.yixin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jaldelix.bbtdoctor.R;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.adapter.TableAdapter;
import com.selrelio.adapter.TableAdapter.TableCell;
import com.selrelio.adapter.TableAdapter.TableRow;
import com.selrelio.app.XXApp;

import java.util.ArrayList;

public class testMyListView extends BaseActivity
{
	ListView lv;
  	public void onCreate(Bundle savedInstanceState)
	{
  		super.onCreate(savedInstanceState);
  		setContentView(R.layout.main1);
		XXApp.getInstance().addActivity(this);
		//umeng
		 MobclickAgent.updateOnlineConfig(this);
  			
		this.setTitle("ListView自适应实现表格---listdemo");	
		lv =((ListView)findViewById(R.id.ListView01)); 
		
		ArrayList<TableRow> table = new ArrayList<TableRow>();
		TableCell[] titles = new TableCell[5];

		// Each column starts at a fifth of the display width and widens by 8 pixels per column; on
		// a 1080-pixel display w is 216, giving widths 216, 224, 232, 240 and 248.
		int w =this.getWindowManager().getDefaultDisplay().getWidth() / titles.length;
		for(int i = 0 ; i < titles.length ; i++){
			titles[i] = new TableCell("标题" + String.valueOf(i), w + i * 8, -1,0);
		}
		table.add(new TableRow(titles));
		TableCell[] cells = new TableCell[5];

		// The data cells reuse the header widths so that the columns line up, and the last column
		// holds a drawable instead of text.
		for(int i = 0 ; i < cells.length - 1 ; i++){
			cells[i] = new TableCell("No."+String.valueOf(i), titles[i].width, -1,0);
		}
		cells[cells.length-1] =	new TableCell(R.drawable.icon_quxiao_focused, 
				titles[cells.length-1].width,-2,1);
		// All twelve rows share the same cells array, so they show identical content.
		for(int i = 0 ; i < 12 ; i++){
			table.add(new TableRow(cells));
		}

		TableAdapter tableAdapter = new TableAdapter(this, table);
		lv.setAdapter(tableAdapter);
		lv.setOnItemClickListener(new ItemClickEvent());
		
	}

  	public void onResume() {
		super.onResume();
		if(isFlag==true){
		MobclickAgent.onEvent(this, "tangyouquanxiangqing");	
		MobclickAgent.onPageStart(getClass().getName()); //统计页面）
		MobclickAgent.onResume(this);
		}
	}
	/**
	 * @see android.app.Activity#onPause()
	 */
	public void onPause() {
		super.onPause();
		if(isFlag==true){
		MobclickAgent.onPageEnd(getClass().getName()); 
		MobclickAgent.onPause(this);
		}
	}
	
	 /**
	 * ListView 中某项被选中后的逻辑 
	 */
	class ItemClickEvent implements AdapterView.OnItemClickListener{

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) 
		{
		   // The header row is the first entry in the table, so it reports position 0 and the
		   // first data row reports 1.
		   Toast.makeText(testMyListView.this, "选中第"+String.valueOf(position)+"行", Toast.LENGTH_SHORT).show();
		 }
	}
	
 
}
