package com.lorrilix.client.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uri a picture picker returns into a file path. Since API 19 the picker may answer with
 * a document Uri (external storage, downloads or media provider) instead of a plain media Uri.
 */
public class PictureHelper {

	/**
	 * @return the file path, or null when the Uri names no local file
	 */
	public static String getPath(final Context context, final Uri uri) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			String authority = uri.getAuthority();
			String docId = DocumentsContract.getDocumentId(uri);
			if ("com.android.externalstorage.documents".equals(authority)) {
				// docId is "primary:DCIM/a.jpg"
				String[] split = docId.split(":");
				if ("primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				if (docId.startsWith("raw:")) {
					return docId.substring(4);
				}
				try {
					Uri contentUri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// docId is "image:42"
				String[] split = docId.split(":");
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection,
			String[] selectionArgs) {
		if (uri == null) {
			return null;
		}
		Cursor cursor = null;
		String[] projection = { MediaStore.MediaColumns.DATA };
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
