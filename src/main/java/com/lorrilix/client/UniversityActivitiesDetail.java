/*
 * Shows one campus activity's detail page in the inherited web view, building its address from the
 * activity id in the launching link and the stored user token.
 */
package com.lorrilix.client;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.MyUrl;

public class UniversityActivitiesDetail extends PushToolsWebView{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareButton.setVisibility(View.VISIBLE);
//		打开Activity时获取传来的intent  
		Bundle bundle=this.getIntent().getExtras();  
		// Stays empty when the intent has no extras, so the page is then requested with an empty
		// aaid value.
		String ActivitiesID = "";
		if(bundle!=null)  
		{  
			Uri uri = getIntent().getData();

			title = bundle.getString("title");
			ActivitiesID = uri.getQueryParameter("id");
		} 
		UserInforData User = new UserInforData(this);

		
		new MyUrl();
        // Both values are URL-encoded so characters such as & or spaces cannot break the query
        // string.
        url = "https://webapp.campus-app.example/shetuanhui/aadetail.html?aaid="+Uri.encode(ActivitiesID) +"&token="+Uri.encode(User.getUsertoken());
        
        ImageView bt_back = (ImageView)findViewById(R.id.title_bt_back);
		bt_back.setVisibility(View.VISIBLE);
		
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

}
