/*
 * Mutable holder for a text-or-help string, a search flag and a search ID; both strings start
 * empty rather than null and the flag starts false.
 */
package com.dorritro.obdsdk.obd.data;

public class TextAndHelp_File {

	private String textORhelp = new String();
	private boolean isSearch = false;
	private String searchID = new String();
	
	public boolean isSearch(){
		return isSearch;
	}
	
	public String searchID(){
		return searchID;
	}
	
	public void setIsSearch(boolean flag){
		isSearch = flag;
	}
	
	public void setSearchID(String ID){
		searchID = ID;
	}
	
	public void setTextOrHelp(String str){
		textORhelp = str;
	}
	
	public String textORhelp(){
		return textORhelp;
	}
}
