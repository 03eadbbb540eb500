package com.lorrilix.view;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Names the local file of a received voice clip: the clip's link hashed, in lorrilix/record on
 * external storage when it is mounted, and otherwise in the app cache directory.
 */
public class RecordLoader {

	private File cacheDir;

	public RecordLoader(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			cacheDir = new File(Environment.getExternalStorageDirectory(), "lorrilix/record");
		else
			cacheDir = context.getCacheDir();
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	public File getFileName(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}
}
