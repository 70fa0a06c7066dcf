/*
 * Sends the push client's requests to the HTTP server whose base address comes from
 * Constants.http_base_url: login, registration, user lists, version checks, registration lookup,
 * text and image messages, and image download. Most calls build an Apache HttpPost, hand it to a
 * fresh DefaultHttpClient and turn the response body into a string, which the typed helpers then
 * map to the integer codes 1, 0 and 2. Sending with an image and downloading an image use
 * HttpURLConnection instead, and the download writes its bytes into the shared
 * Constants.downloadImageByte rather than returning them. Every method is static and blocks until
 * the network answers or fails.
 */
package com.tordabex.integrate.xs.push.client.util;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * http请求用的工具类
 */
public class HttpUtil {

	/**
	 * get方法
	 * @param urlStr
	 * @return HttpGet
	 */
	public static HttpGet getHttpGet(String urlStr) {   
		return new HttpGet(urlStr);
	}

	/**
	 * post方法
	 * @param urlStr
	 * @return HttpPost
	 */
	public static HttpPost getHttpPost(String urlStr){
		return new HttpPost(urlStr);
	}

	/**
	 * 用于get
	 * @param request
	 * @return HttpResponse
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static HttpResponse getHttpResponse(HttpGet request) throws ClientProtocolException, IOException {   
		// A new client per request, so no connections or cookies carry over between calls.
		return new DefaultHttpClient().execute(request);
	}

	/**
	 * 用于post
	 * @param request
	 * @return HttpResponse
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static HttpResponse getHttpResponse(HttpPost request) throws ClientProtocolException, IOException {   
		return new DefaultHttpClient().execute(request);
	}

	/**
	 * 查询post数据
	 * @param url
	 * @return 1表示成功,0表示失败(用户名重复或者是用户名或密码不正确),2表示出错(网络原因或其他原因)
	 */
	public static String queryStringForPost(String url){


		//只输出不带参数的部分,避免把密码等参数写进日志
		System.out.println("URL："+(url != null && url.indexOf('?') >= 0 ? url.substring(0, url.indexOf('?')) : url));
		HttpPost request = HttpUtil.getHttpPost(url);
		// Starts at "2" and stays there for a non-200 status as well as for any thrown error,
		// unlike the HttpPost overload, which returns null for a non-200 status.
		String result = "2";   
		try{

			HttpResponse response = HttpUtil.getHttpResponse(request);   
			if (response.getStatusLine().getStatusCode() == 200){   
				result = EntityUtils.toString(response.getEntity());   
			}   
		}catch(ClientProtocolException e){   
			result = "2"; 
		}catch (IOException e){   
			result = "2"; 
		}catch (Throwable e){   
			result = "2"; 
		}

		return result;

	}   

	/**
	 * 查询get数据
	 * @param url
	 * @return 1表示成功,0表示失败(用户名重复或者是用户名或密码不正确),2表示出错(网络原因或其他原因)
	 */
	public static String queryStringForGet(String url){
		HttpGet httpGet = getHttpGet(url);   
		String result = "2";   
		try{  
			HttpResponse response = HttpUtil.getHttpResponse(httpGet);   
			if (response.getStatusLine().getStatusCode() == 200)   
			{
				result = EntityUtils.toString(response.getEntity());   
			}
			else
			{
				// A non-200 status gives null rather than "2", so callers must handle both.
				result = null; 
			}
		}catch(ClientProtocolException e){   
			result = "2"; 
		}catch (IOException e){   
			result = "2"; 
		}   
		return result;   
	}

	/**
	 * 查询post数据
	 * @param request
	 * @return 1表示成功,0表示失败(用户名重复或者是用户名或密码不正确),2表示出错(网络原因或其他原因)
	 */
	public static String  queryStringForPost(HttpPost request){   
		String result = "2";   
		try{   
			HttpResponse response = getHttpResponse(request);   
			if (response.getStatusLine().getStatusCode() == 200)   
			{
				result = EntityUtils.toString(response.getEntity());   
			}
			else
			{
				// Null here too on a non-200 status; login and regOrModify treat null like any
				// other unknown body and return 2.
				result = null;
			}
		}catch(ClientProtocolException e){   
			result = "2"; 
		}catch (IOException e){   
			result = "2"; 
		}   
		return result;   


	}

