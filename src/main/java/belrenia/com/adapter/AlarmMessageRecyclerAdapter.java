/*
 * Drives a swipeable RecyclerView of alarm messages, showing the mDatas rows while a parallel
 * metaData list holds the alarm records at the same indices. Tapping a row either toggles its
 * selection in positionSet (check mode) or opens a detail fragment, marking an unread alarm read.
 * Swiping exposes a delete action. Status changes go through updateStatus, which posts to the
 * server on an AsyncTask; the task signals mHandler, whose case 3 applies the change locally
 * through updateUIDelete or updateUIRead, as operateType decides. Callers must supply data through
 * updateData and the touch helper through setItemTouchHelperExtension before any row is touched.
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

import belrenia.com.activity.MainTabActivity;
import belrenia.com.application.MyApplication;
import belrenia.com.entity.ALarmHistory;
import belrenia.com.entity.AlarmMessageModel_ui;
import belrenia.com.fragment.personal.MessageDetailFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.util.ToastUtils;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmMessageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private  Context mContext;

    /**
     * One request object reused by every updateStatus call; each call puts the same four keys
     * again before the background task reads it.
     */
    RequestParams Gparams=new RequestParams();
    private MyAsyncTask asyncTask;
    /**
     * The alarm that a row click or a swipe-delete last acted on; the content click listener and
     * setPositionSet set it before updateStatus reads its id.
     */
    private ALarmHistory aLarmHistory;
    /**
     * Row objects gathered by updateUIDelete so rows can be removed by identity rather than by
     * index, since indices shift as rows go.
     */
    private HashSet<AlarmMessageModel_ui> valueSet = new HashSet<>();

    /**
     * Arguments handed to MessageDetailFragment; the same map is reused, and its three keys are
     * overwritten on every row click.
     */
    private Map<String,Object> dataMap = new HashMap<>();
    private FragmentManager fragmentManager;
    /**
     * 0 places the detail fragment in main_content and any other value in personal_content; it is
     * also passed on in dataMap.
     */
    private int from;
    private JSONObject jsonObject = new JSONObject();
    private MyApplication app;
    private List<ALarmHistory> metaData;
    private MainTabActivity activity;
    private String message;
    private int code;
    /**
     * Chooses what a successful update does in mHandler: "delete" removes the selected rows, and
     * any other value marks them read.
     */
    private String operateType = "read";
    /**
     * Adapter positions of the selected rows, shared by check mode, swipe-delete, mark-read and
     * the success callbacks; each position indexes both mDatas and metaData.
     */
    private HashSet<Integer> positionSet = new HashSet<>();
    private Map map = new HashMap();
    private boolean isHideCheck;
    /**
     * Result of NetUtil.getNetWorkState; a negative value stops updateStatus before any request is
     * made.
     */
    private int netType = 0 ;
    private JSONArray jsonArray;
    private TextView cancel;
    /**
     * When true, a row tap toggles selection instead of opening the detail view.
     */
    private boolean isCheckStatus;


    /**
     * Runs the UI work that MyAsyncTask posts from its background thread: 1 shows a network or
     * server error toast, 2 shows an update-failed toast, and 3 applies the successful change.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // Message 1 is sent only from updateStatus when netType is negative, so in
                    // practice the network-unavailable toast is the one shown.
                    if (netType <0)
                    ToastUtils.showShort(StyledDialog.context,"网络不可用");
                    else
                        ToastUtils.showShort(StyledDialog.context,"服务器错误");
                    break;

                case 2:
                    ToastUtils.showShort(StyledDialog.context,"更新状态失败");
                    break;

                case 3:
                    if (operateType.equals("delete")){
                        updateUIDelete();
                    }else {
                        updateUIRead();
                    }
                    break;
            }
        }
    };

    private List<AlarmMessageModel_ui> mDatas = new ArrayList<>();
    private ItemTouchHelperExtension mItemTouchHelperExtension;

    /**
     * View type constants; getItemViewType returns only ITEM_TYPE_ACTION_WIDTH_NO_SPRING, so
     * onCreateViewHolder always reaches its final return.
     */
    public static final int ITEM_TYPE_RECYCLER_WIDTH = 1000;
    public static final int ITEM_TYPE_ACTION_WIDTH = 1001;
    public static final int ITEM_TYPE_ACTION_WIDTH_NO_SPRING = 1002;
    public static final int ITEM_TYPE_NO_SWIPE = 1003;

    public AlarmMessageRecyclerAdapter(MyApplication app,Context context,MainTabActivity activity,FragmentManager fragmentManager,int from,TextView cancel) {
        mContext = context;
        this.fragmentManager = fragmentManager;
        this.from = from;
        this.app = app;
        this.activity = activity;
        this.cancel = cancel;
    }

    public void setItemTouchHelperExtension(ItemTouchHelperExtension itemTouchHelperExtension) {
        mItemTouchHelperExtension = itemTouchHelperExtension;
    }

    private LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.alarmessage_list_item_main, parent, false);
        if (viewType == ITEM_TYPE_ACTION_WIDTH) {
            return new ItemSwipeWithActionWidthViewHolder(view);
        } else if (viewType == ITEM_TYPE_NO_SWIPE) {
            return new ItemNoSwipeViewHolder(view);
        } else if (viewType == ITEM_TYPE_RECYCLER_WIDTH) {
            // The recycler-width type inflates a different layout that has a single delete view.
            View view1 = getLayoutInflater().inflate(R.layout.dailychart_list_item_with_single_delete, parent, false);
            return new ItemViewHolderWithRecyclerWidth(view1);
        }
        return new ItemSwipeWithActionWidthNoSpringViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Rows are kept out of recycling, and bind and the listeners below are set again on every
        // bind.
        holder.setIsRecyclable(false);
        // The cast holds because every holder that onCreateViewHolder returns extends
        // ItemBaseViewHolder.
        ItemBaseViewHolder holderBase = (ItemBaseViewHolder) holder;
        holderBase.bind(mDatas.get(position));

        holderBase.mViewContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCheckStatus){
                    setCheck(holder.getAdapterPosition());
                }else {
                    activity.hideNavigate(true);
                    // getAdapterPosition is read at click time, not at bind time, so it follows
                    // later removals; metaData must line up with mDatas at that index.
                    aLarmHistory = metaData.get(holder.getAdapterPosition());
                    // A status "1" alarm is posted with status 2 in "read" mode, so a successful
                    // response runs updateUIRead.
                    if (aLarmHistory.getStatus().equals("1")){
                        operateType = "read";
                        updateStatus(aLarmHistory.getAlarmId(),2);
                    }
                    dataMap.put("type","alarmChart");
                    dataMap.put("from",from);
                    dataMap.put("dataObj",aLarmHistory);
                    MessageDetailFragment messageDetailFragment = new MessageDetailFragment();
                    messageDetailFragment.setDataMap(dataMap);
                    if (from==0) {
                        fragmentManager.beginTransaction().replace(R.id.main_content, messageDetailFragment, "MessageDetailFragment").commit();
                    }else {
                        fragmentManager.beginTransaction().replace(R.id.personal_content, messageDetailFragment, "MessageDetailFragment").commit();
                    }
                }
            }
        });

        // Only the two holder types with a delete view get a listener;
        // ItemSwipeWithActionWidthNoSpringViewHolder matches the second branch through its
        // superclass.
        if (holder instanceof ItemViewHolderWithRecyclerWidth) {
            ((ItemViewHolderWithRecyclerWidth) holder).mActionViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This path drops the row from mDatas only, with no server request and without
                    // touching metaData.
                    doDelete(holder.getAdapterPosition());
                }
            });
        } else if (holder instanceof ItemSwipeWithActionWidthViewHolder) {
            ((ItemSwipeWithActionWidthViewHolder) holder).mActionViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("", "---------------------删除" );
                        // setPositionSet makes this row aLarmHistory and adds it to positionSet.
                        // On success, updateUIDelete removes the rows in positionSet.
                        operateType = "delete";
                        setPositionSet(holder.getAdapterPosition());
                        // Status 0 is posted for the swiped alarm; the row stays on screen until
                        // the server answers with code 1.
                        updateStatus(aLarmHistory.getAlarmId(),0);
                }
            });
        }
    }

    public void setPositionSet(int position) {
        aLarmHistory = metaData.get(position);
        this.positionSet.add(position);
    }

    /**
     * Copies the elements into the adapter's own list, so later additions to or removals from the
     * caller's list don't reach the adapter.
     */
    public void setDatas(List<AlarmMessageModel_ui> list) {
        mDatas.clear();
        mDatas.addAll(list);
    }

    /**
     * Replaces rows and alarms together; both lists must have the same order and length, since
     * every handler indexes both by position.
     */
    public void updateData(List<AlarmMessageModel_ui> list,List<ALarmHistory> metaData){
        setDatas(list);
        this.metaData = metaData;
        notifyDataSetChanged();
    }

    private void doDelete(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Toggles a row's selection. A row already in positionSet gets heck_n and leaves the set; any
     * other row gets heck_h and joins it. For example, tapping row 3 twice adds 3 and then removes
     * it.
     */
    private void setCheck(int position){
        if (positionSet.contains(position)){
            mDatas.get(position).src = R.drawable.mine_essage_daily_edit_heck_n;
            Log.e("----", "remove" );
            positionSet.remove(position);
        }else {
            mDatas.get(position).src = R.drawable.mine_essage_daily_edit_heck_h;
            Log.e("----", "add" );
            positionSet.add(position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE_ACTION_WIDTH_NO_SPRING;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setIsHideCheck(boolean isHideCheck) {
        this.isHideCheck = isHideCheck;
        notifyDataSetChanged();
    }

    public void setCheckStatus(boolean isCheckStatus) {
        this.isCheckStatus = isCheckStatus;
    }

    /**
     * Returns the adapter's own set, so changes the caller makes also change the selection.
     */
    public HashSet<Integer> getPositionSet() {
        return positionSet;
    }

    public void clearSet(){
        positionSet.clear();
    }

    /**
     * all==1 selects every row with heck_h; any other value marks every row heck_n and leaves the
     * selection empty. The set is cleared first so that no earlier partial selection remains.
     */
    public void setAllCheck(int all){
        positionSet.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            if (all==1){
                mDatas.get(i).src = R.drawable.mine_essage_daily_edit_heck_h;
                positionSet.add(i);
            }else {
                mDatas.get(i).src = R.drawable.mine_essage_daily_edit_heck_n;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Joins the ids of selected rows whose status is "1". For selected ids 7 and 9 the loop builds
     * ",7,9", and substring drops the leading comma to give "7,9". Rows already read are skipped
     * but stay in positionSet, so updateUIRead still redraws them.
     */
    public void setHasRead(){
        String ids = "";
        for (Integer integer : positionSet) {
            if (metaData.get(integer).getStatus().equals("1"))
                ids = ids + ","+metaData.get(integer).getAlarmId();
        }
        if (ids.length()>0){
            ids = ids.substring(1,ids.length());
        }
        operateType = "read";
        updateStatus(ids,2);
    }

    /**
     * Gives every row the heck_w drawable and ends the selection (also after a mark-read).
     */
    public void setCancel(){
        positionSet.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).src = R.drawable.mine_essage_daily_edit_heck_w;
        }
        notifyDataSetChanged();
    }

    /**
     * Switches every row to the unchecked heck_n image without changing positionSet.
     */
    public void showCheckBox(){
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).src = R.drawable.mine_essage_daily_edit_heck_n;
        }
        notifyDataSetChanged();
    }


    /**
     * metaData lines up with mDatas, so the row's alarm goes with it. A row removed before (valueSet
     * keeps earlier ones) is no longer there and removes nothing.
     */
    public void remove(AlarmMessageModel_ui item) {
        // The index is taken before the removal, because removing the item shifts every later
        // index down by one.
        int index = mDatas.indexOf(item);
        if (mDatas.remove(item)) {
            metaData.remove(index);
        }
    }

    // 获取数据
    public AlarmMessageModel_ui getItem(int position) {
        return mDatas.get(position);
    }

    public int getDataListSize() {
        return mDatas.size();
    }

    /**
     * Positions are turned into row objects before anything is removed. Removing by index would go
     * wrong after the first removal: with positions {1,3} among five rows, removing index 1 moves
     * the old row 3 to index 2.
     */
    public  void updateUIDelete(){
        for (Integer integer : positionSet) {
            valueSet.add(getItem(integer));
        }
        for (AlarmMessageModel_ui item : valueSet) {
            remove(item);
        }
        notifyDataSetChanged();
        // Cleared so that a later update doesn't act on positions that now point at different
        // rows.
        positionSet.clear();
    }

    /**
     * For each selected row, size 0 hides the point text, the icon switches to alarm_n, and the
     * alarm's status becomes "2", so a later tap won't post it again.
     */
    public void updateUIRead(){
        for (Integer integer : positionSet) {
            mDatas.get(integer).size = 0;
            mDatas.get(integer).img = R.drawable.mine_essage_daily_icon_alarm_n;
            metaData.get(integer).setStatus("2");
            notifyDataSetChanged();
        }

        // Fires whatever click listener is set on the cancel view passed to the constructor,
        // leaving the exit from selection to that listener.
        cancel.callOnClick();

    }


    /**
     * alarmId is either a single id or the comma list from setHasRead; status 2 is sent for read
     * and 0 for delete. Each call starts a new AsyncTask.
     */
    public  void updateStatus(String alarmId,int status){
        netType = NetUtil.getNetWorkState(mContext);
        if (netType<0){
            mHandler.sendEmptyMessage(1);
            return;
        }
        Gparams.put("userId",app.getUserId_2());
        Gparams.put("key",app.getKey());
        Gparams.put("alarmingIds",alarmId);
        Gparams.put("status",status);
        asyncTask = new MyAsyncTask();
        asyncTask.execute();
    }

    public class MyAsyncTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... integers) {
            // Posts on the background thread and reports back only through mHandler: code 1 sends
            // 3 and any other code sends 2. A response without an int "code" throws JSONException,
            // which is only printed, so no toast or UI change follows.
            jsonObject = DataUtil.post(app.getAlarmUrl_update(),Gparams);
            try {
                code = jsonObject.getInt("code");
                if(code == 1){
                    mHandler.sendEmptyMessage(3);
                }else {
                    mHandler.sendEmptyMessage(2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    public class ItemNoSwipeViewHolder extends ItemBaseViewHolder {

        public ItemNoSwipeViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ItemSwipeWithActionWidthViewHolder extends ItemBaseViewHolder implements Extension {
        View mActionViewRefresh;
        View mActionViewDelete;

        public ItemSwipeWithActionWidthViewHolder(View itemView) {
            super(itemView);
            // Finds the delete view inside the row's swipe action area.
            mActionViewDelete = itemView.findViewById(R.id.view_list_repo_action_delete);
        }

        /**
         * Tells ItemTouchHelperExtension how far the row may slide open: the current width of the
         * action container.
         */
        @Override
        public float getActionWidth() {
            return mActionContainer.getWidth();
        }
    }

    /**
     * Every row gets this holder type, and it keeps the same slide width rule as its superclass.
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

    class ItemViewHolderWithRecyclerWidth extends ItemBaseViewHolder {
        View mActionViewDelete;

        public ItemViewHolderWithRecyclerWidth(View itemView) {
            super(itemView);
            mActionViewDelete = itemView.findViewById(R.id.view_list_repo_action_delete);
        }
    }

    /**
     * Holds the views shared by every row layout, looked up once when the holder is created.
     */
    public class ItemBaseViewHolder extends RecyclerView.ViewHolder {
        public View mActionContainer;
        TextView mTextTitle;
        TextView mTextIndex;
        public View mViewContent;
        ImageView  dailyCheck;

        TextView dailyChart_point;
        ImageView dailyChart_img;

        public ItemBaseViewHolder(View itemView) {
            super(itemView);
            dailyCheck = (ImageView) itemView.findViewById(R.id.dailyCheck);
            dailyChart_point = (TextView) itemView.findViewById(R.id.alarmMessage_point);
            dailyChart_img = (ImageView) itemView.findViewById(R.id.alarmMessage_img);

            mTextTitle = (TextView) itemView.findViewById(R.id.text_list_main_title);
            mTextIndex = (TextView) itemView.findViewById(R.id.text_list_main_index);
            mViewContent = itemView.findViewById(R.id.view_list_main_content);
            mActionContainer = itemView.findViewById(R.id.view_list_repo_action_container);
        }


        /**
         * item.src, item.img and item.size are the drawable ids and text size that the selection
         * and read methods above set on the row model.
         */
        public void bind(AlarmMessageModel_ui item) {

            // isHideCheck hides the check image; otherwise the image shows the row's selection
            // drawable.
            if (isHideCheck){
                dailyCheck.setVisibility(View.GONE);
            }else {
                dailyCheck.setVisibility(View.VISIBLE);
                dailyCheck.setImageDrawable(mContext.getResources().getDrawable(item.src));
            }
            dailyChart_point.setTextSize(item.size);
            dailyChart_img.setImageDrawable(mContext.getResources().getDrawable(item.img));

            mTextTitle.setText(item.title);
            mTextIndex.setText(item.time);

            // Consumes every touch on the row by returning true and starts a drag on ACTION_DOWN;
            // mItemTouchHelperExtension must already be set, or this throws NullPointerException.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                                            @Override
                                            public boolean onTouch(View v, MotionEvent event) {
                                                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                                                    mItemTouchHelperExtension.startDrag(ItemBaseViewHolder.this);
                                                }
                                                return true;
                                            }
                                        }
            );
        }
    }
}
