/*
 * Drives a swipeable RecyclerView of daily-chart messages with two parallel lists: mDatas holds
 * the display models bound to rows, and metaData holds the server records at the same indexes, and
 * updateData replaces both together. A row tap either toggles selection in check mode or opens a
 * MessageDetailFragment, and selected indexes gather in positionSet. Marking read or deleting
 * posts ids and a status through updateStatus on an AsyncTask, whose result reaches mHandler on
 * the main thread, which runs updateUIRead or updateUIDelete depending on operateType. Swiping
 * starts from each row's touch listener through the ItemTouchHelperExtension, which must be set
 * before rows are touched.
 */
package belrenia.com.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.loopeer.itemtouchhelperextension.Extension;
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import belrenia.com.application.MyApplication;
import belrenia.com.entity.DataChartModel;
import belrenia.com.entity.DataChartModel_ui;
import belrenia.com.fragment.personal.MessageDetailFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.util.ToastUtils;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyChartRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Container the detail fragment replaces; the constructor switches it to main_content when the
	 * application's fromType is 0.
	 */
	private int R4ID = R.id.personal_content;

    
    /**
     * When true, bind hides each row's check image; setIsHideCheck changes it and rebinds all
     * rows.
     */
    private boolean isHideCheck; //判断是否隐藏checkBox
    /**
     * recyclerView的宽度作为actionView的拖拽范围
     */
    public static final int ITEM_TYPE_RECYCLER_WIDTH = 1000;
    /**
     * actionView的宽度作为拖拽范围，拥有回弹动画
     */
    public static final int ITEM_TYPE_ACTION_WIDTH = 1001;
    /**
     * actionView的宽度作为拖拽范围，没有回弹动画
     */
    public static final int ITEM_TYPE_ACTION_WIDTH_NO_SPRING = 1002;
    /**
     * 不可拖拽
     */
    public static final int ITEM_TYPE_NO_SWIPE = 1003;
    
    private Context mContext;
    private FragmentManager fragmentManager;
    
    private List<DataChartModel_ui> mDatas = new ArrayList<DataChartModel_ui>();
	private ItemTouchHelperExtension mItemTouchHelperExtension;
	
    /**
     * While true, a row tap toggles that row's selection instead of opening the detail view.
     */
    private boolean isCheckStatus; //是否处于勾选状态
	
	/**
	 * fromType is read only here, so later changes to it in the application do not move the
	 * fragment container; cancel is kept so updateUIRead can click it after a read succeeds.
	 */
	public DailyChartRecyclerAdapter(Context context,FragmentManager fragmentManager,TextView cancel) {
		this.mContext = context;
		this.app = (MyApplication) mContext.getApplicationContext();
		this.fromType = app.getFromType();
		if(fromType==0){
			R4ID = R.id.main_content;
		}
		this.fragmentManager = fragmentManager;
		this.cancel = cancel;
	}
	
	public void setItemTouchHelperExtension(ItemTouchHelperExtension itemTouchHelperExtension) {
        mItemTouchHelperExtension = itemTouchHelperExtension;
    }
	
	
	  /**
	   * Every row reports the no-spring type, so onCreateViewHolder takes its final branch and
	   * builds the no-spring holder, whose delete view gets the swipe-delete listener in
	   * onBindViewHolder.
	   */
	  @Override
	    public int getItemViewType(int position) {
	        return ITEM_TYPE_ACTION_WIDTH_NO_SPRING;
	    }
	
	

    private LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(mContext);
    }
	
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        
    	// The recycler-width type inflates its own layout with a single delete view; the other
    	// types share this main layout.
    	View itemView = getLayoutInflater().inflate(R.layout.dailychart_list_item_main, parent, false);
    	if(viewType == ITEM_TYPE_ACTION_WIDTH){
    		return new ItemSwipeWithActionWidthViewHolder(itemView);
    	}
    	if(viewType == ITEM_TYPE_NO_SWIPE){
    		return new ItemNoSwipeViewHolder(itemView);
    	}
    	
    	if(viewType == ITEM_TYPE_RECYCLER_WIDTH){
    		View itemView_delete = getLayoutInflater().inflate(R.layout.dailychart_list_item_with_single_delete, parent, false);
    		return new ItemViewHolderWithRecyclerWidth(itemView_delete);
    	}
    	
    	return new ItemSwipeWithActionWidthNoSpringViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    	// Keeps this holder out of the recycled view pool, so its listeners and swipe state are
    	// not reused for another position.
    	holder.setIsRecyclable(false);
    	// The cast holds because every holder type built in onCreateViewHolder extends
    	// ItemBaseViewHolder.
    	final ItemBaseViewHolder baseHolder = (ItemBaseViewHolder) holder;
    	baseHolder.bind(mDatas.get(position));
    	baseHolder.mViewContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isCheckStatus){
					// The position is read at click time, so it reflects rows removed after this
					// row was bound.
					setCheck(holder.getAdapterPosition());
				}else{
					// Takes the server record at the row's index; status "1" means not yet read,
					// and status 2 is sent to mark it read before the detail opens.
					dataChartModel = metaData.get(holder.getAdapterPosition());
					if(dataChartModel.getStatus().equals("1")){
						operateType = "read";
						updateStatus(dataChartModel.getDailyId(),2);//设置为已读
					}
					
					// dataMap is one shared map: its two keys are overwritten on each open and the
					// same map object goes to every new fragment.
					dataMap.put("type", "dailyChart");
					dataMap.put("dataObj", metaData.get(holder.getAdapterPosition()));
					
					
					MessageDetailFragment fragment2 = new MessageDetailFragment() ;
					fragment2.setDataMap(dataMap);
					// Replaces whatever fragment sits in R4ID and adds no back-stack entry.
					fragmentManager.beginTransaction().replace(R4ID, fragment2, "MessageDetailFragment").commit();
				}
			}
    	});
    	if(holder instanceof ItemViewHolderWithRecyclerWidth){
    		final ItemViewHolderWithRecyclerWidth currentHolder2 = (ItemViewHolderWithRecyclerWidth) holder;
    		currentHolder2.mActionViewDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This path removes only the display row locally, with no server request and
					// no change to metaData.
					doDelete(holder.getAdapterPosition());	
				}
			});
    	}else if(holder instanceof ItemSwipeWithActionWidthViewHolder){
    		final ItemSwipeWithActionWidthViewHolder currentHolder = (ItemSwipeWithActionWidthViewHolder) holder;
    		currentHolder.mActionViewDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("", "---------------------删除");
					operateType = "delete";
					// This row becomes dataChartModel, whose id is sent, and joins positionSet.
					setPositionSet(holder.getAdapterPosition());
					// Status 0 is the delete status; the row leaves the list only once the server
					// reply reaches mHandler.
					updateStatus(dataChartModel.getDailyId(),0);//服务器交互
				}
			});
    	}
    }

    /**
     * 保存已选中的item位置
     */
    public void setPositionSet(int position) {
    	// Unlike setCheck, this only adds the index and never changes the row's check image.
    	dataChartModel = metaData.get(position);
    	positionSet.add(position);
	}

    /**
     * 绑定原始数据
     */
	public void setDatas(List<DataChartModel_ui> datas) {
		// Copies into the adapter's own list, so later changes to the caller's list do not reach
		// the rows; nothing is notified here.
		mDatas.clear();
        mDatas.addAll(datas);
	}
    
    /**
     * 更新显示数据
     */
	public void updateData(List<DataChartModel_ui> datas,List<DataChartModel> metaData) {
		setDatas(datas);
		// metaData is kept by reference and must line up with datas index for index, because
		// clicks, setHasRead and updateUIRead look records up by row position.
		this.metaData = metaData;
        notifyDataSetChanged();
    }
    


    public class ItemBaseViewHolder extends RecyclerView.ViewHolder {

    	public View mViewContent;
    	TextView mTextTitle;
        TextView mTextIndex;
        public View mActionContainer;
        //自己添加的view
        ImageView dailyCheck;
        TextView dailyChart_point;
        ImageView dailyChart_img;
        
        public ItemBaseViewHolder(View itemView) {
            super(itemView);
            dailyCheck = (ImageView) itemView.findViewById(R.id.dailyCheck);
            dailyChart_point = (TextView) itemView.findViewById(R.id.dailyChart_point);
            dailyChart_img = (ImageView) itemView.findViewById(R.id.dailyChart_img);
            
            mTextTitle = (TextView) itemView.findViewById(R.id.text_list_main_title);
            mTextIndex = (TextView) itemView.findViewById(R.id.text_list_main_index);
            mViewContent = itemView.findViewById(R.id.view_list_main_content);
            mActionContainer = itemView.findViewById(R.id.view_list_repo_action_container);
        }
        
        public void bind(DataChartModel_ui model_ui) {
        	// The check image comes from model_ui.src unless hidden; the point's text size and the
        	// icon come from size and img, so a row given size 0 after a read shows the point text
        	// at size 0.
        	if(isHideCheck){
        		//隐藏
        		dailyCheck.setVisibility(View.GONE);
        	}else{
        		//显示
        		dailyCheck.setVisibility(View.VISIBLE);
        		dailyCheck.setImageDrawable(mContext.getResources().getDrawable(model_ui.src));
        	}
        	dailyChart_point.setTextSize(model_ui.size);
        	dailyChart_img.setImageDrawable(mContext.getResources().getDrawable(model_ui.img));
        	
        	mTextTitle.setText(model_ui.title);
            mTextIndex.setText(model_ui.time);
            
            // Any touch-down on the row starts a drag-swipe through the extension, and returning
            // true consumes every event that reaches this listener.
            itemView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
	                    mItemTouchHelperExtension.startDrag(ItemBaseViewHolder.this);
	                }
					return true;
				}
			});
        }
    }
    
    /**
     * 设置是否隐藏CheckBox
     */
    public void setIsHideCheck(boolean isHideCheck) {
    	this.isHideCheck = isHideCheck;
    	// Rebinding is needed because visibility is applied only in bind.
    	notifyDataSetChanged();
	}
    
    /**
     * 设置是否处于勾选状态
     */
    public void setCheckStatus(boolean isCheckStatus){
    	// Nothing is rebound here; callers change the check images through showCheckBox or
    	// setCancel.
    	this.isCheckStatus = isCheckStatus;
    }
    
    /**
     * Selected row indexes into both mDatas and metaData; they go stale if rows shift before the
     * set is cleared.
     */
    private HashSet<Integer> positionSet = new HashSet<Integer>();

    private void setCheck(int adapterPosition) {
    	// Toggles the row: an index already present is removed and gets the unchecked image,
    	// otherwise it is added with the checked one, so tapping row 2 twice leaves the set as it
    	// was.
    	if(positionSet.contains(adapterPosition)){
			mDatas.get(adapterPosition).src = R.drawable.mine_essage_daily_edit_heck_n;
			Log.e("----", "remove");
			positionSet.remove(adapterPosition);
		}else{
			mDatas.get(adapterPosition).src = R.drawable.mine_essage_daily_edit_heck_h;
			Log.e("----", "add");
			positionSet.add(adapterPosition);
		}
    	notifyDataSetChanged();
	}

    public HashSet<Integer> getPositionSet(){
    	return positionSet;
    }
    
    /**
     * 清空selectedSet
     */
    public void clearSet(){
    	positionSet.clear();
    }

    /**
     * 设置全选和全不选
     */
    public void setAllCheck(int isAllSelect) {
    	//避免全选后再全不选,再获取set时有数据
    	positionSet.clear();
    	// With isAllSelect 1, every index from 0 to size-1 is added with the checked image; any
    	// other value leaves the set empty and every row unchecked.
    	for (int i = 0; i < mDatas.size(); i++) {
			if(isAllSelect==1){
				mDatas.get(i).src = R.drawable.mine_essage_daily_edit_heck_h;
				positionSet.add(i);
			}else{
				mDatas.get(i).src = R.drawable.mine_essage_daily_edit_heck_n;
			}
		}
    	notifyDataSetChanged();
	}
    
    private TextView cancel;
    
    /**
     * 设置已读
     */
    public void setHasRead() {
		// Joins the ids of selected records still at status "1": each gets a leading comma and the
		// first is stripped, so ids 7 and 9 give ",7,9" then "7,9"; order follows the HashSet, and
		// an empty string is sent when none qualify.
		String ids = "";
    	for (Integer position : positionSet) {
    		DataChartModel model = metaData.get(position);
    		//如果不是已读才改为已读
    		if(model.getStatus().equals("1")){
    			ids += "," + model.getDailyId();
    		}
    	}
    	
    	if(ids.length()>0){
    		ids = ids.substring(1, ids.length());
    	}
    	
    	operateType = "read";
    	updateStatus(ids, 2);//设置为已读
	}
    
    public void setCancel(){
    	// Leaving check mode (also after a mark-read) ends the selection.
    	positionSet.clear();
    	for (int i = 0; i < mDatas.size(); i++) {
    		// Every row takes the heck_w image, distinct from the n and h images used while
    		// checking.
    		mDatas.get(i).src = R.drawable.mine_essage_daily_edit_heck_w;
		}
    	notifyDataSetChanged();
    }
    
    /**
     * Shows every row's unchecked image without touching positionSet.
     */
    public void showCheckBox(){
    	for (int j = 0; j < mDatas.size(); j++) {
    		mDatas.get(j).src = R.drawable.mine_essage_daily_edit_heck_n;
    	}
    	notifyDataSetChanged();
    }

	@Override
	public int getItemCount() {
		return mDatas.size();
	}
    
    private void doDelete(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
    }
    
    public void remove(DataChartModel_ui item){
    	// Removes by equals and does not notify. metaData lines up with mDatas, so the row's record
    	// goes with it; a row removed before (valueSet keeps earlier ones) removes nothing.
    	int index = mDatas.indexOf(item);
    	if (mDatas.remove(item)) {
    		metaData.remove(index);
    	}
    }
    
    //不可拖拽
    public class ItemNoSwipeViewHolder extends ItemBaseViewHolder {
        public ItemNoSwipeViewHolder(View itemView) {
            super(itemView);
        }
    }
    
    class ItemViewHolderWithRecyclerWidth extends ItemBaseViewHolder {
    	View mActionViewDelete;
    	
        public ItemViewHolderWithRecyclerWidth(View itemView) {
            super(itemView);
            mActionViewDelete = itemView.findViewById(R.id.view_list_repo_action_delete);
        }
    }
    
    /**
     * The swipe range is the action container's current width, read each time the helper asks.
     */
    class ItemSwipeWithActionWidthViewHolder extends ItemBaseViewHolder implements Extension {
    	View mActionViewRefresh;
    	View mActionViewDelete;
        public ItemSwipeWithActionWidthViewHolder(View itemView) {
            super(itemView);
            mActionViewDelete = itemView.findViewById(R.id.view_list_repo_action_delete);
        }
        //itemView摆动范围
        @Override
        public float getActionWidth() {
            return mActionContainer.getWidth();
        }
    }

    /**
     * Gives the no-spring view type its own holder class; getActionWidth keeps the same width rule
     * as the parent.
     */
    public class ItemSwipeWithActionWidthNoSpringViewHolder extends ItemSwipeWithActionWidthViewHolder implements Extension {
        public ItemSwipeWithActionWidthNoSpringViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public float getActionWidth() {
            return mActionContainer.getWidth();
        }
    }
    
    
    /**
     * Chooses the success action in mHandler: "delete" runs updateUIDelete and any other value
     * runs updateUIRead; it is set just before each request, so overlapping requests see the last
     * value set.
     */
    private String operateType = "read";
    private MyApplication app;
    private int code;
    private String message;
    private JSONArray jsonArray;
    private DataChartModel dataChartModel;
    private int fromType;
    
    /**
     * Holds models rather than indexes, so removals in updateUIDelete are not thrown off as later
     * indexes shift.
     */
    private HashSet<DataChartModel_ui> valueSet = new HashSet<DataChartModel_ui>();
    private Map<String,Object> dataMap = new HashMap<String,Object>();
    
	//后台服务器交互
	RequestParams Gparams = new RequestParams();
	private MyAsyncTask asyncTask;
	private JSONObject jsonObject = new JSONObject();
	private List<DataChartModel> metaData; //服务器原始数据
	/**
	 * Result of the last network check; a negative value means no connection, and case 1 of
	 * mHandler reads it.
	 */
	private int netType = 0;//判断网络,并提示
	
	public void updateUIDelete(){
    	
    	// Selected indexes are turned into models before anything is removed; removing by index
    	// would shift rows, so deleting rows 1 and 3 by index would take the old row 4 second.
    	for (Integer updateIndex : positionSet) {
			valueSet.add(getItem(updateIndex));
		}
    	for (DataChartModel_ui model_ui : valueSet) {
    		remove(model_ui);
		}
    	notifyDataSetChanged();
    	positionSet.clear();
    	
    }
    
	//服务器交互更新UI
    public void updateUIRead() {
    	// Each selected row gets point size 0, the read icon and metaData status "2"; notify runs
    	// once per index, so with an empty set nothing is redrawn before cancel is clicked.
    	for (Integer changeIndex : positionSet) {
    		mDatas.get(changeIndex).size = 0;
    		mDatas.get(changeIndex).img = R.drawable.mine_essage_daily_icon_daily_n;
    		metaData.get(changeIndex).setStatus("2");
    		notifyDataSetChanged();
    	}
    	cancel.callOnClick();//已读操作后点击取消刷新UI
    } 
    
	/**
	 * Returns the display model at i straight from mDatas, so an out-of-range index throws.
	 */
	public DataChartModel_ui getItem(int i) {
    	return mDatas.get(i);
    }
    
	public int getDataListSize(){
		return mDatas.size();
	}
	
	/**
	 * 服务器交互,修改状态
	 * @param quotaIds
	 * @param status
	 */
	public void updateStatus(String quotaIds,int status){
		// When offline (negative state) it posts message 1 so the toast shows on the main thread,
		// and no request is sent.
		netType = NetUtil.getNetWorkState(mContext);
		if(netType < 0){
			mHandler.sendEmptyMessage(1);
			return;
		}
		Gparams.put("userId", app.getUserId_2());
		Gparams.put("key", app.getKey());
		Gparams.put("quotaIds", quotaIds);
		Gparams.put("status", status);
		asyncTask = new MyAsyncTask();
    	// A new task is built for every call, because an AsyncTask instance can be executed only
    	// once.
    	asyncTask.execute();
	}
	
	/**
	 * 后台服务器交互
	 */
    public class MyAsyncTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			// Runs on a background thread: a reply "code" of 1 posts message 3 (success) and any
			// other code posts 2; a reply without "code" only prints the stack trace and posts
			// nothing.
			jsonObject = DataUtil.post(MyApplication.dailyChartUrl_update, Gparams);
			try {
				code = jsonObject.getInt("code");
				
				if(code==1){
					mHandler.sendEmptyMessage(3);
				}else{
					mHandler.sendEmptyMessage(2);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
    }
    
    /**
     * 子线程操作Handler 
     */
    private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Case 1 is posted by updateStatus only when netType is negative.
				if(netType < 0){
					ToastUtils.showShort(StyledDialog.context, "网络不可用");
				}else{
					ToastUtils.showShort(StyledDialog.context, "服务器错误");
				}
				break;
				
			case 2:
				ToastUtils.showShort(StyledDialog.context, "更新状态失败");
				break;
			
			case 3:
				if(operateType.equals("delete")){
					updateUIDelete();
				}else{
					updateUIRead();
				}
				break;

			default:
				break;
			}
		}
	};
	
}
