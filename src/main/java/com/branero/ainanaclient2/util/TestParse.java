/*
 * Turns a JSON array of typed entries into TestModel objects, each carrying a list of TestNote
 * key/default pairs. parseTest reads each entry's "type" and hands its "attributes" array to
 * parseNote, which builds the note list and stores it on the model it is given.
 */
package com.branero.ainanaclient2.util;

import android.util.Log;

import com.branero.ainanaclient2.model.TestModel;
import com.branero.ainanaclient2.model.TestNote;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestParse {
	public static ArrayList<TestModel> parseTest(JSONArray typeData) {
		ArrayList<TestModel> typelist = new ArrayList<TestModel>();
		try {
			// A JSONException on any entry stops the loop, so the caller gets the models parsed
			// before it rather than null.
			int len = typeData.length();
			for (int i = 0; i < len; i++) {
				TestModel model = new TestModel();
				JSONObject obj = typeData.getJSONObject(i);
				model.setType(obj.getString("type"));
				// parseNote fills the model in place; if its own parse fails, the model is still
				// added but setList is never called on it.
				TestParse.parseNote(obj.getJSONArray("attributes"), model);
				
				
				
				typelist.add(model);
			}
			Log.e("ffc", typelist.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return typelist;

	}
	
	public static void parseNote(JSONArray noteData, TestModel model) {
		ArrayList<TestNote> typelist = new ArrayList<TestNote>();
		try {
			int len = noteData.length();
			for (int i = 0; i < len; i++) {
				TestNote note = new TestNote();
				JSONObject obj = noteData.getJSONObject(i);
				note.setKey(obj.getString("key"));
				note.setDefaultValue(obj.getString("default"));
				typelist.add(note);
			}
			// The list is attached only after every note parsed, so a bad note leaves the model
			// without any note list.
			model.setList(typelist);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
