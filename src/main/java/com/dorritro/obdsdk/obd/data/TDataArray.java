/*
 * Growable list of bytes built from strings or byte arrays, with slicing, conversion back to
 * byte[], and rendering as raw characters, continuous hex or comma-separated hex.
 */
package com.dorritro.obdsdk.obd.data;

import java.util.ArrayList;

public class TDataArray extends ArrayList<Byte>{
    public static final int DEFAULT_FRAME_LENGTH = 20;

    public TDataArray(){}

    public TDataArray(String origin){
        add(origin);
    }

    public TDataArray(byte[] data){
        add(data);
    }

    /**
     * getBytes() uses the platform default charset; a null string adds nothing and returns false.
     */
    public boolean add(String origin){
        if(origin == null)
            return false;
        return add(origin.getBytes());
    }

    public boolean add(byte[] data){
        if(data == null)
            return false;
        for(byte b : data){
           add(b);
        }
        return true;
    }

    /**
     * Returns null rather than throwing when the range runs past the end, e.g. with size 5,
     * subData(3,3) is null while subData(3,2) holds elements 3 and 4.
     */
    public TDataArray subData(int start,int length){
        if((start+length)>size())
            return null;
        TDataArray result = new TDataArray();
        for(int i = start ; i < (start+length) ;i++){
            result.add(get(i));
        }
        return result;
    }

    public TDataArray subData(int start){
        return subData(start,size()-start);
    }

    public byte[] getData(){
        byte[] result = new byte[size()];
        for(int i = 0 ; i < size() ; i++){
            result[i] = get(i);
        }
        return result;
    }

    @Override
    public String toString(){
        return new String(getData());
    }
    
    public String toCmdText() {
    	StringBuffer data = new StringBuffer();
		for (int i = 0; i < size(); i++) {
			// %02X prints negative bytes unsigned, so a stored -1 appears as FF.
			data.append(String.format("%02X", get(i)));
		}
		return data.toString();
	}
    public String toHexText(){
    	if(size()<=0)
    		return "";
        StringBuffer data = new StringBuffer();
        for(int i = 0 ; i < size() ; i ++){
            data.append(String.format("%02X,",get(i)));
        }
        // Drops the trailing comma, e.g. bytes 0x01 and 0x1A give "01,1A"; the size check above
        // keeps this off an empty buffer.
        data.deleteCharAt(data.length()-1);
        return data.toString();
    }
    
    /**
     * Positions are removed in the order given, each shifting later elements left, so removing 1
     * then 2 from [a,b,c,d] removes b and then d.
     */
    public void remove(int...positions){
    	for(int position : positions){
    		super.remove(position);
        }
    }
    
    /**
     * count must not exceed size(), or remove(-1) throws.
     */
    public void removeLast(int count){
    	for(int i = 0 ; i < count ; i ++){
    		remove(size()-1);
    	}
    }
}
