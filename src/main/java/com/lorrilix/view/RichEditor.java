package com.lorrilix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

/**
 * 富文本编辑器
 * A WebView holding one contenteditable block. The formatting calls run the browser's
 * execCommand on the current selection; every change sends the block's HTML back, which getHtml
 * then answers.
 */
public class RichEditor extends WebView {

	public interface OnTextChangeListener {
		void onTextChange(String text);
	}

	private static final String EDITOR_PAGE = "<!DOCTYPE html><html><head>"
			+ "<meta charset=\"utf-8\">"
			+ "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\">"
			+ "<style>"
			+ "html,body{margin:0;padding:0;}"
			+ "#editor{min-height:100px;padding:10px;outline:0;font-size:16px;color:#333333;word-wrap:break-word;}"
			+ "#editor:empty:before{content:attr(placeholder);color:#999999;}"
			+ "#editor img{max-width:100%;}"
			+ "blockquote{margin:0 0 0 4px;padding-left:8px;border-left:4px solid #cccccc;color:#666666;}"
			+ "</style></head><body>"
			+ "<div id=\"editor\" contenteditable=\"true\"></div>"
			+ "<script>"
			+ "var RE={};"
			+ "RE.editor=document.getElementById('editor');"
			+ "RE.range=null;"
			+ "RE.callback=function(){RichEditorBridge.onTextChange(RE.editor.innerHTML);};"
			+ "RE.saveRange=function(){var s=window.getSelection();"
			+ "if(s.rangeCount>0&&RE.editor.contains(s.getRangeAt(0).startContainer)){RE.range=s.getRangeAt(0);}};"
			+ "RE.restoreRange=function(){RE.editor.focus();var s=window.getSelection();"
			+ "if(RE.range!=null){s.removeAllRanges();s.addRange(RE.range);}"
			+ "else{var r=document.createRange();r.selectNodeContents(RE.editor);r.collapse(false);"
			+ "s.removeAllRanges();s.addRange(r);}};"
			+ "RE.exec=function(cmd,value){RE.restoreRange();document.execCommand(cmd,false,value);"
			+ "RE.saveRange();RE.callback();};"
			+ "RE.editor.addEventListener('input',function(){RE.saveRange();RE.callback();});"
			+ "RE.editor.addEventListener('keyup',RE.saveRange);"
			+ "RE.editor.addEventListener('mouseup',RE.saveRange);"
			+ "RE.editor.addEventListener('touchend',RE.saveRange);"
			+ "RE.setHtml=function(html){RE.editor.innerHTML=html;RE.range=null;RE.callback();};"
			+ "RE.setPlaceholder=function(text){RE.editor.setAttribute('placeholder',text);};"
			+ "RE.setHeight=function(size){RE.editor.style.minHeight=size;};"
			+ "RE.setBold=function(){RE.exec('bold',null);};"
			+ "RE.setItalic=function(){RE.exec('italic',null);};"
			+ "RE.setHeading=function(n){RE.exec('formatBlock','<h'+n+'>');};"
			+ "RE.setBlockquote=function(){RE.exec('formatBlock','<blockquote>');};"
			+ "RE.insertImage=function(url,alt){var img=document.createElement('img');"
			+ "img.setAttribute('src',url);img.setAttribute('alt',alt);"
			+ "RE.exec('insertHTML',img.outerHTML+'<br>');};"
			+ "</script></body></html>";

	private boolean isReady = false;
	private String mContents;
	private String mPlaceholder;
	private int mEditorHeight = -1;
	private OnTextChangeListener mTextChangeListener;

	public RichEditor(Context context) {
		this(context, null);
	}

	public RichEditor(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.webViewStyle);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public RichEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new Bridge(), "RichEditorBridge");
		setWebViewClient(new EditorWebViewClient());
		loadDataWithBaseURL("file:///android_asset/", EDITOR_PAGE, "text/html", "utf-8", null);
	}

	/**
	 * Receives the editor's HTML on each change (on the browser's thread) and hands it to the
	 * listener on the UI thread.
	 */
	private class Bridge {
		@JavascriptInterface
		public void onTextChange(final String text) {
			mContents = text;
			post(new Runnable() {
				public void run() {
					if (mTextChangeListener != null) {
						mTextChangeListener.onTextChange(text);
					}
				}
			});
		}
	}

	/**
	 * Once the page is up, the settings made before it was ready are applied.
	 */
	private class EditorWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			isReady = true;
			if (mPlaceholder != null) {
				exec("RE.setPlaceholder(" + JSONObject.quote(mPlaceholder) + ");");
			}
			if (mEditorHeight >= 0) {
				exec("RE.setHeight('" + mEditorHeight + "px');");
			}
			if (mContents != null) {
				exec("RE.setHtml(" + JSONObject.quote(mContents) + ");");
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links inside the edited text are not followed.
			return true;
		}
	}

	public void setOnTextChangeListener(OnTextChangeListener listener) {
		mTextChangeListener = listener;
	}

	public void setHtml(String contents) {
		if (contents == null) {
			contents = "";
		}
		mContents = contents;
		if (isReady) {
			exec("RE.setHtml(" + JSONObject.quote(contents) + ");");
		}
	}

	/**
	 * The editor's HTML as of its last change; null until anything has been written or set.
	 */
	public String getHtml() {
		return mContents;
	}

	/**
	 * Shown in grey while the editor is empty.
	 */
	public void setPlaceholder(String placeholder) {
		mPlaceholder = placeholder;
		if (isReady) {
			exec("RE.setPlaceholder(" + JSONObject.quote(placeholder) + ");");
		}
	}

	/**
	 * The editing area's least height, in CSS pixels.
	 */
	public void setEditorHeight(int px) {
		mEditorHeight = px;
		if (isReady) {
			exec("RE.setHeight('" + px + "px');");
		}
	}

	public void setBold() {
		exec("RE.setBold();");
	}

	public void setItalic() {
		exec("RE.setItalic();");
	}

	/**
	 * Turns the current paragraph into an &lt;hN&gt; heading.
	 */
	public void setHeading(int heading) {
		exec("RE.setHeading('" + heading + "');");
	}

	public void setBlockquote() {
		exec("RE.setBlockquote();");
	}

	/**
	 * Inserts &lt;img src=url alt=alt&gt; where the cursor was last (or at the end).
	 */
	public void insertImage(String url, String alt) {
		exec("RE.insertImage(" + JSONObject.quote(url) + "," + JSONObject.quote(alt) + ");");
	}

	private void exec(String trigger) {
		if (!isReady) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			evaluateJavascript(trigger, null);
		} else {
			loadUrl("javascript:" + trigger);
		}
	}
}
