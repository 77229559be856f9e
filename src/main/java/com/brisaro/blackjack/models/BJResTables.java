/*
 * Loads ResourceTable entries from a JSON array in the app assets, reading and parsing the file
 * with Gson anew on every call of tables(), tableWithId, tablesToPreload or total.
 */
package com.brisaro.blackjack.models;

import android.content.Context;

import com.google.gson.Gson;

public class BJResTables {

	final String jsonFile;

	final Context context;

	public BJResTables(Context context,String jsonFile) {
		this.jsonFile = jsonFile;
		this.context = context;
	}

	/**
	 * Returns the first table whose id matches; an absent id throws IllegalStateException rather
	 * than returning null.
	 */
	public ResourceTable tableWithId(int id) {
		for(ResourceTable t : tables()) {
			if(t.id == id) return t;
		}
		throw new IllegalStateException("ID not found");
	}

	public ResourceTable[] tables() {
		Gson gson = new Gson();

		return gson.fromJson(new AssetsJsonString(context,jsonFile).toString(),ResourceTable[].class);
	}

	//returns only the first tables, the ones to preload
	public ResourceTable[] tablesToPreload() {
		Gson gson = new Gson();

		ResourceTable[] tables = gson.fromJson(new AssetsJsonString(context, jsonFile).toString(), ResourceTable[].class);

		// Copies the first two parsed entries in file order; the asset must hold at least two
		// tables or arraycopy throws.
		ResourceTable[] tablesToPreload = new ResourceTable[this.totalTablesToPreload()];

		System.arraycopy(tables,0,tablesToPreload,0,totalTablesToPreload());

		return tablesToPreload;
	}

	public int total() {
		return tables().length;
	}

	//number of tables to preload
	public  int totalTablesToPreload() {
		return 2;
	}
}
