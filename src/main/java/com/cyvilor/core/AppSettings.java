package com.cyvilor.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvilor.CyviLor;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * Responsible for saving and retrieving application settings using
 * shared preferences.
 */
public class AppSettings {

	/**
	 * Load a setting with the specified key from the shared preferences, if
	 * it exists. Otherwise, read it from the file named after the key.
	 * 
	 * @param key the key of the setting
	 * @return	the value of the setting (or null)
	 */
	public static Object getSetting(String key) {

		SharedPreferences preferences = CyviLor.getContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);

    	Map<String,?> keys = preferences.getAll();
    	
    	for(Map.Entry<String,?> entry : keys.entrySet()){

    		if (entry.getKey().equals(key)) {
    			return entry.getValue();
    		}
    	}
    	
		return readObjectFromFile(CyviLor.getContext(), key);
		
	}
	
	/**
	 * Saves the setting with the specified key and value to the shared preferences,
	 * or to a file named after the key for values of other types.
	 * 
	 * @param key 	the key of the setting
	 * @param value	the value of the setting
	 */
	public static void setSetting(String key, Object value) {
		
		SharedPreferences.Editor editor = CyviLor.getContext().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
		
    	if (value instanceof String) {
    		
    		editor.putString(key, (String)value);
    		
    	} else if (value instanceof Boolean) {
    		
    		editor.putBoolean(key, (Boolean)value);
    		
    	} else if (value instanceof Integer) {
    		
    		editor.putInt(key, (Integer)value);
    		
    	} else if (value instanceof Float) {
    		
    		editor.putFloat(key, (Float)value);
    		
    	} else if (value instanceof Long) {
    		
    		editor.putLong(key, (Long)value);
    		
    	} else {
    		writeObjectToFile(CyviLor.getContext(), value, key);
    	}
    	
		editor.commit();
		
	}
	
	public static void writeObjectToFile(Context context, Object object, String filename) {

		FileOutputStream fos = null;

		ObjectOutputStream os = null;

		try {

			fos = context.openFileOutput(filename, Context.MODE_PRIVATE);

			os = new ObjectOutputStream(fos);
			
			
			os.writeObject(object);

			fos.getFD().sync();

		} catch (IOException e) {

			e.printStackTrace();

		} finally {

			if(os!=null) {

				try {

					os.close();

				} catch (IOException e) {

					// ignored

				}

			} else if(fos!=null) {

				try {

					fos.close();

				} catch (IOException e) {

					// ignored

				}

			}
		}

	}
	
	public static Object readObjectFromFile(Context context, String filename) {

		ObjectInputStream is = null;
		FileInputStream fis = null;

		Object object = null;

		try {
			
			
			fis = context.getApplicationContext().openFileInput(filename);
			is = new ObjectInputStream(fis);
			
			object = is.readObject();
			
			
		} catch (FileNotFoundException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		} catch (ClassNotFoundException e) {

			e.printStackTrace();

		} finally {

			if(is!=null) {

				try {

					is.close();

				} catch (IOException e) {

					// ignored

				}

			} else if(fis!=null) {

				try {

					fis.close();

				} catch (IOException e) {

					// ignored

				}

			}

		}
		
		
		return object;

	}
	
}
