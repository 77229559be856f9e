/*
 * Builds and runs one HTTP call over OkHttp. Parameters are collected with AddParam, Execute turns
 * them into a GET or POST request, and executeRequest runs it through the application's shared
 * client wrapped by Firebase Performance. The outcome is stored in public fields rather than
 * returned, so callers read getResponseCode, getResponse, getBitmap or getInputStream only after
 * Execute has finished. Nothing is reset between calls, so a reused instance keeps earlier results
 * in any field the new response does not overwrite.
 */
package com.brisaro.common.platform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.Log;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/*
 * The RestClient class is accessing our RESTful web service url.
 */

public class RestClient {

	public static String TAG = RestClient.class.getSimpleName();
	/**
	 * The methods Execute can build; all() returns a new array of both each time it is called.
	 */
	public enum RequestMethod{
		GET, 
		POST;
		
		public static RequestMethod[] all(){
			return new RequestMethod[]{GET,POST};
		}
	};

	/**
	 * the url where we will access
	 */
	public String url;
	/**
	 * holds the Params added by AddParam
	 */
	public Map params = new HashMap();
	/**
	 * the response becomes our returned value and the response code is self explanatory
	 */
	public String response;
	public int responseCode;

	public RestClient(String url) {
		this.url = url;
	}

	/**
	 * Drops a pair when either part is null, so entries added here are always String pairs; a
	 * repeated name replaces the earlier value.
	 */
	public void AddParam(String name, String value) {
		if(name != null && value != null)
			params.put(name, value);
	}

	/**
	 * here after the RequestMethod is defined we decide if the connection would be POST or GET
	 * 
	 * @param method
	 * @throws Exception
	 */
	public void Execute(RequestMethod method) throws Exception {
		// Delegates with a timeout of 5000.
		Execute(method, 5000);
	}

	public void Execute(RequestMethod method, int connectionTimeout) throws Exception {
		Request request;

		
		// GET puts every parameter in the URL query. POST always sends them as a form body, and
		// when postDataFormType is false it also repeats them in the URL query.
		switch (method) {
		
		case GET: {
			Log.info(TAG, "GET call: " + url + combineParams());
			//add parameters
			request = new Request.Builder()
					.url(url + combineParams())
					.get()
					.build();
			break;
		}
		
		case POST: {
			if(postDataFormType == false) {
				Log.info(TAG, "POST  call: "+ url + combineParams());
				request = new Request.Builder()
						.url(url + combineParams())
						.post(buildFormBody())
						.build();
			}
			else {
				// Logs the form data without the leading question mark that combineParams adds.
				Log.info(TAG, "POST call: " + url + " POST DATA: " + combineParams().replace("?", ""));
				// Only this branch sets the form-urlencoded content type with a UTF-8 charset
				// explicitly.
				request = new Request.Builder()
						.url(url)
						.header("content-type", "application/x-www-form-urlencoded;charset=utf-8")
						.post(buildFormBody())
						.build();
			}
			break;
		}
		default:
		request = null;
		
		}
		
		// request stays null only through the default branch, which neither enum value reaches.
		if(request != null)
			executeRequest(request, connectionTimeout);
		else
			Log.error(TAG, "null Request! ");

	}
	
