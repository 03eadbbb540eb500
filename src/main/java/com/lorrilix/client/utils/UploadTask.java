package com.lorrilix.client.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.lorrilix.client.data.UserInforData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class UploadTask extends AsyncTask<String, Integer, Void> {
	private UserInforData User;
	private UploadListener uploadListener;
	private int progress;

	public UploadTask(Context context) {
		
		User=new UserInforData(context);
	}
	@Override
	protected Void doInBackground(String... params) {
		String fileName = params[0];
		System.out.println("file name: " + fileName);
		File targetFile = new File(fileName);
		String shortName = targetFile.getName();
		String targetURL = "http://clouddisk.signin-api.example/ashx/fileHandler.ashx";
		int fileSize = (int) targetFile.length();
		System.out.println("File size: " + fileSize + "B");
		final int default_size = 1024 * 1024;
		// 总分块数量
		int total_chunks = (int) Math.ceil(1.0 * fileSize / default_size);
		System.out.println("Chunks: " + total_chunks);
		try {
			FileInputStream fis = new FileInputStream(targetFile);
			byte[] fileBytePart = new byte[default_size];
			int chunk_count = 0;
			for (int len; (len = fis.read(fileBytePart)) != -1
					&& !isCancelled();) {
				System.out.println("read: " + len);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bos.write(fileBytePart, 0, len);
				byte[] buffer = bos.toByteArray();
				// 传过去的参数
				StringPart inf = new StringPart("if", "upload");
				StringPart userId = new StringPart("userId", User.getUserID());
				StringPart token = new StringPart("token", User.getUsertoken());
				StringPart chunk = new StringPart("chunk",
						Long.toString(chunk_count));
				StringPart chunks = new StringPart("chunks",
						Long.toString(total_chunks));
				StringPart name = new StringPart("name", shortName, "UTF8");
				StringPart authType = new StringPart("authType",
						Integer.toString(1));

				ByteArrayPartSource bps = new ByteArrayPartSource("file",
						buffer);
				FilePart fp = new FilePart("file", bps);

				Part[] parts = new Part[] { inf, userId, token, chunk,
						chunks, name, authType, fp };
				PostMethod filePost = new PostMethod(NetUtils.rewrite(targetURL));
				MultipartRequestEntity mre = new MultipartRequestEntity(
						parts, filePost.getParams());
				filePost.setRequestEntity(mre);
				HttpClient client = new HttpClient();
				client.getHttpConnectionManager().getParams()
						.setConnectionTimeout(0);
				client.getHttpConnectionManager().getParams()
						.setSoTimeout(0);
				client.getHttpConnectionManager().getParams()
						.setConnectionTimeout(5000);

				int status = client.executeMethod(filePost);
				String respn = filePost.getResponseBodyAsString();
				if (status == HttpStatus.SC_OK) {
					System.out.println("success");
					System.out.println(respn);
				} else {
					System.out.println("upload error: " + status);
					filePost.releaseConnection();
					break;
				}
				filePost.releaseConnection();
				bos.close();
				chunk_count++;
				double p = (double) chunk_count / (double) total_chunks;
				progress = (int) (p * 100);
				publishProgress(progress);
			}
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		uploadListener.updating(progress[0]);
	}

	// 回调接口
	public interface UploadListener {
		public abstract void updating(int value);
	}

	public void setUploadListener(UploadListener uploadListener) {
		this.uploadListener = uploadListener;
	}
}
