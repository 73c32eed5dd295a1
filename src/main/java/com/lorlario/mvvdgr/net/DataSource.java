/*
 * Answers key lookups by checking the bundle data first, then the character data, then the
 * caller's default. The constructor stores both sources and throws NullPointerException when
 * either one is null.
 */
package com.lorlario.mvvdgr.net;

public class DataSource {
	CharacterData characterData;
	BundleData bundleData;
	public DataSource(CharacterData characterData,BundleData bundleData) {
		this.characterData=characterData;
		this.bundleData=bundleData;
		if(characterData==null) throw new NullPointerException("character data is null");
		if(bundleData==null) throw new NullPointerException("bundle data is null");
	}
	public BundleData getBundleData() {
		return bundleData;
	}
	public CharacterData getCharacterData() {
		return characterData;
	}
	public int getInt(String key,int defaultValue)
	{
		// Integer.MIN_VALUE marks a missing key, so a stored value equal to it is treated as
		// absent and the lookup falls through to the next source.
		int v=bundleData.getInt(key,Integer.MIN_VALUE);
		if(v!=Integer.MIN_VALUE) return v;
		return (v=characterData.getInt(key,Integer.MIN_VALUE))!=Integer.MIN_VALUE?v:defaultValue;
	}
	public String getString(String key,String defaultValue) 
	{
		String v=bundleData.getString(key,null);
		if(v!=null) return v;
		return (v=characterData.getString(key,null))!=null?v:defaultValue;
	}
}
