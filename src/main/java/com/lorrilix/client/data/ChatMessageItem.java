/*
 * Holds one chat message: an id, chat id, time, type string, status, sender and key, plus a Msg
 * payload whose class is picked by the type string (TextMsg for "text", SoundMsg for "sound",
 * ImageMsg for "image", WebpageMsg for "webpage"). GetTextMsgJson, GetShareMsgJson and
 * GetFileMsgJson turn the item into Gson JSON. When ChatType is CHAT_SERVICE, they nest the
 * message body in an outer object with type "anonymous" and subtype "customerservice". Each time
 * string, parsed or written, goes through the per-item mDateFormat pattern "yyyy-MM-dd HH:mm:ss".
 * writeToParcel and CREATOR share one field order, with the type-specific payload fields between
 * key and ChatType.
 */
package com.lorrilix.client.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageItem implements Parcelable {
	private Long ID;
	private String chatID;
	private Date Time;
	private String type;
	private int status;
	private String sender;
	private String key;
	private boolean isGroup;

	/**
	 * The JSON and parcel methods cast this to the class that fits the type string. GetTextMsgJson
	 * casts to TextMsg and GetShareMsgJson to WebpageMsg whatever type holds, so a payload of
	 * another class throws ClassCastException there.
	 */
	public Object Msg;
	/** 消息类型 0:普通消息 1:客服消息(CHAT_SERVICE) */
	private int ChatType;
	public static final int CHAT_SERVICE = 1;
	public static final String TYPE_TEXT = "text";
	public static final String TYPE_SOUND = "sound";
	public static final String TYPE_IMAGE = "image";
	public static final String TYPE_WEBPAGE = "webpage";

	/**
	 * mDateFormat is created here, and CREATOR builds items through this constructor, so a rebuilt
	 * item also has its formatter before any time method runs. New items start as plain text
	 * messages with ChatType 0.
	 */
	public ChatMessageItem() {
		type = TYPE_TEXT;
		status = 0;
		ChatType = 0;
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	public String getChatID() {
		return chatID;
	}

	public void setChatID(String chatID) {
		this.chatID = chatID;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}
	
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Long getID() {
		return ID;
	}

	public void setID(Long iD) {
		ID = iD;
	}

	public Object getMsg() {
		return Msg;
	}

	public void setMsg(Object msg) {
		Msg = msg;
	}

	public int getChatType() {
		return ChatType;
	}

	public void setChatType(int chatType) {
		ChatType = chatType;
	}

	public Date getTime() {
		return Time;
	}

	/**
	 * Time must be set first, since format is called on it directly; the result follows the
	 * pattern yyyy-MM-dd HH:mm:ss in the default time zone.
	 */
	public String getTimeStr() {
		return mDateFormat.format(Time);
	}

	public void setTime(Date time) {
		Time = time;
	}

	/**
	 * The string must fit the pattern yyyy-MM-dd HH:mm:ss. On a ParseException the trace is
	 * printed and Time falls back to the current moment, so a malformed string is stored as now
	 * rather than rejected.
	 */
	public void setTime(String time) {
		try {
			Time = mDateFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			Time = new Date();
		}
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * With ChatType 0 the result is a flat object with type "plain", content and sendTime, in the
	 * order the LinkedHashMap keeps. With 1, that same object becomes the content of an
	 * anonymous/customerservice wrapper. Any other ChatType leaves the map empty and yields "{}".
	 */
	public String GetTextMsgJson() {
		LinkedHashMap<String, Object> map = new LinkedHashMap<>();
		switch (ChatType) {
		case 0:
			map.put("type", "plain");
			map.put("content", ((TextMsg) Msg).getContent());
			map.put("sendTime", mDateFormat.format(Time));
			break;
		case 1:
			LinkedHashMap<String, Object> ChildMap = new LinkedHashMap<>();
			ChildMap.put("type", "plain");
			ChildMap.put("content", ((TextMsg) Msg).getContent());
			ChildMap.put("sendTime", mDateFormat.format(Time));

			map.put("type", "anonymous");
			map.put("subtype", "customerservice");
			map.put("content", ChildMap);
			break;
		}
		Gson gson = new Gson();
		return gson.toJson(map);
	}
	
	/**
	 * Builds the same two shapes as GetTextMsgJson, but from a WebpageMsg payload, whose thumbUrl
	 * goes out under the key "thumb".
	 */
	public String GetShareMsgJson() {
		LinkedHashMap<String, Object> map = new LinkedHashMap<>();
		switch (ChatType) {
		case 0:
			map.put("type", "webpage");
			map.put("url", ((WebpageMsg) Msg).getUrl());
			map.put("title", ((WebpageMsg) Msg).getTitle());
			map.put("thumb", ((WebpageMsg) Msg).getThumbUrl());
			map.put("summary", ((WebpageMsg) Msg).getSummary());
			map.put("sendTime", mDateFormat.format(Time));
			break;
		case 1:
			LinkedHashMap<String, Object> ChildMap = new LinkedHashMap<>();
			ChildMap.put("type", "webpage");
			ChildMap.put("url", ((WebpageMsg) Msg).getUrl());
			ChildMap.put("title", ((WebpageMsg) Msg).getTitle());
			ChildMap.put("thumb", ((WebpageMsg) Msg).getThumbUrl());
			ChildMap.put("summary", ((WebpageMsg) Msg).getSummary());
			ChildMap.put("sendTime", mDateFormat.format(Time));

			map.put("type", "anonymous");
			map.put("subtype", "customerservice");
			map.put("content", ChildMap);
			break;
		}
		Gson gson = new Gson();
		return gson.toJson(map);
	}
	/**
	 * 生成 file 消息的JSON (sound , image)
	 * @param key 资源的key
	 * */
	public String GetFileMsgJson(String key) {
		// Only the "sound" and "image" types fill the map. The key argument, not the key field, is
		// the resource key written into content. sendTime sits beside content at the outer level
		// rather than inside it, and a sound is always given the mimetype "audio/x-pn-realaudio".
		LinkedHashMap<String, Object> map = new LinkedHashMap<>();
		if (type.equals(TYPE_SOUND)) {
			map.put("type", "file");
			LinkedHashMap<String, Object> mapson = new LinkedHashMap<>();
			mapson.put("mimetype", "audio/x-pn-realaudio");
			mapson.put("key", key);
			map.put("sendTime", mDateFormat.format(Time));
			map.put("content", mapson);
		}
		
		if (type.equals(TYPE_IMAGE)) {
			map.put("type", "file");
			LinkedHashMap<String, Object> mapson = new LinkedHashMap<>();
			String tmp = "";
			String url = ((ImageMsg)Msg).getUrl();
			// The mimetype suffix is the segment after the last dot of the file name, so "pic.png" gives
			// "image/png". A file name with no dot gives "image/".
			int dot = url.lastIndexOf('.');
			// The dot must come after the last slash, so a path such as "a.b/pic" (dot at 1, slash
			// at 3) leaves the suffix empty instead of taking text from a folder name.
			if(dot > url.lastIndexOf('/'))
			{
				tmp = url.substring(dot + 1);
			}
			mapson.put("mimetype", "image/"+tmp);
			mapson.put("key", key);
			map.put("sendTime", mDateFormat.format(Time));
			map.put("content", mapson);
		}
		
		Gson gson = new Gson();
		String json = "";
		// Unlike the other two builders, a ChatType other than 0 or 1 returns the empty string
		// instead of "{}", because json keeps its initial value. For 1, the whole file message,
		// sendTime included, becomes the content of the anonymous/customerservice wrapper.
		switch (ChatType) {
		case 0:
			json = gson.toJson(map);
			break;
		case 1:
			LinkedHashMap<String, Object> groupMap = new LinkedHashMap<>();
			groupMap.put("type", "anonymous");
			groupMap.put("subtype", "customerservice");
			groupMap.put("content", map);
			json = gson.toJson(groupMap);
			break;
		}
		return json;
	}

	public static class TextMsg {
		private String content;
		private String translate;

		public TextMsg(String msg, String translate) {
			content = "";
			this.translate = "";
			this.content = msg;
			this.translate = translate;
		}

		public String getContent() {
			return content;
		}

		public void setTranslate(String tran) {
			translate = tran;
		}

		public String getTranslate() {
			return translate;
		}
	}

	/**
	 * The first constructor argument is stored as the thumbnail and the second as Url;
	 * GetFileMsgJson takes the image mimetype from Url.
	 */
	public static class ImageMsg {
		private String thumbnail;
		private String Url;

		public ImageMsg(String remoteUrl, String loaclUrl) {
			thumbnail = "";
			Url = "";
			thumbnail = remoteUrl;
			Url = loaclUrl;
		}

		public void setUrl(String arg) {
			Url = arg;
		}

		public String getUrl() {
			return Url;
		}

		public void setThumbnail(String arg) {
			thumbnail = arg;
		}

		public String getThumbnail() {
			return thumbnail;
		}
		
		
	}

	public static class SoundMsg {
		private String Url;
		private long RecordingTime;

		/**
		 * Takes the recording time first and the URL second, while the parcel holds the URL first,
		 * so CREATOR reads both into locals before calling this.
		 */
		public SoundMsg(long recordingtime, String url) {
			RecordingTime = 0;
			Url = "";
			RecordingTime = recordingtime;
			Url = url;
		}

		public String getUrl() {
			return Url;
		}

		public long getRecordingTime() {
			return RecordingTime;
		}
	}

	public static class WebpageMsg {
		private String url;
		private String thumbUrl;
		private String title;
		private String summary;

		/**
		 * Reads the keys url, title, thumb and summary, the same ones toJSONString writes.
		 * getString throws on a missing key; after the caught exception, fields assigned before it
		 * keep their values and the rest stay "" for url and thumbUrl or null for title and
		 * summary.
		 */
		public WebpageMsg(String jsonString) {
			this.url = "";
			this.thumbUrl = "";
			try {
				JSONObject jObject = new JSONObject(jsonString);
				this.url = jObject.getString("url");
				this.title = jObject.getString("title");
				this.thumbUrl = jObject.getString("thumb");
				this.summary = jObject.getString("summary");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public WebpageMsg(String url, String title, String summary,
				String thumbUrl) {
			this.url = url;
			this.title = title;
			this.summary = summary;
			this.thumbUrl = thumbUrl;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getThumbUrl() {
			return thumbUrl;
		}

		public void setThumbUrl(String thumbUrl) {
			this.thumbUrl = thumbUrl;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		/**
		 * org.json removes a key whose value is put as null, so a null field is left out here, and
		 * the string constructor then stops at that missing key.
		 */
		public String toJSONString() {
			JSONObject jObject = new JSONObject();
			try {
				jObject.put("url", this.url);
				jObject.put("title", this.title);
				jObject.put("thumb", this.thumbUrl);
				jObject.put("summary", this.summary);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jObject.toString();
		}
	}

	/**
	 * Created in the constructor, one per item, and shared by getTimeStr, setTime(String) and
	 * every JSON builder. It is not parceled, because CREATOR builds through the constructor.
	 */
	private SimpleDateFormat mDateFormat;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(ID);
		dest.writeString(chatID);
		dest.writeLong(Time.getTime());
		dest.writeString(type);
		dest.writeInt(status);
		dest.writeString(sender);
		dest.writeString(key);
		// Each payload is written only under its own type string. An unknown type writes no
		// payload and CREATOR likewise reads none, so ChatType still lines up as the last value.
		if (type.equals(TYPE_TEXT)) {
			dest.writeString(((TextMsg) Msg).getContent());
			dest.writeString(((TextMsg) Msg).getTranslate());
		}
		if (type.equals(TYPE_SOUND)) {
			dest.writeString(((SoundMsg) Msg).getUrl());
			dest.writeLong(((SoundMsg) Msg).getRecordingTime());
		}
		if (type.equals(TYPE_IMAGE)) {
			dest.writeString(((ImageMsg) Msg).getThumbnail());
			dest.writeString(((ImageMsg) Msg).getUrl());
		}
		

		if (type.equals(TYPE_WEBPAGE)) {
			dest.writeString(((WebpageMsg) Msg).getUrl());
			dest.writeString(((WebpageMsg) Msg).getThumbUrl());
			dest.writeString(((WebpageMsg) Msg).getTitle());
			dest.writeString(((WebpageMsg) Msg).getSummary());
		}

		dest.writeInt(ChatType);
	}

	public static final Creator<ChatMessageItem> CREATOR = new Creator<ChatMessageItem>() {
		@Override
		public ChatMessageItem createFromParcel(Parcel source) {
			// Reads in exactly the order writeToParcel writes; the constructor runs first, so
			// mDateFormat exists on the rebuilt item.
			ChatMessageItem msgItem = new ChatMessageItem();

			msgItem.ID = source.readLong();
			msgItem.chatID = source.readString();
			msgItem.Time = new Date(source.readLong());
			msgItem.type = source.readString();
			msgItem.status = source.readInt();
			msgItem.sender = source.readString();
			msgItem.key = source.readString();

			if (msgItem.type.equals(TYPE_TEXT)) {
				String text = source.readString();
				String translate = source.readString();
				msgItem.setMsg(new TextMsg(text, translate));
			} else if (msgItem.type.equals(TYPE_SOUND)) {
				String url = source.readString();
				long time = source.readLong();
				msgItem.setMsg(new SoundMsg(time, url));
			} else if (msgItem.type.equals(TYPE_IMAGE)) {
				String thumbnail = source.readString();
				String url = source.readString();
				msgItem.setMsg(new ImageMsg(thumbnail, url));
			} else if (msgItem.type.equals(TYPE_WEBPAGE)) {
				String url = source.readString();
				String thumbUrl = source.readString();
				String title = source.readString();
				String summary = source.readString();
				// The WebpageMsg constructor takes url, title, summary, thumbUrl, an order
				// different from the parcel's url, thumbUrl, title, summary, so the values are
				// read into locals first.
				msgItem.setMsg(new WebpageMsg(url, title, summary, thumbUrl));
			}
			msgItem.ChatType = source.readInt();
			return msgItem;
		}

		@Override
		public ChatMessageItem[] newArray(int size) {
			return new ChatMessageItem[size];
		}
	};

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}
}
