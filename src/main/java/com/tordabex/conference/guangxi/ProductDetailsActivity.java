/*
 * Shows one exhibit's detail page: a swipeable image gallery with page dots, text rows for its
 * fields, call and SMS buttons, and a praise button. onCreate runs initView, which binds the
 * views, and then initData, which reads the ExhibitInfoPojo extra and starts MyAsyncTask to fetch
 * the full record. The same task class is reused for the praise request, and the shared isDownLoad
 * flag decides which request a run handles: it is true only until the first result arrives. After
 * a successful praise, leaving the page returns the new top count to the caller as the activity
 * result.
 */
package com.tordabex.conference.guangxi;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordabex.expand.universalimageloader.photoview.HackyViewPager;
import com.tordabex.integrate.androidutil.http.HttpConnect;
import com.tordabex.integrate.androidutil.ui.ToastUtil;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanvadex.conference.pojo.ExhibitImageInfoPojo;
import com.lanvadex.conference.pojo.ExhibitInfoPojo;
import com.lanvadex.conference.pojo.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品展示 的 图片、产品名称、先进之处、性能指标、其他信息、研发单位、联系电话、电子邮件 项目
 **/
public class ProductDetailsActivity extends BaseActivity {


    /**
     * Static handle to the latest instance; onCreate and initData set it, and dialogs, toasts and
     * finish calls go through it.
     */
    public  static ProductDetailsActivity instance = null;
    /**
     * Kept from the original as a constant; no code in this class reads it.
     */
    public  static  final String str_praise = "4017";
    /**
     * Response code that both requests treat as success, and the value doInBackground returns to
     * signal success to onPostExecute.
     */
    public  static final  String str_code = "0";
    public  static final  String str_prefix = "mailto:";
    /**
     * Number used by the call and SMS buttons; it is replaced by the fetched contact phone once
     * loading succeeds.
     */
    public String str_tell_phone = "00000000000";
    /**
     * Replaced by the fetched contact email after a successful load; no handler in this class
     * reads it.
     */
    public String str_email="mailto:contact@mail.example";