	/**
	 * 调用HTTP接口进行用户名合法性验证
	 * @param username
	 * @param password
	 * @return 1表示验证通过[用户名合法，密码匹配],0表示验证不通过[用户名合法，密码不匹配],2表示出错[用户名非法]
	 */
	public static int login(String username,String password){

		String loginUrl = Constants.http_base_url+"/v/client/login/login";//登录
		HttpPost httpPost = HttpUtil.getHttpPost(loginUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", password));
		try {
			// The credentials go in a UTF-8 form body rather than in the query string.
			httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return 2;
		}
		String returnStr = queryStringForPost(httpPost);

		// The body must be exactly "1" or "0"; any other text, including surrounding whitespace, a
		// null from a non-200 status or the error code "2", maps to 2.
		if("1".equals(returnStr)){
			return 1;
		}
		else if("0".equals(returnStr))
		{
			return 0;
		}
		else
		{
			return 2;
		}

	}

	/**
	 * 注册或用户信息修改
	 * @param action 动作(reg,modify)
	 * @param username
	 * @param password
	 * @param name
	 * @param email
	 * @return 1表示注册或修改成功,0表示注册或修改失败,2表示出错(网络原因或其他原因)
	 */
	public static int regOrModify(String action,String username,String password,String name,String email){

		int returnInt = 2;
		String actionUrl = null;//动作url

		// Both reg and modify use this same endpoint; only the action form field differs between
		// them.
		actionUrl = Constants.http_base_url+"/v/client/user/reg";

		try {
			//设置连接超时时间
			HttpParams httpParameters = new BasicHttpParams();   
			// Limits only the connection phase to 6000 ms; waiting for the response is not bounded
			// by this setting.
			int timeoutConnection = 6000;   
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);   

			HttpPost httpPost = HttpUtil.getHttpPost(actionUrl);
			httpPost.setParams(httpParameters);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action",action));
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("name",name));
			params.add(new BasicNameValuePair("email",email));
			httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			String resultStr = queryStringForPost(httpPost);//返回1表示成功,0表示失败(用户名重复),2表示出错
			if (resultStr!=null&&resultStr.equals("1")) {
				returnInt = 1;//注册或修改成功 
			}else if(resultStr!=null&&resultStr.equals("0")){
				returnInt = 0;//注册或修改失败        		 	
			}
		} catch (UnsupportedEncodingException e) {
			returnInt = 2;//出错
		}

