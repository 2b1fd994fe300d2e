/*
 * On create, fetches the sync JSON and, if it holds "appviews", converts that section's data and
 * columns once per key. It then reads optional "url" and "title" extras from the launching intent,
 * keeping the url in a field and using the title as the activity title. No layout is set here.
 */
package com.cyvilor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyvilor.core.Internet;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity {

	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// No d parameter is sent, so no timecode goes with this request.
		String url = "/app/default.aspx?f=sync";
		final String relativeUrl = Internet.relativeUrlFromWebsiteLocation(url);
		String jsonSynch = Internet.getSynchFromURL(relativeUrl);
		Internet.getAsyncDataFromURL(relativeUrl, null, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
			}

			@Override
			public void onFailure(Throwable e) {
				super.onFailure(e);

				Toast.makeText(getApplicationContext(), "FAIL",Toast.LENGTH_SHORT).show();
			}

		});

		try {
			JSONObject mainObject = new JSONObject(jsonSynch);
			if (mainObject.has("appviews")) {
				JSONObject base = mainObject.getJSONObject("appviews");

				Iterator<String> keyIterator = base.keys();
				String key;
				while (keyIterator.hasNext()) {
					key = keyIterator.next();

					Internet.ArrayListUsingDataAndColumns(
							base.getJSONArray("data"),
							base.getJSONArray("columns"));
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Bundle extras = getIntent().getExtras();
		// Without extras the field url stays null and the default title is kept.
		if (extras == null) {
			return;
		}

		// The local url above shadows this field; only the extra is stored here.
		this.url = extras.getString("url");
		String title = extras.getString("title");
		// A missing or empty title keeps the default title.
		if(title != null && title.length() > 0){
			this.setTitle(title);
		}

	}
}