    public TextView tv_name,tv_brightened,tv_norms,tv_other_info,tv_sudw,tv_tell_phone,tv_email;
    public RelativeLayout relativeLayout_name,relativeLayout_brightened,relativeLayout_norms;
    public RelativeLayout relativeLayout_info,relativeLayout_sudw,relativeLayout_phone,relativeLayout_email;
    public LinearLayout linearLayout_btn;
    public TextView btn_praise = null;
    public List<ExhibitImageInfoPojo> list_data = null;
    public ExhibitInfoPojo exhibitInfoPojo = null;
    /**
     * True until the first task's onPostExecute runs, so the first request is the detail load and
     * every later one is a praise submission.
     */
    public  boolean isDownLoad = true;
    /**
     * Whether the praise button should be enabled: true only when the fetched userTopCount is 0 or
     * less, meaning this user has not praised yet.
     */
    public boolean isPraise  = false;
    public String cid = "",uid = "";
    /**
     * Stays -1 until a praise succeeds, so back navigation only sets a result when the count
     * actually changed.
     */
    public int newTopCount = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huiwutong_product_details_activity);
        instance = this;
        initView();
        initData();
    }


    /**
     * Handles clicks from the layout's buttons; back returns the praise result first if there is
     * one.
     */
    public void doClick(View view) {
        if (view.getId() == R.id.back_me) {
            if (newTopCount > 0) {
                onBacktoData();
            }
            instance.finish();
        } else if (view.getId() == R.id.call_phone) {
            startTell(str_tell_phone);
        } else if (view.getId() == R.id.send_msm) {
            sendMsm(str_tell_phone);
        }
    }


    /**
     * Sends the pojo's current topCount back as a RESULT_OK result; it must run before finish so
     * the caller receives it.
     */
    public void onBacktoData() {
        Intent intent = new Intent();
        intent.putExtra("topCount", exhibitInfoPojo.getTopCount());
        ProductDetailsActivity.this.setResult(RESULT_OK, intent);
    }


    /**
     * Depends on initView having already run, because btn_praise and viewpageLayout are used here.
     */
    @SuppressLint("NewApi")
    public void initData() {
        instance =ProductDetailsActivity.this;
        list_data = new ArrayList<ExhibitImageInfoPojo>();
        list_image_view = new ArrayList<ImageView>();
        exhibitInfoPojo = (ExhibitInfoPojo) getIntent().getSerializableExtra("ExhibitInfoPojo");
        // Conference id and user id come from the stored session and are sent with the praise
        // request.
        cid = CommonUtil.getCurrentConference(this).getId().toString();
        uid = CommonUtil.getCurrentUser(this).getId().toString();
        String url = Urls.detailExhibit(exhibitInfoPojo.getId(), uid);
        if (isNetEnabled()) {
            new MyAsyncTask().execute(url);
        } else {
            super.showNotIntent(instance, true);
        }
        // isPraise is still false at this point, so the button stays disabled until the load
        // finishes and onPostExecute decides its state; that prevents a praise request from
        // starting while isDownLoad is still true.
        btn_praise.setEnabled(isPraise);
        btn_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = Urls.addTopExhibit(exhibitInfoPojo.getId(), uid, cid);
                if (isNetEnabled()) new MyAsyncTask().execute(url);
                else {
                    showNotIntent(instance, true);
                }
            }
        });
        // The pager is built in code and added to its container, rather than being declared in the
        // layout.
        pager = new HackyViewPager(this);
        viewpageLayout.addView(pager);
        // Images use RGB_565, which needs half the memory per pixel of ARGB_8888. They are cached
        // on disk, scaled to fit exactly, and faded in over 300 ms; a placeholder or error
        // drawable covers an empty URI or a failed load.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.huiwutong_ic_empty)
                .showImageOnFail(R.drawable.huiwutong_ic_error)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @SuppressLint("NewApi")
            public void onPageSelected(int index) {
                // Switches each dot to the on drawable only for the selected page; for example,
                // with three images and index 1, the dots become off, on, off.
                pager.setCurrentItem(index);
                for (int i = 0; i < list_image_view.size(); i++) {
                    ImageView imageView = list_image_view.get(i);
                    if (i == index) {
                        imageView.setImageDrawable(resources.getDrawable(R.drawable.huiwutong_circle_on));
                    } else {
                        imageView.setImageDrawable(resources.getDrawable(R.drawable.huiwutong_circle_off));
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }


    /**
     * ACTION_CALL dials the number directly rather than opening the dialer.
     */
    public void startTell(String phone_number) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone_number);
        intent.setData(data);
        startActivity(intent);
    }


    /**
     * The smsto: URI opens a message composer addressed to the number.
     */
    public void sendMsm(String phone_number) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        Uri data = Uri.parse("smsto:" + phone_number);
        intent.setData(data);
        startActivity(intent);

    }

    public void sendEmail(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        startActivity(intent);
    }


    public void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_brightened = (TextView) findViewById(R.id.tv_brightened);
        tv_norms = (TextView) findViewById(R.id.tv_norms);
        tv_other_info = (TextView) findViewById(R.id.tv_other_info);
        tv_sudw = (TextView) findViewById(R.id.tv_sudw);
        tv_tell_phone = (TextView) findViewById(R.id.tv_tell_phone);
        tv_email = (TextView) findViewById(R.id.tv_email);
        btn_praise = (TextView) findViewById(R.id.praise);
        relativeLayout_name = (RelativeLayout) findViewById(R.id.relativeLayout_name);
        relativeLayout_brightened = (RelativeLayout) findViewById(R.id.relativeLayout_brightened);
        relativeLayout_norms = (RelativeLayout) findViewById(R.id.relativeLayout_norms);
        relativeLayout_info = (RelativeLayout) findViewById(R.id.relativeLayout_info);
        relativeLayout_sudw = (RelativeLayout) findViewById(R.id.relativeLayout_sudw);
        relativeLayout_phone = (RelativeLayout) findViewById(R.id.relativeLayout_phone);
        relativeLayout_email = (RelativeLayout) findViewById(R.id.relativeLayout_email);
        linearLayout_btn = (LinearLayout) findViewById(R.id.linearLayout_btn);
        viewpageLayout = (LinearLayout) findViewById(R.id.product_details_viewpageLayout);
        linearlayout_circle = (ViewGroup) findViewById(R.id.linearlayout_circle);
    }


    /**
     * Fills each text row from the pojo and hides rows whose value is null or empty; a missing
     * phone also hides the call and SMS button row.
     */
    public void initDataAndView(ExhibitInfoPojo mExhibitInfoPojo) {
        if (StringUtil.isNotNullOrEmpty(mExhibitInfoPojo.getName())) {
            tv_name.setText(mExhibitInfoPojo.getName());
        } else {
            relativeLayout_name.setVisibility(View.GONE);
        }
        if (StringUtil.isNotNullOrEmpty(mExhibitInfoPojo.getAdvantage())) {
            tv_brightened.setText(mExhibitInfoPojo.getAdvantage());
        } else {
            relativeLayout_brightened.setVisibility(View.GONE);
        }
        if (StringUtil.isNotNullOrEmpty(mExhibitInfoPojo.getSpecifications())) {
            tv_norms.setText(mExhibitInfoPojo.getSpecifications());
        } else {
            relativeLayout_norms.setVisibility(View.GONE);
        }
        if (StringUtil.isNotNullOrEmpty(mExhibitInfoPojo.getRemarks())) {
            tv_other_info.setText(mExhibitInfoPojo.getRemarks());
        } else {
            relativeLayout_info.setVisibility(View.GONE);
        }
        if (StringUtil.isNotNullOrEmpty(mExhibitInfoPojo.getCompanyName())) {
            tv_sudw.setText(mExhibitInfoPojo.getCompanyName());
        } else {
            relativeLayout_sudw.setVisibility(View.GONE);
        }
        if (StringUtil.isNotNullOrEmpty(mExhibitInfoPojo.getContactPhone())) {
            tv_tell_phone.setText(mExhibitInfoPojo.getContactPhone());
        } else {
            linearLayout_btn.setVisibility(View.GONE);
            relativeLayout_phone.setVisibility(View.GONE);
        }
        if (StringUtil.isNotNullOrEmpty(mExhibitInfoPojo.getContactEmail())) {
            tv_email.setText(mExhibitInfoPojo.getContactEmail());
        } else {
            relativeLayout_email.setVisibility(View.GONE);
        }
    }


    //  手机返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back (on key down) behaves like the on-screen back button: it returns the praise result
        // if one exists, then finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (newTopCount > 0) onBacktoData();
            instance.finish();
        }
        // Back is handled here; other keys keep their usual handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    /**
     * Shared image loader singleton; it must be configured elsewhere before displayImage is
     * called.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

    LinearLayout viewpageLayout = null;
    ImagePagerAdapter imagePagerAdapter = null;
    ViewPager pager;
    List<ImageView> list_image_view = null;
    public Resources resources = null;
    public ViewGroup linearlayout_circle;


    /**
     * Serves one page per entry in list_data. It is attached only after the load has filled
     * list_data, so getCount matches the downloaded image list.
     */
    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list_data.size();
        }

        @Override
        public Object instantiateItem(View view, int position) {
            // Each page inflates its own layout with an image view and a spinner that the loading
            // listener shows and hides.
            View imageLayout = getLayoutInflater().inflate(R.layout.huiwutong_product_detail_activity_vpager_item, null);
            ImageView mPhotoView = (ImageView) imageLayout.findViewById(R.id.vpager_iamge);
            final ProgressBar mProgressBar = (ProgressBar) imageLayout.findViewById(R.id.vpager_loading);
            // Image paths from the server are relative and are prefixed with the base URL.
            String imageUrl = Urls.BASE_URL + list_data.get(position).getImagePath();
            imageLoader.displayImage(imageUrl, mPhotoView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    String message = null;
                    // Turns the loader's failure type into a short toast message.
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "Input/Output error";
                            break;
                        case DECODING_ERROR:
                            message = "Image can't be decoded";
                            break;
                        case NETWORK_DENIED:
                            message = "Downloads are denied";
                            break;
                        case OUT_OF_MEMORY:
                            message = "Out Of Memory error";
                            break;
                        case UNKNOWN:
                            message = "Unknown error";
                            break;
                    }
                    Toast.makeText(ProductDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    mProgressBar.setVisibility(View.GONE);
                }
            });
            ((ViewPager) view).addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView((View) object);
        }
    }


    /**
     * Runs one HTTP request on a background thread. isDownLoad, read both in doInBackground and in
     * onPostExecute, chooses between parsing the detail response and checking the praise response.
     */
    @SuppressLint("NewApi")
    class MyAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog text tells the user whether data is loading or a praise is being
            // submitted.
            mProgressDialog = new ProgressDialog(instance);
            if (isDownLoad) {
                mProgressDialog.setMessage("正在加载数据...");
            } else {
                mProgressDialog.setMessage("正在提交...");
            }
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String result = "-1";
                // Any failure here, such as a network error, bad JSON, a missing key or a
                // non-numeric count, falls into the catch block and returns "-1".
                String json = HttpConnect.postHttpDataByHttpClient(params[0], null);
                JSONObject jsonObject = new JSONObject(json);
                String code = jsonObject.getJSONObject("messageInfo").getString("code");
                if (isDownLoad) {
                    if (code.equals(str_code)) {
                        JSONObject jsonexhibitInfo = jsonObject.getJSONObject("exhibitInfo");
                        // The fetched fields are written into the same pojo the caller passed in,
                        // so onBacktoData later reports counts on that object.
                        exhibitInfoPojo.setContactEmail(jsonexhibitInfo.getString("contactEmail"));
                        exhibitInfoPojo.setContactPhone(jsonexhibitInfo.getString("contactPhone"));
                        exhibitInfoPojo.setAdvantage(jsonexhibitInfo.getString("advantage"));
                        exhibitInfoPojo.setSpecifications(jsonexhibitInfo.getString("specifications"));
                        exhibitInfoPojo.setRemarks(jsonexhibitInfo.getString("remarks"));
                        exhibitInfoPojo.setUserTopCount(jsonexhibitInfo.getString("userTopCount"));
                        // A userTopCount above 0 means this user has already praised, so the
                        // button will be disabled; for example, "1" gives false and "0" gives
                        // true.
                        if (Integer.parseInt(exhibitInfoPojo.getUserTopCount()) > 0) isPraise = false;
                        else isPraise = true;
                        // The list is first read as a string to skip an empty value, and only then
                        // parsed as an array.
                        String imageList = jsonexhibitInfo.getString("imageList");
                        if (StringUtil.isNotNullOrEmpty(imageList)) {
                            JSONArray imageArray = jsonexhibitInfo.getJSONArray("imageList");
                            for (int i = 0; i < imageArray.length(); i++) {
                                ExhibitImageInfoPojo exhibitImageInfoPojo = new ExhibitImageInfoPojo();
                                JSONObject imagesub = imageArray.getJSONObject(i);
                                if (imagesub != null) exhibitImageInfoPojo.setId(imagesub.getString("id"));
                                exhibitImageInfoPojo.setImagePath(imagesub.getString("imagePath"));
                                // list_data is filled on the background thread; the adapter reads
                                // it only after onPostExecute attaches it.
                                list_data.add(exhibitImageInfoPojo);
                            }
                        }
                        // Success on a load is reported only after all parsing has finished; a
                        // non-success code leaves the result as "-1".
                        result = str_code;
                    }
                } else {
                    if (code.equals(str_code)) result = str_code;
                    else result = "-1";
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return "-1";
            }
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mProgressDialog != null) mProgressDialog.dismiss();
            if (isDownLoad) {
                if (result.equals(str_code)) {
                    str_email = exhibitInfoPojo.getContactEmail();
                    str_tell_phone = exhibitInfoPojo.getContactPhone();
                    initDataAndView(exhibitInfoPojo);
                    resources = getResources();
                    // Adds one 15×15 px dot per image with 2 px horizontal margins, with the first
                    // dot on to match page 0.
                    for (int i = 0; i < list_data.size(); i++) {
                        ImageView imageView = new ImageView(instance);
                        if (i == 0) {
                            imageView.setImageDrawable(resources.getDrawable(R.drawable.huiwutong_circle_on));
                        } else {
                            imageView.setImageDrawable(resources.getDrawable(R.drawable.huiwutong_circle_off));
                        }
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
                        params.setMargins(2, 0, 2, 0);
                        list_image_view.add(imageView);
                        linearlayout_circle.addView(imageView, params);
                    }
                   // The dot row is hidden when there are no images.
                   if(list_image_view.size()>0) linearlayout_circle.setVisibility(View.VISIBLE);
                    else linearlayout_circle.setVisibility(View.GONE);
                    imagePagerAdapter = new ImagePagerAdapter();
                    pager.setAdapter(imagePagerAdapter);
                    pager.setCurrentItem(pagerPosition);
                } else {
                    ToastUtil.show(instance, "数据获取失败!");
                }
                // Flipped whether or not loading succeeded, so every later task, and every praise
                // tap, is handled as a submission. After a failed load isPraise stays false and
                // the button remains disabled.
                isDownLoad = false;
                if (isPraise) {
                    btn_praise.setEnabled(true);
                    btn_praise.setText(getResources().getString(R.string.huiwutong_praise));
                } else {
                    btn_praise.setEnabled(false);
                    btn_praise.setText(getResources().getString(R.string.huiwutong_praised));
                    btn_praise.setTextColor(getResources().getColor(R.color.huiwutong_color1));
                }
            } else {
                if (result.equals(str_code)) {
                    btn_praise.setEnabled(false);
                    btn_praise.setText(getResources().getString(R.string.huiwutong_praised));
                    btn_praise.setTextColor(getResources().getColor(R.color.huiwutong_color1));
                    ToastUtil.show(instance, "点赞成功!");
                    // Counts locally instead of refetching: a topCount of "12" becomes 13, and
                    // "13" is stored as both topCount and userTopCount. A non-numeric topCount
                    // would throw here on the UI thread.
                    newTopCount = Integer.parseInt(exhibitInfoPojo.getTopCount()) + 1;
                    exhibitInfoPojo.setTopCount(newTopCount + "");
                    exhibitInfoPojo.setUserTopCount(newTopCount + "");
                } else {
                    ToastUtil.show(instance, "点赞出错啦!");
                }
            }
        }
    }

    /**
     * Created in onPreExecute and dismissed in onPostExecute of each task run.
     */
    public ProgressDialog mProgressDialog = null;

    /**
     * Page shown when the adapter is attached; nothing in this class changes it from 0.
     */
    public int pagerPosition = 0;

}