		return returnInt;
	}

	/**
	 * 发送消息[用于同步的方式]
	 * @param sendUsername 发送者的用户名
	 * @param recvUsername 接收者的用户名
	 * @param message 要发送出去的消息
	 * @param gps 经纬度，Constants.getGps()方法获取 
	 * @param uri 点了通知栏时的动作
	 * @param time 时间
	 * @param onlyonline 是否仅在线用户
	 * @param savetodb 是否保存到数据库
	 * @return 1表示IT系统返回消息成功,2表示返回消息失败(网络本身出错)
	 */
	public static int sendMessage(String sendUsername,String recvUsername,String message,String gps,String uri,String time,boolean onlyonline,boolean savetodb){

		String returnMessage = "";
		int returnState = 2;//默认为失败
		boolean isSuccess = false;

		String action = "send";
		// Only apiKey travels in the query string; every other field goes in the form body below,
		// with haveimage fixed at "0".
		String actionUrl = Constants.http_base_url+"/v/client/sendmessage/"+action+"?apiKey="+Constants.api_key;
		try
		{

			//设置连接超时时间
			HttpParams httpParameters = new BasicHttpParams();   
			int timeoutConnection = 6000;   
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);   

			HttpPost httpPost = HttpUtil.getHttpPost(actionUrl);
			httpPost.setParams(httpParameters);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("recvUsername",recvUsername));
			params.add(new BasicNameValuePair("senderUsername",sendUsername));
			params.add(new BasicNameValuePair("haveimage","0"));
			params.add(new BasicNameValuePair("message",message));
			params.add(new BasicNameValuePair("gps",gps));
			params.add(new BasicNameValuePair("uri",uri));
			params.add(new BasicNameValuePair("time",time));
			// Booleans are sent as "1" for true and "0" for false.
			params.add(new BasicNameValuePair("onlyonline", (onlyonline?"1":"0") ));
			params.add(new BasicNameValuePair("savetodb", (savetodb?"1":"0") ));
			httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			returnMessage = queryStringForPost(httpPost);

			// Only an exact "1" body counts as success; any other body or an exception leaves the
			// result at 2, and this method never returns 0.
			if(returnMessage.equals("1")){
				isSuccess = true;
			}

		}catch (Exception e){

			isSuccess = false;

		}

		if(isSuccess)
		{
			returnState = 1;//请求成功

			return returnState;//不往下执行

		}

		return returnState;

	}

	/**
	 * 发送带图片的消息[用于同步的方式]
	 * @param recvUsername 接收者的用户名
	 * @param message 要发送出去的消息
	 * @param gps 经纬度，Constants.getGps()方法获取 
	 * @param uri 点了通知栏时的动作
	 * @param time 时间
	 * @param image 上传的图片(注意这里传过来的是图片的原始的大小)
	 * @param picName 图片的名称
	 * @return 1表示IT系统返回消息成功,0表示服务器返回失败,2表示返回消息失败(网络本身出错)
	 */
	public static int sendMessageWithImage(String recvUsername,String message,String gps,String uri,String time,Bitmap image,String picName){
		boolean isSuccess = false;
		int returnState = 2;//默认为失败

		String action = "send";
		// Unlike sendMessage, every text field is URL-encoded into the query string, and the
		// request body carries only the image.
		String actionUrl = Constants.http_base_url+"/v/client/sendmessage/"+action+"?apiKey="+Constants.api_key+"&haveimage=1";

		try
		{
			String enterNewLine = "\r\n";//换行
			String strDou = "--";
			String boundary = "*****";//边界分隔符

			String otherParam = "&recvUsername="+URLEncoder.encode(recvUsername,"UTF-8");
			// The sender comes from the global Constants.login_username, not a parameter; if it is
			// null, encode throws and the method returns 2.
			otherParam+="&senderUsername="+URLEncoder.encode(Constants.login_username,"UTF-8");
			otherParam+="&message="+URLEncoder.encode(message,"UTF-8");
			otherParam+="&gps="+URLEncoder.encode(gps,"UTF-8");
			otherParam+="&uri="+URLEncoder.encode(uri,"UTF-8");
			otherParam+="&time="+URLEncoder.encode(time,"UTF-8");
			actionUrl += otherParam;

			URL url = new URL(actionUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();

			con.setConnectTimeout(6000);//超时时间
			con.setDoInput(true);//允许输入流
			con.setDoOutput(true);//允许输出流
			con.setUseCaches(false);//不允许使用缓存
			con.setRequestMethod("POST");//请求方式

			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
			con.setDoOutput(true);

			String fieldName = "pushpic";//表单字段名

			//开始写照片的二进制数组
			DataOutputStream dateOutputStream = new DataOutputStream(con.getOutputStream());

			// Writes one multipart part: "--*****" and CRLF, the Content-Disposition line naming
			// field pushpic and the file name, a blank line, then the bitmap re-encoded as JPEG at
			// quality 100, closed by CRLF and "--*****--" with CRLF.
			dateOutputStream.writeBytes(strDou + boundary + enterNewLine);
			dateOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\";" + "filename=\"" + picName + "\"" + enterNewLine);
			dateOutputStream.writeBytes(enterNewLine);

			//开始写入照片的二进制文件
			image.compress(Bitmap.CompressFormat.JPEG, 100, dateOutputStream);

			dateOutputStream.writeBytes(enterNewLine);
			dateOutputStream.writeBytes(strDou + boundary + strDou + enterNewLine);
			dateOutputStream.flush();

			//读取服务器返回的结果
			java.io.InputStream is = con.getInputStream();
			int ch;
			StringBuffer b =new StringBuffer();
			// Reads byte by byte and casts each to char, so only single-byte text such as "1" or
			// "0" comes back intact; the result is trimmed before comparison.
			while( (ch = is.read()) != -1 ){
				b.append((char)ch);//按字节读取
			}
			dateOutputStream.close();
			String returnVal = b.toString().trim();//服务器返回的结果
			if(returnVal!=null && returnVal.equals("1")){
				isSuccess = true;
			}else if(returnVal!=null && returnVal.equals("0")){
				isSuccess = false;
				// Only an exact "0" from the server produces the return value 0; any text other
				// than "1" or "0" gives 2.
				returnState = 0;
			}else{
				isSuccess = false;
			}	

		}catch (Exception e){	
			isSuccess = false;
		}

		if(isSuccess)
		{
			returnState = 1;
			return returnState;
		}

		return returnState;

	}

	/**
	 * 获取所有用户的用户名和昵称
	 * @return 返回昵称和用户名,返回"2"表示出错
	 */
	public static String getAllUserInfo(){
		// Sent as a query parameter on a POST with no body; the raw response text is returned, or
		// "2" on error or a non-200 status.
		String userInfo = "fromMyPushClient=true"; 
		String getAllUserUrl = Constants.http_base_url+"/v/client/user/getall?"+userInfo;//获取用户名和昵称
		return HttpUtil.queryStringForPost(getAllUserUrl);
	}

	/**
	 * 查询是否需要升级
	 * @return 返回"2"表示升级查询出错,否则返回版本信息
	 */
	public static String upgradeQuery(){
		// Sends version=0.7.0 from Constants.client_version; the response text is returned
		// unchanged, or "2" on failure.
		String versionInfo = "version="+Constants.client_version; 
		String upgradeUrl = Constants.http_base_url+"/v/client/version/update?"+versionInfo;//版本更新查询
		return HttpUtil.queryStringForPost(upgradeUrl);
	}

	/**
	 * 获取图片(http)
	 * @param picurl 图片地址(完整路径或相对于http_base_url的路径)
	 * @return 1表示下载成功(downloadImageByte全局字节数组赋值完毕)，2表示下载失败
	 */
	public static int downloadImage(String picurl){
		
		int result = 2;
		
		// Rejects null, the literal text "null" and blank strings, returning 2 without any network
		// access.
		if(picurl!=null && !("null".equals(picurl)) && picurl.trim().length()!=0)
		{
			String imageUrlStr = picurl;
			if(!picurl.startsWith("http")){
				// A path not starting with http is appended directly, so it needs its own leading
				// slash: "/pic/a.jpg" becomes http_base_url + "/pic/a.jpg".
				imageUrlStr=Constants.http_base_url+picurl;
			}

			// A malformed URL leaves this null, so the connection block below fails into its catch
			// and the method returns 2.
			URL imageUrl = null;
			try {
				imageUrl = new URL(imageUrlStr);
			} catch (MalformedURLException e) {
				//ignore
			}
			
			//HttpURLConnection方案
	    	try {
				HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();
		        InputStream is = conn.getInputStream();
		        BufferedInputStream bis = new BufferedInputStream(is);
		        // Replaces the shared byte array only after the whole body has been read; on
		        // failure the old bytes remain.
		        Constants.downloadImageByte = Constants.readStream(bis);
		        bis.close();
		        is.close();
		        result = 1;
			} catch (Exception e) {
				result = 2;
				e.printStackTrace();
			}

		}
		
		return result;
	}
	
	/**
	 * 查询注册信息接口
	 * @param username 
	 * @return 注册信息
	 */
	public static String getRegInfoQuery(String username){
		// The username goes into the query string exactly as given, on a POST with no body; the
		// raw response or "2" is returned.
		String userInfo = "username="+username; 
		String regInfoUrl = Constants.http_base_url+"/v/client/user/getreginfo?"+userInfo;//获取注册信息
		return HttpUtil.queryStringForPost(regInfoUrl);
	}

}
