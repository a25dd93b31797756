/*
 * Shows a screen of remote pictures in a grid, with a year/month/day filter and an address search
 * entry. onCreateView captures the host activity, application and support fragment manager, then
 * initView wires every control to onClick or a listener. The three date buttons all open one
 * picker through pickDate; its callback stores the chosen instant in GMillseconds and splits the
 * formatted date across the three button labels. Grid cells are filled by ImageAdapter through the
 * shared image loader. Navigation and the enlarged-image view are handed to the host
 * VideoActivity.
 */
package belrenia.com.fragment.monitor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import belrenia.com.plugins.button.FancyButton;

import belrenia.com.activity.VideoActivity;
import belrenia.com.application.MyApplication;
import belrenia.com.entity.Constants;
import belrenia.com.fragment.SearchFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.util.StringUtils;

/**
 * 更多图片
 */
public class MorePictureFragment extends Fragment implements View.OnClickListener,View.OnTouchListener {

    private View view;
    private Activity activity;
    private MyApplication app;
    private Context context;
    private int netType;
    private FragmentManager fragmentManager;

	private ImageView leftBack;
	private LinearLayout address;
	private TextView addressTxt;
	private FancyButton pickYear,pickMonth,pickDay;
	private GridView grid;

    /**
     * The pattern yields year, two-digit month and two-digit day separated by hyphens, which the
     * picker callback relies on to get exactly three parts; it formats in the default locale and
     * time zone.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Zero means no date has been picked yet, so the buttons start the picker at the current time;
     * after a pick it holds that instant, and reopening the picker starts from it.
     */
    private long GMillseconds = 0;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int action = msg.what;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These must be captured before initView runs, because initView builds the adapter from
        // activity and reads the stored address from app.
        app = (MyApplication) getActivity().getApplication();
        activity = getActivity();
        context = getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.video_more_picture, container, false);

        initView(view);

        return view;
    }

	public void initView(View view){
		leftBack = (ImageView)view.findViewById(R.id.leftBack);
		leftBack.setOnClickListener(this);

		address = (LinearLayout)view.findViewById(R.id.search);
		address.setOnClickListener(this);
		addressTxt = (TextView)view.findViewById(R.id.search_address);
		// The address label is prefilled from the application-wide value; a blank value leaves the
		// layout's default text.
		if (!StringUtils.isBlank(app.getAddress()))
			addressTxt.setText(app.getAddress());

		pickYear = (FancyButton)view.findViewById(R.id.pickYear);
		pickYear.setOnClickListener(this);

		pickMonth = (FancyButton)view.findViewById(R.id.pickMonth);
		pickMonth.setOnClickListener(this);

		pickDay = (FancyButton)view.findViewById(R.id.pickDay);
		pickDay.setOnClickListener(this);

		grid = (GridView)view.findViewById(R.id.grid);
        grid.setAdapter(new ImageAdapter(activity));
		// The grid position is passed straight to the host, so the host must be a VideoActivity or
		// the cast throws.
		grid.setOnItemClickListener(new GridView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				((VideoActivity)activity).showBigImg(position);
			}
		});
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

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
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
			// Returns to the video by calling the host's hideNavigate(false) and then
			// showVideo(true).
			case R.id.leftBack:{    //返回视频
				((VideoActivity)activity).hideNavigate(false);
				((VideoActivity)activity).showVideo(true);
				break;
			}
            case R.id.search: {    //搜索地址
				// The current label and searchType 9 are written to the application before
				// SearchFragment replaces toReplace; whenever this fragment's view is next
				// created, initView shows whatever address the application then holds.
				SearchFragment searchFragment = new SearchFragment();
				app.searchType = 9;
				app.setAddress(addressTxt.getText().toString());
				fragmentManager.beginTransaction().replace(R.id.toReplace,searchFragment,"SearchFragment").commit();
				break;
			}
            // All three buttons open the same full year-month-day dialog, so each lets the whole
            // date be changed.
            case R.id.pickYear:{
                if (GMillseconds == 0)
                    GMillseconds = System.currentTimeMillis();
                pickDate(GMillseconds);
                break;
            }
            case R.id.pickMonth:{
                if (GMillseconds == 0)
                    GMillseconds = System.currentTimeMillis();
                pickDate(GMillseconds);
                break;
            }
			case R.id.pickDay:{
                if (GMillseconds == 0)
                    GMillseconds = System.currentTimeMillis();
                pickDate(GMillseconds);
                break;
            }

            default:
                break;
        }
    }

	@Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
			case R.id.message_back: {       //返回
				int action = event.getAction();
				break;
			}
            default:
                return false;
        }
        return true;
    }

	/**
	 * Static, so it holds no reference to the fragment; it makes one cell per URL in
	 * Constants.IMAGES. The options show stub, empty and error drawables, cache in memory and on
	 * disk, and decode as RGB_565, which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
	 */
	private static class ImageAdapter extends BaseAdapter {

		private static final String[] IMAGE_URLS = Constants.IMAGES;
		private LayoutInflater inflater;
		private DisplayImageOptions options;

		ImageAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_stub)
					.showImageForEmptyUri(R.drawable.ic_empty)
					.showImageOnFail(R.drawable.ic_error)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}

		@Override
		public int getCount() {
			return IMAGE_URLS.length;
		}

		@Override
		public Object getItem(int position) {
			// Cells are identified only by position, which getItemId returns; getItem supplies no
			// data object.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A fresh cell is inflated only when there is no recycled view; its ViewHolder is
			// stored as the tag so reused cells skip the findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_grid_image, parent, false);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.image);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The listener resets and shows the progress bar when loading starts and hides it on
			// failure or completion, so a loaded or failed cell never keeps a visible bar.
			ImageLoader.getInstance()
					.displayImage(IMAGE_URLS[position], holder.imageView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							holder.progressBar.setProgress(0);
							holder.progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							holder.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
							holder.progressBar.setVisibility(View.GONE);
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total) {
							// Converts bytes read to a percentage, e.g. 512 of 2048 gives
							// round(25.0) = 25.
							holder.progressBar.setProgress(Math.round(100.0f * current / total));
						}
					});

			return convertView;
		}
	}

	/**
	 * Holds the two child views of one grid cell so a recycled cell can reach them directly.
	 */
	static class ViewHolder {
		ImageView imageView;
		ProgressBar progressBar;
	}

    /**
     * Formats epoch milliseconds with sf, so the result always has the three hyphen-separated
     * parts that the picker callback splits.
     */
    public String  getDateToString(long time) {
        Date d = new Date(time);
        return sf.format(d);
    }

    /**
     * Builds and shows a date-only picker that starts at time. The callback writes back into
     * GMillseconds and the three button labels, so this needs the view created by initView to
     * exist.
     */
    public void pickDate(long time){
        // 时间选择器

        TimePickerDialog dialog = new TimePickerDialog.Builder()
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("日期选择")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis() - (long)( 1000)*60*60*24*365*2)
                .setMaxMillseconds(System.currentTimeMillis() + (long) (1000)*60*60*24*365*40)
                .setCurrentMillseconds(time)
                .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                .setType(Type.YEAR_MONTH_DAY)
                .setToolBarTextColor(Color.parseColor("#666666"))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(Color.parseColor("#666666"))
                .setWheelItemTextSize(13)
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Keeps the chosen instant for the next opening, then splits its text on
                        // hyphens: index 0 goes to the year button, 1 to the month, 2 to the day.
                        GMillseconds = millseconds;
                        String strs[] = getDateToString(GMillseconds).split("-");
                        pickYear.setText(strs[0]);
                        pickMonth.setText(strs[1]);
                        pickDay.setText(strs[2]);
                    }
                })
                .build();
        // The dialog is shown through the activity's fragment manager under a fixed tag.
        dialog.show(fragmentManager, "year_month_day");
    }

}
