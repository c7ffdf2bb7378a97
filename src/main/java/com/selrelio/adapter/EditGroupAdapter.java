/*
 * Lists a user's patient groups with a delete button per row and removes a group after
 * confirmation. getView binds each row's name and a MyClickListener carrying that row's group and
 * position. The listener shows an AlertDialog; confirming opens a loading dialog and calls delete,
 * which sends a DELETE request and, on success, drops the row from list and refreshes. Separately,
 * showDialog shows a DelGroupDialog whose two buttons report to the adapter's own onClick.
 */
package com.selrelio.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.ui.view.DelGroupDialog;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.activity.BaseActivity;
import com.melsanor.yixin.model.result.SickGroupsResult;

import java.util.List;

public class EditGroupAdapter extends BaseAdapter implements  View.OnClickListener{

    private List<SickGroupsResult> list;
    private DelGroupDialog mdialog;
    private Context mContext;
    private int uid;

    public EditGroupAdapter(List<SickGroupsResult> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
        mdialog = new DelGroupDialog(mContext,R.style.dialog);
        // Read once here and defaults to 0; the delete path uses it as the segment before the
        // group id.
        uid=PreferenceUtils.getPrefInt(mContext, "uid", 0);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	SickGroupsResult groupsResult=list.get(position);
        ViewHolder holder;
    	// Row views are recycled: a new row inflates editgroup_item and caches its views in the
    	// tag, and a reused row takes them back from the tag.
    	if (convertView == null) {
    		convertView = LayoutInflater.from(mContext).inflate(R.layout.editgroup_item, null);
            holder = new ViewHolder();
            holder.tv_editgroup__name = (TextView) convertView.findViewById(R.id.tv_group_name_edit);
            holder.del= (Button) convertView.findViewById(R.id.btn_delect_type);
            holder.bottom_line=convertView.findViewById(R.id.vv);
            convertView.setTag(holder);
    	} else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // A new listener is needed on every bind because a recycled row may now show a different
        // group, so the delete button must carry this position's group and index.
        MyClickListener clickListener=new MyClickListener(groupsResult,position);
        holder.del.setOnClickListener(clickListener);
        
        // The divider is hidden only under the last row and set back to VISIBLE otherwise, because
        // a recycled last row may reappear at another position.
        if(position==list.size()-1){
            holder.bottom_line.setVisibility(View.GONE);
        }else{
            holder.bottom_line.setVisibility(View.VISIBLE);
        }
      
        holder.tv_editgroup__name.setText(list.get(position).getName());
      
        return convertView;
    }

    /**
     * Together with isEnabled, this makes rows unselectable and unclickable in the list; the
     * delete button still receives clicks through its own listener.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Listeners are registered after show, and both dialog buttons route to onClick below.
     */
    public void showDialog(){
        mdialog.show();
        mdialog.btn_confirm.setOnClickListener(this);
        mdialog.btn_cancel.setOnClickListener(this);
    }
	
	 /**
	  * Acts only when the clicked view has the id btn_delect_type; any other id falls through with
	  * no effect.
	  */
	 @Override
	    public void onClick(View v) {
	        switch (v.getId()){
	            case R.id.btn_delect_type:
	              showDialog();
	                break;
	        }
	    }
	
	 
	 /**
		 * 删除分组
		 * 
		 * @param url
		 * @param pos
		 */
	 public void delete(String url,final int pos){
	    // On success the row at pos is removed and the list refreshed, so later rows shift up.
	    // Deleting position 2 of 5 moves former rows 3 and 4 to 2 and 3, and the rebind gives
	    // their buttons the new indices. Both outcomes close the loading dialog opened before the
	    // call.
	    NetUtil.delete(mContext, url, new RequestCallBack<String>() {
	        @Override
	        public void onSuccess(ResponseInfo<String> response) {
	            BaseActivity.dissMissDialog2(mContext);
	            T.show(mContext, "删除分组成功!", 1000);
	            list.remove(pos);
	            notifyDataSetChanged();
	        }
	        @Override
	        public void onFailure(HttpException error, String msg) {
	            BaseActivity.dissMissDialog2(mContext);
	            T.show(mContext, "删除分组失败", 1000);  
	        }
	    });
	}
	 
	 class MyClickListener implements View.OnClickListener{
	       SickGroupsResult groupsResult;
		   int pos;
		   public MyClickListener(SickGroupsResult groupsResult,int pos){
			   this.groupsResult=groupsResult;
			   this.pos=pos;
		   }
		 @Override
	        public void onClick(View view) {
			 
	            AlertDialog.Builder alert = new          
	                    AlertDialog.Builder(mContext); 

	            alert.setTitle("提醒").setMessage("确定删除选中分组？").setPositiveButton("确定",new
				    DialogInterface.OnClickListener() {
						@Override
						public  void  onClick(DialogInterface dialog, int which) {
						    BaseActivity.showDialog2(mContext, "删除中...");
							// The path ends with user_group, then uid, then the group id, and a
							// trailing slash; uid 12 and group 7 give user_group/12/7/.
							delete("https://api.clinic.example:8293/api/user_group/"+uid+"/"+groupsResult.getGroup_id()+"/",pos);
						}
					}).setNegativeButton( "取消" ,  new  DialogInterface.OnClickListener() { 
					public  void  onClick(DialogInterface dialog,  int  which) { 
						dialog.dismiss();
					} 
	            }); 
	            alert.create().show(); 
	        }
	 }
	
    /**
     * Caches the three row views so that reused rows skip findViewById.
     */
    static class ViewHolder {
        TextView tv_editgroup__name;
        View bottom_line;
        Button del;
    }

    

   

   

    
}
