/*
 * Shows the current conference's exhibits in a list and lets the user narrow the list by exhibit
 * type. On create it reads the conference id, then starts two loads: a plain thread that fills
 * list_type and the picker labels in array, and a MyAsyncTask that fills list_data. The type
 * thread reports back through handler, which sets isShow so the search area can open the picker,
 * and each pick starts a new MyAsyncTask. MyBaseAdapter draws list_data, fetches logos in the
 * background and keeps them in mapData by exhibit id. Tapping a row opens ProductDetailsActivity
 * for a result, and the returned topCount is written back into that row.
 */
package com.tordabex.conference.guangxi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordabex.integrate.androidutil.http.HttpConnect;
import com.tordabex.integrate.androidutil.ui.Completed;
import com.tordabex.integrate.androidutil.ui.Func;
import com.tordabex.integrate.androidutil.ui.ToastUtil;
import com.tordabex.net.HttpConnectPro;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.ExhibitInfoPojo;
import com.lanvadex.conference.pojo.ExhibitTypePojo;
import com.lanvadex.conference.pojo.Urls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExhibitioRoomActivity extends BaseActivity
{

	/**
	 * Set in onCreate and used as the Context for dialogs, toasts and the handler's messages.
	 */
	public static ExhibitioRoomActivity instance = null;

	public TextView tv_title;

	public LinearLayout linear_search = null;

	public ListView mlistView = null;

	/**
	 * Picker labels: index 0 is str_title (all exhibits), and each index i above 0 matches
	 * list_type.get(i - 1).
	 */
	public List<String> array = null;

	public List<ExhibitTypePojo> list_type = null;

	public AlertDialog selectTypeDialog = null;

	public List<ExhibitInfoPojo> list_data = null;

	/**
	 * Logo cache keyed by exhibit id; only non-null bitmaps are stored, so a missing logo is
	 * fetched again each time its row is drawn.
	 */
	Map<String, Bitmap> mapData = null;

	public int flag = 0;

	public String cid = null;

	/**
	 * Becomes true only when the type list loads with code "0"; until then a tap on the search
	 * area does nothing.
	 */
	public boolean isShow = false;

	public MyBaseAdapter myBaseAdapter = null;

	/**
	 * Row last opened for details; stays -1 until a row is tapped, which onActivityResult checks.
	 */
	public int myPosition = -1;
	
	/**
	 * Server code in messageInfo.code meaning success; str_code_null ("32") means no data is
	 * configured.
	 */
	public static final String str_code = "0";

	public static final String str_code_null = "32";
	
	public String str_title = "全部成果";

	/**
	 * Runs the type thread's result on the main thread: what 0 means success, and any other value
	 * carries toast text in obj. Both branches dismiss whatever dialog mProgressDialog holds at
	 * that moment.
	 */
	public Handler handler = new Handler(new Handler.Callback()
		{

			public boolean handleMessage(Message msg)
			{
				if (msg.what == 0)
				{
					isShow = true;
					if (mProgressDialog != null)
					{
						mProgressDialog.dismiss();
					}
				}
				else
				{
					if (mProgressDialog != null)
					{
						mProgressDialog.dismiss();
					}
					ToastUtil.show(instance, msg.obj.toString());
				}
				return false;
			}
		});

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_exhibitio_room_activity);
		instance = this;
		// initView must run before initData, because the list task's onPostExecute uses mlistView.
		initView();
		initData();
		initListener();
	}

	public void doClick(View v)
	{

	}

	public void initData()
	{
		list_data = new ArrayList<ExhibitInfoPojo>();
		list_type = new ArrayList<ExhibitTypePojo>();
		array = new ArrayList<String>();
		array.add(str_title);

		mapData = new HashMap<String, Bitmap>();

		// Kept in a field because selectType reuses it for every filtered reload.
		cid = CommonUtil.getCurrentConference(this).getId().toString();

		if (isNetEnabled())
		{
			// 获取展览类型列表
			getlistExhibitType(cid);

			// An empty type id asks for exhibits of all types.
			String url = Urls.listExhibit(cid, "");
			new MyAsyncTask().execute(new String[] { url });
		}
		else
		{
			showNotIntent(instance, true);
		}

	}

	/**
	 * Loads exhibit types on a new thread and always posts exactly one message to handler. A reply
	 * code of "32" becomes a "no data configured" toast, another non-zero code toasts the server's
	 * message, and any exception, including a missing JSON key, toasts a parse error.
	 */
	public void getlistExhibitType(final String strcid)
	{

		new Thread(new Runnable()
			{

				@Override
				public void run()
				{

					Message msg = new Message();
					String s = Urls.listExhibitType(strcid);

					try
					{
						String json = HttpConnect.postHttpDataByHttpClient(s, null);
						JSONObject jsonObject = new JSONObject(json);
						JSONObject jsonsub = jsonObject.getJSONObject("messageInfo");
						String string = jsonsub.getString("code");
						if (string.equals(str_code))
						{
							JSONArray jsonArray = jsonObject.getJSONArray("exhibitTypeList");
							for (int i = 0; i < jsonArray.length(); i++)
							{
								ExhibitTypePojo exhibitType = new ExhibitTypePojo();
								JSONObject object = jsonArray.getJSONObject(i);

								exhibitType.setName(object.getString("name"));
								exhibitType.setId(object.getString("id"));
								exhibitType.setConferenceId(object.getString("conferenceId"));
								exhibitType.setStatus(object.getString("status"));

								list_type.add(exhibitType);
								// Adding to list_type and array together keeps picker index which
								// equal to list_type index which - 1.
								array.add(object.getString("name"));
							}
							msg.what = 0;
						}
						else if (string.equals(str_code_null))
						{
							msg.what = -1;
							msg.obj = "您暂时没有配置数据哦!";
						}
						else
						{
							msg.what = -1;
							msg.obj = jsonsub.getString("message");
						}
						ExhibitioRoomActivity.this.handler.sendMessage(msg);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						msg.what = -1;
						msg.obj = "数据解析异常!";
						ExhibitioRoomActivity.this.handler.sendMessage(msg);
					}
				}
			}).start();
	}

	public void initView()
	{
		tv_title = (TextView) findViewById(R.id.title);

		linear_search = (LinearLayout) findViewById(R.id.search);
		mlistView = (ListView) findViewById(R.id.listview);

		tv_title.setText(str_title);
	}

	public void initListener()
	{
		linear_search.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (isShow)
					{
						selectType();
					}
				}
			});

		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					Intent intent = new Intent(instance, ProductDetailsActivity.class);
					intent.putExtra("ExhibitInfoPojo", list_data.get(position));
					myPosition = position;
					startActivityForResult(intent, REQUES_CODE);
				}
			});
	}

	/**
	 * Request code for the details screen; onActivityResult only acts on this code.
	 */
	public static final int REQUES_CODE = 1000;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// REQUES_CODE is the request code used when opening the details screen. A negative myPosition
		// means no row was opened.
		if (requestCode == REQUES_CODE && resultCode == RESULT_OK && data != null && myPosition >= 0)
		{
			String str_topCount = data.getStringExtra("topCount");
			list_data.get(myPosition).setTopCount(str_topCount);
			// Refreshes the adapter so the row's "(n)" label shows the count returned by the
			// details screen.
			myBaseAdapter.notifyDataSetChanged();
		}
	}

	public void selectType()
	{
		// Builds a new dialog on each call from the current array. Example: which = 0 loads all
		// exhibits; which = 2 loads the type with id list_type.get(1).getId(). The title changes
		// at once, before the load finishes.
		selectTypeDialog = new AlertDialog.Builder(instance).setItems(array.toArray(new String[array.size()]), new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					String url = null;
					if (which == 0)
					{
						url = Urls.listExhibit(cid, "");
					}
					else
					{
						url = Urls.listExhibit(cid, list_type.get(which - 1).getId());
					}

					tv_title.setText(array.get(which));
					new MyAsyncTask().execute(new String[] { url });
				}
			}).create();

		selectTypeDialog.show();

	}

	/**
	 * Each execute uses a new instance, so rows starts empty. doInBackground returns "0", "32" or
	 * "-1", and onPostExecute picks the view state from it.
	 */
	class MyAsyncTask extends AsyncTask<String, Void, String>
	{
		/** Filled off the UI thread; list_data takes them in onPostExecute. */
		private List<ExhibitInfoPojo> rows = new ArrayList<ExhibitInfoPojo>();

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// Flag 1 gives the exhibit-list message; the dialog is kept in mProgressDialog so it
			// can be dismissed later.
			showDialog(instance, 1);
		}

		@Override
		protected String doInBackground(String... params)
		{
			// Stays "-1" for any exception and for any code other than "0" or "32".
			String tempStr = "-1";
			try
			{
				String json = HttpConnect.postHttpDataByHttpClient(params[0], null);
				JSONObject jsonObject = new JSONObject(json);
				JSONObject jsonsub = jsonObject.getJSONObject("messageInfo");
				String string = jsonsub.getString("code");
				if (string.equals(str_code))
				{
					JSONArray jsonArray = jsonObject.getJSONArray("exhibitList");
					for (int i = 0; i < jsonArray.length(); i++)
					{
						ExhibitInfoPojo exhibitInfoPojo = new ExhibitInfoPojo();
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						exhibitInfoPojo.setName(jsonObject2.getString("name"));
						exhibitInfoPojo.setCompanyName(jsonObject2.getString("companyName"));
						exhibitInfoPojo.setTopCount(jsonObject2.getString("topCount"));
						exhibitInfoPojo.setTypeName(jsonObject2.getString("typeName"));
						exhibitInfoPojo.setId(jsonObject2.getString("id"));
						exhibitInfoPojo.setLogoFilePath(jsonObject2.getString("logoFilePath"));

						rows.add(exhibitInfoPojo);
					}
					tempStr = "0";
				}
				else if (string.equals(str_code_null))
				{
					tempStr = "32";
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return tempStr;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (mProgressDialog != null)
			{
				mProgressDialog.dismiss();
			}
			if (result.equals("0"))
			{
				// Rows are replaced only on success, so a failed reload keeps the rows already
				// shown.
				list_data.clear();
				list_data.addAll(rows);
				// The adapter is created on the first successful load only; later loads just
				// notify it.
				if (myBaseAdapter != null)
				{
					myBaseAdapter.notifyDataSetChanged();
				}
				else
				{
					myBaseAdapter = new MyBaseAdapter();
					mlistView.setAdapter(myBaseAdapter);
				}
				findViewById(R.id.exhibitio_room_null_data_layout).setVisibility(View.GONE);
				mlistView.setVisibility(View.VISIBLE);
			}
			else if (result.equals("32"))
			{
				// Code 32 hides the list and shows the empty layout, but list_data keeps its
				// earlier rows.
				findViewById(R.id.exhibitio_room_null_data_layout).setVisibility(View.VISIBLE);
				mlistView.setVisibility(View.GONE);
			}
			else
			{
				ToastUtil.show(instance, "数据获取失败!");
			}
		}

	}

	class MyBaseAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return list_data.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position, not the ExhibitInfoPojo.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder mViewHolder = new ViewHolder();
			// A new row view is inflated on every call and convertView is not reused, so each logo
			// callback writes into its own fresh view.
			convertView = getLayoutInflater().inflate(R.layout.huiwutong_exhibitio_room_activity_list_item, null);
			mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.exhibitio_room_activity_name);
			mViewHolder.tv_company = (TextView) convertView.findViewById(R.id.exhibitio_room_activity_company);
			mViewHolder.tv_typename = (TextView) convertView.findViewById(R.id.exhibitio_room_activity_typename);
			mViewHolder.tv_number = (TextView) convertView.findViewById(R.id.exhibitio_room_activity_praisenumber);
			mViewHolder.image = (ImageView) convertView.findViewById(R.id.exhibitio_room_activity_image);

			ImageView img_itemtop = (ImageView) convertView.findViewById(R.id.img_itemtop);
			ImageView img_itembottom = (ImageView) convertView.findViewById(R.id.img_itembottom);
			// Top decoration only on the first row and bottom only on the last; with a single row
			// both show.
			img_itemtop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			img_itembottom.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
			
			if (position == 0)
			{
				// The first row has no divider line above it.
				convertView.findViewById(R.id.line).setVisibility(View.GONE);
			}
				
			convertView.setTag(mViewHolder);

			final ExhibitInfoPojo exhibitInfoPojo = list_data.get(position);

			mViewHolder.tv_name.setText(exhibitInfoPojo.getName());
			mViewHolder.tv_company.setText(exhibitInfoPojo.getCompanyName());
			mViewHolder.tv_typename.setText(exhibitInfoPojo.getTypeName());
			mViewHolder.tv_number.setText("(" + exhibitInfoPojo.getTopCount() + ")");

			Bitmap bitmap = null;
			if (mapData.containsKey(exhibitInfoPojo.getId()))
			{
				bitmap = mapData.get(exhibitInfoPojo.getId());
			}

			if (bitmap != null)
			{
				mViewHolder.image.setImageBitmap(bitmap);
			}
			else
			{
				final ViewHolder subViewHolder = mViewHolder;

				// Fetches the logo off the UI thread. An empty logo path gives null, and null sets
				// the placeholder image. Only a non-null bitmap goes into mapData, so later
				// redraws of that row use the cache.
				HttpConnectPro.startAsyn(new Func()
					{
						public Object run() throws Exception
						{
							String path = exhibitInfoPojo.getLogoFilePath();
							Bitmap bitmap = null;
							if (!StringUtil.isNullOrEmpty(path))
							{
								// The image URL is Urls.BASE_URL followed by the row's relative
								// logo path.
								bitmap = HttpConnect.getHttpBitmap((Urls.BASE_URL + path));
							}

							return bitmap;
						}

						public void doException(Exception e)
						{
							e.printStackTrace();
							ToastUtil.show(instance, "图片加载失败!");
						}
					}, new Completed()
					{

						@Override
						public void run(Object value)
						{
							Bitmap bitmap = (Bitmap) value;
							if (bitmap != null)
							{
								mapData.put(exhibitInfoPojo.getId(), bitmap);
								subViewHolder.image.setImageBitmap(bitmap);
							}
							else
							{
								subViewHolder.image.setImageDrawable(getResources().getDrawable(R.drawable.huiwutong_nopic));
							}
						}
					});
			}
			return convertView;
		}

	}

	public ProgressDialog mProgressDialog = null;

	/**
	 * Replaces mProgressDialog with a new spinner that the user cannot cancel. Flag 0 shows the
	 * type-loading message, 1 the list-loading message, and any other value shows no message.
	 */
	public void showDialog(Context context, int flag)
	{
		mProgressDialog = new ProgressDialog(context);

		mProgressDialog.setCancelable(false);
		switch (flag)
		{
		case 0:
			mProgressDialog.setMessage("正在加载展品类型...");

			break;
		case 1:
			mProgressDialog.setMessage("正在加载展品列表...");
			break;
		default:
			break;
		}

		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.show();
	}
}
