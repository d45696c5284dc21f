/*
 * Saves and restores a list of MainAppResult in SharedPreferences as one string, using
 * DragSharedUtil to convert between list and string. The preferences file and the key inside it
 * are both named SHPNAME.
 */
package com.miravia.appplatform.jiangnan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.miravia.appplatform.jiangnan.bean.MainAppResult;

import java.util.ArrayList;

public class SharedListUtil
{
	  public static void writeList(ArrayList<MainAppResult> menu, Context context, String KEY, String SHPNAME) {
	    SharedPreferences pref = context.getSharedPreferences(SHPNAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = pref.edit();
	    // The old value is removed and committed before the new string is written and committed,
	    // so each call makes two synchronous writes.
	    editor.remove(SHPNAME).commit();
	    String str = DragSharedUtil.SceneList2String(menu);
	    editor.putString(SHPNAME, str);
	    editor.commit();
	   
		}
	  public static ArrayList<MainAppResult> readList(Context context, String KEY, String SHPNAME) {
		    SharedPreferences pref = context.getSharedPreferences(SHPNAME, Context.MODE_PRIVATE);
		    // A missing entry yields the empty string, which goes to String2SceneList like any
		    // other value.
		    String str = pref.getString(SHPNAME, "");
		    ArrayList<MainAppResult> list = null;
		    try {
			    list = (ArrayList<MainAppResult>) DragSharedUtil.String2SceneList(str);
			} catch (Exception e) {
				// Any conversion failure is only logged and readList returns null, so callers must
				// check for null.
				Log.d("MIRAVIA", "有崩溃");
			}
		    return list;
		}
}
