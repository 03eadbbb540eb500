package com.lorrilix.client.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.lorrilix.client.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换工具：把文字里的表情代码（如"[微笑]"）换成表情图片
 * 
 * The emoji table is the asset file "emoji", one emoji a line: the drawable name, a comma, the
 * code ("emoji_1,[微笑]"). ParseData loads it once (LoginActivity does so on a worker thread).
 */
public class FaceConversionUtil {

	/** 表情表文件（assets） */
	private static final String EMOJI_FILE = "emoji";
	/** 每一页表情的个数，再加一个删除键：7列3行 */
	private static final int PAGE_SIZE = 20;
	/** 表情的显示大小（dp） */
	private static final int FACE_SIZE = 24;

	private static FaceConversionUtil mFaceConversionUtil;

	/** 表情代码对应的图片资源 */
	private HashMap<String, Integer> emojiMap = new HashMap<String, Integer>();

	/** 分页后的表情，每页最后一个是删除键 */
	public List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();

	private FaceConversionUtil() {
	}

	public static synchronized FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * Every known code in str is shown as its picture; unknown "[...]" stays text.
	 */
	public SpannableString getExpressionString(Context context, String str) {
		SpannableString spannableString = new SpannableString(str);
		Matcher matcher = Pattern.compile("\\[[^\\[\\]]+\\]").matcher(str);
		while (matcher.find()) {
			Integer resId = emojiMap.get(matcher.group());
			if (resId != null) {
				spannableString.setSpan(new ImageSpan(getFace(context, resId)), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	/**
	 * The code text shown as the picture imgId, to append to the message being typed.
	 */
	public SpannableString addFace(Context context, int imgId, String spannableString) {
		SpannableString spannable = new SpannableString(spannableString);
		spannable.setSpan(new ImageSpan(getFace(context, imgId)), 0, spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/**
	 * Reads the emoji table and splits it into pages of PAGE_SIZE emojis, the last page filled up
	 * with blank cells, each page ending with the delete key. A line whose drawable does not
	 * exist is skipped.
	 */
	public void ParseData(Context context) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(EMOJI_FILE),
					"UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int comma = line.indexOf(',');
				if (comma < 0) {
					continue;
				}
				String name = line.substring(0, comma).trim();
				String character = line.substring(comma + 1).trim();
				int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
				if (resId != 0) {
					ChatEmoji emoji = new ChatEmoji();
					emoji.setId(resId);
					emoji.setCharacter(character);
					emojis.add(emoji);
					map.put(character, resId);
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		List<List<ChatEmoji>> lists = new ArrayList<List<ChatEmoji>>();
		for (int start = 0; start < emojis.size(); start += PAGE_SIZE) {
			List<ChatEmoji> page = new ArrayList<ChatEmoji>(emojis.subList(start,
					Math.min(start + PAGE_SIZE, emojis.size())));
			while (page.size() < PAGE_SIZE) {
				ChatEmoji blank = new ChatEmoji();
				blank.setCharacter("");
				page.add(blank);
			}
			ChatEmoji delete = new ChatEmoji();
			delete.setId(R.drawable.face_del_icon);
			delete.setCharacter("");
			page.add(delete);
			lists.add(page);
		}
		emojiMap = map;
		emojiLists = lists;
	}

	private Drawable getFace(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		int size = (int) (FACE_SIZE * context.getResources().getDisplayMetrics().density);
		drawable.setBounds(0, 0, size, size);
		return drawable;
	}
}