	/**
	 * Runs the request and keeps the response as a bitmap, a stream or a string,
	 * depending on its content type
	 * 
	 * @param request
	 */
	public final void executeRequest(Request request, int connectionTimeout) {
		try{
		  	// Blocks the calling thread until the server answers.
		  	Response response = FirebasePerfOkHttpClient.execute(CommonApplication.getInstance().getHttpClient().newCall(request));
			
			// Set before the body is read, so it keeps the status even if reading the body throws
			// later.
			responseCode = response.code();
			
			if(response.body().contentType() != null){
				// String.matches needs the whole header value to match, so a value with a trailing
				// parameter after a semicolon falls through to the string branch.
				if (response.headers() != null && 
						response.header("Content-Type").matches("image/jpeg|image/tiff|image/png|image/bmp|image/gif|image/jpg")){
					//IMAGE
					bitmap = BitmapFactory.decodeStream(response.body().byteStream());
					if(CommonApplication.getInstance().debuggable)
						Log.info(TAG, "\n--Response is image");
				}
				else if(response.headers() != null && 
						response.header("Content-Type").matches("application/zip|audio/ogg")){
					//FILE / ZIP / AUDIO, the stream is left open for the caller
					inputStream = response.body().byteStream();
					// OkHttp reports -1 here when the server sent no length.
					contentLength = response.body().contentLength();
					if(CommonApplication.getInstance().debuggable)
						Log.info(TAG, "\n--Response is file, zip, audio, etc");
					// Returns before close so the body stream stays readable; whoever reads
					// getInputStream owns it and must close it.
					return;
				}else{
					//STRING 
					this.response = response.body().string();
					if(CommonApplication.getInstance().debuggable)
						Log.info(TAG, "\n--Response: " + this.response);
				}
			}else{
				// Without a content type the body is always read as text.
				this.response = response.body().string();
				if(CommonApplication.getInstance().debuggable)
					Log.info(TAG, "\n--Response: " + this.response + " ");
			}
			// Reached only after the body was read as a bitmap or string; an exception earlier
			// skips it.
			response.close();

        } catch(SocketTimeoutException e){
        	// SocketTimeoutException extends InterruptedIOException, which extends IOException, so
        	// these catches must stay ordered from narrowest to widest. On any failure the result
        	// fields keep whatever they held before.
        	e.printStackTrace();
        	Log.error(TAG, request+"\nexecuteRequest.SocketTimeoutException: ");
        }catch (InterruptedIOException e) {
        	e.printStackTrace();
        	Log.error(TAG, request+"\nexecuteRequest.InterruptedIOException: ");
        }catch (IOException e) {
        	e.printStackTrace();
			Log.exception(TAG, request+"\nexecuteRequest.IOException: ", e);
		}catch (IllegalStateException e) {
			e.printStackTrace();
			Log.exception(TAG, request+"\nexecuteRequest.IllegalStateException: ", e);
		}catch (Exception e) {
			e.printStackTrace();
			Log.exception(TAG, request+"\nexecuteRequest.Exception: ", e);
		}
	}

	public InputStream inputStream;
	public InputStream getInputStream(){
		return inputStream;
	}
	
	public Bitmap bitmap;
	public Bitmap getBitmap(){
		return bitmap;
	}

	public long contentLength;
	public long getLength(){
		return contentLength;
	}
	
	public String getResponse() {
		return response;
	}

	public int getResponseCode() {
		return responseCode;
	}
	
	/**
	 * Adds every stored pair to a form body in the map's iteration order. The casts need String
	 * keys and values; if one fails, the error is logged and the body holds only the pairs added
	 * before it.
	 */
	public final RequestBody buildFormBody() {
		FormBody.Builder formBuilder = new FormBody.Builder();
		
		try {
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry pairs = (Map.Entry) it.next();
				formBuilder.add((String)pairs.getKey(), (String)pairs.getValue());
			}
		} catch (Exception e) {
			Log.exception(TAG, "makePostParams ex: ", e);
		} catch (Error e) {
			Log.exception(TAG, "makePostParams ex: ", e);
		}
		return formBuilder.build();
	}

	//this is used when we are sending data in the Url
	public String combineParams()
	{
		// Returns an empty string when there are no parameters, so the URL is used as is.
		// Otherwise it builds a query: for example {q: "a b"} gives "?q=a+b", because URLEncoder
		// encodes a space as a plus. Keys are not encoded.
		if(!params.isEmpty())
		{
			String combinedParams = "";
			combinedParams += "?";

			for(Iterator it = params.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry p = (Map.Entry)it.next();
				try {
					String paramString = p.getKey() + "=" + URLEncoder.encode((String)p.getValue(), "UTF-8");

					// A length above one means a pair already follows the question mark, so this
					// pair needs an ampersand.
					if(combinedParams.length() > 1)
					{
						combinedParams  += "&" + paramString;
					}
					else
					{
						combinedParams += paramString;
					}
				} catch (UnsupportedEncodingException e) {
					// If encoding throws, this pair is left out and the loop goes on.
					e.printStackTrace();
				}
			}

			return combinedParams;
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * The default true sends POST parameters in the body only; request classes set it to false to
	 * put them in the URL as well.
	 */
	public boolean postDataFormType = true;
}
