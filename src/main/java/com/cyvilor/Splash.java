/*
 * Shows a splash screen with the app version while a background task syncs server data and bundled
 * state data into local storage, then opens Main. onCreate starts SynchronizeAsyncTask, which
 * fetches sync JSON using the stored timecode and passes each row under "bases" to
 * Base.createOrUpdate through reflection. It then saves the returned timecode and reads the raw
 * states resource. Only when no "statesExist" setting is stored does it feed each state row to
 * State.createOrUpdate. Row counts go to the progress bar as they are applied, and onPostExecute
 * starts Main once the background work returns.
 */
package com.cyvilor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyvilor.core.AppSettings;
import com.cyvilor.core.Core;
import com.cyvilor.core.Internet;
import com.cyvilor.data.SettingDataSource;
import com.cyvilor.data.SettingItem;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity implements Runnable{

	/** Duration of wait **/
	protected int splashTime = 1000;
	/**
	 * Progress label, also handed to the sync task, which rewrites it as each stage begins.
	 */
	TextView tvProgressText;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

		TextView tvVersion = (TextView) findViewById(R.id.tvVersion);

		ProgressBar pbSplash = (ProgressBar) findViewById(R.id.pbSplash);
		tvProgressText = (TextView)findViewById(R.id.tvProgress);
		tvProgressText.setText(R.string.updating);
		//start the async task
		SynchronizeAsyncTask syncTask = new SynchronizeAsyncTask(pbSplash, tvProgressText);
		// doInBackground runs off the main thread, so the version lookup below is not held up by
		// the sync.
		syncTask.execute();

		// A placeholder value; once the task publishes row counts, onProgressUpdate replaces it.
		pbSplash.setProgress(60);

		// Get the Version
		try {
			// Flags 0 asks only for basic package data; a versionName of "1.2" is shown as "v1.2".
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			tvVersion.setText("v" + pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

	/**
	 * Back is ignored so the splash cannot be left while the sync is still writing data.
	 */
	@Override
	public void onBackPressed() {
		// Don't close if back is pressed
	}

	@Override
	public void run() {

	}


	class SynchronizeAsyncTask extends AsyncTask<Void, Integer, Void>{

		private ProgressBar m_progressBar;
		private TextView m_progressText;

		public SynchronizeAsyncTask(ProgressBar progressBar, TextView textView){
			m_progressBar = progressBar;
			m_progressText = textView;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// progress[0] is the number of rows applied so far; against a max equal to the row
			// count, 40 of 80 rows shows the bar half full.
			m_progressBar.setProgress(progress[0]);
			m_progressText.setText(R.string.dowloading);
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(Void voids) {
			super.onPostExecute(voids);

			// Runs after doInBackground returns, whether or not the sync or the states load
			// succeeded.
			Intent intent = new Intent(getBaseContext(), Main.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		}

		@Override
		protected Void doInBackground(Void... items) {

			// Any failure reading the stored setting is swallowed and leaves the timecode empty
			// for the request.
			String timecode = "";
			try{
				timecode =  Core.normalizeString((String) AppSettings.getSetting("timecode"));
			}catch(Exception e){

			}

			// d carries the timecode saved from the previous sync's response at the end of the
			// JSON step below.
			final String url = "/app/default.aspx?f=sync&d=" + timecode;
			final String relativeUrl = Internet.relativeUrlFromWebsiteLocation(url);
			// This returned string is what gets parsed below; the async request that follows only
			// acts when it fails.
			String jsonSynch = Internet.getSynchFromURL(relativeUrl);
			Internet.getAsyncDataFromURL(relativeUrl, null, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
				}

				@Override
				public void onFailure(Throwable e) {
					super.onFailure(e);

					// Created off the main thread, this handler is called off it too, so the toast
					// is posted to the main thread.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "Sync failed.  Please check internet connection and restart the app.",Toast.LENGTH_SHORT).show();
						}
					});
				}

			});

			try {
				// Malformed text lands in the JSONException catch, which skips both the base rows
				// and the timecode save, while the states step still runs.
				JSONObject mainObject = new JSONObject(jsonSynch);
				if (mainObject.has("bases")) {
					JSONObject base = mainObject.getJSONObject("bases");

					Iterator<String> keyIterator = base.keys();
					ArrayList<JSONObject> instanceArray = new ArrayList<JSONObject>();
					String key;
					int maxProgress = 0;
					// Each key reads the same "data" and "columns" arrays, so the total is one
					// list's size, not a sum over the keys.
					while (keyIterator.hasNext()) {
						key = keyIterator.next();

						instanceArray = Internet.ArrayListUsingDataAndColumns(
								base.getJSONArray("data"),
								base.getJSONArray("columns"));
						maxProgress = instanceArray.size();
					}

					// The max is the row count so each published count maps straight onto the bar.
					m_progressBar.setMax(maxProgress);
					try {
						// Get class
						Class<?> cls = Class.forName("com.cyvilor.core.Base");

						Method meth;

						// Build Parameters
						Class<?>[] paramTypes = new Class[1];
						paramTypes[0] = JSONObject.class;

						// createOrUpdate must be a static method taking one JSONObject, because it
						// is invoked with a null receiver; any reflection failure is logged and
						// ends the loop, yet the timecode is still saved.
						meth = cls.getDeclaredMethod("createOrUpdate",
								paramTypes);

						int progress = 0;
						// instanceArray holds the list built in the last pass of the loop above, or
						// none when the bases object is empty.
						for (JSONObject json1 : instanceArray) {
							// With 3 rows, 1, 2 and 3 are published in turn against a max of 3.
							meth.invoke(null, json1);

							progress++;
							publishProgress(progress);
						}

					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}

				// getString throws when "timecode" is absent, so nothing is saved; when present it
				// is saved even if "bases" was missing.
				String timecodeResponse = mainObject.getString("timecode");
				AppSettings.setSetting("timecode", timecodeResponse);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The whole raw resource is read byte by byte into a growable buffer that starts at 50
			// bytes, then decoded with the platform default charset.
			InputStream is = getResources().openRawResource(R.raw.states);
			BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
			ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(50);

			int current = 0;
			try {
				while ((current = bufferedInputStream.read()) != -1) {
					byteArrayBuffer.append((byte) current);
				}
				bufferedInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			String statesResult = new String(byteArrayBuffer.toByteArray());

			String key;
			// Unlike the bases step, this sums one list per key: two keys over a 50-row list give
			// 100.
			int totalInstances = 0;
			try {
				JSONObject mainObject = new JSONObject(statesResult);
				Iterator<String> keyIterator = mainObject.keys();
				while (keyIterator.hasNext()) {
					key = keyIterator.next();

					ArrayList<JSONObject> instanceArray = Internet.ArrayListUsingDataAndColumns(
							mainObject.getJSONArray("data"),
							mainObject.getJSONArray("columns"));
					totalInstances += instanceArray.size();
				}

				m_progressBar.setMax(totalInstances);
				// 100 is clamped to the max just set, so with 100 or fewer rows the bar shows
				// full.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						m_progressText.setText(R.string.launching_app);
						m_progressBar.setProgress(100);
					}
				});

				SettingDataSource dataSource = new SettingDataSource(getApplicationContext());
				dataSource.open();
				SettingItem statesExists = dataSource.getItem("statesExist");
				// A null id means no marker is stored; the marker is written before the rows, so
				// later launches take the else branch even if inserting stops partway.
				if(statesExists.id == null){
					//need to insert states
					dataSource.createItem("statesExist", "true");

					keyIterator = mainObject.keys();
					// This count runs on across all keys rather than restarting for each one.
					int progress = 0;
					while (keyIterator.hasNext()) {
						key = keyIterator.next();

						ArrayList<JSONObject> instanceArray = Internet.ArrayListUsingDataAndColumns(
								mainObject.getJSONArray("data"),
								mainObject.getJSONArray("columns"));

						try {
							// Get class
							Class<?> cls = Class.forName("com.cyvilor.core.State");

							Method meth;

							// Build Parameters
							Class<?>[] paramTypes = new Class[1];
							paramTypes[0] = JSONObject.class;

							meth = cls.getDeclaredMethod("createOrUpdate",
									paramTypes);

							for (JSONObject json1 : instanceArray) {
								meth.invoke(null, json1);
								progress++;
								publishProgress(progress);
							}

						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}

					}
				}else{
					// An existing marker is only rewritten with "true"; states are not loaded
					// again.
					statesExists.value = "true";
					dataSource.updateItem(statesExists);
				}
				dataSource.close();

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

	}
}
