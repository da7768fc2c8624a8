/*
 * Holds an ordered list of OBDDataArray rows, built from strings, single rows or nothing, with
 * indexed access, replacement and a newline-joined text dump.
 */
package com.dorritro.obdsdk.obd.data;

import java.util.ArrayList;

public class Frame {
	private ArrayList<OBDDataArray> frame = new ArrayList<>();
	
	public Frame() {}
	
	public Frame(String...arrays) {
		for(String array : arrays) {
			frame.add(new OBDDataArray(array));
		}
	}
	
	/**
	 * size only sets the initial capacity; count() stays 0 until rows are added.
	 */
	public Frame(int size) {
		frame = new ArrayList<>(size);
	}
	
	public Frame(OBDDataArray data) {
		frame.add(data);
	}
	
	public void add(OBDDataArray data) {
		frame.add(data);
	}
	
	public void add(String data) {
		frame.add(new OBDDataArray(data));
	}
	
	public void clear() {
		frame.clear();
	}
	
	public int count() {
		return frame.size();
	}
	
	public OBDDataArray get(int index) {
		return frame.get(index);
	}
	
	/**
	 * Returns element chi of row index; a bad index makes ArrayList throw
	 * IndexOutOfBoundsException.
	 */
	public short get(int index,int chi) {
		return frame.get(index).get(chi);
	}
	
	public boolean isEmpty() {
		return frame.isEmpty();
	}
	
	/**
	 * Rows are joined with "\n" between them and no trailing newline, so an empty frame gives "".
	 */
	public String print() {
		StringBuffer sb = new StringBuffer();
		for(int i= 0; i < frame.size(); i++) {
			sb.append(frame.get(i));
			if(i != frame.size()-1) {
				sb.append("\n");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Replaces an existing row; i must be below count(), since set does not grow the list.
	 */
	public void setData(OBDDataArray data,int i) {
		frame.set(i, data);
	}
}
