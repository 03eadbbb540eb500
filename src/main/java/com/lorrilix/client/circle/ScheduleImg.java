/*
 * Describes one image that is either local (isLocal 1, a file path) or remote (isLocal 0, pic and
 * thumb URLs appended to urlPrefix). ImageTask downloads a remote image into a cache under
 * external storage in the background. It reuses a cached copy if that still decodes and reports
 * the result through a CallBack on the UI thread. The class can travel in a Parcel and sorts by
 * seq.
 */
package com.lorrilix.client.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorrilix.client.utils.ImageUtils;
import com.lorrilix.client.utils.NetworkControl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * seq orders images through compareTo; hashStr gives the local path or the picture URL as an
 * identity.
 */
public class ScheduleImg implements Parcelable,Comparable<ScheduleImg>{
	public static final int STATUS_OK = 0;
	public static final int STATUS_FAIL = -1;
	
	public int seq;
	public String picUrl;
	public String thumbUrl;
	public String urlPrefix;
	public int isLocal = 1;
	public String localPath;
	static{
		// Runs once when the class loads; mkdirs also creates any missing parent directories.
		new File(Environment.getExternalStorageDirectory().getPath()+"/coco/schedule").mkdirs();
	}
	public interface CallBack{
		public void onStart();
		public void onFinish(Bitmap bitmap);
	}
	
	/**
	 * isLocal becomes 0 only after pic, thumb and sequence are all read. If any is missing, the
	 * object stays local, possibly with some fields already set.
	 */
	public static ScheduleImg fromJson(JSONObject x){
		ScheduleImg i = new ScheduleImg();
		i.isLocal = 1;
		try {
			i.picUrl = x.getString("pic");
			i.thumbUrl = x.getString("thumb");
			i.seq = x.getInt("sequence");
			i.isLocal = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}
	
	public void getThumbBitmap(Context context,CallBack mCallBack){
		// The download URL is the prefix plus thumbUrl, and thumbUrl alone becomes the cache file
		// name.
		getBitmap(context,urlPrefix+thumbUrl, thumbUrl, mCallBack);
	}
	
	public void getPicBitmap(Context context,CallBack mCallBack){
		getBitmap(context,urlPrefix+picUrl, picUrl,mCallBack);
	}
	
	public static void getBitmap(Context context,String url,String name,CallBack mCallBack){
		new ImageTask(context,mCallBack).execute(url,name);
	}
	
	@Override
	public int compareTo(ScheduleImg another) {
		// Orders by ascending seq; for example, seq 3 against seq 5 gives -2.
		return this.seq-another.seq;
	}

	public String getFullPicUrl() {
		return urlPrefix+picUrl;
	}

	/**
	 * The two execute arguments are the download URL and the cache file name, in that order.
	 */
	static class ImageTask extends AsyncTask<String, String, Bitmap> {
		CallBack callBack = null;
		Context context;

		public ImageTask(Context context,CallBack mCallBack) {
			this.callBack = mCallBack;
			this.context = context;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			String url = urls[0];
			String name = urls[1];
			if (url==null||url.equals("")) {
				
				return null;
			}
			
			File dir = new File(Environment.getExternalStorageDirectory(), "/coco/schedule/");
			String filePathName = dir.getPath() +"/"+ name;
			File file = new File(filePathName);
			// Rejects names that would resolve outside the cache directory, for example through
			// "..".
			if (!isInDir(dir, file)) {
				return null;
			}
			// reuse a cached copy if it decodes, otherwise download it again
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					file.delete();
					return null;
				}
			}else{
				Bitmap b = ImageUtils.loadLocalBitmap(context, filePathName);
				if(b!=null){
					return b;
				}else{
					file.delete();
					try {
						file.createNewFile();
					} catch (IOException e) {
						return null;
					}
				}
			}
			// With no network the empty placeholder is removed, so a later call does not find a
			// useless file.
			if(!NetworkControl.getNetworkState(context)){
				file.delete();
				return null;
			}
			
			
			Bitmap bitmap = null;
			FileOutputStream out = null;
			InputStream in = null;
			try {
				HttpGet httpRequest = new HttpGet(url);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httpRequest);
				HttpEntity entity = response.getEntity();
				// Buffers the whole response so the stream can be copied to the file in 4096-byte
				// chunks.
				BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
				in = bufHttpEntity.getContent();
				out = new FileOutputStream(file, false);
				byte[] buffer = new byte[4096];
				int readsize = 0;
				while ((readsize = in.read(buffer)) > 0) {
					out.write(buffer, 0, readsize);
				}
				// Decoding the saved file checks the download. Bytes that are not an image are
				// deleted, and null is returned.
				bitmap = ImageUtils.loadLocalBitmap(context, filePathName);
				if (bitmap == null) {
					file.delete();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				file.delete();
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
			} catch (Exception e) {
				e.printStackTrace();
				file.delete();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				file.delete();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			}
			return bitmap;
		}

		private static boolean isInDir(File dir, File file) {
			try {
				String base = dir.getCanonicalPath();
				String path = file.getCanonicalPath();
				// Adding the separator keeps a sibling such as "schedule2" from matching. The
				// directory itself is rejected as well.
				return path.startsWith(base + File.separator);
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (callBack != null) {
				callBack.onStart();
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (callBack != null) {
				callBack.onFinish(result);
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(picUrl);
		dest.writeString(thumbUrl);
		dest.writeString(urlPrefix);
		dest.writeInt(seq);
		dest.writeInt(isLocal);
		if(isLocal==1){
			dest.writeString(localPath);
		}
		
	}
	
	public static final Parcelable.Creator<ScheduleImg> CREATOR = new Creator<ScheduleImg>() {  
        @Override  
        public ScheduleImg createFromParcel(Parcel source) {  
        	ScheduleImg i = new ScheduleImg();
        	i.picUrl = source.readString();
        	i.thumbUrl = source.readString();
        	i.urlPrefix = source.readString();
        	i.seq = source.readInt();
        	i.isLocal = source.readInt();
        	if(i.isLocal==1){
        		i.localPath = source.readString();
        	}
        	return i;
        }
  
        @Override  
        public ScheduleImg[] newArray(int size) {  
            return new ScheduleImg[size];  
        }
	};

	public String hashStr() {
		return isLocal==1?localPath:picUrl;
	}

	public static String getFilePath(String name) {
		// The file name is MD5Transfer.MD5 of the given name, under the same cache directory that
		// ImageTask uses.
		return Environment.getExternalStorageDirectory().getPath()+"/coco/schedule/"+MD5Transfer.MD5(name);
	}
}
